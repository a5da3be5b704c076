package com.dalrivik.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the cart and order tests share: the app's delayed messages, list rows, pulls, orders. */
public abstract class OrderTestBase extends ServerTestBase {

    /**
     * Like waitFor, but lets the main looper's clock run on, for the Handlers' delayed messages
     * (also for those that follow the change waited for: a list refilled off the main thread is
     * shown by a message sent after it).
     */
    protected static void waitTimed(BooleanSupplier done) {
        // Each poll advances the looper clock 50 ms before checking.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
        // A further 200 ms runs the messages sent after the awaited change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lays the list out on a tall area (all rows fit) and gives the row at that position. */
    protected static View row(RecyclerView list, int position) {
        // 8000 px fits every row. Rows off the laid-out area have no holder, and itemView would
        // then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Creates an order on the server as the app would send it, with lines of {goodsId, quantity, price}; returns its id. */
    protected static String order(String userId, String mode, double total, Object[]... lines) {
        JSONObject o = new JSONObject();
        // The server gets the user id as a number.
        o.put("userId", Long.parseLong(userId));
        o.put("mode", mode);
        o.put("total", total);
        o.put("linkman", "王五");
        o.put("mobile", "13900000000");
        o.put("address", "浙江省杭州市西湖区文三路100号");
        // Rows show this summary, e.g. "订单non-pay".
        o.put("summary", "订单" + mode);
        JSONArray details = new JSONArray();
        int count = 0;
        for (Object[] line : lines) {
            JSONObject d = new JSONObject();
            d.put("goodsId", line[0]);
            d.put("goodsTitle", "商品" + line[0]);
            d.put("total", line[1]);
            d.put("price", line[2]);
            details.add(d);
            // count sums the quantities, so each line's second element must be an Integer.
            count += (Integer) line[1];
        }
        o.put("count", count);
        o.put("details", details);
        return JSON.parseObject(postJson("/order/create", o)).getString("id");
    }

    protected static String mode(String orderId) {
        return JSON.parseObject(get("/order/" + orderId)).getString("mode");
    }
}
