package com.dalrivik.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.user.activity.GoodDetailsActivity;
import com.dalrivik.user.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

/** The store home page inside MainActivity. */
public class StoreHomeTest extends ServerTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView categories;
    private RecyclerView goods;

    private void openHome() {
        signedIn("13800000001", "secret1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        categories = main.findViewById(R.id.rv_left);
        goods = main.findViewById(R.id.rv_right);
        // Ten goods is a full first page; the rows checked must be bound before they have views.
        waitFor(() -> Ui.count(goods) == 10 && Ui.row(categories, 3) != null && Ui.row(goods, 0) != null);
    }

    private String title(int position) {
        return text(Ui.bound(goods, position), R.id.tv_name);
    }

    @Test
    public void showsStoreCategoriesAndGoodsAndOpensDetailsAndSearch() {
        openHome();
        assertEquals("邻里生鲜小店", text(main, R.id.tv_name));
        assertEquals("每日新鲜水果蔬菜，社区当日送达", text(main, R.id.tv_about));
        assertEquals("江苏省南京市玄武区长江路 18 号", text(main, R.id.tv_address));
        assertEquals("025-84561234", text(main, R.id.tv_phone));
        String[] names = {"新鲜水果", "时令蔬菜", "肉禽蛋品", "粮油调味"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(Ui.row(categories, i), R.id.name));
        }
        View first = Ui.row(goods, 0);
        assertEquals("红富士苹果 5斤装", text(first, R.id.tv_name));
        assertEquals("29.90", text(first, R.id.tv_price));
        assertEquals("39.90", text(first, R.id.tv_price_ling));
        assertEquals("水蜜桃 4斤装", title(8));

        first.performClick();
        Intent details = nextStarted(main);
        assertEquals(GoodDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("id"));

        main.findViewById(R.id.search_layout).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void pagesReloadsAndChangesCategory() {
        openHome();
        View refresh = main.findViewById(R.id.right_srl);

        // pull up at the end of the list: page 2 of the fruit is added below page 1
        goods.scrollBy(0, 100_000);
        Ui.drag(refresh, 50, 150, 0, -400);
        // Page 1 holds 10 fruit and page 2 adds 3, so the count reaches 13.
        waitFor(() -> Ui.count(goods) == 13);
        assertEquals("红富士苹果 5斤装", title(0));
        assertEquals("猕猴桃 12个装", title(9));
        assertEquals("百香果 2斤装", title(12));
        Ui.pass(200);

        // pull down at the top: page 1 again, in place of what was shown
        goods.scrollBy(0, -100_000);
        // Scrolled back to the top, so the drag pulls down to reload.
        Ui.drag(refresh, 50, 10, 0, 400);
        waitFor(() -> Ui.count(goods) == 10);
        assertEquals("红富士苹果 5斤装", title(0));
        Ui.pass(200);

        // another category after paging: its first page replaces the list, and its row is marked
        goods.scrollBy(0, 100_000);
        Ui.drag(refresh, 50, 150, 0, -400);
        waitFor(() -> Ui.count(goods) == 13);
        Ui.pass(200);
        // the new category's page changes the grid's list only when the main thread runs
        Ui.row(categories, 1).performClick();
        // awaitAnswered leaves the main looper alone, so the answer stays queued and the grid
        // still holds 13.
        awaitAnswered();
        assertEquals(13, Ui.count(goods));
        waitFor(() -> Ui.count(goods) == 5 && Ui.row(categories, 1) != null);
        assertEquals("有机西红柿 500g", title(0));
        assertEquals("西兰花 1颗", title(4));
        // Only the chosen category's name turns white; the others stay #333333.
        assertEquals(Color.WHITE, ((TextView) Ui.row(categories, 1).findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"),
                ((TextView) Ui.row(categories, 0).findViewById(R.id.name)).getCurrentTextColor());

        // its second page is empty: the list stays as it is
        goods.scrollBy(0, 100_000);
        Ui.drag(refresh, 50, 150, 0, -400);
        // An empty page adds nothing, so there is no count to wait for; settle waits for the call
        // itself.
        settle();
        assertEquals(5, Ui.count(goods));
        assertEquals("西兰花 1颗", title(4));
    }

    /**
     * A pull-down that reloads, then one that fails as the server has stopped. The first drag on a
     * screen is slow, so the failing one comes second: it follows the stop at once, before another
     * run's server can take the port.
     */
    private ViewGroup failReload() {
        openHome();
        ViewGroup refresh = main.findViewById(R.id.right_srl);
        Ui.drag(refresh, 50, 10, 0, 400);
        settle();
        Ui.pass(200);
        // Stopped right after a finished pull, so the next pull fails at once.
        server.stop();
        Ui.drag(refresh, 50, 10, 0, 400);
        return refresh;
    }

    @Test
    public void aFailedReloadToastsAndEndsItsIndicator() {
        ViewGroup refresh = failReload();
        waitForToast("请求失败");
        Ui.pass(200);
        assertEquals("刷新完成", Ui.status(refresh, ClassicHeader.class));
    }

    @Test
    public void aFailedAnswerAfterTheScreenClosedIsDropped() {
        failReload();
        main.onBackPressed();
        main.onBackPressed();
        // Destroyed before settle, so the failed answer reaches a closed screen; the test passes
        // if running it throws nothing.
        controller.pause().stop().destroy();
        settle();
    }
}
