/*
 * Lists PlanInfoEntity items in a RecyclerView, binding goal text, a cropped cover and a privacy
 * marker, and alternates the item alignment left and right by position. Tapping an item starts
 * RecordActivity with that plan's id, cover and goal, then finishes the hosting screen.
 */
package com.zenreria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.RecordActivity;
import com.zenreria.ui.bean.PlanInfoEntity;
import com.zenreria.ui.constants.ImgConstant;

import java.util.ArrayList;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<PlanInfoEntity> mData;

    public PlanAdapter(Context mContext, ArrayList<PlanInfoEntity> data) {
        this.mContext = mContext;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from mContext rather than the parent's context. The null root leaves the item
        // without parent layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_plan, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PlanInfoEntity entity = mData.get(position);
        holder.tv_goal.setText(entity.goal);
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400,
                0)).centerCrop().into(holder.iv_cover);
        //是否私有
        if (entity.privacy == 1) {
            // Only a privacy value of 1 shows the marker. Every other value hides it with GONE, so
            // it takes no space.
            holder.privacy.setVisibility(View.VISIBLE);
        } else {
            holder.privacy.setVisibility(View.GONE);
        }
        //设置item对齐方式
        if (position % 2 == 0) {
            // Even positions align left and odd positions align right, for example 0 left, 1
            // right, 2 left, which gives a zigzag column.
            holder.parent.setGravity(Gravity.LEFT);
        } else {
            holder.parent.setGravity(Gravity.RIGHT);
        }
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity because the click casts it before calling finish.
                // Finishing right after the launch closes this list once the chosen plan's record
                // screen starts.
                RecordActivity.startActivity(mContext, entity.planId,entity.cover, entity.goal);
                ((Activity) mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the clickable parent row, the cover, the goal text and the privacy marker, each found
     * once per inflated item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout parent;
        private final ImageView iv_cover;
        private final TextView tv_goal;
        private final View privacy;

        public ViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            iv_cover = itemView.findViewById(R.id.cover);
            tv_goal = itemView.findViewById(R.id.goal);
            privacy = itemView.findViewById(R.id.privacy);
        }
    }
}
