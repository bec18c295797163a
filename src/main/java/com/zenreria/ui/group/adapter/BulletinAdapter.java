/*
 * Binds each bulletin's title into a row and makes the whole row start a screen chosen by the
 * bulletin's jumpWay, with jumpKey as the target.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.view.View;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.entity.BulletinEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class BulletinAdapter extends CommonAdapter<BulletinEntity> {


    public BulletinAdapter(Context context, List<BulletinEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final BulletinEntity entity) {
        holder.setText(R.id.title, entity.title);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpWay picks the destination: 1 starts WebActivity, 2 TimeAxisAct, 3
                // UserInfoActivity, 4 ShowTagAct and 5 GroupActivity; any other value leaves the
                // click with no effect.
                if (entity.jumpWay == 1) {
                    WebActivity.startActivity(mContext, entity.jumpKey);
                }
                if (entity.jumpWay==2){
                    // For jumpWay 2 the key must hold at least two comma-separated parts; the
                    // second part is passed first, so a key "a,b" calls start with b and then a.
                    String[] split = entity.jumpKey.split(",");
                    TimeAxisAct.start(mContext, split[1], split[0]);
                }
                if (entity.jumpWay == 5) {
                    GroupActivity.start(mContext,entity.jumpKey);
                }
                if (entity.jumpWay==3){
                    UserInfoActivity.start(mContext,entity.jumpKey);
                }
                if (entity.jumpWay==4){
                    ShowTagAct.startTagAct(mContext,false,0,entity.jumpKey,null);
                }
            }
        });
    }
}
