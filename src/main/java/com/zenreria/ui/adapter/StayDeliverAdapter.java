/*
 * Binds a StayDeliverEntity order into a list row. convert writes the buyer name, creation time,
 * title, amounts, option text and count into text views, then loads the avatar and cover with
 * Glide and turns the status code into a label.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.StayDeliverEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class StayDeliverAdapter extends CommonAdapter<StayDeliverEntity> {
    public StayDeliverAdapter(Context context, List<StayDeliverEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, StayDeliverEntity entity) {
        // setText returns the holder, so the calls chain. totalAmount fills both the price and
        // money views, and buyCount both the count and the total line: 3 gives "x3" and "共3件商品
        // 合计:".
        holder.setText(R.id.name, entity.nickName)
                .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM-dd HH:mm"))
                .setText(R.id.goal, entity.title)
                .setText(R.id.price, "¥" + entity.totalAmount)
                .setText(R.id.dec, "选项：" + entity.ruleIntro)
                .setText(R.id.count, "x" + entity.buyCount)
                .setText(R.id.totalCount, String.format("共%s件商品 合计:", entity.buyCount))
                .setText(R.id.money, "¥" + entity.totalAmount)
                .setText(R.id.freight, String.format("(含运费¥%s)", entity.price));

        ImageView iv_avatar = holder.getView(R.id.avatar);
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(entity.avatar, 400, 400, 0))
                .centerCrop()
                .into(iv_avatar);

        ImageView iv_cover = holder.getView(R.id.cover);
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0))
                .centerCrop()
                .into(iv_cover);

        // status must be non-null because equals is called on it. Any value other than the three
        // listed sets no status text here.
        if (entity.status.equals("wait_deliver")) {
            holder.setText(R.id.status, "待发货");
        } else if (entity.status.equals("delivering")) {
            holder.setText(R.id.status, "已发货");
        } else if (entity.status.equals("finished")) {
            holder.setText(R.id.status, "已完成");
        }
    }
}
