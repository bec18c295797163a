/*
 * An EditText that switches text colour and background between two themes, using
 * ThemeManager.getShowThemeNumber as the index into two-entry arrays read from XML. Colours are
 * applied in the constructor and again on attach. While attached, the view is registered with the
 * default EventBus and handles theme messages through changeTheme, either at once or behind a
 * fade-out and fade-in. showThemeNumber records the theme on screen, so repeated events do
 * nothing.
 */
package com.zenreria.ui.view.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;

import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.interfaces.ThemeViewRule;
import com.zenreria.ui.listeners.AnimationListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyEditText extends EditText implements ThemeViewRule {
	/**
	 * Day and night text colours; null unless the two-argument constructor ran, in which case init
	 * and changeTheme skip all theming.
	 */
	private int[] textColors;
	private int[] backgrounds;
	private boolean isBackgroundRes;
	private int showThemeNumber;
	/**
	 * Show token captured on attach; theme events act only while it still equals the app's current
	 * token.
	 */
	private String token;
	public static final String TAG = "MyEditText";

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextView);
		// Missing text colours default to opaque black.
		int dayColor = ta.getColor(0, 0xff000000);
		int nightColor = ta.getColor(1, 0xff000000);
		this.textColors = new int[] { dayColor, nightColor };

		dayColor = ta.getColor(2, -1);
		nightColor = ta.getColor(3, -1);
		// When no day background colour is set, day and night drawables from MyLayout are used,
		// with -1 for any that is missing.
		if (ta.hasValue(2)) {
			this.backgrounds = new int[] { dayColor, nightColor };
			this.isBackgroundRes = false;
		} else {
			// The first array is recycled before ta is reassigned, and the shared recycle below
			// frees the second.
			ta.recycle();
			this.isBackgroundRes = true;
			ta = context.obtainStyledAttributes(attrs, R.styleable.MyLayout);
			int dayBack = ta.getResourceId(0, -1);
			int nightBack = ta.getResourceId(1, -1);
			this.backgrounds = new int[] { dayBack, nightBack };
		}
		ta.recycle();
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		token = MyApp.getInstance().getShowToken();
		EventBus.getDefault().register(this);
		// Reapplies the theme current at attach time, covering switches made while detached and
		// unsubscribed.
		init();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the register on attach; EventBus throws if an object is registered twice.
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void init() {
		showThemeNumber = ThemeManager.getShowThemeNumber();
		if (textColors == null) {
			return;
		}
		setTextColor(textColors[showThemeNumber]);
		if (isBackgroundRes) {
			// -1 marks a missing drawable and leaves the current background alone.
			if (backgrounds[showThemeNumber] != -1) {
				setBackgroundResource(backgrounds[showThemeNumber]);
			}
		} else {
			setBackgroundColor(backgrounds[showThemeNumber]);
		}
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
				// Views attached under a different show token ignore the event.
				if (MyApp.getInstance().getShowToken().equals(token)) {
					// An arg_int1 of 0 animates: the view fades out over 400ms, fillAfter holds it
					// transparent, the swap happens in onAnimationEnd, and it fades back in over
					// 400ms, 800ms in all.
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
						return;
					}
					changeTheme();
				}
			} else if (msg.what == 1) {
				if (msg.msg.equals(token)) {
				}
			}
		}
	}

	@Override
	public void changeTheme() {
		// Applies the theme only when it differs from showThemeNumber and records it afterwards;
		// with textColors null nothing changes and showThemeNumber stays stale.
		int show = ThemeManager.getShowThemeNumber();
		if (textColors != null && showThemeNumber != show) {
			setTextColor(textColors[show]);
			if (isBackgroundRes) {
				if (backgrounds[show] != -1) {
					setBackgroundResource(backgrounds[show]);
				}
			} else {
				setBackgroundColor(backgrounds[show]);
			}
			showThemeNumber = show;
		}
	}
}
