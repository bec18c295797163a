/*
 * Shows each channel's name with a check icon that is on when the channel's type appears in a
 * caller-supplied list of selected types.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zenreria.ui.R;
import com.zenreria.ui.group.entity.ChannelEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectChannelAdapter extends CommonAdapter<ChannelEntity> {
    /**
     * Held by reference, so changes the caller makes to this list show up on the next bind.
     */
    private ArrayList<String> mTypeData;

    public SelectChannelAdapter(Context context, List<ChannelEntity> data, ArrayList<String> typeData, int layoutId) {
        super(context, data, layoutId);
        mTypeData = typeData;
    }

    @Override
    public void convert(final ViewHolder holder, final ChannelEntity entity) {
        holder.setText(R.id.channel, entity.name);
        ImageView iv_isCheck = holder.getView(R.id.isCheck);
        // The tag is the cover value joined with the row position as a string.
        iv_isCheck.setTag(entity.cover + holder.getPosition());
        // The match uses the list's contains, so one selected type value checks every channel that
        // has that type.
        if (mTypeData.contains(entity.type)) {
            iv_isCheck.setImageResource(R.mipmap.icon_select1);
        } else {
            iv_isCheck.setImageResource(R.mipmap.icon_select0);
        }
    }

}
