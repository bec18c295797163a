/*
 * Adapts a list of NewEntity items to a RecyclerView, inflating item_iv_tv for each holder and
 * binding goal, description, nickname, a cropped cover and a circular avatar. Tapping a row opens
 * TimeAxisAct for that entity's planId and uid. The adapter stores the caller's list itself rather
 * than a copy.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.bean.NewEntity;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.constants.ImgConstant;

import java.util.ArrayList;

public class NewAdapter extends RecyclerView.Adapter<NewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Backing list shared with the caller; getItemCount and onBindViewHolder read it by position,
     * so changes to it appear only after the adapter is notified.
     */
    private ArrayList<NewEntity> mData;

    public NewAdapter(Context mContext, ArrayList<NewEntity> data) {
        this.mContext = mContext;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the inflated item gets no layout params from the RecyclerView parent,
        // so the layout_ attributes on its outer view are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iv_tv, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind sets a new click listener that captures this entity, so a reused holder always
        // opens the item it currently shows.
        final NewEntity entity = mData.get(position);
        holder.title.setText(entity.goal);
        holder.dec.setText(entity.description);
        holder.name.setText(entity.nickName);
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(holder.cover);
        // The avatar goes through GlideCircleTransform via bitmapTransform instead of centerCrop.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.avatar, 400, 400, 0)).bitmapTransform(new
                GlideCircleTransform(mContext)).into(holder.avatar);
        //查看连载
        holder.itemView.setOnClickListener(v -> TimeAxisAct.start(mContext, entity.planId, entity.uid));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the five child views found once per inflated item, so binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView cover;
        private final ImageView avatar;
        private final TextView title;
        private final TextView dec;
        private final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_cover);
            avatar = itemView.findViewById(R.id.item_head);
            title = itemView.findViewById(R.id.item_title);
            dec = itemView.findViewById(R.id.item_desc);
            name = itemView.findViewById(R.id.item_nick);
        }
    }
}
