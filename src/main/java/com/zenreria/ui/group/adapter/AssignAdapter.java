/*
 * Binds one publisher row of a CommonAdapter list: the nickname, a count line built from
 * stageCount, and the avatar loaded through Glide using the context held by the base class.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.group.entity.AssignEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

/**
 * 发布员适配器
 */

public class AssignAdapter extends CommonAdapter<AssignEntity> {
    public AssignAdapter(Context context, List<AssignEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AssignEntity entity) {
        // setText returns the holder, which lets the two calls chain.
        holder.setText(R.id.name, entity.nickName)
                .setText(R.id.count, String.format("已更新%s个连载状态", entity.stageCount));

        ImageView iv_avatar = (ImageView) holder.getView(R.id.avatar);
        Glide.with(mContext)
                .load(entity.avatar + String.format("?imageView2/0/w/%s/h/%s", 400, 400))
                .bitmapTransform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
                .into(iv_avatar);
    }
}
