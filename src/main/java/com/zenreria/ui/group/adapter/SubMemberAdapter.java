/*
 * Binds member rows that show a nick, a time label built from createdTs and a circular avatar.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.group.entity.SubMemberEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class SubMemberAdapter extends CommonAdapter<SubMemberEntity> {

    public SubMemberAdapter(Context context, List<SubMemberEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SubMemberEntity entity) {
        String time = TimeUtils.subTime(entity.createdTs);
        // When the relative text from TimeUtils.subTime contains the character 月, the suffix 前 is
        // appended to it; any other result is replaced by an absolute MM月dd日 HH:mm timestamp.
        if (time.contains("月")) {
            time += "前";
        } else {
            time = TimeUtils.format(entity.createdTs, "MM月dd日 HH:mm");
        }

        holder.setText(R.id.name, entity.nick).setText(R.id.time, time);

        ImageView iv_avatar = (ImageView) holder.getView(R.id.avatar);
        Glide
                .with(mContext)
                .load(entity.avatar + String.format("?imageView2/0/w/%s/h/%s", 400, 400))
                .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
                .into(iv_avatar);
    }
}
