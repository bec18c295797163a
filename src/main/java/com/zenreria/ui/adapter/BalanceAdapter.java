/*
 * Renders one balance-history row according to tradeType: 1 is a reward received, shown with a
 * plus sign; 2 is a reward sent, shown with a minus sign; any other value is a withdrawal to
 * Alipay with a colored status badge.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.BalanceEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class BalanceAdapter extends CommonAdapter<BalanceEntity> {

    public BalanceAdapter(Context context, List<BalanceEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BalanceEntity entity) {
        TextView tv_status = (TextView) holder.getView(R.id.status);
        // Both reward branches hide the badge and the withdrawal branch shows it, so a reused row
        // never keeps a badge from an earlier binding.
        if (entity.tradeType == 1) {
            tv_status.setVisibility(View.GONE);
            holder.setText(R.id.goal,String.format("来自%s的打赏",entity.nickName));
            holder.setText(R.id.money, "+" + entity.money + "元");
        } else if (entity.tradeType == 2){
            tv_status.setVisibility(View.GONE);
            holder.setText(R.id.goal,String.format("我给%s的打赏",entity.nickName));
            holder.setText(R.id.money, "-" + entity.money + "元");
        } else {
            holder.setText(R.id.goal,"提现到支付宝");
            tv_status.setVisibility(View.VISIBLE);
            // Withdrawal status 1 is success (green), 0 is in progress (blue), and every other
            // value, such as -1, falls through to failed (orange).
            if (entity.status == 1) {
                tv_status.setText("提现成功");
                tv_status.setBackgroundResource(R.drawable.shape_corner3_green);
            } else if (entity.status == 0) {
                tv_status.setText("处理中");
                tv_status.setBackgroundResource(R.drawable.shape_corner3_blue);
            } else {
                tv_status.setText("已失败");
                tv_status.setBackgroundResource(R.drawable.shape_corner3_orange);
            }
            holder.setText(R.id.money, "-" + entity.money + "元");
        }
    }
}
