/*
 * Tests for the sign-in flows that begin at LoginActivity: password sign-in, sign-in or sign-up by
 * code, and password reset. Where a test needs an existing user, register creates it with a direct
 * POST. The test then types into EditTexts, clicks, and builds each next screen from the Intent
 * the previous screen recorded. Codes come from server.lastCode and are compared with the code
 * extra the app passes along. At the end the tests check the stored userid, phone, token and
 * isLogin. Where a password was set, a direct sign-in POST confirms it, and that POST fails the
 * test on any non-200 answer.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dalrivik.user.activity.ForgitActivity;
import com.dalrivik.user.activity.ForgitCodeActivity;
import com.dalrivik.user.activity.ForgitSettingActivity;
import com.dalrivik.user.activity.LoginActivity;
import com.dalrivik.user.activity.SetPwdActivity;
import com.dalrivik.user.activity.YanzhengActivity;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Password sign-in, code sign-in and sign-up, forgotten password: each from
 * LoginActivity, every next screen built from the Intent that the screen before it started.
 */
public class SignInTest extends ServerTestBase {

    /**
     * Both an empty phone and a malformed phone show this toast, as the tests below check.
     */
    private static final String BAD_PHONE = "请输入手机号码或者输入正确的手机号";

    // ---------------------------------------------------------------- password sign-in

    @Test
    public void passwordSignInStoresTheUserAndOpensMain() {
        // The returned id is the one the server assigned, and the app must store it as userid.
        String id = register("13800000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.yanzheng_tv, "13800000001");
        type(login, R.id.pwd_etv, "secret1");
        login.findViewById(R.id.login).performClick();

        // A throwaway one-slot array is passed because only the start of MainActivity matters
        // here, not its Intent.
        waitForStart(login, MainActivity.class, new Intent[1]);
        // The login screen may finish in a later callback than the one that started main, so this
        // is awaited separately.
        waitFor(login::isFinishing);
        assertEquals(id, pref("userid", ""));
        assertEquals("13800000001", pref("phone", ""));
        assertFalse(pref("token", "").isEmpty());
        assertTrue((Boolean) SharedPreferencesUtis.getParam(app(), "isLogin", false));
    }

    @Test
    public void emptyFieldsToastBeforeAnyCallAndAWrongPairToastsLoginFailed() {
        register("13800000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login).performClick();
        // The toast is read right after the click with no waiting, so the empty-field checks run
        // inside the click, before any call.
        assertEquals(BAD_PHONE, ShadowToast.getTextOfLatestToast());
        type(login, R.id.yanzheng_tv, "13800000001");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码或者正确的密码", ShadowToast.getTextOfLatestToast());
        settle();
        // settle shows that no call or later callback went on to open a screen.
        assertNull(nextStarted(login));

        type(login, R.id.pwd_etv, "wrong");
        login.findViewById(R.id.login).performClick();
        // The server refuses the wrong password. The test waits for the failure toast, then checks
        // that nothing was stored or opened.
        waitForToast("登录失败");
        settle();
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
        assertFalse((Boolean) SharedPreferencesUtis.getParam(app(), "isLogin", false));
        assertEquals("", pref("userid", ""));
    }

    // ---------------------------------------------------------------- code sign-in and sign-up

    @Test
    public void codeSignUpOfANewPhoneSetsItsPasswordAndSignsIn() {
        // No register call is made, so the phone is unknown to the server and the code path leads
        // to sign-up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent toCode = askCode(login, "13900000002");

        YanzhengActivity code = Robolectric.buildActivity(YanzhengActivity.class, toCode).setup().get();
        assertEquals("验证码已发送到+13900000002", text(code, R.id.yanzheng));
        // For an unknown phone the right code opens SetPwdActivity, which carries the phone.
        Intent toPwd = wrongThenRightCode(code, "13900000002");
        assertEquals(SetPwdActivity.class.getName(), toPwd.getComponent().getClassName());
        assertEquals("13900000002", toPwd.getStringExtra("phone"));
        assertTrue(code.isFinishing());

        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, toPwd).setup().get();
        type(setPwd, R.id.et_pwd, "newpass");
        setPwd.findViewById(R.id.login).performClick();
        waitForStart(setPwd, MainActivity.class, new Intent[1]);
        // Setting the password finishes both its own screen and the LoginActivity that began the
        // flow.
        waitFor(() -> setPwd.isFinishing() && login.isFinishing());
        // The id is read from the server only now, because the account exists only after the
        // password step.
        String id = JSON.parseObject(get("/user/exists/13900000002")).getString("id");
        assertEquals(id, pref("userid", ""));
        assertEquals("13900000002", pref("phone", ""));
        assertTrue((Boolean) SharedPreferencesUtis.getParam(app(), "isLogin", false));
        // This direct sign-in fails the test unless the new password is accepted.
        post("/user/sign-in", Map.of("mobile", "13900000002", "password", "newpass"));
    }

    @Test
    public void codeSignInOfARegisteredPhoneAfterABadPhoneAndAResentCode() {
        String id = register("13800000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.yanzheng).performClick();
        // Ten digits: the phone is rejected at once with the BAD_PHONE toast, and settle plus the
        // null Intent show that no call followed.
        type(login, R.id.yanzheng_tv, "1280000000");
        login.findViewById(R.id.login).performClick();
        assertEquals(BAD_PHONE, ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(nextStarted(login));
        Intent toCode = askCode(login, "13800000001");

        YanzhengActivity code = Robolectric.buildActivity(YanzhengActivity.class, toCode).setup().get();
        // settle lets the code screen's startup calls answer before the code is read from the
        // server.
        settle();
        String first = server.lastCode("13800000001");
        code.findViewById(R.id.tv_reget_code).performClick();
        settle();
        String second = server.lastCode("13800000001");
        // A resend may keep the same code, so the old code is checked for rejection only when the
        // two differ.
        if (!first.equals(second)) {
            type(code, R.id.edit_text, first);
            assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        }
        // Setting the text runs the check at once, with no button, because the next Intent is read
        // right after. A registered phone goes straight to main.
        type(code, R.id.edit_text, second);
        Intent toMain = nextStarted(code);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(code.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals(id, pref("userid", ""));
        assertTrue((Boolean) SharedPreferencesUtis.getParam(app(), "isLogin", false));
    }

    @Test
    public void theRightCodeAfterAFailedUserCheckGoesToSetPasswordNotSignedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent toCode = askCode(login, "13900000002");
        // With the server stopped, the code screen's startup user check fails. The right code
        // still leads to SetPwdActivity, but nothing is stored as signed in.
        server.stop();
        YanzhengActivity code = Robolectric.buildActivity(YanzhengActivity.class, toCode).setup().get();
        settle();
        // The code comes from the Intent extra, which askCode already checked against the server's
        // last code.
        type(code, R.id.edit_text, toCode.getStringExtra("code"));
        assertEquals(SetPwdActivity.class.getName(), nextStarted(code).getComponent().getClassName());
        assertFalse((Boolean) SharedPreferencesUtis.getParam(app(), "isLogin", false));
    }

    // ---------------------------------------------------------------- forgotten password

    @Test
    public void forgottenPasswordIsResetByCodeAndSignsIn() {
        String id = register("13800000001", "oldpass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgit).performClick();
        Intent toForgit = nextStarted(login);
        assertEquals(ForgitActivity.class.getName(), toForgit.getComponent().getClassName());

        ForgitActivity forgit = Robolectric.buildActivity(ForgitActivity.class, toForgit).setup().get();
        type(forgit, R.id.yanzheng_tv, "13900000002");
        forgit.findViewById(R.id.login).performClick();
        // An unregistered phone only toasts, and no code screen opens.
        waitForToast("该账号未注册，请验证码登录注册");
        assertNull(nextStarted(forgit));
        type(forgit, R.id.yanzheng_tv, "13800000001");
        forgit.findViewById(R.id.login).performClick();
        Intent[] toCode = new Intent[1];
        // A registered phone opens ForgitCodeActivity, which carries the phone.
        waitForStart(forgit, ForgitCodeActivity.class, toCode);
        assertEquals("13800000001", toCode[0].getStringExtra("phone"));

        ForgitCodeActivity code = Robolectric.buildActivity(ForgitCodeActivity.class, toCode[0]).setup().get();
        Intent toSetting = wrongThenRightCode(code, "13800000001");
        assertEquals(ForgitSettingActivity.class.getName(), toSetting.getComponent().getClassName());
        assertEquals("13800000001", toSetting.getStringExtra("phone"));

        ForgitSettingActivity setting = Robolectric.buildActivity(ForgitSettingActivity.class, toSetting).setup().get();
        type(setting, R.id.et_pwd, "newpass");
        setting.findViewById(R.id.login).performClick();
        waitForStart(setting, MainActivity.class, new Intent[1]);
        // Saving the new password finishes the setting screen, the forgot screen and the original
        // login screen.
        waitFor(() -> setting.isFinishing() && login.isFinishing() && forgit.isFinishing());
        assertEquals(id, pref("userid", ""));
        assertTrue((Boolean) SharedPreferencesUtis.getParam(app(), "isLogin", false));
        post("/user/sign-in", Map.of("mobile", "13800000001", "password", "newpass"));
        // The old password must now be refused. status turns the refusal into its HTTP code.
        assertNotEquals(200, status("/user/sign-in", "13800000001", "oldpass"));
    }

    // ---------------------------------------------------------------- helpers

    /** The code tab, the phone, 获取验证码: returns the Intent of the code screen. */
    private Intent askCode(LoginActivity login, String phone) {
        login.findViewById(R.id.yanzheng).performClick();
        type(login, R.id.yanzheng_tv, phone);
        login.findViewById(R.id.login).performClick();
        Intent[] started = new Intent[1];
        waitForStart(login, YanzhengActivity.class, started);
        assertEquals(phone, started[0].getStringExtra("phone"));
        // The app passes the code to the next screen, and it must equal the one the server issued
        // for this phone.
        assertEquals(server.lastCode(phone), started[0].getStringExtra("code"));
        return started[0];
    }

    /** Types a wrong code (toasts 验证失败, opens nothing), then the sent one; gives what that opens. */
    private Intent wrongThenRightCode(Activity code, String phone) {
        // settle lets the code screen's startup calls answer first, so lastCode reflects them.
        settle();
        String right = server.lastCode(phone);
        // The wrong code can never equal the right one: "2222" when the sent code is "1111", and
        // "1111" otherwise.
        type(code, R.id.edit_text, right.equals("1111") ? "2222" : "1111");
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(code));
        type(code, R.id.edit_text, right);
        // The right code is typed into the same field, and what it opens is returned for the
        // caller to check.
        return nextStarted(code);
    }

    private String register(String phone, String password) {
        post("/user/sign-on", Map.of("mobile", phone, "password", password));
        // Unlike signedIn, which posts JSON to the same path, this posts a form, and then looks
        // the id up by phone.
        return JSON.parseObject(get("/user/exists/" + phone)).getString("id");
    }

    private int status(String path, String mobile, String password) {
        try {
            post(path, Map.of("mobile", mobile, "password", password));
            return 200;
        } catch (AssertionError refused) {
            // call's AssertionError message begins with the status code and a space, for example
            // "401 …", which gives 401.
            return Integer.parseInt(refused.getMessage().split(" ")[0]);
        }
    }

    /**
     * Only setText is called, so any watcher on the field runs at once, as the code screens rely
     * on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The result is cast to String, so this suits string keys only; isLogin is read through
     * getParam with a Boolean cast.
     */
    private static String pref(String key, String missing) {
        return (String) SharedPreferencesUtis.getParam(app(), key, missing);
    }

    /** Waits until the app's OkHttp calls have all answered and their Handler messages have run. */
}
