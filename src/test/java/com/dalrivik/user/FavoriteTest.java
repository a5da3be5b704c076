/*
 * Runs the favourites screen against the test server. openWithFavourites signs in, saves each
 * goods id as a favourite over HTTP, opens the screen and waits until every row is in the list.
 * Tests then tap or drag on rows through Ui. They check both the rows left on screen and the
 * favourites the server still holds for userId.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalrivik.user.activity.FavoriteActivity;
import com.dalrivik.user.activity.GoodDetailsActivity;
import com.dalrivik.user.view.SwipeItemLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** The favourites list; a row opens its goods; a swipe shows delete, which removes it. */
public class FavoriteTest extends ServerTestBase {

    private String userId;
    private FavoriteActivity screen;
    private RecyclerView list;

    private void openWithFavourites(String... goodsIds) {
        userId = signedIn("13800000001", "secret1");
        for (String id : goodsIds) {
            post("/favorite/favorite/create", Map.of("goodsId", id, "userId", userId));
        }
        screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        list = screen.findViewById(R.id.recycle_view);
        // Waiting for the last row as well as the count keeps tests from reading rows before they
        // are laid out.
        waitFor(() -> Ui.count(list) == goodsIds.length && Ui.row(list, goodsIds.length - 1) != null);
    }

    @Test
    public void listsFavouritesAndARowOpensItsGoods() {
        openWithFavourites("101", "205");
        assertEquals("红富士苹果 5斤装", text(Ui.row(list, 0), R.id.tv_name));
        assertEquals("29.90", text(Ui.row(list, 0), R.id.tv_price));
        assertEquals("西兰花 1颗", text(Ui.row(list, 1), R.id.tv_name));

        // Tapping a row's body opens that goods' details, with its id passed as a String under
        // "id".
        Ui.row(list, 1).findViewById(R.id.rl_mes).performClick();
        Intent started = nextStarted(screen);
        assertEquals(GoodDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("205", started.getStringExtra("id"));

        // the title bar's right end has no word here, and a tap on it does nothing
        View right = screen.findViewById(R.id.save);
        Ui.tap(right, right.getWidth() / 2f, right.getHeight() / 2f);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aSwipeShowsDeleteWhichRemovesTheFavourite() {
        openWithFavourites("101", "102", "103");
        SwipeItemLayout row = (SwipeItemLayout) Ui.row(list, 1);
        View delete = row.findViewById(R.id.delete);
        // The drags below start 5 px inside row 1's right edge, at its vertical middle; row 1 is
        // goods 102.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = row.getRight() - 5;

        // a short drag springs back; a drag past half of the delete button opens it
        Ui.drag(list, right, y, -delete.getWidth() / 3f, 0);
        assertFalse(row.isOpen());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        Ui.drag(list, right, y, -delete.getWidth(), 0);
        assertTrue(row.isOpen());
        assertEquals(View.VISIBLE, delete.getVisibility());

        // a tap elsewhere only closes it
        Ui.tap(list, 20, Ui.row(list, 0).getTop() + 10);
        assertFalse(row.isOpen());
        assertNull(nextStarted(screen));

        Ui.drag(list, right, y, -delete.getWidth(), 0);
        assertTrue(row.isOpen());
        // With delete open again, a tap at the drag's start point lands on the delete button.
        Ui.tap(list, right, y);
        waitFor(() -> Ui.count(list) == 2);
        // Goods 102 is gone on screen and on the server, and 101 and 103 remain in order.
        assertEquals("红富士苹果 5斤装", text(Ui.row(list, 0), R.id.tv_name));
        assertEquals("赣南脐橙 5斤装", text(Ui.row(list, 1), R.id.tv_name));
        JSONArray kept = JSON.parseObject(get("/favorite/favorite/getAll/" + userId)).getJSONArray("data");
        assertEquals(2, kept.size());
        assertEquals(101, kept.getJSONObject(0).getIntValue("goodsId"));
        assertEquals(103, kept.getJSONObject(1).getIntValue("goodsId"));
    }

    @Test
    public void twoRowsDeletedQuicklyEachRemoveTheirOwnFavourite() {
        openWithFavourites("101", "102", "103");
        // the second delete is tapped after the first answer came but before the screen ran it
        Ui.row(list, 1).findViewById(R.id.delete).performClick();
        awaitAnswered();
        // The list has not yet dropped the first row, so row 2 is still goods 103; both removals
        // must reach the server, leaving only 101.
        Ui.row(list, 2).findViewById(R.id.delete).performClick();
        waitFor(() -> Ui.count(list) == 1);
        assertEquals("红富士苹果 5斤装", text(Ui.bound(list, 0), R.id.tv_name));
        JSONArray kept = JSON.parseObject(get("/favorite/favorite/getAll/" + userId)).getJSONArray("data");
        assertEquals(1, kept.size());
        assertEquals(101, kept.getJSONObject(0).getIntValue("goodsId"));
    }
}
