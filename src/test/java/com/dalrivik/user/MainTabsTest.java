/*
 * Checks that MainActivity's three bottom tabs each swap in their own fragment and that back must
 * be pressed twice to finish, both on a fresh screen and after a recreate. Every tab switch is
 * polled with waitFor instead of being asserted right after the click, because the new page is
 * committed and shown only after the click returns.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dalrivik.user.fragment.HomeFragment;
import com.dalrivik.user.fragment.MineFragment;
import com.dalrivik.user.fragment.ShoppingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The home, cart and mine tabs switch their pages; back twice exits. */
public class MainTabsTest extends ServerTestBase {

    @Test
    public void tabsSwitchPagesAndBackTwiceExits() {
        signedIn("13800000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page is in place as soon as setup returns, so this is asserted at once without
        // waiting.
        assertTrue(main.mContent instanceof HomeFragment);

        main.findViewById(R.id.activity_chooser_page_shapping).performClick();
        // Both the type of mContent and isVisible are checked, so the test needs the page to be
        // actually shown and not only held in the field.
        waitFor(() -> main.mContent instanceof ShoppingFragment && main.mContent.isVisible());
        main.findViewById(R.id.activity_chooser_page_me).performClick();
        waitFor(() -> main.mContent instanceof MineFragment && main.mContent.isVisible());
        main.findViewById(R.id.activity_chooser_page_home).performClick();
        waitFor(() -> main.mContent instanceof HomeFragment && main.mContent.isVisible());

        main.onBackPressed();
        // The first back press only shows this toast and leaves the activity running.
        waitForToast("再按一次后退键退出程序");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second press finishes the activity at once, so no wait is needed here.
        assertTrue(main.isFinishing());
    }

    /**
     * Counts every fragment in the manager that is visible, instead of reading mContent, so a page
     * restored by a recreate that shows next to a newly added one makes the count greater than
     * one.
     */
    private static List<Fragment> shown(MainActivity main) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                pages.add(page);
            }
        }
        return pages;
    }

    /** A recreate (a rotation) keeps the restored pages: one page shows, and the tabs still switch. */
    @Test
    public void afterARecreateTheTabsStillShowOnePageEach() {
        signedIn("13800000001", "secret1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.activity_chooser_page_me).performClick();
        // Lets the switch to the mine page finish before the recreate, so that it is the page the
        // recreate restores.
        settle();
        controller.recreate();
        // The recreate replaces the activity instance, so the new one is read from the controller
        // again.
        MainActivity main = controller.get();
        settle();
        // Exactly one visible page, and it is the mine page chosen before the recreate.
        assertEquals(1, shown(main).size());
        assertTrue(shown(main).get(0) instanceof MineFragment);

        main.findViewById(R.id.activity_chooser_page_home).performClick();
        // The condition calls shown again on each poll, so it sees the page as it changes.
        waitFor(() -> shown(main).size() == 1 && shown(main).get(0) instanceof HomeFragment);
        main.findViewById(R.id.activity_chooser_page_shapping).performClick();
        waitFor(() -> shown(main).size() == 1 && shown(main).get(0) instanceof ShoppingFragment);
    }
}
