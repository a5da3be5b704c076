package com.dalrivik.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.BackendServer;

/**
 * Runs each test against a fresh stand-in server on the app's own address, and waits for the
 * app's calls: they answer on OkHttp's threads and post to Handlers on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * A client of the tests' own, apart from the app's, so these direct calls never count in the
     * app's dispatcher that answered() reads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    protected BackendServer server;

    /** Waits while another run on this machine holds the app's port. */
    @Before
    public void startServer() throws InterruptedException {
        // Retries for up to five minutes while start throws UncheckedIOException for a taken port;
        // only past that deadline is the error rethrown.
        long end = System.currentTimeMillis() + 300_000;
        while (server == null) {
            try {
                // Listening on the port of the app's BASE_URL lets the app's own calls reach this
                // server unchanged.
                server = BackendServer.start(URI.create(CommonOkhttpRequest.BASE_URL).getPort());
            } catch (UncheckedIOException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs what OkHttp threads have posted before checking. The check comes before the
            // deadline test, so a condition that already holds never fails.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                // Gives the OkHttp threads time to answer between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app's calls in flight have answered and the main looper has run what they
     * posted, for calls that change nothing on screen to wait for.
     */
    protected static void settle() {
        waitFor(ServerTestBase::answered);
        // Runs what the last callback posted after answered() turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app's calls have all answered (their callbacks done), without running the main looper. */
    protected static boolean answered() {
        Dispatcher dispatcher;
        try {
            // The app's client is read by reflection from its static field "client"; renaming that
            // field makes every wait fail with an AssertionError.
            Field client = CommonOkHttpClient.class.getDeclaredField("client");
            client.setAccessible(true);
            dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Queued calls count too, so a call still waiting for a free slot keeps this false.
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
    }

    /** Waits up to 10 s until the app's calls have answered, without running the main looper. */
    protected static void awaitAnswered() {
        // Yields instead of idling the looper, so posted messages stay queued for the test to see;
        // on timeout it returns quietly, unlike waitFor.
        for (long end = System.currentTimeMillis() + 10_000; !answered() && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
    }

    /** Waits up to 10 s until another thread posts to the main looper, without running it. */
    protected static void awaitPosted() {
        // Ends at the first message posted to the main looper, or after ten seconds without
        // failing.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void waitForStart(Activity activity, Class<?> target, Intent[] started) {
        waitFor(() -> {
            Intent next = nextStarted(activity);
            // getNextStartedActivity takes each Intent off the queue, so Intents for other classes
            // are dropped; the one for target goes into started[0] for the caller.
            if (next != null && next.getComponent().getClassName().equals(target.getName())) {
                started[0] = next;
                return true;
            }
            return false;
        });
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Registers the phone on the server and stores the sign-in as the sign-in screens do. */
    protected String signedIn(String phone, String password) {
        JSONObject user = new JSONObject();
        user.put("mobile", phone);
        user.put("password", password);
        postJson("/user/sign-on", user);
        // Sign-on above takes JSON, sign-in takes a form.
        JSONObject login = JSON.parseObject(post("/user/sign-in", Map.of("mobile", phone, "password", password)));
        String userid = login.getJSONObject("passport").getString("id");
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "token", login.getString("token_code"));
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "phone", phone);
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "userid", userid);
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "isLogin", true);
        return userid;
    }

    /** A form POST straight to the server, for a test's preconditions; returns the body. */
    protected static String post(String path, Map<String, String> form) {
        FormBody.Builder body = new FormBody.Builder();
        form.forEach(body::add);
        return call(new Request.Builder().url(CommonOkhttpRequest.BASE_URL + path).post(body.build()));
    }

    /** A JSON POST straight to the server, as the app's creatorder sends; returns the body. */
    protected static String postJson(String path, JSONObject body) {
        return call(new Request.Builder().url(CommonOkhttpRequest.BASE_URL + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())));
    }

    protected static String get(String path) {
        return call(new Request.Builder().url(CommonOkhttpRequest.BASE_URL + path));
    }

    private static String call(Request.Builder request) {
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (response.code() != 200) {
                // The message starts with the status code and a space; SignInTest.status parses
                // that prefix.
                throw new AssertionError(response.code() + " " + response.body().string());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
