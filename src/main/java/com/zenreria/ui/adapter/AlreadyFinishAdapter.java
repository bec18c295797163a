/*
 * Fills one order row from an AlreadyFinishEntity each time CommonAdapter calls convert, writing
 * name, time, title, option text, count and amounts, then turning the status code into a label.
 */
package com.zenreria.ui.adapter;

import android.content.Context;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.AlreadyFinishEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class AlreadyFinishAdapter extends CommonAdapter<AlreadyFinishEntity> {

    public AlreadyFinishAdapter(Context context, List<AlreadyFinishEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AlreadyFinishEntity entity) {
        holder
                .setText(R.id.name, entity.nickName)
                .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM-dd HH:mm"))
                .setText(R.id.goal, entity.title)
                .setText(R.id.price,"¥" +  entity.totalAmount)
                .setText(R.id.dec,"选项：" +  entity.ruleIntro)
                .setText(R.id.count,"x" +  entity.buyCount)
                .setText(R.id.totalCount,String.format("共%s件商品 合计:",entity.buyCount))
                .setText(R.id.money, "¥" +  entity.totalAmount)
                .setText(R.id.freight, String.format("(含运费¥%s)", entity.price));
        // The three codes match the wait_deliver, delivering and finished tab codes in
        // BuyerOrderAdapter; equals is called on status, so status must be non-null here.
        if (entity.status.equals("wait_deliver")) {
            holder.setText(R.id.status, "待发货");
        } else if (entity.status.equals("delivering")) {
            holder.setText(R.id.status, "已发货");
        } else if (entity.status.equals("finished")) {
            holder.setText(R.id.status, "已完成");
        }
    }
}
