/*
 * Fills one row per MyWitnessEntity with goal, description, nickname, witness count and formatted
 * creation time, then loads its cover with Glide.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.MyWitnessEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class MyWitnessAdapter extends CommonAdapter<MyWitnessEntity> {


    public MyWitnessAdapter(Context context, List<MyWitnessEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MyWitnessEntity entity) {
        // Each text is taken straight from the entity except createdTs, which TimeUtils formats
        // with the same month, day, hour and minute pattern the sibling adapters use.
        holder.setText(R.id.goal, entity.goal)
              .setText(R.id.dec, entity.description)
              .setText(R.id.name, entity.nickName)
              .setText(R.id.count, entity.witnessCount)
              .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM月dd日 HH:mm"));

        ImageView iv_cover = holder.getView(R.id.cover);
        // The cover URL is built by ImgConstant.getImgUrl, and centerCrop makes the image fill the
        // square view.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);
    }
}
