/*
 * Checks the mine tab of MainActivity: it shows the signed-in user's display name and phone, and
 * its rows and the gear each start one screen with the extras it needs. The second test leaves the
 * screen while the user request is still running and passes if the late answer throws nothing.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;

import com.dalrivik.user.activity.AddressActivity;
import com.dalrivik.user.activity.FavoriteActivity;
import com.dalrivik.user.activity.OrderStatusActivity;
import com.dalrivik.user.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The mine tab shows the user; its rows and the gear open their screens. */
public class ProfileTest extends ServerTestBase {

    @Test
    public void mineTabShowsUserAndOpensItsScreens() {
        String userid = signedIn("13800000016", "secret16");
        // The display name is set on the server before the screen opens, so the mine page must
        // load it.
        post("/user/edit-display-name", Map.of("id", userid, "displayName", "小明"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_chooser_page_me).performClick();
        // user_name is null until the mine page's view is in place, hence the null check inside
        // the wait.
        waitFor(() -> main.findViewById(R.id.user_name) != null && text(main, R.id.user_name).equals("小明"));
        assertEquals("13800000016", text(main, R.id.user_phone));
        // The stand-in server keeps no avatars, so the placeholder shows.
        assertNotNull(((ImageView) main.findViewById(R.id.logo)).getDrawable());

        main.findViewById(R.id.shangpin).performClick();
        // Each click starts one intent, and nextStarted takes them in the order they were started.
        assertEquals(OrderStatusActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.sale_view).performClick();
        assertEquals(FavoriteActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.custom_view).performClick();
        Intent addresses = nextStarted(main);
        assertEquals(AddressActivity.class.getName(), addresses.getComponent().getClassName());
        // The addresses screen is opened with "from" set to "0".
        assertEquals("0", addresses.getStringExtra("from"));
        main.findViewById(R.id.set_iv).performClick();
        Intent settings = nextStarted(main);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets the user's phone.
        assertEquals("13800000016", settings.getStringExtra("phone"));
    }

    @Test
    public void leavingBeforeTheUserAnswersShowsNothing() {
        // No assertion follows: the test fails only if something throws once the answer arrives
        // for a screen already finished.
        signedIn("13800000019", "secret19");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.activity_chooser_page_me).performClick();
        // Runs the tab switch now, so the mine page is added and its user request is sent before
        // the back presses.
        main.getSupportFragmentManager().executePendingTransactions();
        // Back twice exits before the user's answer is shown.
        main.onBackPressed();
        main.onBackPressed();
        // The answer is waited for after both back presses, then the activity is destroyed and
        // settle runs whatever the answer posted.
        awaitAnswered();
        controller.pause().stop().destroy();
        settle();
    }
}
