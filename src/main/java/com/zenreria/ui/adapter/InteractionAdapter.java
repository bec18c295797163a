/*
 * Fills one interaction-achievement cell through CommonAdapter with its name and icon, using the
 * same rule as the growth cells: gray icon while achieveStatus is -1.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.AchievementEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class InteractionAdapter extends CommonAdapter<AchievementEntity.INTERACTIONEntity> {

    public InteractionAdapter(Context context, List<AchievementEntity.INTERACTIONEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AchievementEntity.INTERACTIONEntity entity) {
        holder.setText(R.id.goal, entity.nameCN);
        ImageView iv_cover = holder.getView(R.id.cover);
        // A status of -1 picks grayIcon and any other value picks icon. The URL is then built with
        // 400, 400, 0 and center-cropped by Glide, with a color placeholder shown while it loads.
        String url = entity.achieveStatus == -1 ? entity.grayIcon : entity.icon;
        Glide.with(mContext).load(ImgConstant.getImgUrl(url, 400, 400, 0))
                .placeholder(new ColorDrawable(0XEBEBEB)).centerCrop()
                .into(iv_cover);
    }
}
