/*
 * Binds each RecEntity's name, a usage-count sentence and a cover loaded by Glide into a row built
 * by CommonAdapter.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.RecEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class RecAdapter extends CommonAdapter<RecEntity> {


    public RecAdapter(Context context, List<RecEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, RecEntity entity) {
        // String.format inserts useCount into the fixed sentence through %s.
        holder.setText(R.id.name, entity.name)
              .setText(R.id.count, String.format("已诞生%s个连载", entity.useCount));

        ImageView iv_cover = holder.getView(R.id.cover);
        // The cover URL comes from ImgConstant.getImgUrl, and centerCrop fills the view.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);
    }
}
