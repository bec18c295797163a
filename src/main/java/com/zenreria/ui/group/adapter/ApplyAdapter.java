/*
 * RecyclerView adapter that draws each applicant as an avatar image loaded by Glide. It keeps the
 * caller's list by reference, so the item count and the bound images follow that list's current
 * contents once the adapter is notified.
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
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.group.entity.ApplyEntity;

import java.util.ArrayList;

/**
 * 申请者头像列表
 */

public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ApplyEntity> mData;

    public ApplyAdapter(Context context, ArrayList<ApplyEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_ attributes on the item's root are not applied and
        // RecyclerView gives the item default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_apply, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ApplyEntity entity = mData.get(position);

        Glide.with(mContext)
                .load(entity.avatar)
                .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
                .into(holder.iv_avatar);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.avatar);
        }
    }
}
