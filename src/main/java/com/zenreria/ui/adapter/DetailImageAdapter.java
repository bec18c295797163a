/*
 * Lays out and loads one image cell of a picture grid from its URL string. The cell is sized from
 * the screen width and the total number of images in mDatas. The image is first fetched into
 * Glide's cache at 800×800 and then shown center-cropped, and a GIF tag is shown when the URL
 * contains .gif.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class DetailImageAdapter extends CommonAdapter<String> {

    public DetailImageAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String imgUrl) {
        int size = mDatas.size();
        ImageView iv_cover = holder.getView(R.id.cover);
        FrameLayout parent = holder.getView(R.id.parent);
        TextView tagGif = holder.getView(R.id.tag_gif);
        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        // A single image is a square the screen width less 20dp; four images, or any other count,
        // use a third of the width less 23dp or 26dp. With a 1080px screen and dp2px(23) giving
        // 69, each cell is (1080 - 69) / 3 = 337px.
        if (size == 1) {
            lp.width = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext,20));
            lp.height = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext,20));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tagGif.getLayoutParams();
            params.rightMargin = DensityUtils.dp2px(mContext, 10);
            tagGif.setLayoutParams(params);
        } else if (size == 4){
            lp.width = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext,23)) / 3;
            lp.height = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext,23)) / 3;
        } else {
            lp.width = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext,26)) / 3;
            lp.height = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext,26)) / 3;
        }
        parent.setLayoutParams(lp);
        // Requests the same 800×800 URL with no target, only to bring it into the cache before the
        // display request below.
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(imgUrl, 800, 800, 1))
                .downloadOnly(800,800);
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(imgUrl, 800, 800, 1))
                .dontAnimate()
                .placeholder(R.mipmap.icon_default)
                .centerCrop()
                .into(iv_cover);
        if (imgUrl.contains(".gif")) {
            holder.setVisible(R.id.tag_gif,true);
        } else {
            holder.setVisible(R.id.tag_gif,false);
        }
    }
}
