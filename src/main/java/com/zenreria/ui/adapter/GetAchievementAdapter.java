/*
 * Lists achievements in a RecyclerView as an icon and a name, using the gray icon when
 * achieveStatus is -1 and the normal icon otherwise. Taps are passed by position to an optional
 * OnItemClickListener set through setOnItemClickListener.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.GetAchievementEntity;
import com.zenreria.ui.constants.ImgConstant;

import java.util.ArrayList;

public class GetAchievementAdapter extends RecyclerView.Adapter<GetAchievementAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<GetAchievementEntity> mEntity;
    private OnItemClickListener listener;

    public GetAchievementAdapter(Context mContext, ArrayList<GetAchievementEntity> mEntity) {
        this.mEntity = mEntity;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_achievement, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GetAchievementEntity entity = mEntity.get(position);
        holder.tv_goal.setText(entity.nameCN);
        // Only achieveStatus -1 selects grayIcon; any other status, including 0, selects icon. The
        // chosen name goes through ImgConstant.getImgUrl with 400, 400, 0, and a color placeholder
        // is shown while the image loads.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.achieveStatus == -1 ? entity.grayIcon : entity.icon, 400, 400, 0))
                .placeholder(new ColorDrawable(0XEBEBEB)).centerCrop()
                .into(holder.iv_cover);

        // The handler reads the listener field at click time, so a listener set after binding
        // still receives clicks; while the listener is null, taps do nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntity.size();
    }

    /**
     * Can be called before or after the list is shown; passing null turns click forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private final ImageView iv_cover;
        private final TextView tv_goal;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iv_cover = itemView.findViewById(R.id.cover);
            tv_goal = itemView.findViewById(R.id.goal);
        }
    }

    /**
     * Receives the adapter position of the tapped item, which indexes the list passed to the
     * constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
