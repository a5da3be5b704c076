/*
 * Drives OrderStatusActivity against orders created on the server for one signed-in user: the five
 * tabs' lists, paging with a pull-up and reloading with a pull-down, and the cancel, pay and
 * refund actions checked against the order's mode on the server. Orders are made with order() and
 * read back with mode(). Each tab's list is found through its pager page and waited on with
 * waitTimed, because the rows change only when the main looper runs.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.user.activity.EditRefundActivity;
import com.dalrivik.user.activity.OrderDetailsActivity;
import com.dalrivik.user.activity.OrderStatusActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My orders in five tabs (all, unpaid, paid, refund, finished); the refund reason. */
public class MyOrdersTest extends OrderTestBase {

    /**
     * One order line: goods 101, quantity 1, price 10.0, used where the lines don't matter.
     */
    private static final Object[] LINE = {101, 1, 10.0};
    /**
     * Kept so that tests can pause and resume the screen, which reloads its lists.
     */
    private ActivityController<OrderStatusActivity> controller;
    private OrderStatusActivity orders;

    private void open() {
        controller = Robolectric.buildActivity(OrderStatusActivity.class).setup();
        orders = controller.get();
    }

    private RecyclerView list(int tab) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; the result is null until that tab's page exists and has a view.
        Fragment page = orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_page + ":" + tab);
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycle_view);
    }

    /** Selects the tab and waits for its list to hold that many orders. */
    private RecyclerView showTab(int tab, int rows) {
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Polls until the page exists and holds exactly the expected number of rows.
        waitTimed(() -> list(tab) != null && Ui.count(list(tab)) == rows);
        return list(tab);
    }

    /**
     * Reads the text of one view id from each row, in list order; row lays the list out so that
     * every row has a holder.
     */
    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < Ui.count(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    @Test
    public void eachTabListsItsOrdersAndAnOrderOpensItsDetails() {
        // An order of another user, made first: the all tab must still list only this user's six.
        order(signedIn("13800000013", "other"), "non-pay", 70, LINE);
        String userId = signedIn("13800000012", "secret12");
        // Quantities 2 + 1 give the count 3 that the unpaid row shows.
        order(userId, "non-pay", 12.5, new Object[]{101, 2, 5.0}, new Object[]{102, 1, 2.5});
        order(userId, "paid", 20, LINE);
        order(userId, "finished", 30, LINE);
        order(userId, "requesting-refund", 40, LINE);
        order(userId, "already-refund", 50, LINE);
        String cancelled = order(userId, "cancel", 60, LINE);
        open();

        RecyclerView all = showTab(0, 6);
        // Newest first: the cancelled order, created last, heads the list and the unpaid one ends
        // it.
        assertEquals(Arrays.asList("已取消", "已退款", "退款中", "已完成", "已支付", "未支付"), column(all, R.id.tv_status));
        RecyclerView unpaid = showTab(1, 1);
        View row = row(unpaid, 0);
        assertEquals("￥12.5", text(row, R.id.tv_price));
        // The summary is "订单" followed by the mode, then the count of 3.
        assertEquals("订单non-pay等 3件商品", text(row, R.id.tv_goods_name));
        assertEquals("去付款", text(row, R.id.tv_cancel));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_pay).getVisibility());
        row = row(showTab(2, 1), 0);
        assertEquals("申请退款", text(row, R.id.tv_cancel));
        assertEquals(View.GONE, row.findViewById(R.id.tv_pay).getVisibility());
        // The refund tab holds both requesting-refund and already-refund orders, newest first.
        assertEquals(Arrays.asList("已退款", "退款中"), column(showTab(3, 2), R.id.tv_status));
        assertEquals(Arrays.asList("已完成"), column(showTab(4, 1), R.id.tv_status));

        all = showTab(0, 6);
        row(all, 0).performClick();
        // Row 0 of the all tab is the cancelled order, so its id is the one passed on.
        Intent next = nextStarted(orders);
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cancelled, next.getStringExtra("orderid"));
    }

    @Test
    public void pullUpPagesByTheTimeCursorAndPullDownReloads() throws InterruptedException {
        String userId = signedIn("13800000014", "secret14");
        order(userId, "requesting-refund", 1, LINE);
        // the later orders change in a later second than the first (the cursor counts seconds)
        Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 20);
        for (int i = 2; i <= 11; i++) {
            // Orders 2 to 11, even ones already-refund and odd ones requesting-refund, so all
            // eleven belong in the refund tab as well.
            order(userId, i % 2 == 0 ? "already-refund" : "requesting-refund", i, LINE);
        }
        open();

        // The first page holds 10 of the 11 orders; the oldest, with total 1, comes only with the
        // pull-up.
        RecyclerView all = showTab(0, 10);
        row(all, 9);
        // Dragging the list's parent 600 up from y 400 is the pull-up that asks for the next page.
        Ui.drag((View) all.getParent(), 100, 400, 0, -600);
        waitTimed(() -> Ui.count(all) == 11);
        // The appended eleventh row is the oldest order, total 1.
        assertEquals("￥1.0", text(row(all, 10), R.id.tv_price));

        RecyclerView refunds = showTab(3, 10);
        assertEquals("￥11.0", text(row(refunds, 0), R.id.tv_price));
        row(refunds, 9);
        Ui.drag((View) refunds.getParent(), 100, 400, 0, -600);
        waitTimed(() -> Ui.count(refunds) == 11);
        assertEquals("￥1.0", text(row(refunds, 10), R.id.tv_price));

        // A new newest order, made before the pull-down so the reload must bring it.
        order(userId, "requesting-refund", 12, LINE);
        row(refunds, 0);
        Ui.drag((View) refunds.getParent(), 100, 400, 0, 600);
        // the reload changes the list only when the main thread shows it
        awaitAnswered();
        // Right after the answer the list still has 11 rows; the new page is shown only when the
        // main looper runs.
        assertEquals(11, Ui.count(refunds));
        // The reload replaces the rows with the first page: 10 orders, 12 at the top down to 3 at
        // the bottom.
        waitTimed(() -> Ui.count(refunds) == 10 && text(row(refunds, 0), R.id.tv_price).equals("￥12.0"));
        assertEquals("￥3.0", text(row(refunds, 9), R.id.tv_price));

        // without the server a pull-down ends, says so and keeps the orders shown
        server.stop();
        Ui.drag((View) refunds.getParent(), 100, 400, 0, 600);
        // With the server stopped the pull-down fails: a toast, the header reaches its finished
        // text, and the 10 rows stay.
        waitForToast("请求失败");
        waitTimed(() -> Ui.status((ViewGroup) refunds.getParent(), ClassicHeader.class).equals("刷新完成"));
        assertEquals(10, Ui.count(refunds));
    }

    @Test
    public void cancelAndPayAnUnpaidOrderAndRefundAPaidOneWithItsReason() {
        String userId = signedIn("13800000015", "secret15");
        String first = order(userId, "non-pay", 10, LINE);
        String second = order(userId, "non-pay", 20, LINE);
        String paid = order(userId, "paid", 30, LINE);
        open();

        RecyclerView unpaid = showTab(1, 2);
        // The newer unpaid order, total 20, is row 0.
        assertEquals("￥20.0", text(row(unpaid, 0), R.id.tv_price));
        // On an unpaid row tv_pay is the cancel button, while tv_cancel reads "去付款" and pays.
        row(unpaid, 0).findViewById(R.id.tv_pay).performClick();
        waitForToast("取消订单成功");
        waitTimed(() -> Ui.count(unpaid) == 1);
        // The order cancelled is the one in row 0, the second created.
        assertEquals("cancel", mode(second));

        // paying asks the billing service, which answers unpaid; the pay result and the return to
        // the screen each load the list again, which then holds each order once
        String later = order(userId, "non-pay", 40, LINE);
        row(unpaid, 0).findViewById(R.id.tv_cancel).performClick();
        awaitAnswered();
        awaitPosted();
        // The pause and resume stand for coming back to the screen, the second load of the list.
        controller.pause().resume();
        settle();
        // Both loads ran, yet each order appears once: 40 then 10.
        assertEquals(Arrays.asList("￥40.0", "￥10.0"), column(unpaid, R.id.tv_price));
        // The billing answer was unpaid, so neither order changed its mode.
        assertEquals("non-pay", mode(first));
        assertEquals("non-pay", mode(later));

        // On the paid tab tv_cancel starts EditRefundActivity with the order id under "id".
        row(showTab(2, 1), 0).findViewById(R.id.tv_cancel).performClick();
        Intent refundIntent = nextStarted(orders);
        assertEquals(EditRefundActivity.class.getName(), refundIntent.getComponent().getClassName());
        assertEquals(paid, refundIntent.getStringExtra("id"));
        controller.pause();
        EditRefundActivity refund = Robolectric.buildActivity(EditRefundActivity.class, refundIntent).setup().get();
        ((EditText) refund.findViewById(R.id.edit_name)).setText("买错了");
        // The counter shows 3 for the three-character reason.
        assertEquals("3", text(refund, R.id.tv_lint));
        refund.findViewById(R.id.save).performClick();
        waitFor(refund::isFinishing);
        // Saving the reason moved the order on the server from paid to requesting-refund.
        assertEquals("requesting-refund", mode(paid));

        controller.resume();
        assertEquals(Arrays.asList("退款中"), column(showTab(3, 1), R.id.tv_status));
        settle();
        // The paid tab is now empty.
        RecyclerView paidTab = showTab(2, 0);
        // a pull-up on the now empty tab loads it as a pull-down does
        Ui.drag((View) paidTab.getParent(), 100, 400, 0, -600);
        settle();
        // Still no rows after the pull-up loads the empty tab again.
        assertEquals(0, Ui.count(paidTab));

        // the same request again is refused: the order is no longer paid
        EditRefundActivity again = Robolectric.buildActivity(EditRefundActivity.class, refundIntent).setup().get();
        ((EditText) again.findViewById(R.id.edit_name)).setText("买错了");
        // Sending the same intent's request again: the server refuses, the toast shows and this
        // screen stays open.
        again.findViewById(R.id.save).performClick();
        waitForToast("退款申请失败,请重新尝试");
        assertFalse(again.isFinishing());
        assertTrue(refund.isFinishing());
    }
}
