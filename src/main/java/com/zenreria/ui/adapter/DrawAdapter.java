/*
 * Fills one withdrawal-record row with the formatted creation time, the target Alipay account and
 * the amount.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.DrawEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class DrawAdapter extends CommonAdapter<DrawEntity> {

    public DrawAdapter(Context context, List<DrawEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, DrawEntity entity) {
        // Time is formatted as month-day hour:minute.
        holder
                .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM-dd HH:mm"))
                .setText(R.id.account,"目标账户：" + entity.aliPayAccount);
        TextView tv_money = holder.getView(R.id.money);
        // The amount gets a leading minus and no unit, so money 50 shows -50.
        String money = "-" + entity.money;
        tv_money.setText(money);
    }
}
