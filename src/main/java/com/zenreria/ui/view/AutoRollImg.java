/*
 * Shows a list of images as an endlessly wrapping, optionally self-advancing ViewPager. setData
 * pads the list with a copy of the last item at the front and of the first item at the end, and
 * the page listener jumps from either padding page to the matching real page once scrolling goes
 * idle. A background thread started by aotuRoll waits on the class monitor until onResume notifies
 * it, then posts a page turn to the UI handler every three seconds. Detaching clears the handler
 * and isRoll and wakes the thread so its loop ends; rolling resumes only after a new setData call.
 */
package com.zenreria.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.AutoRollBean;
import com.zenreria.ui.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 描述：自动翻页
 */
public class AutoRollImg extends ViewPager implements Runnable {
    public static final String TAG = "AutoRollImg";
    /**
     * True only while auto paging is wanted; reset on detach, which also ends the roll thread's
     * loop.
     */
    private boolean isRoll = false;
    OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public onPageSelect onPageSelect;
    private Handler mHandler;
    private boolean isTouch;
    private static boolean isDestory = false;
    /**
     * Set by onResume and cleared by onPause; the roll thread waits on the class monitor while
     * this is false.
     */
    private boolean isResume;
    private Thread autoThread;
    /**
     * Guards thread start and the run loop so no page turns are posted for a view that is off the
     * window.
     */
    private boolean isAttached;
    List<AutoRollBean> items;
    Activity activity;
    public interface onPageSelect {
        void onSelected(int position);
    }
    public AutoRollImg(Context context) {
        super(context);
        init();
    }
    public AutoRollImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        mHandler = new Handler();
        // Keeps up to ten pages on each side of the current one alive, so the wrap jumps do not
        // rebuild their images.
        setOffscreenPageLimit(10);
        setPageMargin(0);
        isDestory = false;
    }
    @Override
    protected void onAttachedToWindow() {
        isAttached = true;
        super.onAttachedToWindow();
        // Starts rolling only if setData already enabled it; otherwise setData starts it later.
        aotuRoll();
    }
    @Override
    protected void onDetachedFromWindow() {
        isAttached = false;
        // With the handler cleared the roll thread skips posting, so no page turn reaches the
        // detached view.
        mHandler = null;
        removeOnPageChangeListener(pageListener);
        isRoll = false;
        activity = null;
        synchronized (AutoRollImg.class) {
            AutoRollImg.class.notifyAll();
        }
        super.onDetachedFromWindow();
    }
    /**
     * 传递数据
     *
     * @param autoRoll 是否支持自动翻页
     */
    public void setData(@NonNull Activity activity, @NonNull List<AutoRollBean> items, boolean autoRoll) {
        if (items.size() > 0) {
            // Mutates the caller's list: three images A,B,C become C,A,B,C,A, so page 1 is the
            // first real image and pages 0 and 4 are wrap copies.
            items.add(0, items.get(items.size() - 1));
            items.add(items.get(1));
            this.items = items;
            isRoll = autoRoll;
            this.activity = activity;
            setAdapter(myAdapter);
            // Starts on page 1, the first real image, without animation.
            setCurrentItem(1, false);
            addOnPageChangeListener(pageListener);
            aotuRoll();
        }
    }
    private void aotuRoll() {
        if (isRoll && isAttached) {
            synchronized (AutoRollImg.class) {
                autoThread = new Thread(this);
                autoThread.start();
            }
        }
    }
    @Override
    public void run() {
        // Holds the class lock only around the wait, so onResume's notify can always run.
        while (isAttached && isRoll) {
            synchronized (AutoRollImg.class) {
                try {
                    while (!isResume && isAttached && isRoll) {
                        // Blocks until onResume or detach notifies. The interrupt is only logged, so the
                        // loop still sleeps and posts a page change afterwards.
                        AutoRollImg.class.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Sleeps three seconds between page turns without holding the class lock.
            SystemClock.sleep(3000);
            if (mHandler != null) {
                mHandler.post(() -> nextPager());
            }
        }
    }
    public void onPause() {
        isResume = false;
    }
    public void onResume() {
        isResume = true;
        synchronized (getClass()) {
            try {
                if (autoThread != null) {
                    // notifyAll needs the monitor held, which the synchronized block provides;
                    // nothing is notified until a roll thread exists.
                    AutoRollImg.class.notifyAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void nextPager() {
        // Jumps without animation, so the wrap check in the listener must be triggered by hand on
        // the next two lines.
        setCurrentItem(getCurrentItem() + 1, false);
        // With five pages, turning from 3 to 4 records 4 here, and the idle call below then moves
        // to page 1.
        pageListener.onPageSelected(getCurrentItem());
        pageListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
    }
    /**
     * 监听是否正在触摸
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stays true for the whole press or drag; up, cancel and any other action clear
                // it.
                isTouch = true;
                break;
            default:
                isTouch = false;
                break;
        }
        return super.onTouchEvent(ev);
    }
    /**
     * 返回图片轮播总数量（包括伪数据）
     */
    public int getPagerCount() {
        return items.size();
    }
    /**
     * 设置pagerSelect接口
     *
     * @param onPageSelect
     */
    public void setOnPageSelect(AutoRollImg.onPageSelect onPageSelect) {
        this.onPageSelect = onPageSelect;
    }
    private OnPageChangeListener pageListener = new OnPageChangeListener() {
        // Last selected page, read when scrolling settles to decide whether a wrap jump is needed.
        int position;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int position) {
            this.position = position;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE) {
                // Only the idle state triggers the jump, so a swipe onto a padding page finishes
                // before being replaced; with five pages, 0 maps to 3 and 4 maps to 1.
                int end = items.size() - 1;
                if (position == 0) {
                    setCurrentItem(items.size() - 2, false);
                } else if (position == end) {
                    setCurrentItem(1, false);
                }
                if (onPageSelect != null) {
                    // Reports the page index after any wrap jump, which still counts the leading
                    // copy, so the first real image is 1.
                    onPageSelect.onSelected(getCurrentItem());
                }
            }
        }
    };
    private PagerAdapter myAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = new ImageView(getContext());
            iv.setBackgroundResource(R.color.alpha);
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Assumes setData has been called. activity is nulled on detach, so pages
            // built after that use the view's context here.
            Glide.with(activity != null ? activity : getContext()).load(items.get(position).getCover()).placeholder(R.mipmap.banner).centerCrop().dontAnimate().into(iv);
            iv.setOnClickListener(v -> {
                Logger.d(mOnItemClickListener != null);
                if (mOnItemClickListener != null) {
                    // Passes the padded position, so the wrap copies report 0 and the last index
                    // rather than their real images' positions.
                    mOnItemClickListener.onItemClick(position);
                }
            });
            return iv;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the ImageViews themselves, matching the identity check in
            // isViewFromObject.
            container.removeView((View) object);
        }
    };
}
