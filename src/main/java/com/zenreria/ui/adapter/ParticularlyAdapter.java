/*
 * Shows AchievementEntity.SINGLEEntity items as tiles with the nameCN text and an icon loaded by
 * Glide.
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

public class ParticularlyAdapter extends CommonAdapter<AchievementEntity.SINGLEEntity> {


    public ParticularlyAdapter(Context context, List<AchievementEntity.SINGLEEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AchievementEntity.SINGLEEntity entity) {
        holder.setText(R.id.goal, entity.nameCN);

        ImageView iv_cover = holder.getView(R.id.cover);
        // An achieveStatus of -1 selects grayIcon, and any other value selects icon. The
        // placeholder color drawable is shown until Glide delivers the image.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.achieveStatus == -1 ? entity.grayIcon : entity.icon, 400, 400, 0))
                .placeholder(new ColorDrawable(0xebebeb)).centerCrop().into(iv_cover);
    }
}
