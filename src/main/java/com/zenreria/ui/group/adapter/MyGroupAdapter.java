/*
 * Binds a row for one of the user's groups: the group name, a relation label joined with the
 * member count, a cover with rounded corners, and a divider that is hidden below the last row.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.MyGroupEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class MyGroupAdapter extends CommonAdapter<MyGroupEntity> {
    public MyGroupAdapter(Context context, List<MyGroupEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, MyGroupEntity entity) {
        String type = "";
        // memberType -1, 0 and 1 map to subscribed, joined and created; any other value leaves the
        // label empty, so the text starts with the separator.
        if (entity.memberType == -1) {
            type = "我订阅的";
        } else if (entity.memberType == 0) {
            type = "我加入的";
        } else if (entity.memberType == 1) {
            type = "我创建的";
        }
        viewHolder.setText(R.id.tv_goal, entity.name)
                .setText(R.id.tv_member, String.format("%s·成员 %s", type, entity.memberCount));
        ImageView iv_cover = viewHolder.getView(R.id.iv_cover);
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0))
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 2))
                .into(iv_cover);
        // With 5 items, only position 4 hides the divider.
        if (viewHolder.getPosition() + 1 == mDatas.size()) {
            viewHolder.setVisible(R.id.dividerView, false);
        } else {
            viewHolder.setVisible(R.id.dividerView, true);
        }
    }
}
