/*
 * Shows tags with a check icon. Any tag whose name appears in the names list passed in is marked
 * checked, and each bound entity is written back into mDatas at the row's position.
 */
package com.zenreria.ui.adapter;

import android.content.Context;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.ShowTagEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShowTagAdapter extends CommonAdapter<ShowTagEntity> {

    private final ArrayList<String> names;

    public ShowTagAdapter(Context context, List<ShowTagEntity> datas, ArrayList<String> names, int layoutId) {
        super(context, datas, layoutId);
        this.names = names;
    }

    @Override
    public void convert(ViewHolder holder, ShowTagEntity entity) {
        holder.setText(R.id.name, entity.name);
        // A preselected tag is marked before its icon is drawn, so it shows checked at once.
        if (names.contains(entity.name)) entity.isChcek = true;
        // Binding only ever sets isChcek to true, so a tag still listed in names shows checked on
        // every bind even if its flag was cleared elsewhere.
        if (entity.isChcek){
            holder.setImageResource(R.id.isCheck, R.mipmap.btn_check_tag_true);
        } else {
            holder.setImageResource(R.id.isCheck, R.mipmap.btn_check_tag_false);
        }
        // Stores the possibly updated entity at the holder's position in the adapter's list.
        mDatas.set(holder.getPosition(), entity);
    }
}
