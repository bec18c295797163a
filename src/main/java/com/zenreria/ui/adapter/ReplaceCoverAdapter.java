/*
 * Shows a grid of cover choices in a RecyclerView, one square image with rounded corners for each
 * entry of the supplied list. Position 0 always shows the fixed selectbyalbum mipmap instead of
 * its entity's img, and every later position loads entity.img with a placeholder. Taps on the
 * image go to the listener set through setOnitemClickListener, along with the bound position; with
 * no listener set, taps do nothing. The list is held by reference, so the caller must notify the
 * adapter after changing it.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.ReplaceCoverEntity;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;

import java.util.ArrayList;

public class ReplaceCoverAdapter extends RecyclerView.Adapter<ReplaceCoverAdapter.ViewHolder>{
    private ArrayList<ReplaceCoverEntity> mData;
    /// 声明上下文
    private Context mContext;
    /**
     * Stays null until setOnitemClickListener is called, which is why onClick checks it before
     * use.
     */
    private ReplaceCoverAdapter.onItemClickListener listener;
    public ReplaceCoverAdapter(Context context,ArrayList<ReplaceCoverEntity> data){
        this.mData = data;
        mContext = context;
    }

    @Override
    public ReplaceCoverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_replace_cover,null);
        ReplaceCoverAdapter.ViewHolder holder = new ReplaceCoverAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ReplaceCoverAdapter.ViewHolder holder, final int position) {

        // The entity is read even at position 0, where only its source field affects the row.
        final ReplaceCoverEntity entity = mData.get(position);
        // The position reported to the listener is the one passed to this bind call.
        holder.iv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.itemClickListener(v,position);
            }
        });
        ViewGroup.LayoutParams params = holder.iv_cover.getLayoutParams();
        // Width and height use the same formula, so the image is square: half the screen width
        // minus 15dp. For example, a 1080 px screen where dp2px gives 45 yields 540 - 45 = 495 px
        // per side.
        params.width = ScreenUtils.getWidth(mContext)/2 - DensityUtils.dp2px(mContext,15);
        params.height = ScreenUtils.getWidth(mContext)/2 - DensityUtils.dp2px(mContext,15);
        holder.iv_cover.setLayoutParams(params);
        // Only source equal to 2 shows the vip view, and every other value hides it. Setting
        // visibility both ways stops a recycled holder from keeping the previous row's state.
        if (entity.source == 2) {
            holder.show.setVisibility(View.VISIBLE);
        } else {
            holder.show.setVisibility(View.GONE);
        }
        if(position == 0){

            // Glide applies CenterCrop before GlideRoundTransform, so the corners are rounded on
            // the already cropped image.
            Glide.with(mContext)
                    .load(R.mipmap.selectbyalbum)
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 4))
                    .into(holder.iv_cover);
        }
        else {
            Glide.with(mContext)
                    .load(entity.img)
                    .placeholder(R.mipmap.area_img1)
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 4))
                    .into(holder.iv_cover);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_cover;
        private final View show;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.cover);
            show = itemView.findViewById(R.id.vip);
        }
    }
    public void setOnitemClickListener(ReplaceCoverAdapter.onItemClickListener listener){
        this.listener = listener;
    }
    /**
     * Callback that receives the tapped view and the position the row was bound with.
     */
    public interface onItemClickListener{
        void itemClickListener(View v, int position);
    }
}
