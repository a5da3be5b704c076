package com.dalrivik.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivik.user.activity.LoginActivity;
import com.dalrivik.user.http.CommonOkhttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;

import standin.BackendServer;

/**
 * Starts the program for a person (README): the stand-in server on the app's address, then the
 * launcher activity under Robolectric, the host here, and prints what the screen shows. From a
 * terminal it then reads lines from it: "<id> <text>" types into a field, "<id>" clicks a view,
 * "back" presses back, "quit" ends. Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /**
     * Stack of live screens, top first. The launcher screen at the bottom is never popped, so
     * peek() always has a screen.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void start() throws IOException {
        // Listens on the port from the app's base URL so the app's requests reach it. It starts
        // before the activity because setup may already send requests.
        BackendServer server = BackendServer.start(URI.create(CommonOkhttpRequest.BASE_URL).getPort());
        try {
            screens.push(Robolectric.buildActivity(LoginActivity.class).setup().get());
            show();
            BufferedReader terminal;
            try {
                // Reads the terminal device rather than standard input. When there is no terminal,
                // the run ends after printing the first screen.
                terminal = new BufferedReader(new FileReader("/dev/tty"));
            } catch (IOException noTerminal) {
                return;
            }
            // End of input ends the session as "quit" does.
            for (String line; (line = terminal.readLine()) != null && !line.equals("quit"); ) {
                act(line.trim());
                show();
            }
        } finally {
            server.stop();
        }
    }

    private void act(String line) {
        Activity activity = screens.peek();
        // Limit 2 keeps spaces inside the typed text. A bare id gives one word, which means a
        // click.
        String[] words = line.split(" ", 2);
        if (words[0].equals("back")) {
            activity.onBackPressed();
        } else {
            // The id name is looked up in the app's package. An unknown name gives 0, which finds
            // no view.
            View view = activity.findViewById(activity.getResources().getIdentifier(words[0], "id", activity.getPackageName()));
            if (view == null) {
                System.out.println("no view " + words[0]);
            } else if (words.length > 1) {
                ((TextView) view).setText(words[1]);
            } else {
                // Typing needs the id to name a TextView or a subclass of it; other views only
                // take clicks.
                view.performClick();
            }
        }
        // Runs what is due on the main looper for 1.5 s of real time. Answers posted from network
        // threads in that window are handled before the print.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Follows the screens that the current one started or closed, then prints the top one. */
    private void show() {
        Intent next;
        // Loops because a newly built screen may itself start another. Each is built with its
        // Intent so its extras arrive.
        while ((next = shadowOf(screens.peek()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(type, next).setup().get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Drops closed screens from the top but never the last one.
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            screens.pop();
        }
        System.out.println("== " + screens.peek().getClass().getSimpleName());
        print(screens.peek().getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // Views without an id print without the "name: " prefix.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
        if (view instanceof EditText) {
            System.out.println(id + "[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
