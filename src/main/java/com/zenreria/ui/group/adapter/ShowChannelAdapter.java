/*
 * Fills one channel row per ShowChannelEntity with its name, a member-count line and a
 * center-cropped 400x400 cover.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.ShowChannelEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class ShowChannelAdapter extends CommonAdapter<ShowChannelEntity> {
    public ShowChannelAdapter(Context context, List<ShowChannelEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ShowChannelEntity entity) {
        // The member count is inserted into the %s slot of the fixed member-count text; the name
        // goes to the goal view.
        holder.setText(R.id.goal, entity.name).setText(R.id.memberCount, String.format("已有%s位成员", entity.memberCount));
        ImageView iv_cover = holder.getView(R.id.cover);
        // Unlike the search and selection adapters, this one passes the context to Glide without
        // casting it to Activity.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);
    }
}
