/*
 * Binds a list of on/off flags to notification-setting rows. Each row's label comes from the types
 * array at the same position, and its switch icon comes from the flag.
 */
package com.zenreria.ui.adapter;

import android.content.Context;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

/**
 * Rows of the notification settings: each message type with a switch showing whether it is on.
 */
public class RemindAdapter extends CommonAdapter<Boolean> {

    /**
     * Row labels indexed by list position; it must have at least as many entries as the data list,
     * or binding a later row throws ArrayIndexOutOfBoundsException.
     */
    private final String[] mTypes;

    public RemindAdapter(Context context, List<Boolean> datas, String[] types) {
        super(context, datas, R.layout.list_item_remind);
        mTypes = types;
    }

    @Override
    public void convert(ViewHolder holder, Boolean open) {
        // A null flag shows the closed switch, because Boolean.TRUE.equals(null) is false.
        holder.setText(R.id.name, mTypes[holder.getPosition()])
                .setImageResource(R.id.isCheck, Boolean.TRUE.equals(open) ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
    }
}
