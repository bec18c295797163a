/*
 * Lists channel names and shows the icon only on rows whose type equals the type passed to the
 * constructor.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;

import com.zenreria.ui.R;
import com.zenreria.ui.group.entity.ChannelEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

/**
 * 分类
 */

public class FindGroupAdapter extends CommonAdapter<ChannelEntity> {

    private String mType;
    public FindGroupAdapter(Context context, List<ChannelEntity> datas, int layoutId,String type) {
        super(context, datas, layoutId);
        this.mType = type;
    }

    @Override
    public void convert(ViewHolder holder, ChannelEntity entity) {
        holder.setText(R.id.goal, String.format("%s", entity.name));
        // entity.type must not be null, since equals is called on it; both branches set visibility
        // so recycled rows stay correct.
        if (entity.type.equals(mType)){
            holder.setVisible(R.id.icon, true);
        }else {
            holder.setVisible(R.id.icon, false);
        }
    }
}
