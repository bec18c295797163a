/*
 * A FrameLayout whose background drawable follows the app theme: srcs holds one drawable id per
 * theme number, and init and changeTheme set the entry for ThemeManager's current number. Between
 * attach and detach it listens on the default EventBus for theme messages and switches either
 * instantly or between a 400ms fade-out and fade-in. Only the two-argument constructor reads XML,
 * so the other constructors start with both entries at 0.
 */
package com.zenreria.ui.view.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.interfaces.ThemeViewRule;
import com.zenreria.ui.listeners.AnimationListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A FrameLayout which will load different drawable depends on themes
 * 
 * 
 */
public class MyFrameLayout extends FrameLayout implements ThemeViewRule {

	/**
	 * Drawable resources
	 */
	protected int[] srcs = { 0, 0 };

	/**
	 * current day or night
	 */
	private int showThemeNumber;

	/**
	 * App show token taken on attach; theme events apply only while it equals the current one.
	 */
	private String token;

	public static final String TAG = "MyFrameLayout";

	public MyFrameLayout(Context context) {
		super(context);
		init();
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 and 1 are the day and night drawables, 0 when missing; only the two-argument
		// constructor fills srcs.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyLayout);
		int dayBack = ta.getResourceId(0, 0);
		int nightBack = ta.getResourceId(1, 0);
		this.srcs = new int[] { dayBack, nightBack };
		ta.recycle();
		init();
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		token = MyApp.getInstance().getShowToken();
		// Registered only while attached, so detached views miss theme events and rely on init at
		// the next attach.
		EventBus.getDefault().register(this);
		init();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void init() {
		showThemeNumber = ThemeManager.getShowThemeNumber();
		// An id of 0 clears the background, which is what the one- and three-argument constructors
		// give.
		setBackgroundResource(srcs[showThemeNumber]);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThemeChange(EventBusMessage msg) {
		if ("theme".equals(msg.category)) {
			if (msg.what == 0) {
				// The view is already on this theme, so there is nothing to do, not even an
				// animation.
				if (ThemeManager.getShowThemeNumber() == showThemeNumber) {
					return;
				}
				if (TextUtils.isEmpty(token)) {
					token = MyApp.getInstance().getShowToken();
				}
				if (MyApp.getInstance().getShowToken().equals(token)) {
					// Any arg_int1 other than 0 swaps without animation.
					if (msg.arg_int1 == 0) {
						AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
						anim.setDuration(400);
						// fillAfter holds the view transparent until onAnimationEnd swaps the
						// drawable and starts the fade-in.
						anim.setFillAfter(true);
						anim.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								changeTheme();
								AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
								animation2.setDuration(400);
								animation2.setFillAfter(true);
								startAnimation(animation2);
							}
						});
						startAnimation(anim);
					} else {
						changeTheme();
					}
				}
			} else if (msg.what == 1) {
				if (msg.msg.equals(token)) {
				}
			}
		}
	}

	@Override
	public void changeTheme() {
		// Comparing first makes repeated calls no-ops.
		if (showThemeNumber != ThemeManager.getShowThemeNumber()) {
			showThemeNumber = ThemeManager.getShowThemeNumber();
			setBackgroundResource(srcs[showThemeNumber]);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

}
