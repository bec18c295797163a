/*
 * Shows one MyUrgeEntity per row: formatted urge time, goal, description, nickname and urge count
 * as text, plus a cover loaded by Glide.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.MyUrgeEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class MyUrgeAdapter extends CommonAdapter<MyUrgeEntity> {


    public MyUrgeAdapter(Context context, List<MyUrgeEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MyUrgeEntity entity) {
        // String.valueOf turns urgentCount into text before setText, so a count of 3 is shown as
        // 3. Only urgentTs passes through TimeUtils with the month, day, hour and minute pattern.
        holder.setText(R.id.time, TimeUtils.format(entity.urgentTs, "MM月dd日 HH:mm"))
              .setText(R.id.goal, entity.goal)
              .setText(R.id.dec, entity.descr)
              .setText(R.id.name, entity.nickName)
              .setText(R.id.count, String.valueOf(entity.urgentCount));

        ImageView iv_cover = holder.getView(R.id.cover);
        // Same cover loading as the other list adapters: the URL comes from ImgConstant and is
        // centre-cropped into the view.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);
    }
}
