/*
 * Fills one group row through CommonAdapter with the group name, a line joining the user's
 * membership kind with the member count, and the cover image.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.GroupEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class GroupAdapter extends CommonAdapter<GroupEntity> {
    public GroupAdapter(Context context, List<GroupEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, GroupEntity entity) {
        int memberType = entity.memberType;
        String mType = "";
        // memberType -1 reads as subscribed and 0 as joined; any other value reads as created. For
        // example, type 1 with 12 members shows "我创建的 成员 12 ".
        if (memberType == -1) {
            mType = "我订阅的";
        } else if (memberType == 0) {
            mType = "我加入的";
        } else {
            mType = "我创建的";
        }
        holder.setText(R.id.name, entity.name)
                .setText(R.id.count, String.format("%s 成员 %s ", mType, entity.memberCount));
        ImageView iv_cover = holder.getView(R.id.cover);
        // The cover URL uses the same 400, 400, 0 arguments to getImgUrl as the other list
        // adapters and is center-cropped.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);
    }
}
