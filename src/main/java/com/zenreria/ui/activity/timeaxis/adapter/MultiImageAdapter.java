/*
 * Feeds a RecyclerView grid from a comma-joined URL string. setImgs splits that string into datas
 * and redraws the grid. getItemCount and onBindViewHolder map adapter positions to pictures,
 * adding one hidden cell when there are exactly four. Each click handler turns its position back
 * into a picture index and calls startPreview with the unsplit string. Cell heights are set from
 * the grid width passed to setImgs.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;

/**
 * Three-column image grid of a stage with several pictures (comma-joined URLs). Four pictures
 * show as two rows of two, with an empty cell at position 2. Tapping a picture opens the preview
 * at that picture; the click listeners are BindClickListener1-3 beside this class.
 */
public class MultiImageAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private final Context mContext;
    private final BaseTimeAxisBean serialInfo;
    /**
     * Kept unsplit because the preview is given the whole string plus an index.
     */
    private String imgs;
    private String[] datas;
    /**
     * Zero until setImgs runs; then the computed size is not positive, so cell heights stay as the
     * layout gives them.
     */
    private int width;

    public MultiImageAdapter(Context context, BaseTimeAxisBean serialInfo) {
        this.mContext = context;
        this.serialInfo = serialInfo;
    }

    /** The pictures to show and the width of the whole grid in pixels. */
    public void setImgs(String imgs, int width) {
        this.imgs = imgs;
        // Null or empty input gives no cells, and "a,b,c" gives three.
        this.datas = TextUtils.isEmpty(imgs) ? new String[0] : imgs.split(",");
        this.width = width;
        notifyDataSetChanged();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_stage_img, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The cell height is a third of the grid width less 1dp; with a width of 900 and 1dp equal
        // to 3px, that is 297.
        int size = width / 3 - DensityUtils.dp2px(mContext, 1);
        ViewGroup.LayoutParams lp = holder.getContentView().getLayoutParams();
        // The height is written only when it differs, so rebinding a cell of the right size does
        // not request a new layout.
        if (size > 0 && lp != null && lp.height != size) {
            lp.height = size;
            holder.getContentView().setLayoutParams(lp);
        }
        ImageView imageView = holder.getIv(R.id.item_iv);
        String url;
        // Positions 0 and 1 always show the first two pictures, whatever the count.
        if (position <= 1) {
            url = datas[position];
            imageView.setOnClickListener(BindClickListener1.lambdaFactory$(this, position));
        } else if (position == 2 && datas.length == 4) {
            // the empty cell that breaks four pictures into two rows
            holder.getContentView().setVisibility(View.INVISIBLE);
            imageView.setOnClickListener(null);
            return;
        } else if (position == 2) {
            url = datas[position];
            imageView.setOnClickListener(BindClickListener2.lambdaFactory$(this, position));
        } else {
            // With four pictures, positions 3 and 4 show pictures 2 and 3; with any other count,
            // the position is the picture index.
            url = datas.length == 4 ? datas[position - 1] : datas[position];
            imageView.setOnClickListener(BindClickListener3.lambdaFactory$(this, position));
        }
        // Made visible again because a recycled view may have been the hidden cell.
        holder.getContentView().setVisibility(View.VISIBLE);
        // The GIF badge is shown when ".gif" appears anywhere in the URL.
        holder.getV(R.id.item_tv_is_gif).setVisibility(url.contains(".gif") ? View.VISIBLE : View.GONE);
        Glide.with(mContext)
                .load(QNUtils.formatUrl(url, 1, 400, 400, false))
                .placeholder(R.mipmap.area_img1)
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        int count = datas == null ? 0 : datas.length;
        // Four pictures need five cells: 0 and 1, the blank at 2, then 3 and 4.
        return count == 4 ? 5 : count;
    }

    void _lambda$onBindViewHolder$0(int position, View view) {
        // Positions 0 to 2 pass through unchanged, since no blank cell comes before them.
        startPreview(position);
    }

    void _lambda$onBindViewHolder$1(int position, View view) {
        startPreview(position);
    }

    void _lambda$onBindViewHolder$2(int position, View view) {
        // after the empty cell of a four-picture grid, positions are one ahead of the pictures
        startPreview(datas.length == 4 ? position - 1 : position);
    }

    private void startPreview(int index) {
        // With no serialInfo, the caption has no nickname before the separator.
        String name = serialInfo == null ? "" : serialInfo.getNickName();
        ImagePreviewActivity.start(imgs, index, name + " | 示例应用");
    }
}
