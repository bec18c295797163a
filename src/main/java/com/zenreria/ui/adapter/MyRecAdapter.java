/*
 * Binds each MyRecEntity to a row through the shared CommonAdapter and ViewHolder helpers. It sets
 * the time, goal, nickname and description texts with chained setText calls, and Glide loads the
 * cover asynchronously.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.MyRecEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class MyRecAdapter extends CommonAdapter<MyRecEntity> {


    public MyRecAdapter(Context context, List<MyRecEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MyRecEntity entity) {
        // When html is null or empty, a fixed caption replaces it so the description line is never
        // blank.
        holder.setText(R.id.time, TimeUtils.format(entity.recommendTs, "MM月dd日 HH:mm"))
              .setText(R.id.goal, entity.goal)
              .setText(R.id.name, entity.nickName)
              .setText(R.id.dec, TextUtils.isEmpty(entity.html) ? "分享了连载图片" : entity.html);

        ImageView iv_cover = holder.getView(R.id.cover);
        // firstImg takes priority, and cover is used only when firstImg is null or empty. Either
        // value goes through ImgConstant.getImgUrl with the same 400, 400, 0 arguments.
        Glide.with(mContext).load(ImgConstant.getImgUrl(TextUtils.isEmpty(entity.firstImg) ? entity.cover : entity.firstImg,
                400, 400, 0)).centerCrop().into(iv_cover);
    }
}
