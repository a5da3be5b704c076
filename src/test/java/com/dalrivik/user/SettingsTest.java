/*
 * Tests for the settings screen, run against the server that ServerTestBase starts for each test.
 * Each test first signs in with signedIn, so MainActivity's mine tab can load the stored user.
 * openSettings then builds SettingActivity from the Intent that the gear click recorded, because
 * Robolectric records started activities but does not launch them. One test covers the phone row
 * and a nickname change, which it reads back from the server. The other covers both buttons of the
 * log-out confirm dialog.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.dalrivik.user.activity.EditNameActivity;
import com.dalrivik.user.activity.LoginActivity;
import com.dalrivik.user.activity.SettingActivity;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings show the phone, edit the nickname and log out. */
public class SettingsTest extends ServerTestBase {

    /** Opens settings from the gear of the mine tab, as the user does. */
    private static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.activity_chooser_page_me).performClick();
        // The null check covers the mine tab's views not being in place yet. The text check waits
        // until the server's answer has been posted and has filled in the phone, because the gear
        // is only clicked after that.
        waitFor(() -> main.findViewById(R.id.user_phone) != null && !text(main, R.id.user_phone).isEmpty());
        main.findViewById(R.id.set_iv).performClick();
        // setup() runs create, start and resume on the screen built from the recorded Intent, so
        // its views exist when the method returns.
        return Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().get();
    }

    @Test
    public void phoneShownAndNameEditorLoadsAndSaves() {
        String userid = signedIn("13800000017", "secret17");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = openSettings(main);
        // The phone row uses the look_more_order id for its value text, so the text is looked up
        // inside the ic_phone row and not in the whole screen.
        assertEquals("13800000017", text(settings.findViewById(R.id.ic_phone), R.id.look_more_order));

        settings.findViewById(R.id.ic_name).performClick();
        Intent next = nextStarted(settings);
        assertEquals(EditNameActivity.class.getName(), next.getComponent().getClassName());
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class, next).setup().get();
        // The editor fills the field from a server call, so the test idles the main looper until
        // that answer has been shown.
        waitFor(() -> text(edit, R.id.edit_name).equals("用户0017"));
        // tv_lint follows the field's character count. The six characters of the loaded name give
        // "6", and after setText the two new characters give "2", with no call in between.
        assertEquals("6", text(edit, R.id.tv_lint));
        ((EditText) edit.findViewById(R.id.edit_name)).setText("小明");
        assertEquals("2", text(edit, R.id.tv_lint));
        edit.findViewById(R.id.save).performClick();
        // The check below reads the name straight from the server. Waiting for the editor to
        // finish puts that GET after the save.
        waitFor(edit::isFinishing);
        assertEquals("小明", JSON.parseObject(get("/user/" + userid)).getString("displayName"));
    }

    @Test
    public void logoutAfterConfirmingClearsSignInAndReturnsToLogin() {
        signedIn("13800000018", "secret18");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = openSettings(main);

        settings.findViewById(R.id.quit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // settle runs any posted work before the checks. Cancelling must leave the screen open and
        // isLogin still true.
        settle();
        assertFalse(settings.isFinishing());
        // getParam returns Object, so the literal true is boxed and compared with equals.
        assertEquals(true, SharedPreferencesUtis.getParam(RuntimeEnvironment.getApplication(), "isLogin", false));

        settings.findViewById(R.id.quit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes both settings and main and starts LoginActivity. It also stores
        // isLogin false and an empty userid.
        waitFor(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(false, SharedPreferencesUtis.getParam(RuntimeEnvironment.getApplication(), "isLogin", false));
        assertEquals("", SharedPreferencesUtis.getParam(RuntimeEnvironment.getApplication(), "userid", ""));

        // The login screen now stays, as nothing signed in is stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A stored isLogin of true would make LoginActivity start main and finish, as StartTest
        // checks. Here it stays open and starts nothing.
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
    }
}
