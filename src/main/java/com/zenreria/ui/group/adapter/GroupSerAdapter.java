/*
 * Binds each GroupSerEntity into a row with goal, nickname, description, a cover image and a
 * circular avatar, and hides the divider under the last row.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.GroupSerEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class GroupSerAdapter extends CommonAdapter<GroupSerEntity> {

    public GroupSerAdapter(Context context, List<GroupSerEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, GroupSerEntity entity) {
        holder.setText(R.id.goal, entity.goal).setText(R.id.name, entity.nickName).setText(R.id.dec, entity.description);
        ImageView iv_cover = (ImageView) holder.getView(R.id.cover);
        ImageView iv_avatar = (ImageView) holder.getView(R.id.avatar);
        // Both images use a URL built by ImgConstant.getImgUrl with 400, 400 and 0; the avatar is
        // center-cropped and then cut to a circle.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.avatar, 400, 400, 0))
                .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext)).into(iv_avatar);
        // Only the last row hides lineView: with 5 items, the row at position 4 hides it and rows
        // 0 to 3 show it; setting it both ways keeps recycled rows right.
        if (holder.getPosition() == mDatas.size() - 1) {
            holder.setVisible(R.id.lineView, false);
        } else {
            holder.setVisible(R.id.lineView, true);
        }
    }

}
