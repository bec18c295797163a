/*
 * Header for PullListView: an inflated sticky-header layout held at a 16:9 height based on the
 * display width. It can be stretched taller, and setCurrentHeight then scales the cover image
 * through a matrix. It also fills the description text with either a chat count or a subscription
 * state, and passes click handlers to the member area and the subscribe/chat view.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreria.ui.R;

public class StickyNavHeader extends LinearLayout {
    public static final String TAG = "StickyNavHeader";
    private final int mHeight;
    private final View view;
    private ImageView iv_cover;
    private Matrix matrix = new Matrix();
    private final TextView tv_textDec;
    private final View plus;
    private final InterceptLinearLayout linearLayout;
    private View subOrChat;

    public StickyNavHeader(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.layout_sticky_header, null);
        subOrChat = view.findViewById(R.id.subOrChat);
        iv_cover = (ImageView) view.findViewById(R.id.cover);
        plus = view.findViewById(R.id.plus);
        linearLayout = (InterceptLinearLayout) view.findViewById(R.id.interceptLinearLayout);
        iv_cover.setScaleType(ImageView.ScaleType.MATRIX);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        // Integer math: on a 1080 px display, 1080 / 16 = 67 and 67 * 9 = 603.
        mHeight = widthPixels / 16 * 9;
        tv_textDec = (TextView) view.findViewById(R.id.textDec);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
    }

    public int getCurrentHeight() {
        // Reads the height from the LayoutParams given by addView, which setCurrentHeight updates.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp.height;
    }

    public int getPrimaryHeight() {
        return mHeight;
    }

    public void setCurrentHeight(int height) {
        // The scale is clamped to at least 1; for height 804 over 603 it is about 1.33. Heights
        // below mHeight keep the image at its normal size.
        float scale = (float) height / mHeight;
        if (scale < 1.0) {
            scale = 1;
        }
        matrix.reset();
        // The scale pivots at the top center of the cover, so the image grows downward and evenly
        // to both sides.
        matrix.postScale(scale, scale, iv_cover.getMeasuredWidth() / 2, 0);
        iv_cover.setImageMatrix(matrix);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The header is never set shorter than its 16:9 height.
        lp.height = height < mHeight ? mHeight : height;
        view.setLayoutParams(lp);
    }

    /**
     * setTextDec and setSubStatus write the same TextView and both set the plus view's visibility,
     * so whichever is called last decides what is shown.
     */
    public void setTextDec(String count) {
        plus.setVisibility(GONE);
        tv_textDec.setText(String.format("圈聊 %s", count));
    }

    public void setMemberClickListener(InterceptLinearLayout.Callback callback) {
        linearLayout.setCallback(callback);
    }

    public void setSubStatus(boolean isSub) {
        tv_textDec.setText(isSub ? "已订阅" : "订阅");
        plus.setVisibility(isSub ? GONE : VISIBLE);
    }

    public void setSubOrChatClickListener(View.OnClickListener l) {
        subOrChat.setOnClickListener(l);
    }

    public ImageView getIv_cover() {
        return iv_cover;
    }
}
