/*
 * Displays the circular avatars of users who praised a group post, one per RecyclerView item, with
 * no click handling. Each avatar URL gets a size query appended before Glide center-crops it and
 * makes it round.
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
import com.zenreria.ui.group.entity.GroupDynamicEntity;

import java.util.List;

public class PraiseAdapter extends RecyclerView.Adapter<PraiseAdapter.ViewHolder> {

    /**
     * Holds the list the caller passed in; size changes show up only after the caller notifies the
     * adapter.
     */
    private final List<GroupDynamicEntity.UserPraiseDtosEntity> mData;
    private final Context mContext;

    public PraiseAdapter(List<GroupDynamicEntity.UserPraiseDtosEntity> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public PraiseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_praise, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PraiseAdapter.ViewHolder holder, int position) {
        GroupDynamicEntity.UserPraiseDtosEntity entity = mData.get(position);
        // The size is added by string concatenation, so praiseAvatar "u" becomes
        // "u?imageView2/0/w/400/h/400".
        Glide.with(mContext).load(entity.praiseAvatar + String.format("?imageView2/0/w/%s/h/%s", 400, 400))
                .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
                .into(holder.iv_avatar);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the avatar view lookup so binding does not search the row each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.avatar);
        }
    }
}
