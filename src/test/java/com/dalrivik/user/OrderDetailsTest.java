/*
 * Opens OrderDetailsActivity with an "orderid" extra for orders created on the server and checks
 * the shown fields, the line list that shows three lines until expanded, which action buttons show
 * for each mode, and the pay and cancel actions. open waits until the order number is filled in,
 * which marks the order as loaded.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.user.activity.EditRefundActivity;
import com.dalrivik.user.activity.GoodDetailsActivity;
import com.dalrivik.user.activity.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The details of one order. */
public class OrderDetailsTest extends OrderTestBase {

    private OrderDetailsActivity details;

    private void open(String orderId) {
        Intent intent = new Intent().putExtra("orderid", orderId);
        details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The number field stays empty until the order has been loaded and shown.
        waitTimed(() -> !text(details, R.id.tv_show_number).isEmpty());
    }

    /** Which of cancel, pay and refund are shown. */
    private String buttons() {
        // Joins the texts of the visible buttons in the order cancel, pay, refund, so an empty
        // string means none shows.
        String shown = "";
        for (int id : new int[]{R.id.tv_cancle, R.id.tv_pay_order, R.id.tv_quit_pay}) {
            shown += details.findViewById(id).getVisibility() == View.VISIBLE ? text(details, id) : "";
        }
        return shown;
    }

    @Test
    public void detailsShowTheOrderAndAllItsLinesAndALineOpensItsGoods() {
        String userId = signedIn("13800000016", "secret16");
        // The total 42.5 is sent as given; quantities 1 + 2 + 1 + 1 make the count 5 shown below.
        String id = order(userId, "non-pay", 42.5, new Object[]{101, 1, 10.0}, new Object[]{102, 2, 5.0},
                new Object[]{103, 1, 12.5}, new Object[]{104, 1, 10.0});
        open(id);

        assertEquals("未支付", text(details, R.id.pay_status));
        assertEquals("To be Paid", text(details, R.id.pay_en_status));
        assertEquals("取消订单立即付款", buttons());
        assertEquals(id, text(details, R.id.tv_show_number));
        assertEquals("42.5", text(details, R.id.tv_show_price));
        // The time is shown as year-month-day hours:minutes:seconds.
        assertTrue(text(details, R.id.tv_show_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("共5件商品 合计： 42.5", text(details, R.id.tv_total_details));
        assertEquals("浙江省杭州市西湖区文三路100号", text(details, R.id.tv_sel_address_litter));
        assertEquals("王五 13900000000", text(details, R.id.tv_person));

        RecyclerView list = details.findViewById(R.id.recycle_view);
        // Only three of the four lines are listed until tv_show_more is clicked.
        assertEquals(3, Ui.count(list));
        // Row 1 is goods 102, quantity 2 at 5.0.
        assertEquals("x 2", text(row(list, 1), R.id.tv_count));
        assertEquals("￥5.0", text(row(list, 1), R.id.tv_price));
        details.findViewById(R.id.tv_show_more).performClick();
        assertEquals(4, Ui.count(list));
        // Once all lines show, the more button hides.
        assertEquals(View.GONE, details.findViewById(R.id.tv_show_more).getVisibility());
        row(list, 3).performClick();
        Intent next = nextStarted(details);
        assertEquals(GoodDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 3 is goods 104, and its id goes on as a string extra.
        assertEquals("104", next.getStringExtra("id"));
    }

    @Test
    public void payWhichAnswersUnpaidReloadsTheOrderThenCancelShowsItCancelled() {
        String id = order(signedIn("13800000017", "secret17"), "non-pay", 25, new Object[]{101, 1, 10.0},
                new Object[]{102, 1, 5.0}, new Object[]{103, 1, 5.0}, new Object[]{104, 1, 5.0});
        open(id);
        RecyclerView list = details.findViewById(R.id.recycle_view);
        details.findViewById(R.id.tv_show_more).performClick();
        assertEquals(4, Ui.count(list));

        // the billing service answers unpaid and the order is loaded again, its lines changed only
        // when the main thread shows them: three, and the way to all
        details.findViewById(R.id.tv_pay_order).performClick();
        // Two answers in turn: the billing service's unpaid answer, then, once the looper has run,
        // the reloaded order.
        awaitAnswered();
        awaitPosted();
        shadowOf(Looper.getMainLooper()).idle();
        awaitAnswered();
        // The reloaded lines are not shown yet; the list still holds the four expanded rows.
        assertEquals(4, Ui.count(list));
        // The reload shows three lines again, collapsed, with the more button back.
        waitTimed(() -> Ui.count(list) == 3);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_show_more).getVisibility());
        // Still unpaid, so cancel and pay both show.
        assertEquals("取消订单立即付款", buttons());

        details.findViewById(R.id.tv_cancle).performClick();
        waitForToast("取消订单成功");
        // The server now holds the order as cancelled.
        assertEquals("cancel", mode(id));
        waitTimed(() -> text(details, R.id.pay_status).equals("已取消"));
        assertEquals("Cancle", text(details, R.id.pay_en_status));
        // A cancelled order shows none of the three buttons.
        assertEquals("", buttons());
    }

    @Test
    public void aPaidOrderOffersOnlyTheRefundWhichAsksTheReason() {
        String id = order(signedIn("13800000018", "secret18"), "paid", 10, new Object[]{101, 1, 10.0});
        open(id);
        assertEquals("已支付", text(details, R.id.pay_status));
        // A paid order shows only the refund button.
        assertEquals("申请退款", buttons());
        // With a single line there is nothing more to show, so the more button is gone.
        assertEquals(View.GONE, details.findViewById(R.id.tv_show_more).getVisibility());

        details.findViewById(R.id.tv_quit_pay).performClick();
        Intent next = nextStarted(details);
        assertEquals(EditRefundActivity.class.getName(), next.getComponent().getClassName());
        // The refund screen takes the order under "id", not under "orderid" as the details do.
        assertEquals(id, next.getStringExtra("id"));
    }
}
