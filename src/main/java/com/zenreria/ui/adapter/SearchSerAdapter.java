/*
 * Binds each search result row with three text fields (goal, description and nickname), a label
 * containing the witness count, and a cover image that Glide requests at 400 by 400 through
 * ImgConstant.getImgUrl and center-crops.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.SearchSerEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class SearchSerAdapter extends CommonAdapter<SearchSerEntity> {

    public SearchSerAdapter(Context context, List<SearchSerEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SearchSerEntity entity) {
        // String.format with %s accepts witnessCount whatever its type; a null value is printed as
        // the text null.
        holder.setText(R.id.goal, entity.goal)
                .setText(R.id.dec, entity.description)
                .setText(R.id.name, entity.nick)
                .setText(R.id.count, String.format("见证：%s",entity.witnessCount));
        ImageView iv_cover = holder.getView(R.id.cover);
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(entity.cover,400,400,0))
                .centerCrop()
                .into(iv_cover);
    }
}
