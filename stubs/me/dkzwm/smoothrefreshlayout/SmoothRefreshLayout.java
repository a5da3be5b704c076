// Stand-in for the unserved library SmoothRefreshLayout (me.dkzwm.smoothrefreshlayout), written
// from the app's calls: a layout around one content view (e.g. a RecyclerView) with pull-down
// refresh and pull-up load-more.
package me.dkzwm.smoothrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one content view, plus the header (above it) and the footer (below it) that the app sets.
 * <p>
 * A touch drag down while the content cannot scroll up moves the content down by half the drag;
 * released once it has moved at least the header's height (60dp while the header has no height),
 * it starts a refresh: the header stays in view and the listener gets onRefreshBegin(true).
 * Likewise a drag up while the content cannot scroll down, released past the footer's height,
 * starts a load-more: onRefreshBegin(false). refreshComplete() ends either and puts the content
 * back. So a drag of DOWN, MOVE..., UP dispatched to this layout (dispatchTouchEvent) with the
 * last MOVE and the UP more than twice the header's height below the DOWN ends in a refresh.
 * <p>
 * Modes (setMode): 0 none, 1 refresh only (the default), 2 load-more only, 4 both.
 */
public class SmoothRefreshLayout extends ViewGroup {

    public static final int STATUS_PULL = 0;
    public static final int STATUS_RELEASE = 1;
    public static final int STATUS_WORKING = 2;
    public static final int STATUS_COMPLETE = 3;

    /** A header or footer: shows the word of each status that the layout tells it. */
    public static class StatusText extends TextView {
        private final String[] words;

        /** The words of STATUS_PULL, STATUS_RELEASE, STATUS_WORKING and STATUS_COMPLETE. */
        public StatusText(Context context, String... words) {
            super(context);
            this.words = words;
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setGravity(Gravity.CENTER);
            onStatusChanged(STATUS_PULL);
        }

        void onStatusChanged(int status) {
            setText(words[status]);
        }
    }

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;
    public static final int MODE_BOTH = 4;

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final int mTouchSlop;
    private final int mDefaultThreshold;
    private int mMode = MODE_REFRESH;
    private View mHeader;
    private View mFooter;
    private RefreshingListenerAdapter mListener;
    private int mState = STATE_IDLE;
    /** How far the content is moved: down is positive, up negative. */
    private int mOffset;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullDown;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setHeaderView(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(RefreshingListenerAdapter listener) {
        mListener = listener;
    }

    /** Ends the running refresh or load-more (if any) and moves the content back. */
    public void refreshComplete() {
        int state = mState;
        mState = STATE_IDLE;
        if (state == STATE_REFRESHING) {
            setStatus(mHeader, STATUS_COMPLETE);
        } else if (state == STATE_LOADING) {
            setStatus(mFooter, STATUS_COMPLETE);
        }
        moveTo(0);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private boolean canRefresh() {
        return mMode == MODE_REFRESH || mMode == MODE_BOTH;
    }

    private boolean canLoadMore() {
        return mMode == MODE_LOAD_MORE || mMode == MODE_BOTH;
    }

    private int threshold(View view) {
        return view != null && view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : mDefaultThreshold;
    }

    /** Starts owning the gesture when a drag of dy goes the way the content cannot scroll. */
    private boolean startDrag(float dy) {
        View content = getContent();
        if (mState != STATE_IDLE || content == null || !isEnabled()) {
            return false;
        }
        if (dy > mTouchSlop && canRefresh() && !content.canScrollVertically(-1)) {
            mPullDown = true;
        } else if (dy < -mTouchSlop && canLoadMore() && !content.canScrollVertically(1)) {
            mPullDown = false;
        } else {
            return false;
        }
        mDragging = true;
        setStatus(mPullDown ? mHeader : mFooter, STATUS_PULL);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDrag(ev.getY() - mDownY);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return mState == STATE_IDLE;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !startDrag(ev.getY() - mDownY)) {
                    return mState == STATE_IDLE;
                }
                drag(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    drag(ev.getY() - mDownY);
                    mDragging = false;
                    release();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    moveTo(0);
                }
                return true;
            default:
                return mDragging;
        }
    }

    private void drag(float dy) {
        int offset = (int) (dy / 2);
        if (mPullDown) {
            moveTo(Math.max(0, offset));
            setStatus(mHeader, mOffset >= threshold(mHeader) ? STATUS_RELEASE : STATUS_PULL);
        } else {
            moveTo(Math.min(0, offset));
            setStatus(mFooter, -mOffset >= threshold(mFooter) ? STATUS_RELEASE : STATUS_PULL);
        }
    }

    private void release() {
        if (mPullDown && mOffset >= threshold(mHeader)) {
            mState = STATE_REFRESHING;
            setStatus(mHeader, STATUS_WORKING);
            moveTo(mHeader != null ? mHeader.getMeasuredHeight() : 0);
        } else if (!mPullDown && -mOffset >= threshold(mFooter)) {
            mState = STATE_LOADING;
            setStatus(mFooter, STATUS_WORKING);
            moveTo(mFooter != null ? -mFooter.getMeasuredHeight() : 0);
        } else {
            moveTo(0);
            return;
        }
        if (mListener != null) {
            mListener.onRefreshBegin(mState == STATE_REFRESHING);
        }
    }

    private void setStatus(View view, int status) {
        if (view instanceof StatusText) {
            ((StatusText) view).onStatusChanged(status);
        }
    }

    /**
     * The content jumps to the offset at once, unlike the library, which scrolls it there with an
     * animation.
     */
    private void moveTo(int offset) {
        int delta = offset - mOffset;
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == mHeader || child == mFooter) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int bottom = getMeasuredHeight() - getPaddingBottom() + mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mHeader) {
                child.layout(left, top - h, left + w, top);
            } else if (child == mFooter) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }
}
