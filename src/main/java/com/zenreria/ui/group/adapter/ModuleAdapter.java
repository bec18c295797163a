/*
 * Lays out module entries as tiles, each a quarter of the screen width with an 80x80 icon and a
 * title. A tap on a tile opens a screen chosen by the entry's jumpWay code, and jumpKey carries
 * the argument that screen receives: a single key, or a comma-separated pair for code 2.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.entity.ModuleEntity;
import com.zenreria.ui.utils.ScreenUtils;

import java.util.ArrayList;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ViewHolder> {

    private ArrayList<ModuleEntity> mData;
    private Context mContext;

    public ModuleAdapter(Context context, ArrayList<ModuleEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ModuleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_item_module, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ModuleAdapter.ViewHolder holder, int position) {
        ModuleEntity entity = mData.get(position);
        // Integer division of the reported screen width: 1080 pixels gives 270 per tile, so four
        // tiles span the width.
        int width = ScreenUtils.getWidth(mContext) / 4;
        ViewGroup.LayoutParams params = holder.parent.getLayoutParams();
        params.width = width;
        holder.parent.setLayoutParams(params);

        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.icon, 80, 80, 0)).centerCrop().into(holder.iv_cover);
        holder.tv_title.setText(entity.title);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes handled are 1 web page, 2 time axis, 3 user info, 4 tag page and 5 group;
                // any other code makes the tap do nothing.
                if (entity.jumpWay == 1) {
                    WebActivity.startActivity(mContext, entity.jumpKey);
                } else if (entity.jumpWay == 2) {
                    // jumpKey must hold at least one comma here, or split[1] throws. The two parts
                    // are passed in reverse order: for "a,b" the call receives "b" then "a".
                    String[] split = entity.jumpKey.split(",");
                    TimeAxisAct.start(mContext, split[1], split[0]);
                } else if (entity.jumpWay == 5) {
                    GroupActivity.start(mContext, entity.jumpKey);
                } else if (entity.jumpWay == 3) {
                    UserInfoActivity.start(mContext, entity.jumpKey);
                } else if (entity.jumpWay == 4) {
                    // The tag page is opened with false, 0L and a null last argument; only jumpKey
                    // varies.
                    ShowTagAct.startTagAct(mContext, false, 0L, entity.jumpKey, null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout parent;
        private final TextView tv_title;
        private final ImageView iv_cover;

        public ViewHolder(View itemView) {
            super(itemView);
            // parent is the tile whose width is overridden on each bind and which receives the
            // click.
            parent = itemView.findViewById(R.id.parent);
            iv_cover = itemView.findViewById(R.id.cover);
            tv_title = itemView.findViewById(R.id.title);
        }
    }
}
