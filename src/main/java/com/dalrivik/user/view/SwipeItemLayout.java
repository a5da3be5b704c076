package com.dalrivik.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that slides left to show its delete view. The first child is the row's content and
 * fills the row; the second child is the delete view, laid out just right of the content and
 * brought into sight by scrolling the row by its width. The delete view is invisible while the
 * row is closed. The sliding is driven by {@link OnSwipeItemTouchListener} on the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts closed with the delete view hidden; both children must exist by now.
        setOffset(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getChildAt(0);
        View menu = getChildAt(1);
        // Measured first with the row's specs for its natural size, then again exactly, so it
        // fills the row.
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(main.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight(), heightMeasureSpec);
        main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The delete view's width comes from its own layout width, capped at the row's; its height
        // equals the row's.
        menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
                menu.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        View menu = getChildAt(1);
        // Laid out past the right edge, off screen until the row scrolls by its width.
        menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A row leaving the window, as when recycled, comes back closed.
        close();
    }

    int getMenuWidth() {
        return getChildAt(1).getMeasuredWidth();
    }

    public boolean isOpen() {
        // Also true mid-drag, whenever any part of the delete view shows.
        return getScrollX() > 0;
    }

    public void open() {
        setOffset(getMenuWidth());
    }

    public void close() {
        setOffset(0);
    }

    private void setOffset(int x) {
        scrollTo(x, 0);
        getChildAt(1).setVisibility(x > 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * Turns a horizontal drag on a SwipeItemLayout row of the RecyclerView into sliding it: let go
     * beyond half the delete view's width it opens, otherwise it closes. One row is open at a
     * time; a touch anywhere but on the open row's delete view closes it (that touch does
     * nothing else), and a tap on the delete view clicks it and then closes the row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchedItem;
        private float downX;
        private float downY;
        private int startOffset;
        private boolean dragging;
        private boolean swallow;
        private boolean onMenu;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    swallow = false;
                    onMenu = false;
                    View child = rv.findChildViewUnder(downX, downY);
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Forgets a row that was closed some other way, such as by being detached.
                    if (openItem != null && !openItem.isOpen()) {
                        openItem = null;
                    }
                    if (openItem != null) {
                        if (openItem == touchedItem
                                && downX >= child.getRight() + child.getTranslationX() - openItem.getMenuWidth()) {
                            onMenu = true;
                            // Not intercepted, so the RecyclerView hands the touch to the delete
                            // view for its click.
                            return false;
                        }
                        openItem.close();
                        openItem = null;
                        swallow = true;
                        // Intercepted so the rest of the gesture goes to onTouchEvent, where it
                        // does nothing.
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (swallow || dragging) {
                        return true;
                    }
                    if (touchedItem != null) {
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        // Only a drag past the slop and more sideways than vertical; vertical ones
                        // stay with the RecyclerView's scrolling.
                        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                            dragging = true;
                            // Starts from the current offset, so an open row drags on from open.
                            startOffset = touchedItem.getScrollX();
                            if (rv.getParent() != null) {
                                // Keeps an outer parent from taking the sideways drag.
                                rv.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            drag(e);
                            return true;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    if (onMenu && openItem != null) {
                        // Closed after the delete view has had its click.
                        final SwipeItemLayout item = openItem;
                        // Cleared now so the next touch does not treat this row as open.
                        openItem = null;
                        item.post(new Runnable() {
                            @Override
                            public void run() {
                                item.close();
                            }
                        });
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        drag(e);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        if (e.getActionMasked() == MotionEvent.ACTION_UP
                                && touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2) {
                            touchedItem.open();
                            openItem = touchedItem;
                        } else {
                            touchedItem.close();
                            if (openItem == touchedItem) {
                                openItem = null;
                            }
                        }
                    }
                    dragging = false;
                    swallow = false;
                    break;
                default:
                    break;
            }
        }

        private void drag(MotionEvent e) {
            // A leftward move makes dx negative and the offset larger: from 0, moving 120px left
            // gives 120, clamped to 0..menu width.
            int offset = startOffset - (int) (e.getX() - downX);
            offset = Math.max(0, Math.min(offset, touchedItem.getMenuWidth()));
            touchedItem.setOffset(offset);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
