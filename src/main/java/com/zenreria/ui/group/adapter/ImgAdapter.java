/*
 * Shows a post's images and sizes each cell from the screen width: a single image gets one large
 * square, and several images each get a third of the width less two gaps.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class ImgAdapter extends CommonAdapter<String> {

    /**
     * Available width is the screen width minus 64dp. Field initializers run after the superclass
     * constructor returns, so mContext must already be set there.
     */
    int width = ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext, 64);

    public ImgAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String s) {
        ImageView iv_cover = (ImageView) holder.getView(R.id.cover);
        int size = mDatas.size();
        ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
        // Integer math: with width 1000px, a single image is 1000/4*3 = 750px square; with
        // several, if 3dp is 9px, each is (1000 - 18) / 3 = 327px.
        if (size == 1) {
            lp.width = width / 4 * 3;
            lp.height = width / 4 * 3;
        } else {
            lp.width = (width - DensityUtils.dp2px(mContext, 3) * 2) / 3;
            lp.height = (width - DensityUtils.dp2px(mContext, 3) * 2) / 3;
        }
        iv_cover.setLayoutParams(lp);
        // Loads an 800 by 800 URL from ImgConstant.getImgUrl and shows a ColorDrawable of
        // colorBackground2 until the image arrives.
        Glide.with(mContext).load(ImgConstant.getImgUrl(s, 800, 800, 0))
                .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.colorBackground2))).centerCrop().into(iv_cover);
    }
}
