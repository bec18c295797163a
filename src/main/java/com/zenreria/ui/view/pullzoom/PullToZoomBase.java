/*
 * The constructor builds the content. createRootView supplies the scrolling root, the attributes
 * supply the zoom and header views, and handleStyledAttributes stacks them in mHeaderContainer.
 * onInterceptTouchEvent claims a downward drag that starts while isReadyForPullStart is true.
 * onTouchEvent then turns each move into pullEvent, which enlarges the container, and on release
 * starts ScalingRunnable to shrink it back. Both paths measure against mHeaderHeight and write the
 * container's layout params, so a new pull aborts a running spring-back.
 */
package com.zenreria.ui.view.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenreria.ui.R;

/**
 * Scrolling view (T) whose top header grows when it is pulled down at the top, enlarging the zoom
 * view (a cover image) behind it, and springs back on release. The zoom and header layouts come
 * from the zoomView and headerView attributes; both sit in one header container that the
 * subclass places at the top of its root.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout implements IPullToZoom<T> {

    /**
     * Halves the finger's travel: a 160px pull grows the header by 80px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Eases out, so the spring-back is fastest at first and slows toward the resting height.
     */
    private static final DecelerateInterpolator INTERPOLATOR = new DecelerateInterpolator(2f);

    public interface OnPullZoomListener {
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }

    protected T mRootView;
    protected View mHeaderView;
    protected View mZoomView;
    protected FrameLayout mHeaderContainer;
    protected int mHeaderHeight;
    private final ScalingRunnable mScalingRunnable = new ScalingRunnable();

    private boolean isZoomEnabled = true;
    private boolean isParallax = true;
    private boolean isZooming;
    private boolean isHideHeader;

    private final int mTouchSlop;
    private boolean mIsBeingDragged;
    private float mLastMotionY, mLastMotionX, mInitialMotionY;
    private OnPullZoomListener onPullZoomListener;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // createRootView runs inside this constructor, before a subclass's field initializers and
        // constructor body, so it must not rely on them.
        mRootView = createRootView(context, attrs);
        // Without attributes, handleStyledAttributes never runs and mHeaderContainer stays null.
        // setHeaderView, setZoomView, pullHeaderToZoom and the spring-back then all do nothing.
        if (attrs != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
            int zoomViewResId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
            if (zoomViewResId > 0) {
                // Inflated without a parent, so layout_ attributes on the layout's root are not
                // applied. The view gets default params when added to the container.
                mZoomView = inflater.inflate(zoomViewResId, null, false);
            }
            int headerViewResId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
            if (headerViewResId > 0) {
                mHeaderView = inflater.inflate(headerViewResId, null, false);
            }
            isParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
            // Must run after both inflations, because it adds the inflated views to the container.
            handleStyledAttributes(a);
            a.recycle();
        }
        addView(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        onPullZoomListener = listener;
    }

    @Override
    public T getPullRootView() {
        return mRootView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return isZoomEnabled;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public boolean isParallax() {
        return isParallax;
    }

    @Override
    public boolean isHideHeader() {
        return isHideHeader;
    }

    public void setZoomEnabled(boolean isZoomEnabled) {
        this.isZoomEnabled = isZoomEnabled;
    }

    public void setParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With zoom off or the header hidden, nothing is intercepted and the root scrolls
        // normally.
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        int action = event.getAction();
        // The end of a gesture clears the drag flag, so the next gesture starts undecided.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag is claimed, every later event of the gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPullStart()) {
                    float y = event.getY(), x = event.getX();
                    float diff = y - mLastMotionY;
                    float oppositeDiff = x - mLastMotionX;
                    // Claims only a downward move of at least 1px that is longer than the touch
                    // slop and more vertical than horizontal. For example, with slop 24, 30 down
                    // and 10 sideways claims; any upward move never does.
                    if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff) && diff >= 1f) {
                        mLastMotionY = y;
                        mLastMotionX = x;
                        mIsBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    // mInitialMotionY stays the reference for the whole pull, so growth counts
                    // from the down point, slop included.
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        // A touch that starts at a screen edge is ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    // Set on the first pull step, so a release knows a spring-back is needed.
                    isZooming = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    // Taking the down lets this view receive the moves when no child handled the
                    // touch.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A drag's release is always consumed. The spring-back starts and onPullZoomEnd
                // runs before isZooming is cleared, so the listener still sees isZooming true.
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (isZooming()) {
                        smoothScrollToTop();
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPullZoomEnd();
                        }
                        isZooming = false;
                        return true;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        // A downward finger makes the difference negative. The min with 0 turns moving back above
        // the start into no growth. For example, down at y=100 and now at y=260 gives -160;
        // divided by 2 and rounded, that is -80.
        int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        pullHeaderToZoom(newScrollValue);
        if (onPullZoomListener != null) {
            onPullZoomListener.onPullZooming(newScrollValue);
        }
    }

    /** Puts the zoom and header views from the attributes into the header container. */
    @Override
    public void handleStyledAttributes(TypedArray a) {
        // The zoom view is added first, so the header is drawn over it.
        mHeaderContainer = new FrameLayout(getContext());
        if (mZoomView != null) {
            mHeaderContainer.addView(mZoomView);
        }
        if (mHeaderView != null) {
            mHeaderContainer.addView(mHeaderView);
        }
    }

    public void setHeaderView(View headerView) {
        // Works only once the container exists. The old header is removed and the new one is added
        // on top.
        if (headerView != null && mHeaderContainer != null) {
            mHeaderContainer.removeView(mHeaderView);
            mHeaderView = headerView;
            mHeaderContainer.addView(headerView);
        }
    }

    public void setZoomView(View zoomView) {
        if (zoomView != null && mHeaderContainer != null) {
            mHeaderContainer.removeView(mZoomView);
            mZoomView = zoomView;
            // Index 0 keeps the new zoom view behind the header.
            mHeaderContainer.addView(zoomView, 0);
        }
    }

    /** Grows the header by the (negative) pulled distance. */
    protected void pullHeaderToZoom(int newScrollValue) {
        if (mHeaderContainer == null) {
            return;
        }
        // Aborting stops the spring-back's posted frames from overwriting the height set here.
        if (!mScalingRunnable.isFinished()) {
            mScalingRunnable.abort();
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // abs undoes the sign, so -80 gives mHeaderHeight + 80.
        lp.height = Math.abs(newScrollValue) + mHeaderHeight;
        mHeaderContainer.setLayoutParams(lp);
    }

    /** Brings the header back to its normal height. */
    protected void smoothScrollToTop() {
        mScalingRunnable.startAnimation(200L);
    }

    /** With parallax the zoom view scrolls away at half the root's speed; subclasses call this on scroll. */
    protected void onRootScrolled() {
        // Acts only while the container is attached. Subclasses call this from their scroll
        // handling.
        if (mZoomView != null && isParallax() && mHeaderContainer != null && mHeaderContainer.getParent() != null) {
            float top = mHeaderContainer.getTop();
            // top turns negative as the container scrolls off. A top of -100 moves the zoom view
            // down 50, so it rises only 50 of the 100.
            mZoomView.setTranslationY(top < 0 ? -top / 2f : 0);
        }
    }

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    /** Eases the header from its pulled height back to mHeaderHeight. */
    private class ScalingRunnable implements Runnable {
        private long mDuration;
        private boolean mIsFinished = true;
        private float mScale;
        private long mStartTime;

        void abort() {
            mIsFinished = true;
        }

        boolean isFinished() {
            return mIsFinished;
        }

        @Override
        public void run() {
            // Returns at once after an abort, which is how an already posted frame is dropped, or
            // when the header was not enlarged at the start.
            if (mIsFinished || mScale <= 1.0f) {
                return;
            }
            float t = ((float) SystemClock.uptimeMillis() - mStartTime) / mDuration;
            // t is clamped to 1 for the curve. The scale runs from mScale down to exactly 1; with
            // mScale 1.2 and a 400 header, that is 480 down to 400.
            float scale = mScale - (mScale - 1.0f) * INTERPOLATOR.getInterpolation(Math.min(t, 1f));
            ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
            if (scale > 1.0f && t < 1f) {
                lp.height = (int) (scale * mHeaderHeight);
                mHeaderContainer.setLayoutParams(lp);
                // Queues the next step on this view's message queue until the duration has passed.
                post(this);
            } else {
                // The last step sets the exact resting height, dropping any rounding from the int
                // cast.
                lp.height = mHeaderHeight;
                mHeaderContainer.setLayoutParams(lp);
                mIsFinished = true;
            }
        }

        void startAnimation(long duration) {
            // Nothing to animate without a container, and the division below needs a positive
            // mHeaderHeight.
            if (mHeaderContainer == null || mHeaderHeight <= 0) {
                return;
            }
            mStartTime = SystemClock.uptimeMillis();
            mDuration = duration;
            // The start scale is the container's bottom edge over the resting height: 480 over 400
            // gives 1.2. The bottom equals the height while the container's top is 0.
            mScale = (float) mHeaderContainer.getBottom() / mHeaderHeight;
            mIsFinished = false;
            post(this);
        }
    }
}
