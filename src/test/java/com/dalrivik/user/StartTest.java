/*
 * Tests LoginActivity's start-up branch on the stored isLogin flag. They run without a server, so
 * the class does not extend ServerTestBase.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrivik.user.activity.LoginActivity;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher screen opens; a stored sign-in goes straight on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loginScreenOpensWithoutStoredSignIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.login));
        // With nothing stored, the screen stays open and shows its login button.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void storedSignInGoesToMain() {
        // Setting only isLogin is enough for LoginActivity to start MainActivity and finish during
        // setup.
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "isLogin", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
