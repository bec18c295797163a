/*
 * Shows one center-cropped 400x400 avatar per invited person in a RecyclerView and forwards avatar
 * taps to an optional OnItemClickListener as the tapped position. The listener may be set at any
 * time with setListener; taps before that are ignored, because the click handler checks for null
 * on each tap.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.InviteEntity;

import java.util.ArrayList;

public class InvitePersonAdapter extends RecyclerView.Adapter<InvitePersonAdapter.ViewHolder> {

    private ArrayList<InviteEntity> mData;
    private Context mContext;
    OnItemClickListener mListener;

    public InvitePersonAdapter(Context context, ArrayList<InviteEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public InvitePersonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout's root width and height attributes are not turned into
        // layout params at inflation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_invite, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InviteEntity entity = mData.get(position);
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.avatar, 400, 400, 0)).centerCrop().into(holder.iv_avatar);
        // A new listener is attached on every bind and replaces the one from the view's earlier
        // binding; it reports the position value captured when this bind ran.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.avatar);
        }
    }

    /**
     * Callback that receives the adapter position of the tapped avatar.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
