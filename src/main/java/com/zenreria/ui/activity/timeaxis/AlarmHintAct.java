/*
 * Shows an alarm hint screen. It sizes a top container to a 16:9 band and wires a confirm button
 * that shows a short toast and closes the screen. It also turns the last five characters of the
 * content text into an orange link without an underline, which opens a web page carrying the
 * device model and manufacturer. onViewCreated is the only entry into this setup, and initView
 * uses the bound view fields directly.
 */
package com.zenreria.ui.activity.timeaxis;

import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;

public class AlarmHintAct extends BaseActivity {
    private static final String TAG = AlarmHintAct.class.getSimpleName();

    @BindView(R.id.alarm_hint_top_continer)
    FrameLayout alarmHintTopContiner;
    @BindView(R.id.alarm_hint_content)
    TextView alarmHintContent;
    @BindView(R.id.alarm_hint_btn)
    TextView alarmHintBtn;


    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_alarm_hint;
    }

    @Override
    public void onViewCreated() {
        initView();
    }

    private void initView() {
        // Height is 9/16 of the screen width less 80dp. For example, a 1080px screen at density 3
        // gives 1080 - 240 = 840, and 840 / 16 * 9 = 472.5, truncated to 472.
        ViewGroup.LayoutParams layoutParams = alarmHintTopContiner.getLayoutParams();
        int width = Utils.getScreenWidth() - DensityUtils.dp2px(this, 80);
        int height = (int) (width * 1.0f / 16 * 9);
        layoutParams.height = height;
        alarmHintTopContiner.setLayoutParams(layoutParams);

        alarmHintBtn.setOnClickListener(v -> {
            ToastUtils.showS("保存成功!");
            finish();
        });

        // The text comes from the layout, and only its last five characters get the span; a string
        // shorter than five characters makes setSpan throw.
        String content = alarmHintContent.getText().toString();
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it the
        // link text does not respond to taps.
        alarmHintContent.setMovementMethod(LinkMovementMethod.getInstance());
        alarmHintContent.setText(getClickableSpan(content));
    }

    private SpannableString getClickableSpan(String content) {
        View.OnClickListener l = v -> WebActivity.startActivity(this, "http://www.app.example/android/notice.html?model=" + Build.MODEL+"&info="+Build.MANUFACTURER);
        SpannableString spannableInfo = new SpannableString(content);
        spannableInfo.setSpan(new Clickable(l), content.length() - 5, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }

    /**
     * An inner class, so getResources in updateDrawState resolves against the activity; clicks are
     * passed to the wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * After the wrapped listener runs, the highlight colour is set to fully transparent so the
         * tapped text does not stay tinted.
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
            ((TextView) v).setHighlightColor(Color.argb(0, 0, 0, 0));
        }

        /**
         * Draws the span in the orange colour resource and removes the default link underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.orange));
            ds.setUnderlineText(false);
        }
    }
}
