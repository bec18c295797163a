/*
 * Fills one row per MySubEntity with the tag name, the formatted creation time and a usage-count
 * sentence, then loads the cover with Glide.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.MySubEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class MySubAdapter extends CommonAdapter<MySubEntity> {


    public MySubAdapter(Context context, List<MySubEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MySubEntity entity) {
        // useCount is placed into the sentence through %s, so its string form is shown, for
        // example 12 gives the sentence with 12 in it.
        holder.setText(R.id.name, entity.tagName)
              .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM月dd日 HH:mm"))
              .setText(R.id.count, String.format("已诞生%s个连载", entity.useCount));

        ImageView iv_cover = holder.getView(R.id.cover);
        // The cover URL is built by ImgConstant.getImgUrl, and centerCrop fills the view.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);
    }
}
