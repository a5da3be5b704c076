package com.dalrivik.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrivik.user.fragment.HomeFragment;
import com.dalrivik.user.fragment.MineFragment;
import com.dalrivik.user.fragment.ShoppingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: the home, cart and mine tabs switch their pages; back twice exits. */
public class MainTabsTest extends ServerTestBase {

    @Test
    public void tabsSwitchPagesAndBackTwiceExits() {
        signedIn("13800000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.mContent instanceof HomeFragment);

        main.findViewById(R.id.activity_chooser_page_shapping).performClick();
        waitFor(() -> main.mContent instanceof ShoppingFragment && main.mContent.isVisible());
        main.findViewById(R.id.activity_chooser_page_me).performClick();
        waitFor(() -> main.mContent instanceof MineFragment && main.mContent.isVisible());
        main.findViewById(R.id.activity_chooser_page_home).performClick();
        waitFor(() -> main.mContent instanceof HomeFragment && main.mContent.isVisible());

        main.onBackPressed();
        waitForToast("再按一次后退键退出程序");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
