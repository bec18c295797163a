/*
 * Fills each search result row with the song name, the singer name and an album picture that Glide
 * loads from entity.albumPic and center-crops.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.SearchMusicEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class SearchMusicAdapter extends CommonAdapter<SearchMusicEntity> {

    public SearchMusicAdapter(Context context, List<SearchMusicEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SearchMusicEntity entity) {
        // The view with id goal holds the song name and the view with id name holds the singer, so
        // these row ids do not match the entity's field names.
        holder.setText(R.id.goal, entity.songName)
                .setText(R.id.name, entity.singerName);
        ImageView iv_cover = holder.getView(R.id.cover);
        Glide.with(mContext)
                .load(entity.albumPic)
                .centerCrop()
                .into(iv_cover);
        ImageView inCheck = holder.getView(R.id.isCheck);
    }
}
