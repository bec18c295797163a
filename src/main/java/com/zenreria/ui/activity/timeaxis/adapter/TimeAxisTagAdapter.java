/*
 * Shows a time-axis entry's tags as rounded, coloured chips in a RecyclerView, with an extra
 * add-tag cell for the entry's owner when there are no tags. Tags come from the entry's
 * comma-separated tag string in the constructor and can be replaced through setTags, which
 * refreshes the list. getItemCount decides whether the extra cell exists, and onBindViewHolder
 * draws either that cell or a tag chip, each with a click that opens a tag screen.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.ShowTagActivity;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;

import java.util.ArrayList;

class TimeAxisTagAdapter extends RecyclerView.Adapter<CommonViewHolder> {


    /**
     * Used to inflate item views, convert dp to pixels and launch the tag screens.
     */
    private final BaseActivity mContext;
    /**
     * Supplies the initial tag string and the owner uid checked in getItemCount.
     */
    private final BaseTimeAxisBean serialInfo;

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_time_axis_tag, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        TextView tv = (TextView) holder.getContentView();
        // The action cell is drawn when there are no tags; its label depends on whether tags is
        // null.
        if (tags == null || position == tags.length) {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(DensityUtils.dp2px(mContext,2));
            //设置背景颜色
            gd.setColor(Color.parseColor("#cccccc"));
            tv.setBackgroundDrawable(gd);
            tv.setText(tags == null ? "添加标签" : "编辑标签");
            tv.setOnClickListener(v -> {
                // Copies the current tags, if any, into a list so the tag screen starts with them.
                ArrayList<String> list = new ArrayList<>();
                if (tags != null && tags.length > 0) {
                    for (int i = 0; i < tags.length; i++) {
                        list.add(tags[i]);
                    }
                }
                ShowTagActivity.startActivity(mContext, list, 2);
            });
        } else {
            tv.setText(tags[position]);
            // Stays -1 when the first tag is empty, so every chip keeps the default grey.
            int index = -1;
            if (!TextUtils.isEmpty(tags[0])) {
                index = position;
            }
            int str = index;
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(DensityUtils.dp2px(mContext,2));
            //设置背景颜色
            String strColor = "#cccccc";
            // Positions 0 to 4 each get their own colour; position 5 or later keeps the grey
            // default, e.g. position 2 gives "#b5e0b4".
            switch (str) {
                case 0:
                    strColor = "#ccb4e0";
                    break;
                case 1:
                    strColor = "#b4bee0";
                    break;
                case 2:
                    strColor = "#b5e0b4";
                    break;
                case 3:
                    strColor = "#e0cbb4";
                    break;
                case 4:
                    strColor = "#e0b4b4";
                    break;

            }
            gd.setColor(Color.parseColor(strColor));
            tv.setBackgroundDrawable(gd);
            tv.setOnClickListener(v -> ShowTagAct.startTagAct(mContext, false, 0, tags[position],null));
        }
    }

    @Override
    public int getItemCount() {
        int count = tags == null ? 0 : tags.length;
        // Only the owner with no tags gets one extra item, which is the add-tag cell.
        if (serialInfo.getUid() == UserManager.getInstance().getUserID() && count == 0) {
            return count + 1;
        }
        return count;
    }

    private String[] tags;

    /**
     * Null or empty input stores null, so the add-tag cell can appear; otherwise the list is
     * copied into the array.
     */
    public void setTags(ArrayList<String> tags) {
        if (tags == null || tags.isEmpty()) {
            this.tags = null;
        } else {
            this.tags = new String[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                this.tags[i] = tags.get(i);
            }
        }
        notifyDataSetChanged();
    }

    public TimeAxisTagAdapter(BaseActivity context, BaseTimeAxisBean serialInfo) {
        this.mContext = context;
        this.serialInfo = serialInfo;
        // An empty tag string leaves tags null; "a,b" becomes two tags.
        if (!TextUtils.isEmpty(serialInfo.getTag())) {
            tags = serialInfo.getTag().split(",");
        }
    }
}
