/*
 * Checks under Robolectric that the WeChat entry activity is exported, and that an auth reply in
 * its launch intent finishes it on a cancel or denial code but leaves it open on success.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dalrivik.user.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WXEntryActivity takes the WeChat app's auth reply; an error closes it. */
@RunWith(RobolectricTestRunner.class)
public class WeChatReplyTest {

    /** Starts the entry activity as the WeChat app does: by name, the reply in the extras. */
    private static WXEntryActivity reply(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // Only the success case carries an auth code; the error cases pass null.
        resp.code = errCode == BaseResp.ErrCode.ERR_OK ? "auth-code" : null;
        resp.state = "login";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras, from which the activity reads the
        // reply.
        resp.toBundle(extras);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity").putExtras(extras);
        // setup() runs create, start and resume, so a finish() called while handling the reply
        // already shows in isFinishing().
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void closesOnErrorAndStaysOpenOnSuccess() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"), 0);
        // The WeChat app, in another package, can start this activity only if it is exported.
        assertTrue(info.exported);

        assertTrue(reply(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertTrue(reply(BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing());
        assertFalse(reply(BaseResp.ErrCode.ERR_OK).isFinishing());
    }
}
