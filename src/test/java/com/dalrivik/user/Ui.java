package com.dalrivik.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

/** Steps a person takes on screen: finger drags and taps, rows of a list, time passing. */
final class Ui {

    private Ui() {
    }

    /** Drags a finger from (x, y) by (dx, dy) in four moves and lets go. */
    static void drag(View view, float x, float y, float dx, float dy) {
        // Every event of one gesture carries this same down time, as a real gesture does.
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            // The gesture moves in four even steps. For example, dy 400 from y 100 goes to 200,
            // 300, 400 and 500, so the layout sees the drag grow past its touch slop before the
            // finger lifts.
            send(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        send(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, x, y);
        send(view, down, MotionEvent.ACTION_UP, x, y);
        // View performs a click from a message it posts on ACTION_UP, so the main looper must run
        // before the click has any effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event comes from a shared pool and is handed back once dispatched, so it must not be
        // kept.
        event.recycle();
    }

    /** The on-screen row of that adapter position, or null while it is not laid out. */
    static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A row of that position as the adapter binds it, shown on screen or not. */
    @SuppressWarnings("unchecked")
    static View bound(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // This is a fresh holder, not the row on screen. The adapter binds it directly, so
        // positions outside the laid-out range can be read as well.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The status word of the refresh layout's header or footer, the child of that kind. */
    static String status(ViewGroup refresh, Class<? extends TextView> kind) {
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (kind.isInstance(refresh.getChildAt(i))) {
                return ((TextView) refresh.getChildAt(i)).getText().toString();
            }
        }
        // A layout without a child of that kind fails the test here.
        throw new AssertionError("no " + kind.getSimpleName());
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Lets that much time pass on the main looper (delayed messages, e.g. the end of a refresh). */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
