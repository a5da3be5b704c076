/*
 * Drives SearchActivity and SearchResultActivity against the server: a word typed and searched
 * opens results with the word as "key", results come ten to a page with the word marked in red,
 * and the history keeps each word once, at most twenty, until all are deleted. Paging is done by
 * dragging the refresh layout after scrolling the list to an end, and rows are polled with waitFor
 * because pages are shown only when the main looper runs.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.user.activity.GoodDetailsActivity;
import com.dalrivik.user.activity.SearchActivity;
import com.dalrivik.user.activity.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;

import java.util.ArrayList;
import java.util.List;

/** Search words and their history, the paged results, a result's details. */
public class SearchTest extends ServerTestBase {

    /** Types the word into the screen's box and taps 搜索. */
    private static void search(Activity screen, String word) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(word);
        // tv_cancle is the search button on both the search and the results screen.
        screen.findViewById(R.id.tv_cancle).performClick();
    }

    /**
     * Reads the history words from the flow layout's children, in their shown order.
     */
    private static List<String> history(SearchActivity screen) {
        ViewGroup flow = screen.findViewById(R.id.flow_layout);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            words.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void findsPagedHighlightedResultsThatOpenTheirDetails() {
        signedIn("13800000001", "secret1");
        SearchActivity searchScreen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(searchScreen, "装");
        Intent started = nextStarted(searchScreen);
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("装", started.getStringExtra("key"));

        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
        RecyclerView list = results.findViewById(R.id.recycle_view);
        // A page is ten rows; the row check waits for layout too, since the count can be right
        // before the rows exist.
        waitFor(() -> Ui.count(list) == 10 && Ui.row(list, 0) != null);
        View first = Ui.row(list, 0);
        assertEquals("29.90", text(first, R.id.tv_price));
        assertEquals("库存120", text(first, R.id.tv_kucun));
        CharSequence title = ((TextView) first.findViewById(R.id.tv_name)).getText();
        assertEquals("红富士苹果 5斤装", title.toString());
        // One red span covers only the searched character: in "红富士苹果 5斤装" the character 装 is at
        // index 8, so the span runs from 8 to 9.
        ForegroundColorSpan[] marks = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(8, ((Spanned) title).getSpanStart(marks[0]));
        assertEquals(9, ((Spanned) title).getSpanEnd(marks[0]));
        assertEquals(Color.parseColor("#E02020"), marks[0].getForegroundColor());

        // pull up at the end for page 2, pull down at the top for page 1 alone
        View refresh = results.findViewById(R.id.smoothRefreshLayout);
        // Scrolled to the end, the upward drag is a pull-up for page 2.
        list.scrollBy(0, 100_000);
        Ui.drag(refresh, 50, 200, 0, -400);
        // the page changes the list only when the main thread runs
        awaitAnswered();
        // Right after the answer the list still has 10 rows, and page 2's two rows come only with
        // the main looper.
        assertEquals(10, Ui.count(list));
        waitFor(() -> Ui.count(list) == 12);
        assertEquals("百香果 2斤装", text(Ui.bound(list, 11), R.id.tv_name));
        Ui.pass(200);
        // Back at the top, the downward drag reloads page 1 alone, 10 rows.
        list.scrollBy(0, -100_000);
        Ui.drag(refresh, 50, 10, 0, 400);
        waitFor(() -> Ui.count(list) == 10);
        waitFor(() -> Ui.row(list, 0) != null);

        Ui.row(list, 0).performClick();
        Intent details = nextStarted(results);
        assertEquals(GoodDetailsActivity.class.getName(), details.getComponent().getClassName());
        GoodDetailsActivity goods = Robolectric.buildActivity(GoodDetailsActivity.class, details).setup().get();
        // The details screen loads the same goods that the result row showed.
        waitFor(() -> text(goods, R.id.tv_name).equals("红富士苹果 5斤装"));
    }

    @Test
    public void keepsEachWordOnceNewestFirstAtMostTwentyAndDeletesAll() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity screen = controller.get();
        search(screen, "苹果");
        search(screen, "香蕉");
        // The repeated 苹果 is not added again and keeps its place behind 香蕉.
        search(screen, "苹果");
        // Pausing and resuming reloads the history that the screen shows.
        controller.pause().resume();
        assertEquals(List.of("香蕉", "苹果"), history(screen));

        ViewGroup flow = screen.findViewById(R.id.flow_layout);
        // Drains the intents started by the searches so that the next one read is the chip's.
        while (nextStarted(screen) != null) {
            // the searches' own result screens
        }
        // Child 1 is 苹果, and clicking it searches that word again.
        flow.getChildAt(1).performClick();
        Intent again = nextStarted(screen);
        assertEquals(SearchResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("苹果", again.getStringExtra("key"));

        // Twenty-one new words on top of two make twenty-three; the twenty newest remain, 词21 down
        // to 词2, and 词1, 香蕉 and 苹果 drop out.
        for (int i = 1; i <= 21; i++) {
            search(screen, "词" + i);
        }
        controller.pause().resume();
        List<String> words = history(screen);
        assertEquals(20, words.size());
        assertEquals("词21", words.get(0));
        assertEquals("词2", words.get(19));

        screen.findViewById(R.id.iv_delete).performClick();
        // The delete button asks for confirmation first; only the positive button clears the
        // history.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> history(screen).isEmpty());
        controller.pause().resume();
        // The history is still empty after a reload, so it was deleted, not only hidden.
        assertTrue(history(screen).isEmpty());
    }

    @Test
    public void showsTheEmptyPanelWhenNothingMatches() {
        // A word with no match shows the empty panel and hides the refresh layout.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("key", "榴莲")).setup().get();
        View empty = results.findViewById(R.id.rl_nodata);
        View refresh = results.findViewById(R.id.smoothRefreshLayout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refresh.getVisibility());

        search(results, "苹果");
        RecyclerView list = results.findViewById(R.id.recycle_view);
        // Searching on the results screen reloads it in place: the panel hides and the one match
        // is listed.
        waitFor(() -> empty.getVisibility() == View.GONE && Ui.count(list) == 1);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals("红富士苹果 5斤装", text(Ui.bound(list, 0), R.id.tv_name));

        // a word searched on the results screen joins the history
        SearchActivity searchScreen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A new search screen lists the word searched on the results screen.
        assertEquals(List.of("苹果"), history(searchScreen));
    }

    @Test
    public void aFailedPageToastsEndsItsIndicatorAndIsAskedAgain() throws InterruptedException {
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("key", "装")).setup().get();
        RecyclerView list = results.findViewById(R.id.recycle_view);
        ViewGroup refresh = results.findViewById(R.id.smoothRefreshLayout);
        waitFor(() -> Ui.count(list) == 10 && Ui.row(list, 0) != null);
        // a reload first: the first drag on a screen is slow, and the failing one must follow the
        // stop at once, before another run's server can take the port
        Ui.drag(refresh, 50, 10, 0, 400);
        settle();
        Ui.pass(200);
        list.scrollBy(0, 100_000);
        server.stop();
        // The pull-up comes right after the stop, so page 2 fails.
        Ui.drag(refresh, 50, 200, 0, -400);
        waitForToast("搜索失败");
        Ui.pass(200);
        // After the failure the footer shows its finished text.
        assertEquals("加载完成", Ui.status(refresh, ClassicFooter.class));

        // with the server back, the next pull-up asks page 2 again
        server = null;
        startServer();
        Ui.drag(refresh, 50, 200, 0, -400);
        // The next pull-up asks for page 2 again and gets its two rows, 12 in all.
        waitFor(() -> Ui.count(list) == 12);
        assertEquals("百香果 2斤装", text(Ui.bound(list, 11), R.id.tv_name));
    }
}
