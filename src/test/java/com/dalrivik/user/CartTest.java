/*
 * Drives the main screen's cart tab in Robolectric against the test server, seeding cart lines
 * over HTTP and then clicking rows, the select-all box and the bottom button. Each test checks
 * both the totals on screen and, through serverNum, the quantities the server holds. openCart must
 * run first, because it sets userId, controller, main, page and list, which the other helpers
 * read. The controller is kept so tests can pause, resume and destroy the activity to bring on the
 * cart's reload and its late answers.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalrivik.user.activity.SureOrderActivity;
import com.dalrivik.user.bean.CarlistBean;
import com.dalrivik.user.fragment.HomeFragment;
import com.dalrivik.user.fragment.ShoppingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** The cart tab of the main screen. */
public class CartTest extends OrderTestBase {

    private String userId;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View page;
    private RecyclerView list;

    /** Signs in, puts those goods ids with their quantities in the cart, and opens the cart tab. */
    private void openCart(int... goodsAndNum) {
        // goodsAndNum is read as pairs of goods id then quantity, so openCart(101, 1, 102, 2)
        // posts two lines; an odd count makes the last goodsAndNum[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        userId = signedIn("13800000009", "secret9");
        for (int i = 0; i < goodsAndNum.length; i += 2) {
            post("/cart/cart/create", Map.of("goodsId", "" + goodsAndNum[i], "userId", userId,
                    "goodsNum", "" + goodsAndNum[i + 1]));
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.activity_chooser_page_shapping).performClick();
        // The tab switch and the cart load are asynchronous, so this waits until the shopping
        // fragment is current, has a view, and shows one row per posted pair before page and list
        // are read.
        waitTimed(() -> main.mContent instanceof ShoppingFragment && main.mContent.getView() != null
                && Ui.count(main.mContent.getView().findViewById(R.id.recycle_view)) == goodsAndNum.length / 2);
        page = main.mContent.getView();
        list = page.findViewById(R.id.recycle_view);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    private CheckBox selectAll() {
        // Rows also hold a checkbox with this id, so the lookup is scoped to the bottom bar to
        // reach the select-all box rather than a row's.
        return page.findViewById(R.id.bottom_rl).findViewById(R.id.checkbox);
    }

    private void clickInRow(int position, int id) {
        row(list, position).findViewById(id).performClick();
    }

    private int serverNum(long goodsId) {
        // Reads the cart from the server, not the screen, so a test can check what was actually
        // saved.
        JSONArray lines = JSON.parseObject(get("/cart/cart/getCartList/" + userId)).getJSONArray("data");
        for (int i = 0; i < lines.size(); i++) {
            if (lines.getJSONObject(i).getLongValue("goodsId") == goodsId) {
                return lines.getJSONObject(i).getIntValue("goodsNum");
            }
        }
        // A goods id missing from the cart gives 0, which is how deletions are checked.
        return 0;
    }

    @Test
    public void plusAndMinusAreSavedOnTheServerWithOneAsTheFloor() {
        openCart(101, 1, 102, 2);
        assertEquals("红富士苹果 5斤装", text(row(list, 0), R.id.tv_name));
        assertEquals("29.90", text(row(list, 0), R.id.tv_price));

        // The first line starts at 1, so minus is refused with a toast and the count stays at the
        // floor of one.
        clickInRow(0, R.id.tv_delete);
        waitForToast("商品不能再减少了");
        assertEquals("1", text(row(list, 0), R.id.tv_count));

        clickInRow(0, R.id.checkbox);
        clickInRow(0, R.id.tv_add);
        assertEquals("2", text(row(list, 0), R.id.tv_count));
        // Only ticked lines count: 2 × 29.90 = 59.80.
        assertEquals("总计：    59.80元", text(page, R.id.tv_count));
        // The saved quantity is awaited rather than asserted at once, because the screen updates
        // before the server answers.
        waitFor(() -> serverNum(101) == 2);

        clickInRow(1, R.id.checkbox);
        clickInRow(1, R.id.tv_delete);
        assertEquals("1", text(row(list, 1), R.id.tv_count));
        // The second line drops from 2 to 1 at 12.80 each, so the total becomes 59.80 + 12.80 =
        // 72.60.
        assertEquals("总计：    72.60元", text(page, R.id.tv_count));
        waitFor(() -> serverNum(102) == 1);
        settle();
        // Once everything settles, the first line still holds 2, so the second line's change did
        // not write over it.
        assertEquals(2, serverNum(101));
    }

    @Test
    public void aFailedChangeIsPutBackAndALateFailureAfterLeavingShowsNothing() {
        openCart(101, 1);
        clickInRow(0, R.id.checkbox);
        server.stop();
        clickInRow(0, R.id.tv_add);
        // The count rises at once, before the failing request answers.
        assertEquals("2", text(row(list, 0), R.id.tv_count));
        // When the failure arrives the count is put back to 1, and the total follows at 1 × 29.90.
        waitTimed(() -> text(row(list, 0), R.id.tv_count).equals("1"));
        assertEquals("总计：    29.90元", text(page, R.id.tv_count));

        // the reload on return fails once the user has left the main screen
        controller.pause().resume();
        // The reload's failure is answered but not yet handled when the activity is destroyed.
        awaitAnswered();
        controller.pause().stop().destroy();
        // Lets 100 ms pass so the pending failure runs against the destroyed screen; the test
        // passes only if that throws nothing.
        Ui.pass(100);
    }

    @Test
    public void selectedLinesGiveTheTotalAndSelectAllAndCheckoutNeedsOne() {
        openCart(103, 1, 104, 2);
        // With nothing ticked, checkout shows a toast and starts no activity.
        page.findViewById(R.id.tv_result).performClick();
        waitForToast("请选择商品");
        assertNull(nextStarted(main));

        clickInRow(0, R.id.checkbox);
        assertEquals("总计：    25.00元", text(page, R.id.tv_count));
        assertFalse(selectAll().isChecked());
        clickInRow(1, R.id.checkbox);
        // Adding goods 104 at quantity 2 gives 97.00, so each costs (97.00 − 25.00) / 2 = 36.00;
        // with every row ticked, select-all turns on by itself.
        assertEquals("总计：    97.00元", text(page, R.id.tv_count));
        assertTrue(selectAll().isChecked());

        // Clicking select-all while it is on unticks every row and drops the total to 0.00; a
        // second click ticks them all again.
        selectAll().performClick();
        waitTimed(() -> !((CheckBox) row(list, 1).findViewById(R.id.checkbox)).isChecked());
        assertEquals("总计：    0.00元", text(page, R.id.tv_count));
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
        selectAll().performClick();
        waitTimed(() -> ((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
        assertEquals("总计：    97.00元", text(page, R.id.tv_count));

        page.findViewById(R.id.tv_result).performClick();
        Intent next = nextStarted(main);
        assertEquals(SureOrderActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<CarlistBean> lines = (List<CarlistBean>) next.getSerializableExtra("person");
        // The selected lines go as a serialized list under "person", in list order and with their
        // quantities.
        assertEquals(2, lines.size());
        assertEquals(104, lines.get(1).getGoodsId());
        assertEquals(2, lines.get(1).getGoodsNum());

        // Back from checkout the cart reloads, with a line added meanwhile: the list changes only
        // when the main thread shows it, and then nothing is ticked.
        post("/cart/cart/create", Map.of("goodsId", "105", "userId", userId, "goodsNum", "1"));
        controller.pause().resume();
        awaitAnswered();
        // Just after the reload answers, the list still has two rows; the third shows only once
        // the main thread applies the result, and no line stays ticked.
        assertEquals(2, Ui.count(list));
        waitTimed(() -> Ui.count(list) == 3);
        assertEquals("总计：    0.00元", text(page, R.id.tv_count));
        assertFalse(selectAll().isChecked());
    }

    @Test
    public void manageModeDeletesTheSelectedAndTheEmptyCartLinksHome() {
        openCart(101, 1, 102, 1);
        // Save switches to manage mode: the bottom button becomes delete and the total is hidden.
        page.findViewById(R.id.save).performClick();
        assertEquals("删除", text(page, R.id.tv_result));
        assertEquals(View.GONE, page.findViewById(R.id.tv_count).getVisibility());

        clickInRow(0, R.id.checkbox);
        page.findViewById(R.id.tv_result).performClick();
        // Deleting the ticked first line removes it on the server too, while the second keeps its
        // quantity.
        waitTimed(() -> Ui.count(list) == 1);
        assertEquals(0, serverNum(101));
        assertEquals(1, serverNum(102));
        assertEquals("海南香蕉 3斤装", text(row(list, 0), R.id.tv_name));

        selectAll().performClick();
        page.findViewById(R.id.tv_result).performClick();
        // Deleting the last line swaps the list and bottom bar for the empty view.
        waitTimed(() -> page.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_rl).getVisibility());
        assertEquals(0, serverNum(102));

        // The empty view's link switches the main screen back to the home tab.
        page.findViewById(R.id.go_to_home).performClick();
        waitFor(() -> main.mContent instanceof HomeFragment && main.mContent.isVisible());
    }
}
