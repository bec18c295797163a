/*
 * A vertical layout that puts a header at the top and a ViewPager below it, and scrolls itself
 * upward by at most mTopHeight to hide the header. Once the header is hidden, it hands the drag
 * over to the ListView of the current page. Touches pass through dispatchTouchEvent,
 * onInterceptTouchEvent and onTouchEvent, which share mLastY, mDragging, isTopHidden and
 * isInControl to decide whether the layout or the list owns a gesture. Pulling down while at the
 * very top stretches the header, and releasing it runs an OverScroller animation, driven by
 * computeScroll, that shrinks it back and calls the refresh listener. It needs a child with id
 * viewPager whose page fragments hold an id listView, and setTitleBackground must be called before
 * the first scroll because scrollTo sets that view's alpha.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.DensityUtils;

import java.lang.reflect.Field;

/**
 * 吸顶效果布局
 */

public class StickyNavLayout extends LinearLayout {

    public static final String TAG = "StickyNavLayout";
    /**
     * Divisor that damps the header stretch: a 40 px finger move changes the header height by 10
     * px.
     */
    private static final int SPEED = 4;
    /**
     * Built in the constructor and added before any inflated children, so it is always the first
     * child.
     */
    private StickyNavHeader headerView;
    /**
     * Largest allowed scrollY, reached when the header is fully hidden; scrollTo and fling both
     * clamp to it.
     */
    private int mTopHeight;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private int mMinimumVelocity;
    private OverScroller mOverScroller;

    /**
     * Raw screen Y of the last handled event, shared by all three touch methods; raw coordinates
     * stay steady while this layout scrolls its own content.
     */
    private float mLastY;
    private boolean mDragging;
    /**
     * Recomputed on every scrollTo call; it is true only when scrollY equals mTopHeight.
     */
    private boolean isTopHidden;
    private VelocityTracker mVelocityTracker;

    private ViewPager mViewPager;
    /**
     * Re-read from the current page by getCurrentScrollView on each move event.
     */
    private ListView mListView;

    /**
     * Header height at the moment of release; the shrink animation in computeScroll counts down
     * from it.
     */
    private int currentHeight;
    /**
     * Tells computeScroll whether the scroller value resizes the header or scrolls the layout.
     */
    private boolean mResizingHeader;
    public OnRefreshListener mRefreshListener;
    /**
     * Set when the layout takes a downward drag back from the list, cleared when it hands control
     * back, so the takeover fires once per handover.
     */
    private boolean isInControl;
    private View titleBackground;

    public interface OnRefreshListener {
        void refresh();
    }

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOverScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        headerView = new StickyNavHeader(context);
        addView(headerView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onSizeChanged uses this view without a null check, so the layout must contain a child
        // with this id.
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example with primary height 600 px, 24 dp = 72 px and a 72 px status bar: mTopHeight =
        // 600 + 72 - 72 = 600.
        mTopHeight = headerView.getPrimaryHeight() + DensityUtils.dp2px(getContext(), 24) - getStatusBarHeight(); //减去状态栏高度
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams(); //ViewPager调整高度
        // Example with a 1920 px layout, 48 dp = 144 px and a 72 px status bar: the pager gets
        // 1920 - 144 - 72 = 1704 px.
        lp.height = getHeight() - DensityUtils.dp2px(getContext(), 48) - getStatusBarHeight();
        mViewPager.setLayoutParams(lp);
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Below KitKat the result stays 0. Otherwise it reads the internal status_bar_height
        // resource id by reflection and resolves it to pixels, and any exception falls back to 24
        // dp.
        int result = 0;
        //获取状态栏高度的特殊方式
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                result = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                result = DensityUtils.dp2px(getContext(), 24);
            }
        }
        return result;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller is still running, postInvalidate schedules another frame and with it
        // another computeScroll call, so the loop ends when the animation finishes.
        if (mOverScroller.computeScrollOffset()) {
            if (mResizingHeader) {
                int currY = mOverScroller.getCurrY();
                // In resize mode the scroller runs from 0 to the overshoot h, so the height falls
                // from currentHeight to the primary height: 800 - 200 = 600 at the end.
                headerView.setCurrentHeight(currentHeight - currY);
            } else {
                // Goes through the overridden scrollTo, so fling positions are clamped to
                // 0..mTopHeight.
                scrollTo(0, mOverScroller.getCurrY());
            }
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                // A new touch stops any fling or header shrink already in progress.
                if (!mOverScroller.isFinished()) {
                    mOverScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE://任意的move事件
                float dy = y - mLastY;
                getCurrentScrollView();
                View cView = mListView.getChildAt(mListView.getFirstVisiblePosition()); //listView 顶端是否到底
                // The layout takes over only when the header is hidden, the list sits at its top
                // and the finger moves down; isInControl keeps this from repeating on later moves.
                if (!isInControl && cView != null && cView.getTop() == 0 && isTopHidden && dy > 0) {
                    isInControl = true;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    MotionEvent ev2 = MotionEvent.obtain(ev);
                    // Sending the cancel first makes the children drop the gesture they were
                    // tracking.
                    dispatchTouchEvent(ev);
                    ev2.setAction(MotionEvent.ACTION_DOWN);
                    // The copied event arrives as a fresh DOWN, which resets mLastY and lets
                    // onInterceptTouchEvent claim the following moves once they pass the touch
                    // slop.
                    return dispatchTouchEvent(ev2);
                }
                break;
            case MotionEvent.ACTION_UP://任意的UP事件
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dy = y - mLastY;
                getCurrentScrollView();
                // Only moves longer than the touch slop are considered for interception; shorter
                // ones stay with the children.
                if (Math.abs(dy) > mTouchSlop) {//拦截滑动（当滑动超过一定距离时，拦截该事件）
                    mDragging = true;
                    View cView = mListView.getChildAt(mListView.getFirstVisiblePosition());
                    // With the header hidden, the move stays with the child unless the list's
                    // first child is at top 0 and the finger moves down; with the header showing,
                    // every move past the slop is taken.
                    if (isTopHidden && (cView == null || cView.getTop() != 0 || !(isTopHidden && dy > 0))) {
                        break;
                    }
                    initVelocityTrackerIfNotExists();
                    mVelocityTracker.addMovement(ev);
                    // Resetting here makes onTouchEvent measure its first dy from this point, not
                    // from the DOWN, so the content does not jump by the slop distance.
                    mLastY = y;
                    intercepted = true;
                    return intercepted;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepted = false;
                mDragging = false;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Every case that does not return early falls back to LinearLayout's default result.
        intercepted = super.onInterceptTouchEvent(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaching this view is fed to the tracker, so the velocity on UP covers the
        // whole drag.
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(event);
        float y = event.getRawY();
        boolean consume = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                consume = true;
                // Claiming DOWN is what makes the later MOVE and UP events of the gesture arrive
                // here.
                return consume;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                // At the very top, a downward pull, or any move while the header is still
                // stretched, resizes the header instead of scrolling, so moving back up shrinks it
                // again.
                if (isUp() && (dy > 0 || headerView.getCurrentHeight() > headerView.getPrimaryHeight())) {//最顶上
                    headerView.setCurrentHeight((int) (headerView.getCurrentHeight() + dy / SPEED));//拉动
                    mLastY = y;
                    consume = true;
                    return consume;
                }

                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }

                if (mDragging) {
                    // The content follows the finger: moving up (dy < 0) raises scrollY, and
                    // scrollTo clamps the result.
                    scrollBy(0, (int) -dy);

                    // Once the header is fully hidden and the finger keeps moving up, the event is
                    // sent again as DOWN so the list starts its own gesture and scrolls on;
                    // clearing isInControl re-arms the takeover in dispatchTouchEvent.
                    if (getScrollY() == mTopHeight && dy < 0) { //顶部已完全隐藏时把事件重新分发给子View
                        event.setAction(MotionEvent.ACTION_DOWN);
                        isInControl = false;
                        dispatchTouchEvent(event);
                    }
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocityTracker();
                if (!mOverScroller.isFinished()) {
                    mOverScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Released while stretched: the header animates back to its primary height and
                // refresh is requested; otherwise the release may become a fling.
                if (isUp() && headerView.getCurrentHeight() > headerView.getPrimaryHeight()) {//执行刷新功能
                    currentHeight = headerView.getCurrentHeight();
                    mResizingHeader = true;
                    int h = headerView.getCurrentHeight() - headerView.getPrimaryHeight();
                    // Example: current height 800 and primary height 600 give h = 200, animated
                    // over 500 ms.
                    mOverScroller.startScroll(0, 0, 0, h, 500);
                    invalidate();

                    // The listener is optional.
                    if (mRefreshListener != null) {
                        mRefreshListener.refresh();
                    }

                } else {
                    mDragging = false;
                    // Velocity is in pixels per second, capped at the system maximum fling
                    // velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        // The sign is flipped because a downward finger (positive velocity) has to
                        // move scrollY toward 0.
                        fling(-velocityY);
                    }
                    recycleVelocityTracker();
                }
                break;
            default:
                break;
        }
        // MOVE, CANCEL and UP end by returning LinearLayout's own result.
        consume = super.onTouchEvent(event);
        return consume;
    }

    public void fling(int velocityY) {
        // Clearing resize mode makes computeScroll apply the scroller value as a scroll position;
        // the fling is bounded to 0..mTopHeight.
        mResizingHeader = false;
        mOverScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopHeight);
        invalidate();
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamp to the range 0..mTopHeight: -20 becomes 0, and 700 becomes 600 when mTopHeight is
        // 600.
        if (y < 0) {
            y = 0;
        }
        if (y > mTopHeight) {
            y = mTopHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        // Both values update even when the position did not change; alpha is scrollY / mTopHeight,
        // so 300 of 600 gives 0.5.
        isTopHidden = getScrollY() == mTopHeight;
        titleBackground.setAlpha(getScrollY() / (float) mTopHeight);
    }

    /**
     * 判断当前的StickyNavLayout最顶上了没
     */
    private boolean isUp() {
        // True only when the header is not hidden, the layout cannot scroll up and its scrollY is
        // 0.
        return !isTopHidden && !ViewCompat.canScrollVertically(this, -1) && getScrollY() == 0;
    }

    private void getCurrentScrollView() {
        // Finds the fragment for the current page with instantiateItem and reads its listView;
        // with any other adapter type mListView stays as it was. The fragment's view must already
        // exist.
        int currentItem = mViewPager.getCurrentItem();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fadapter = (FragmentPagerAdapter) adapter;
            Fragment item = (Fragment) fadapter.instantiateItem(mViewPager, currentItem);
            mListView = (ListView) item.getView().findViewById(R.id.listView); //初始化mListView
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter fadapter = (FragmentStatePagerAdapter) adapter;
            Fragment item = (Fragment) fadapter.instantiateItem(mViewPager, currentItem);
            mListView = (ListView) item.getView().findViewById(R.id.listView); //初始化mListView
        }
    }

    public void setTitleBackground(View titleBackground) {
        this.titleBackground = titleBackground;
    }

    public void setRefreshListener(OnRefreshListener l) {
        this.mRefreshListener = l;
    }

    public void setSubOrChatClickListener(View.OnClickListener l) {
        headerView.setSubOrChatClickListener(l);
    }

    public void refreshHeight(int height) {
        // The change adds up over calls: each call raises the scroll limit by the given dp
        // converted to pixels, so 10 dp at density 3 adds 30 px.
        mTopHeight += DensityUtils.dp2px(getContext(), height);
    }

    public void setMemberClickListener(InterceptLinearLayout.Callback callback) {
        headerView.setMemberClickListener(callback);
    }

    public void setTextDec(String count) {
        headerView.setTextDec(count);
    }

    public void setSubStatus(boolean isSub) {
        headerView.setSubStatus(isSub);
    }

    /**
     * Gives callers the header's cover image view.
     */
    public ImageView getImageView() {
        return headerView.getIv_cover();
    }
}
