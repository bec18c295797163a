/*
 * Shows recommended plans as fixed-size cards, each with a cover image and goal text, in a
 * RecyclerView. Tapping a card opens TimeAxisAct for that plan's id and owner uid. Each position
 * shows the item at the same index in the list passed to the constructor.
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
import com.zenreria.ui.bean.FindRecommendEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.DensityUtils;

import java.util.List;

public class FindRecommendAdapter extends RecyclerView.Adapter<FindRecommendAdapter.ViewHolder> {

    private Context mContext;
    private List<FindRecommendEntity> mData;

    public FindRecommendAdapter(Context context, List<FindRecommendEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout's size is replaced with 140 dp wide by 120 dp high, converted to
        // pixels, so every card has the same size.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ivandtv, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = DensityUtils.dp2px(mContext, 120);
        lp.width = DensityUtils.dp2px(mContext, 140);
        view.setLayoutParams(lp);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FindRecommendEntity entity = mData.get(position);
        holder.goal.setText(entity.goal);
        // The cover URL is built by ImgConstant.getImgUrl from the stored cover with the arguments
        // 400, 400, 0, and Glide center-crops the image into the view.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0)).centerCrop().into(holder.cover);

        // The entity captured here supplies the plan id and uid when the card is tapped.
        holder.itemView.setOnClickListener($ -> {
            TimeAxisAct.start(mContext, entity.planId, entity.uid);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView cover;
        private final TextView goal;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_iv2);
            goal = itemView.findViewById(R.id.item_tv);
        }

    }

}
