/*
 * Stand-in for the app's backend server (not the real one): a small HTTP server on 127.0.0.1,
 * written from the calls the app makes. Users, verification codes, addresses, favourites, cart
 * lines and orders live in memory; the store, its categories, goods, goods images and the region
 * tree are read from seed.json beside this class. The SMS gateway is not rebuilt: a verification
 * code is printed on the console (and lastCode(phone) gives it to tests).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {

    /** Rows in one page of goods or orders; pageNum counts from 1. */
    private static final int PAGE_SIZE = 10;
    private static final String[] ADDRESS_FIELDS =
            {"name", "phone", "sex", "province", "city", "area", "street", "value", "isDefault"};

    private final HttpServer server;
    private final String base;
    private final Random random = new Random();

    // seed data
    private final JSONObject store;
    private final Map<Long, JSONObject> categories = new LinkedHashMap<>();
    private final Map<Long, JSONObject> goods = new LinkedHashMap<>();
    private final List<JSONObject> regions = new ArrayList<>();

    // data made by the app's calls
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Long, JSONObject> addresses = new LinkedHashMap<>();
    private final Map<Integer, List<Long>> favorites = new HashMap<>();
    private final Map<Long, CartLine> cart = new LinkedHashMap<>();
    private final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    private int nextUserId = 1;
    private long nextAddressId = 1;
    private long nextCartId = 1;
    private long nextOrderId = 1;

    private static class User {
        int id;
        String mobile, password, displayName, avatar;
    }

    private static class CartLine {
        long id, goodsId;
        int userId, goodsNum;
    }

    /** A refused call: answered with this status and a message. */
    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Req {
        String method;
        String[] seg;
        List<String> args;
        Map<String, String> params = new HashMap<>();
        JSONObject json;
    }

    private BackendServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(readAll(BackendServer.class.getResourceAsStream("seed.json")),
                StandardCharsets.UTF_8));
        store = seed.getJSONObject("store");
        for (Object o : seed.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            categories.put(c.getLong("id"), c);
        }
        for (Object o : seed.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            goods.put(g.getLong("id"), g);
        }
        for (Object o : seed.getJSONArray("regions")) {
            JSONObject row = (JSONObject) o;
            for (String k : new String[]{"province", "city", "area", "street"}) {
                if (row.getString(k) == null) row.put(k, "");
            }
            regions.add(row);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at that port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code "sent" to that phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
        BackendServer s = start(port);
        System.out.println("Stand-in backend server listening on " + s.base);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            Req r = read(ex);
            synchronized (this) {
                reply = route(r);
            }
        } catch (Refused e) {
            status = e.status;
            reply = obj("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = obj("message", String.valueOf(e));
        }
        byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.seg = ex.getRequestURI().getPath().substring(1).split("/", -1);
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            r.json = JSON.parseObject(body);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** True when the request has that method and path; each "*" takes one segment into r.args. */
    private static boolean at(Req r, String method, String pattern) {
        String[] ps = pattern.substring(1).split("/", -1);
        if (!(method.equals(r.method) || method.equals("ANY")) || ps.length != r.seg.length) return false;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < ps.length; i++) {
            if (ps[i].equals("*")) args.add(r.seg[i]);
            else if (!ps[i].equals(r.seg[i])) return false;
        }
        r.args = args;
        return true;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject data(Object d) {
        return obj("data", d);
    }

    private static String need(Req r, String name) {
        String v = r.json != null ? r.json.getString(name) : r.params.get(name);
        if (v == null || v.isEmpty()) throw new Refused(400, "missing " + name);
        return v;
    }

    private static int toInt(String s) {
        return Integer.parseInt(s.trim());
    }

    private static long toLong(String s) {
        return Long.parseLong(s.trim());
    }

    private String img(String s) {
        return s != null && s.startsWith("/") ? base + s : s;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static <T> List<T> page(List<T> all, String pageNum) {
        int n = pageNum == null || pageNum.isEmpty() ? 1 : Math.max(1, toInt(pageNum));
        int from = Math.min(all.size(), (n - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    // ---------------------------------------------------------------- the calls

    private Object route(Req r) {
        // users
        if (at(r, "POST", "/user/send-verify-code")) return sendCode(need(r, "phone"));
        if (at(r, "GET", "/user/exists/*")) {
            User u = userByMobile(r.args.get(0));
            return obj("result", u != null ? "true" : "false", "id", u != null ? String.valueOf(u.id) : "");
        }
        if (at(r, "POST", "/user/sign-on")) return signOn(need(r, "mobile"), need(r, "password"));
        if (at(r, "POST", "/user/sign-in")) return signIn(need(r, "mobile"), need(r, "password"));
        if (at(r, "POST", "/user/change-password")) {
            User u = userByMobile(need(r, "mobile"));
            if (u == null) throw new Refused(404, "unknown mobile");
            u.password = need(r, "password");
            return obj();
        }
        if (at(r, "POST", "/user/edit-display-name")) {
            user(need(r, "id")).displayName = need(r, "displayName");
            return obj();
        }
        if (at(r, "GET", "/user/*")) {
            User u = user(r.args.get(0));
            return obj("displayName", u.displayName, "mobile", u.mobile, "avatar", u.avatar);
        }

        // store and goods
        if (at(r, "GET", "/basic/store/get/*")) {
            if (store.getLongValue("id") != toLong(r.args.get(0))) throw new Refused(404, "unknown store");
            return data(obj("id", store.get("id"), "name", store.get("name"), "summary", store.get("summary"),
                    "address", store.get("address"), "phoneNum", store.get("phoneNum"),
                    "headPortrait", img(store.getString("headPortrait"))));
        }
        if (at(r, "GET", "/basic/category/buyer/all")) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : categories.values()) list.add(obj("id", c.get("id"), "title", c.get("title")));
            return data(list);
        }
        if (at(r, "GET", "/basic/goods/buyer/getGoodsList")) {
            String categoryId = r.params.get("categoryId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : goods.values()) {
                if (categoryId == null || categoryId.isEmpty() || g.getLongValue("categoryId") == toLong(categoryId)) {
                    list.add(goodsRow(g, false));
                }
            }
            return data(page(list, r.params.get("pageNum")));
        }
        if (at(r, "GET", "/basic/goods/getGoodsList")) {
            String title = r.params.get("title") == null ? "" : r.params.get("title").toLowerCase();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : goods.values()) {
                if (g.getString("title").toLowerCase().contains(title)) list.add(goodsRow(g, true));
            }
            return data(page(list, r.params.get("pageNum")));
        }
        if (at(r, "GET", "/basic/goods/buyer/get/*/*")) {
            JSONObject g = goods(r.args.get(0));
            JSONObject c = categories.get(g.getLong("categoryId"));
            return data(obj("id", g.get("id"), "title", g.get("title"),
                    "categoryTitle", c == null ? "" : c.get("title"), "brand", g.get("brand"),
                    "specification", g.get("specification"), "weight", g.get("weight"), "units", g.get("units"),
                    "price", g.get("price"), "displayPrice", g.get("displayPrice"), "total", g.get("total"),
                    "status", g.get("status"), "img", img(g.getString("img"))));
        }
        if (at(r, "GET", "/basic/goodsImage/getGoodsImageList/*")) {
            List<JSONObject> list = new ArrayList<>();
            JSONArray images = goods(r.args.get(0)).getJSONArray("images");
            if (images != null) for (Object u : images) list.add(obj("url", img((String) u)));
            return data(list);
        }

        // favourites
        if (at(r, "POST", "/favorite/favorite/create")) {
            List<Long> fav = favoritesOf(user(need(r, "userId")));
            long goodsId = goods(need(r, "goodsId")).getLongValue("id");
            if (!fav.contains(goodsId)) fav.add(goodsId);
            return obj();
        }
        if (at(r, "POST", "/favorite/favorite/delete")) {
            favoritesOf(user(need(r, "userId"))).remove(Long.valueOf(toLong(need(r, "goodsId"))));
            return obj();
        }
        if (at(r, "GET", "/favorite/favorite/getAll/*")) {
            List<JSONObject> list = new ArrayList<>();
            for (long id : favoritesOf(user(r.args.get(0)))) {
                JSONObject g = goods.get(id);
                list.add(obj("goodsId", id, "goodsTitle", g.get("title"), "goodsImg", img(g.getString("img")),
                        "price", g.get("price")));
            }
            return data(list);
        }
        if (at(r, "GET", "/favorite/favorite/getGoodsFavorite/*/*")) {
            boolean on = favoritesOf(user(r.args.get(0))).contains(toLong(r.args.get(1)));
            return data(on ? 1 : 0);
        }

        // cart
        if (at(r, "POST", "/cart/cart/create")) return addToCart(user(need(r, "userId")), goods(need(r, "goodsId")),
                toInt(need(r, "goodsNum")));
        if (at(r, "GET", "/cart/cart/getCartList/*")) {
            User u = user(r.args.get(0));
            List<JSONObject> list = new ArrayList<>();
            for (CartLine line : cart.values()) {
                if (line.userId != u.id) continue;
                JSONObject g = goods.get(line.goodsId);
                list.add(obj("id", line.id, "goodsId", line.goodsId, "goodsTitle", g.get("title"),
                        "goodsImage", img(g.getString("img")), "goodsNum", line.goodsNum,
                        "tradePrice", g.get("price"), "retailPrice", g.get("displayPrice")));
            }
            return data(list);
        }
        if (at(r, "POST", "/cart/cart/delete")) {
            for (String id : need(r, "ids").split(",")) {
                if (!id.trim().isEmpty()) cart.remove(toLong(id));
            }
            return obj();
        }

        // addresses and regions
        if (at(r, "GET", "/address/address/getAll/*") || at(r, "GET", "/address/address/getDefault/*")) {
            boolean onlyDefault = r.seg[2].equals("getDefault");
            int userId = user(r.args.get(0)).id;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : addresses.values()) {
                if (a.getIntValue("userId") == userId && (!onlyDefault || "1".equals(a.getString("isDefault")))) {
                    list.add(addressRow(a));
                }
            }
            return data(list);
        }
        if (at(r, "GET", "/address/address/get/*")) return data(addressRow(address(r.args.get(0))));
        if (at(r, "POST", "/address/address/create")) {
            JSONObject a = obj("id", nextAddressId++, "userId", user(need(r, "userId")).id);
            for (String k : ADDRESS_FIELDS) a.put(k, r.params.containsKey(k) ? r.params.get(k) : "");
            if (a.getString("isDefault").isEmpty()) a.put("isDefault", "0");
            addresses.put(a.getLong("id"), a);
            keepOneDefault(a);
            return obj("id", a.get("id"));
        }
        if (at(r, "POST", "/address/address/update")) {
            JSONObject a = address(need(r, "id"));
            for (String k : ADDRESS_FIELDS) if (r.params.containsKey(k)) a.put(k, r.params.get(k));
            keepOneDefault(a);
            return obj();
        }
        if (at(r, "POST", "/address/address/delete")) {
            addresses.remove(address(need(r, "id")).getLong("id"));
            return obj();
        }
        if (at(r, "GET", "/address/region/getProvince")) return data(regionLevel(""));
        if (at(r, "GET", "/address/region/getCity/*")) return data(regionLevel(r.args.get(0), ""));
        if (at(r, "GET", "/address/region/getArea/*/*")) return data(regionLevel(r.args.get(0), r.args.get(1), ""));
        if (at(r, "GET", "/address/region/getStreet/*/*/*")) {
            return data(regionLevel(r.args.get(0), r.args.get(1), r.args.get(2), ""));
        }

        // orders and payment
        if (at(r, "POST", "/order/create")) return createOrder(r.json);
        if (at(r, "GET", "/order/buyer/refund/*/*")) {
            return orderPage(r.args.get(0), Arrays.asList("requesting-refund", "already-refund"), r.args.get(1));
        }
        if (at(r, "GET", "/order/buyer/*/*/*")) {
            String mode = r.args.get(1);
            return orderPage(r.args.get(0), mode.equals("all") ? null : Arrays.asList(mode), r.args.get(2));
        }
        if (at(r, "ANY", "/order/cancel")) return changeMode(need(r, "id"), "non-pay", "cancel");
        if (at(r, "POST", "/order/refund")) {
            JSONObject o = changeMode(need(r, "id"), "paid", "requesting-refund");
            order(need(r, "id")).put("refundSummary", r.params.get("refundSummary"));
            return o;
        }
        if (at(r, "GET", "/order/*")) {
            JSONObject o = order(r.args.get(0));
            return obj("id", o.get("id"), "mode", o.get("mode"), "total", o.get("total"), "count", o.get("count"),
                    "createTime", time(o.getLongValue("createTime")), "address", o.get("address"),
                    "linkman", o.get("linkman"), "mobile", o.get("mobile"),
                    "details", o.get("details") == null ? new JSONArray() : o.get("details"));
        }
        if (at(r, "POST", "/pay/aliPay/prepayment")) {
            JSONObject o = order(need(r, "orderId"));
            return data("app_id=standin&method=alipay.trade.app.pay&charset=utf-8"
                    + "&out_trade_no=" + o.get("id")
                    + "&total_amount=" + enc(need(r, "totalAmount"))
                    + "&subject=" + enc(need(r, "subject"))
                    + "&body=" + enc(need(r, "body")));
        }
        throw new Refused(404, "no such call: " + r.method + " /" + String.join("/", r.seg));
    }

    // ---------------------------------------------------------------- users

    private JSONObject sendCode(String phone) {
        int code = 1000 + random.nextInt(9000);
        codes.put(phone, String.valueOf(code));
        System.out.println("[stand-in server] verification code for " + phone + ": " + code);
        return obj("verify-code", code);
    }

    private JSONObject signOn(String mobile, String password) {
        if (userByMobile(mobile) != null) throw new Refused(409, "mobile already registered");
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.password = password;
        u.displayName = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        users.put(u.id, u);
        return obj("id", u.id);
    }

    private JSONObject signIn(String mobile, String password) {
        User u = userByMobile(mobile);
        if (u == null || !u.password.equals(password)) throw new Refused(401, "wrong mobile or password");
        return obj("passport", obj("id", u.id, "mobile", u.mobile), "token_code", UUID.randomUUID().toString());
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User user(String id) {
        User u = id == null || id.trim().isEmpty() ? null : users.get(toInt(id));
        if (u == null) throw new Refused(404, "unknown user " + id);
        return u;
    }

    // ---------------------------------------------------------------- goods, favourites, cart

    private JSONObject goods(String id) {
        JSONObject g = goods.get(toLong(id));
        if (g == null) throw new Refused(404, "unknown goods " + id);
        return g;
    }

    private JSONObject goodsRow(JSONObject g, boolean withTotal) {
        JSONObject row = obj("id", g.get("id"), "title", g.get("title"), "price", g.get("price"),
                "displayPrice", g.get("displayPrice"));
        if (withTotal) row.put("total", g.get("total"));
        row.put("img", img(g.getString("img")));
        return row;
    }

    private List<Long> favoritesOf(User u) {
        List<Long> fav = favorites.get(u.id);
        if (fav == null) favorites.put(u.id, fav = new ArrayList<>());
        return fav;
    }

    /** Adds goodsNum (may be negative) to the user's line of that goods; a line at 0 or below goes. */
    private JSONObject addToCart(User u, JSONObject g, int goodsNum) {
        CartLine line = null;
        for (CartLine l : cart.values()) if (l.userId == u.id && l.goodsId == g.getLongValue("id")) line = l;
        if (line == null) {
            line = new CartLine();
            line.id = nextCartId++;
            line.userId = u.id;
            line.goodsId = g.getLongValue("id");
            cart.put(line.id, line);
        }
        line.goodsNum += goodsNum;
        if (line.goodsNum <= 0) cart.remove(line.id);
        return obj("id", line.id, "goodsNum", line.goodsNum);
    }

    // ---------------------------------------------------------------- addresses, regions

    private JSONObject address(String id) {
        JSONObject a = addresses.get(toLong(id));
        if (a == null) throw new Refused(404, "unknown address " + id);
        return a;
    }

    private static JSONObject addressRow(JSONObject a) {
        JSONObject row = obj("id", a.get("id"));
        for (String k : ADDRESS_FIELDS) row.put(k, a.get(k));
        return row;
    }

    /** A default address makes every other address of its user not default. */
    private void keepOneDefault(JSONObject a) {
        if (!"1".equals(a.getString("isDefault"))) return;
        for (JSONObject other : addresses.values()) {
            if (other != a && other.getIntValue("userId") == a.getIntValue("userId")) other.put("isDefault", "0");
        }
    }

    /**
     * The region rows one level below the given codes: codes holds the known codes (province,
     * city, area) followed by "" for the level asked, whose code must be set while deeper ones
     * are empty.
     */
    private List<JSONObject> regionLevel(String... codes) {
        String[] keys = {"province", "city", "area", "street"};
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : regions) {
            boolean match = true;
            for (int i = 0; i < keys.length; i++) {
                String v = row.getString(keys[i]);
                if (i < codes.length - 1) match &= v.equals(codes[i]);
                else if (i == codes.length - 1) match &= !v.isEmpty();
                else match &= v.isEmpty();
            }
            if (match) {
                list.add(obj("id", row.get("id"), "name", row.get("name"), "province", row.get("province"),
                        "city", row.get("city"), "area", row.get("area"), "street", row.get("street")));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- orders

    /** Keeps the order as sent, with its id and its create and last-change times. */
    private JSONObject createOrder(JSONObject sent) {
        if (sent == null) throw new Refused(400, "no order");
        user(sent.getString("userId"));
        JSONObject o = new JSONObject(true);
        o.putAll(sent);
        long now = System.currentTimeMillis();
        o.put("id", nextOrderId++);
        if (o.getString("mode") == null) o.put("mode", "non-pay");
        o.put("createTime", now);
        o.put("lastUpgradeTime", now);
        orders.put(o.getLong("id"), o);
        return obj("id", o.get("id"));
    }

    private JSONObject order(String id) {
        JSONObject o = orders.get(toLong(id));
        if (o == null) throw new Refused(404, "unknown order " + id);
        return o;
    }

    private JSONObject changeMode(String id, String from, String to) {
        JSONObject o = order(id);
        if (!from.equals(o.getString("mode"))) throw new Refused(409, "order " + id + " is " + o.getString("mode"));
        o.put("mode", to);
        o.put("lastUpgradeTime", System.currentTimeMillis());
        return obj("id", o.get("id"), "mode", to);
    }

    /** A page of the user's orders of those modes (null: all) last changed before time, newest first. */
    private JSONArray orderPage(String userId, List<String> modes, String before) {
        int uid = user(userId).id;
        long time = toLong(before);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.getIntValue("userId") == uid && (modes == null || modes.contains(o.getString("mode")))
                    && o.getLongValue("lastUpgradeTime") < time) {
                list.add(o);
            }
        }
        list.sort((a, b) -> a.getLongValue("lastUpgradeTime") != b.getLongValue("lastUpgradeTime")
                ? Long.compare(b.getLongValue("lastUpgradeTime"), a.getLongValue("lastUpgradeTime"))
                : Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        JSONArray rows = new JSONArray();
        for (JSONObject o : list.subList(0, Math.min(PAGE_SIZE, list.size()))) {
            rows.add(obj("id", o.get("id"), "total", o.get("total"), "createTime", time(o.getLongValue("createTime")),
                    "lastUpgradeTime", time(o.getLongValue("lastUpgradeTime")), "summary", o.get("summary"),
                    "count", o.get("count"), "mode", o.get("mode"), "avatar", o.get("avatar")));
        }
        return rows;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
