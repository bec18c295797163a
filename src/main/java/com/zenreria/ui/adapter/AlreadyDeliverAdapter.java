/*
 * Binds one order row: CommonAdapter calls convert with each AlreadyDeliverEntity and a
 * ViewHolder, and convert writes buyer name, creation time, title, option text, count and amounts
 * into the row, then maps the order's status code to a display label.
 */
package com.zenreria.ui.adapter;

import android.content.Context;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.AlreadyDeliverEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class AlreadyDeliverAdapter extends CommonAdapter<AlreadyDeliverEntity> {

    public AlreadyDeliverAdapter(Context context, List<AlreadyDeliverEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AlreadyDeliverEntity entity) {
        // setText returns the holder, so the whole row is filled in one chain; createdTs is
        // formatted as month-day hour:minute, and totalAmount fills both the price and the money
        // fields.
        holder
                .setText(R.id.name, entity.nickName)
                .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM-dd HH:mm"))
                .setText(R.id.goal, entity.title)
                .setText(R.id.price,"¥" +  entity.totalAmount)
                .setText(R.id.dec,"选项：" +  entity.ruleIntro)
                .setText(R.id.count,"x" +  entity.buyCount)
                .setText(R.id.totalCount,String.format("共%s件商品 合计:",entity.buyCount))
                .setText(R.id.money, "¥" +  entity.totalAmount)
                .setText(R.id.freight, "含运费¥" + entity.price);
        if (entity.status.equals("wait_deliver")) {
            holder.setText(R.id.status, "待发货");
        } else if (entity.status.equals("delivering")) {
            holder.setText(R.id.status, "已发货");
        } else if (entity.status.equals("finished")) {
            holder.setText(R.id.status, "已完成");
        }
    }
}
