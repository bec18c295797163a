/*
 * A RelativeLayout that shows srcs[n] as its background, where n is ThemeManager's current theme
 * number and must be 0 or 1 to fit the two-entry array. Attaching captures the app's show token,
 * registers on the default EventBus and reapplies the theme; detaching unregisters. A theme
 * message with what 0 either swaps at once or fades out, swaps and fades back in. changeTheme acts
 * only when n differs from showThemeNumber.
 */
package com.zenreria.ui.view.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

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
 * A RelativeLayout which will load different drawable depends on theme
 * numbers
 * 
 * 
 */
public class MyRelativeLayout extends RelativeLayout implements ThemeViewRule {
	/**
	 * Drawable resources
	 */
	private int[] srcs = { 0, 0 };

	/**
	 * current day or night
	 */
	private int showThemeNumber;

	/**
	 * Compared with MyApp's current show token before any theme event is applied.
	 */
	private String token;

	public static final String TAG = "MyRelativeLayout";

	public MyRelativeLayout(Context context) {
		super(context);
		init();
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the day and night backgrounds from MyLayout indexes 0 and 1; 0 marks a missing
		// one.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.MyLayout);
		int dayBack = ta.getResourceId(0, 0);
		int nightBack = ta.getResourceId(1, 0);
		this.srcs = new int[] { dayBack, nightBack };
		ta.recycle();
		init();
	}

	/**
	 * Skips the XML read, so srcs stays {0, 0} and init clears the background.
	 */
	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		token = MyApp.getInstance().getShowToken();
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
		setBackgroundResource(srcs[showThemeNumber]);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThemeChange(EventBusMessage msg) {
		if ("theme".equals(msg.category)) {
			if (msg.what == 0) {
				// Returns early when the view already shows the current theme.
				if (ThemeManager.getShowThemeNumber() == showThemeNumber) {
					return;
				}
				if (TextUtils.isEmpty(token)) {
					token = MyApp.getInstance().getShowToken();
				}
				// A token that changed since attach keeps this view on its old theme.
				if (MyApp.getInstance().getShowToken().equals(token)) {
					if (msg.arg_int1 == 0) {
						AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
						anim.setDuration(400);
						// fillAfter keeps the view at alpha 0 until onAnimationEnd swaps the
						// background and fades it back in over another 400ms.
						anim.setFillAfter(true);
						anim.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								changeTheme();
								AlphaAnimation animation2 = new AlphaAnimation(
										0.0f, 1.0f);
								animation2.setDuration(400);
								animation2.setFillAfter(true);
								startAnimation(animation2);
							}
						});
						startAnimation(anim);
					} else {
						// A non-zero arg_int1 switches without animation.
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
		// Example: with showThemeNumber 0 and the manager now at 1, srcs[1] becomes the
		// background, and calling again does nothing.
		if (showThemeNumber != ThemeManager.getShowThemeNumber()) {
			showThemeNumber = ThemeManager.getShowThemeNumber();
			setBackgroundResource(srcs[showThemeNumber]);
		}
	}
}
