/*
 * Fills one row per RecyclerSerEntity with recycle time, goal, chapter count and description, then
 * loads the cover with Glide.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.RecyclerSerEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class RecyclerSerAdapter extends CommonAdapter<RecyclerSerEntity> {


    public RecyclerSerAdapter(Context context, List<RecyclerSerEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, RecyclerSerEntity entity) {
        // recycleTs is formatted by TimeUtils, and stageCount is appended to a fixed label by
        // concatenation, so a count of 5 appears right after the label.
        holder.setText(R.id.time, TimeUtils.format(entity.recycleTs, "MM月dd日 HH:mm"))
              .setText(R.id.goal, entity.goal)
              .setText(R.id.count, "章节数：" + entity.stageCount)
              .setText(R.id.dec, entity.description);

        ImageView iv_cover = holder.getView(R.id.cover);
        // The cover URL is built by ImgConstant.getImgUrl and centre-cropped into the view.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);
    }
}
