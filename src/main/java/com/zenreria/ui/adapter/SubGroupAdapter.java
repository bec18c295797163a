/*
 * Binds a GroupEntity into a list row: name, creation time with the pattern "MM月dd日 HH:mm", member
 * count and a Glide-loaded cover.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.GroupEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class SubGroupAdapter extends CommonAdapter<GroupEntity> {
    public SubGroupAdapter(Context context, List<GroupEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, GroupEntity entity) {
        // memberCount goes in through %s, so a count of 12 shows as "成员 12".
        holder.setText(R.id.name, entity.name)
                .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM月dd日 HH:mm"))
                .setText(R.id.count, String.format("成员 %s", entity.memberCount));

        ImageView iv_cover = holder.getView(R.id.cover);
        // centerCrop scales the image to fill the cover view and crops what overflows.
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0))
                .centerCrop()
                .into(iv_cover);
    }
}
