/*
 * RecyclerView adapter that shows each group member's avatar as a circle; the avatar image is the
 * only thing bound.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.group.entity.GroupMemberEntity;

import java.util.ArrayList;

public class GroupMemberAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * Held by reference, so getItemCount and binding see later changes to the caller's list.
     */
    private final ArrayList<GroupMemberEntity> mData;
    private final Context mContext;

    public GroupMemberAdapter(Context context, ArrayList<GroupMemberEntity> data) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_group_member, null);
        CommonViewHolder vh = new CommonViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final GroupMemberEntity entity = mData.get(position);
        ImageView iv_avatar = holder.getIv(R.id.avatar);
        // The avatar URL gets a w/h query of 400 by 400 appended; CenterCrop runs before
        // GlideCircleTransform, so the image is cropped to a square and then cut to a circle.
        Glide.with(mContext).load(entity.avatar +
                String.format("?imageView2/0/w/%s/h/%s", 400, 400))
                .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
                .into(iv_avatar);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
