/*
 * Fills each group plan row with its goal text and a cover that Glide fetches at 400 by 400
 * through ImgConstant.getImgUrl.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.GroupSerEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class ShowGroupPlanAdapter extends CommonAdapter<GroupSerEntity> {
    public ShowGroupPlanAdapter(Context context, List<GroupSerEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, GroupSerEntity entity) {
        holder.setText(R.id.goal, entity.goal);
        ImageView iv_cover = holder.getView(R.id.cover);
        // CenterCrop runs first and GlideRoundTransform with argument 2 runs second, so the
        // rounding is applied to the cropped image. The row layout must provide the goal and cover
        // ids.
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(entity.cover,400,400,0))
                .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext,2))
                .into(iv_cover);
    }
}
