/*
 * Fills one search-result row per SearchGroupEntity with name, member count, description and a
 * 400x400 cover, and hides the divider under the last row.
 */
package com.zenreria.ui.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.SearchGroupEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class SearchGroupAdapter extends CommonAdapter<SearchGroupEntity> {
    public SearchGroupAdapter(Context context, List<SearchGroupEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final SearchGroupEntity entity) {
        // The count goes through "%s", so whatever type memberCount has is turned into its plain
        // string form.
        holder.setText(R.id.goal, entity.name).
                setText(R.id.memberCount, String.format("%s", entity.memberCount)).
                setText(R.id.dec, entity.descr);
        ImageView iv_cover = holder.getView(R.id.cover);
        // The cast requires the adapter's context to be an Activity.
        Glide.with((Activity) mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);
        // The divider is hidden only on the last row: with 5 items, position 4 gives 4 + 1 == 5.
        if (mDatas.size() == holder.getPosition() + 1) {
            holder.setVisible(R.id.dividerView, false);
        } else {
            holder.setVisible(R.id.dividerView, true);
        }
    }
}
