/*
 * Binds each invite candidate row with a 400x400 center-cropped avatar, a nickname and a selection
 * icon. The list of checked uids passed in decides which rows are selected, and each bind writes
 * that result back into the entity's checked flag. notifyDataSetChanged(ArrayList) swaps that list
 * before redrawing every row.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.InviteEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends CommonAdapter<InviteEntity> {

    /**
     * Uids currently selected; membership here overrides whatever checked value an entity arrives
     * with.
     */
    private ArrayList<String> mCheckedData;

    public InviteAdapter(Context context, List<InviteEntity> datas, ArrayList<String> checkedData, int layoutId) {
        super(context, datas, layoutId);
        this.mCheckedData = checkedData;
    }

    @Override
    public void convert(ViewHolder viewHolder, InviteEntity inviteEntity) {
        //设置唯一 tag
        viewHolder.setTag(R.id.checked, inviteEntity.uid + viewHolder.getPosition());
        ImageView iv_avatar = viewHolder.getView(R.id.avatar);
        Glide.with(mContext).load(ImgConstant.getImgUrl(inviteEntity.avatar, 400, 400, 0)).centerCrop().into(iv_avatar);
        viewHolder.setText(R.id.name, inviteEntity.nick);
        if (inviteEntity.checked) {
            viewHolder.setImageResource(R.id.checked, R.mipmap.icon_select1);
        } else {
            viewHolder.setImageResource(R.id.checked, R.mipmap.icon_select0);
        }
        // This check runs after the entity's own flag and sets the icon again, so the final icon
        // always matches membership in mCheckedData; an entity arriving with checked true whose
        // uid is absent ends up unchecked.
        if (mCheckedData.contains(inviteEntity.uid)) {
            viewHolder.setImageResource(R.id.checked, R.mipmap.icon_select1);
            inviteEntity.checked = true;
            mDatas.set(viewHolder.getPosition(), inviteEntity);
        } else {
            viewHolder.setImageResource(R.id.checked, R.mipmap.icon_select0);
            inviteEntity.checked = false;
            mDatas.set(viewHolder.getPosition(), inviteEntity);
        }
    }

    public void notifyDataSetChanged(ArrayList<String> checkedData) {
        this.mCheckedData = checkedData;
        notifyDataSetChanged();
    }
}
