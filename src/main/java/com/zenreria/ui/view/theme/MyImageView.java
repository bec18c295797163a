/*
 * An ImageView whose image follows the app theme, showing srcs at ThemeManager's current theme
 * number as its image resource. It subscribes to the default EventBus between attach and detach.
 * On a theme message it swaps the image either immediately or inside a 400ms fade-out and fade-in.
 * setImageRes lets code replace either theme's image at runtime.
 */
package com.zenreria.ui.view.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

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
 * A ImageView which will load different drawableResource depends on themes
 * 
 * 
 */
public class MyImageView extends ImageView implements ThemeViewRule {

	/**
	 * Drawable resources
	 */
	private int[] srcs = new int[] { -1, -1 };

	/**
	 * current day or night
	 */
	private int showThemeNumber;

	/**
	 * Show token from attach; events are ignored once it differs from the app's current token.
	 */
	private String token;

	public static final String TAG = "MyImageView";

	public MyImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * index must be 0 or 1. The current theme's image is reapplied whichever slot changed: with
	 * showThemeNumber 0, setImageRes(1, id) stores the night image but redisplays the day one.
	 */
	public void setImageRes(int index, int resId) {
		srcs[index] = resId;
		setImageResource(srcs[showThemeNumber]);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A missing attribute leaves -1 in that slot.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
		int dayBack = ta.getResourceId(0, -1);
		int nightBack = ta.getResourceId(1, -1);
		this.srcs = new int[] { dayBack, nightBack };
		ta.recycle();

		init();
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		token = MyApp.getInstance().getShowToken();
		EventBus.getDefault().register(this);
		// init runs again on attach, so a theme switched while detached shows at once.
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
		// showThemeNumber is the index here, so it must be 0 or 1 to fit srcs.
		setImageResource(srcs[showThemeNumber]);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThemeChange(EventBusMessage msg) {
		if ("theme".equals(msg.category)) {
			if (msg.what == 0) {
				if (ThemeManager.getShowThemeNumber() == showThemeNumber) {
					return;
				}
				if (TextUtils.isEmpty(token)) {
					token = MyApp.getInstance().getShowToken();
				}
				if (MyApp.getInstance().getShowToken().equals(token)) {
					// 0 animates the switch over 800ms in all; other values switch immediately.
					if (msg.arg_int1 == 0) {
						AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
						anim.setDuration(400);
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
		// Does nothing if the theme on screen already matches, so only the first call after a
		// switch changes the image.
		if (showThemeNumber != ThemeManager.getShowThemeNumber()) {
			showThemeNumber = ThemeManager.getShowThemeNumber();
			setImageResource(srcs[showThemeNumber]);
		}
	}
}
