/*
 * Shows a horizontal row of round avatar images from a list of PraiseDotsBean items and reports
 * taps on them through an AdapterView.OnItemClickListener. setDatas defers its work with post,
 * works out how many avatars fit in the view's width, and loads each avatar with Glide into a
 * reused ImageView. Slots past the end of the list are made invisible rather than removed, so the
 * row keeps its width.
 */
package com.zenreria.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.PraiseDotsBean;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;

public class PraiseHeadView extends LinearLayout {
    private static final String TAG = "PraiseHeadView";
    private final int imgSize;
    private final int marginSize;
    private int width;
    private int maxImgs;
    /**
     * ImageViews keyed by slot index from 0 upward; each one is created and added once, then
     * reused by later setDatas calls.
     */
    private HashMap<Integer, ImageView> ivs;
    private final LayoutParams layoutParams;
    private AdapterView.OnItemClickListener listener;

    public PraiseHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        imgSize = DensityUtils.dp2px(context, 32f);
        marginSize = DensityUtils.dp2px(context, 6f);
        ivs = new HashMap<>();
        layoutParams = new LayoutParams(imgSize, imgSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 0, marginSize, 0);
    }

    public void setDatas(final Activity activity, final List<PraiseDotsBean> headImgs) {
        // Running after a post lets getWidth return a laid-out width; width and maxImgs are
        // computed on the first run that sees a positive value and are cached after that.
        post(() -> {
            if (width <= 0) {
                width = getWidth();
            }
            if (maxImgs <= 0) {
                // Each slot takes one image plus its right margin. For example, with imgSize 64,
                // marginSize 12 and width 720, this gives 720 / 76 = 9 slots.
                maxImgs = width / (imgSize + marginSize);
            }
            int i;
            // Fills no more slots than fit and no more than the list has entries.
            for (i = 0; i < maxImgs && i < headImgs.size(); i++) {
                if (ivs.get(i) == null) {
                    ImageView iv = new ImageView(MyApp.getInstance());
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    addView(iv, layoutParams);
                    ivs.put(i, iv);
                }
                try {
                    // The avatar URL gets a query suffix built from imgSize. Any exception thrown
                    // while building the request is only printed, and the slot is still shown with
                    // its listener set.
                    Glide.with(activity).load(headImgs.get(i).getPraiseAvatar() + "?imageView2/1/w/" + imgSize
                            + "/h/" + imgSize + "/q/75").placeholder(R.mipmap.icon_head_area).transform(new GlideCircleTransform(MyApp.getInstance())).into(ivs.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivs.get(i).setVisibility(VISIBLE);
                // The loop index is copied into a final local so the lambda can capture it; it is
                // passed as both position and id, with a null parent.
                final int temp = i;
                ivs.get(i).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(null, v, temp, temp);
                    }
                });
            }
            // Slots from the list size up to maxImgs are set INVISIBLE, so they keep their space
            // in the row.
            for (i = headImgs == null ? 0 : headImgs.size(); i < ivs.size(); i++) {
                if (i < maxImgs) {
                    ivs.get(i).setVisibility(INVISIBLE);
                }
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }
}
