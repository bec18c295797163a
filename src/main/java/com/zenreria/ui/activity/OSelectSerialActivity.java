/*
 * Shows a small choice screen of three option rows plus a close control, bound with ButterKnife.
 * onViewCreated() hides all three rows and then starts a staggered slide-up-and-fade animation, so
 * the rows appear one after another. Tapping a row opens its activity. Every tap, including close,
 * then calls finish(), which is overridden to close the screen with no transition animation.
 */
package com.zenreria.ui.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenreria.ui.R;
import com.zenreria.ui.listeners.AnimationListener;
import com.zenreria.ui.utils.Utils;

public class OSelectSerialActivity extends BaseActivity {
    private static final String TAG = "OSelectSerialActivity";

    @BindView(R.id.select_serial_create_wish)
    LinearLayout selectSerialCreateWish;
    @BindView(R.id.select_serial_continue_records)
    LinearLayout selectSerialContinueRecords;
    @BindView(R.id.select_serial_create_serial)
    LinearLayout selectSerialCreateSerial;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_old_serial_activity;
    }

    /**
     * Every bound click ends in finish(). A row opens its screen first; the close control matches
     * no case and only dismisses this screen.
     */
    @OnClick({R.id.select_serial_close, R.id.select_serial_create_wish, R.id.select_serial_continue_records, R.id.select_serial_create_serial})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_serial_create_wish:
                Utils.startActivity(OSelectSerialActivity.this, CreateWishActivity.class);
                break;
            case R.id.select_serial_continue_records:
                Utils.startActivity(OSelectSerialActivity.this, RecordActivity.class);
                break;
            case R.id.select_serial_create_serial:
                Utils.startActivity(OSelectSerialActivity.this, CreateSerActivity.class);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations after super.finish() removes the window exit animation, so
        // the screen closes instantly.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onViewCreated() {
        // The rows start invisible so they do not show in their final place before their delayed
        // animation runs. Each animation's start listener then makes its row visible.
        selectSerialCreateWish.setVisibility(View.INVISIBLE);
        selectSerialContinueRecords.setVisibility(View.INVISIBLE);
        selectSerialCreateSerial.setVisibility(View.INVISIBLE);
        startAnimation();
    }

    private void startAnimation() {
        // The first row starts at once; the other two are delayed by 50 and 100 ms. Since each set
        // lasts 300 ms, the cascade ends about 400 ms after it begins.
        Animation animation = getAnimation();
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                selectSerialCreateWish.setVisibility(View.VISIBLE);
            }
        });
        selectSerialCreateWish.startAnimation(animation);
        Animation animation1 = getAnimation();
        animation1.setStartOffset(50);
        animation1.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                selectSerialContinueRecords.setVisibility(View.VISIBLE);
            }
        });
        selectSerialContinueRecords.startAnimation(animation1);
        Animation animation3 = getAnimation();
        animation3.setStartOffset(100);
        animation3.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                selectSerialCreateSerial.setVisibility(View.VISIBLE);
            }
        });
        selectSerialCreateSerial.startAnimation(animation3);
    }

    /**
     * A new set is built on each call because every row needs its own start offset and listener;
     * one shared instance would share both.
     */
    private Animation getAnimation() {
        // true makes the set's interpolator apply to both child animations, and the set's 300 ms
        // duration is passed down to them.
        AnimationSet set = new AnimationSet(true);
        set.setDuration(300);
        // X stays fixed; Y moves from one full parent height below the row's place
        // (RELATIVE_TO_PARENT 1f) to its own position (RELATIVE_TO_SELF 0f).
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        // Fades from 20% to full opacity while the row slides in.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        // The row first pulls slightly back, then overshoots its place before settling into it.
        set.setInterpolator(new AnticipateOvershootInterpolator());
        return set;
    }

}
