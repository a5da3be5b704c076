/*
 * Opens confirm order the way the cart does, passing cart lines read from the server as a
 * serialized list under "person". Tests check the address, counts and totals, and what submitting
 * leaves on the server. Each test signs in and stores userId first, because address and confirm
 * both send it. address saves an address whose last argument marks the default, and confirm fills
 * the cart and returns the screen once pending work settles. A submission is followed into order
 * details, whose "orderid" extra is used to fetch the stored order.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.activity.AddressActivity;
import com.dalrivik.user.activity.OrderDetailsActivity;
import com.dalrivik.user.activity.SureOrderActivity;
import com.dalrivik.user.bean.BaseListBean;
import com.dalrivik.user.bean.CarlistBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Confirm order, reached from the cart with the selected lines. */
public class ConfirmOrderTest extends OrderTestBase {

    private String userId;

    private void address(String name, String phone, String province, String city, String area, String value,
                         String isDefault) {
        // Map.of gives an immutable map, so it is copied into a HashMap before street is added as
        // an empty string.
        Map<String, String> form = new HashMap<>(Map.of("userId", userId, "name", name, "phone", phone, "sex", "1",
                "province", province, "city", city, "area", area, "value", value, "isDefault", isDefault));
        form.put("street", "");
        post("/address/address/create", form);
    }

    /** Puts those goods ids with their quantities in the cart and opens confirm order with all its lines. */
    private SureOrderActivity confirm(int... goodsAndNum) {
        for (int i = 0; i < goodsAndNum.length; i += 2) {
            post("/cart/cart/create", Map.of("goodsId", "" + goodsAndNum[i], "userId", userId,
                    "goodsNum", "" + goodsAndNum[i + 1]));
        }
        // Reading the cart back gives lines with the server's fields and order, as the cart screen
        // would pass them.
        List<CarlistBean> lines = JSON.parseObject(get("/cart/cart/getCartList/" + userId),
                new TypeReference<BaseListBean<CarlistBean>>() {
                }).getData();
        Intent intent = new Intent().putExtra("person", (Serializable) lines);
        SureOrderActivity sure = Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
        settle();
        return sure;
    }

    @Test
    public void linesTotalsAndDefaultAddressThenSubmitCreatesTheOrder() {
        userId = signedIn("13800000010", "secret10");
        address("张三", "13911112222", "浙江省", "杭州市", "西湖区", "文三路100号", "1");
        SureOrderActivity sure = confirm(103, 1, 104, 2, 105, 1, 108, 1);

        // The default address is filled in without the user choosing one.
        assertEquals("张三 13911112222", text(sure, R.id.tv_person));
        assertEquals("浙江省杭州市西湖区文三路100号", text(sure, R.id.tv_sel_address_litter));
        View bottom = (View) sure.findViewById(R.id.tv_send).getParent();
        // Quantities sum to 1 + 2 + 1 + 1 = 5; of the 143.0 total, goods 103 and 104 make 25.00 +
        // 2 × 36.00 = 97.00.
        assertEquals("共计5件商品", text(bottom, R.id.tv_count));
        assertEquals("总计: ￥143.0", text(bottom, R.id.tv_price));
        RecyclerView list = sure.findViewById(R.id.recycle_view);
        // Only three rows show until show more is tapped; then all four show.
        assertEquals(3, Ui.count(list));
        sure.findViewById(R.id.tv_show_more).performClick();
        assertEquals(4, Ui.count(list));
        assertEquals("砀山酥梨 5斤装", text(row(list, 3), R.id.tv_name));
        // A row shows its quantity and its unit price, not the line total.
        assertEquals("x2", text(row(list, 1), R.id.tv_count));
        assertEquals("￥36.00", text(row(list, 1), R.id.tv_price));

        sure.findViewById(R.id.tv_send).performClick();
        Intent[] started = new Intent[1];
        // started is a one-element array, so waitForStart can hand back the intent it saw.
        waitForStart(sure, OrderDetailsActivity.class, started);
        // Submitting closes this screen, and once things settle the server cart is empty.
        assertTrue(sure.isFinishing());
        settle();
        assertEquals(0, JSON.parseObject(get("/cart/cart/getCartList/" + userId)).getJSONArray("data").size());
        JSONObject order = JSON.parseObject(get("/order/" + started[0].getStringExtra("orderid")));
        // The stored order keeps the screen's count and total and the address joined without
        // spaces; it has one detail per line in cart order, whose total field holds the quantity.
        assertEquals(5, order.getIntValue("count"));
        assertEquals(143.0, order.getDoubleValue("total"), 0);
        assertEquals("浙江省杭州市西湖区文三路100号", order.getString("address"));
        assertEquals("张三", order.getString("linkman"));
        JSONArray details = order.getJSONArray("details");
        assertEquals(4, details.size());
        assertEquals(104, details.getJSONObject(1).getIntValue("goodsId"));
        assertEquals(2, details.getJSONObject(1).getIntValue("total"));
    }

    @Test
    public void anotherAddressIsPickedFromTheList() throws ReflectiveOperationException {
        userId = signedIn("13800000011", "secret11");
        address("张三", "13911112222", "浙江省", "杭州市", "西湖区", "文三路100号", "1");
        address("李四", "13933334444", "广东省", "深圳市", "南山区", "科技园1号", "0");
        SureOrderActivity sure = confirm(101, 1, 102, 3);

        sure.findViewById(R.id.rl_sel_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(sure).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The address list is opened for a result with from set to "1"; in that mode a tapped row
        // ends it with RESULT_OK.
        assertEquals("1", pick.intent.getStringExtra("from"));
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, pick.intent).setup().get();
        RecyclerView list = addresses.findViewById(R.id.recycle_view);
        waitTimed(() -> Ui.count(list) == 2);
        View second = row(list, 1);
        assertEquals("李四", text(second, R.id.tv_name));
        second.performClick();
        assertTrue(addresses.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());

        // Feeding the address screen's result back into confirm order replaces the address and
        // contact it shows.
        shadowOf(sure).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("广东省深圳市南山区科技园1号", text(sure, R.id.tv_sel_address_litter));
        assertEquals("李四 13933334444", text(sure, R.id.tv_person));

        sure.findViewById(R.id.tv_send).performClick();
        Intent[] started = new Intent[1];
        waitForStart(sure, OrderDetailsActivity.class, started);
        JSONObject order = JSON.parseObject(get("/order/" + started[0].getStringExtra("orderid")));
        assertEquals("李四 13933334444 广东省深圳市南山区科技园1号", String.join(" ", order.getString("linkman"),
                order.getString("mobile"), order.getString("address")));
        // 29.90 + 3 × 12.80 is paid with two decimals, not as the double sum 68.30000000000001
        Field payInfo = SureOrderActivity.class.getDeclaredField("payInfo");
        payInfo.setAccessible(true);
        assertTrue((String) payInfo.get(sure), ((String) payInfo.get(sure)).contains("&total_amount=68.30&"));
    }

    @Test
    public void withoutAnAddressSubmitAsksForOneAndKeepsTheCart() {
        userId = signedIn("13800000019", "secret19");
        SureOrderActivity sure = confirm(101, 1);
        sure.findViewById(R.id.tv_send).performClick();
        settle();
        // With no saved address, submitting leaves the single cart line on the server, shows a
        // toast and starts nothing.
        assertEquals(1, JSON.parseObject(get("/cart/cart/getCartList/" + userId)).getJSONArray("data").size());
        waitForToast("请选择收货地址");
        assertNull(nextStarted(sure));
    }
}
