/*
 * Binds SelectSerEntity rows into a two-column style grid where each cover gets a fixed 16:9
 * height and rounded, center-cropped images.
 */
package com.zenreria.ui.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.SelectSerEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class SelectSerAdapter extends CommonAdapter<SelectSerEntity> {
    private final int height;

    public SelectSerAdapter(Context context, List<SelectSerEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        // Computed once per adapter: half the width left after 60dp, then a 16:9 ratio. The
        // integer division rounds it down. With 1080px at 3x density, (1080 - 180) / 2 = 450, 450
        // / 16 = 28, and 28 * 9 = 252.
        height = (ScreenUtils.getWidth(context) - DensityUtils.dp2px(context, 60)) / 2 / 16 * 9;
    }

    @Override
    public void convert(final ViewHolder holder, SelectSerEntity entity) {
        holder.setText(R.id.goal, entity.goal);
        ImageView iv_cover = holder.getView(R.id.cover);
        ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
        // Every row gets the same height, whatever the image's own aspect ratio.
        lp.height = height;
        iv_cover.setLayoutParams(lp);
        // A new rounding transform, with 3 as its argument, is built on each bind.
        GlideRoundTransform mCustomTransform = new GlideRoundTransform(mContext, 3);
        // Center-crop runs before rounding, so corners are cut from the cropped image. The cast
        // requires an Activity context.
        Glide.with((Activity) mContext).load(ImgConstant.getImgUrl(entity.cover, 400,400,0)).transform(new CenterCrop(mContext), mCustomTransform).into(iv_cover);
    }
}
