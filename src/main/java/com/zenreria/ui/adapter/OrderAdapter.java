/*
 * Binds one OrderEntity per row: buyer nickname, order time, title, option text, quantity and
 * amounts, plus avatar and cover images loaded by Glide. The status string then chooses the status
 * label and the text, color, background and visibility of the logistics and confirm controls.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.OrderEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderEntity> {
    public OrderAdapter(Context context, List<OrderEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, OrderEntity entity) {
        // totalAmount feeds both the price and the money fields, and entity.price is formatted
        // into the freight text. With buyCount 2, the count field reads x2 and the item total
        // sentence contains 2.
        holder.setText(R.id.name, entity.nickName)
                .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM-dd HH:mm"))
                .setText(R.id.goal, entity.title)//标题
                .setText(R.id.price, "¥" + entity.totalAmount)//总价
                .setText(R.id.article, "选项：" + entity.ruleIntro)//规格
                .setText(R.id.count, "x" + entity.buyCount)//数量
                .setText(R.id.shopCount, String.format("共%s件商品 合计:", entity.buyCount))//共几件商品
                .setText(R.id.money, "¥" + entity.totalAmount)//合计总价
                .setText(R.id.freight, String.format("（含运费¥%s）", entity.price));

        // Both images go through ImgConstant.getImgUrl with the same arguments and are
        // centre-cropped.
        ImageView iv_avatar = holder.getView(R.id.avatar);
        ImageView iv_cover = holder.getView(R.id.cover);
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.avatar, 400, 400, 0)).centerCrop().into(iv_avatar);
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(iv_cover);

        //设置状态
        if (entity.status.equals("wait_deliver")) {
            // wait_deliver hides the logistics control and turns confirm into the cancel action,
            // with middle-dark text on the plain stroked background.
            holder.setText(R.id.status, "待发货")
                    .setVisible(R.id.logistics, false)
                    .setVisible(R.id.confirm, true)
                    .setText(R.id.confirm, "取消订单")
                    .setTextColor(R.id.confirm, mContext.getResources().getColor(R.color.middleDark))
                    .setBackgroundRes(R.id.confirm, R.drawable.shape_stroke_corner2);

        } else if (entity.status.equals("delivering")) {
            // delivering shows both controls: logistics becomes the tracking action, and confirm
            // becomes the receipt action with white text on the orange stroked background.
            holder.setText(R.id.status, "已发货")
                    .setVisible(R.id.logistics, true)
                    .setVisible(R.id.confirm, true)
                    .setText(R.id.logistics, "查看物流")
                    .setText(R.id.confirm, "确认收货")
                    .setTextColor(R.id.confirm, mContext.getResources().getColor(android.R.color.white))
                    .setBackgroundRes(R.id.confirm, R.drawable.shape_stroke_corner2_orange);
        } else if (entity.status.equals("finished")) {
            // finished makes logistics the delete action and confirm the tracking action, back in
            // middle-dark on the plain background. A status matching none of the three branches
            // leaves these views as they were before this call.
            holder.setText(R.id.status, "已完成")
                    .setVisible(R.id.logistics, true)
                    .setVisible(R.id.confirm, true)
                    .setText(R.id.logistics, "删除")
                    .setText(R.id.confirm, "查看物流")
                    .setTextColor(R.id.confirm, mContext.getResources().getColor(R.color.middleDark))
                    .setBackgroundRes(R.id.confirm, R.drawable.shape_stroke_corner2);

        }
    }
}
