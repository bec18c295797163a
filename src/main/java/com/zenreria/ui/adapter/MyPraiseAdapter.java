/*
 * Binds each praise record to a row with its formatted time, goal, nickname, text and a
 * centre-cropped cover image loaded through Glide.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.MyPraiseEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class MyPraiseAdapter extends CommonAdapter<MyPraiseEntity> {

    public MyPraiseAdapter(Context context, List<MyPraiseEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MyPraiseEntity d) {
        // Time is shown as month, day, hour and minute; a record with empty html gets a fixed text
        // saying a serial image was shared.
        holder.setText(R.id.time, TimeUtils.format(d.praisedTs, "MM月dd日 HH:mm"))
                .setText(R.id.goal, d.goal)
                .setText(R.id.name, d.nickName)
                .setText(R.id.dec, TextUtils.isEmpty(d.html) ? "分享了连载图片" : d.html);
        ImageView iv_cover = (ImageView) holder.getView(R.id.cover);
        // Prefers img and falls back to cover when img is empty, requesting a 400 by 400 image URL
        // from ImgConstant.
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(TextUtils.isEmpty(d.img) ? d.cover : d.img, 400, 400, 0))
                .centerCrop()
                .into(iv_cover);
    }
}
