/*
 * Shows image paths as square tiles sized from the screen width, each with a delete control.
 * Tapping delete removes that entry from the list shared with CommonAdapter and redraws every row.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class RecordAdapter extends CommonAdapter<String> {
    /**
     * Tile side length in pixels, computed once in the constructor.
     */
    private final int wh;

    public RecordAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
        // Equal to a third of the screen width minus 6dp. For example, a 1080 px screen at density
        // 3 gives 360 - 18 = 342.
        wh = ScreenUtils.getWidth(context) / 3 - DensityUtils.dp2px(context, 6.0F);
    }

    @Override
    public void convert(final ViewHolder holder, String s) {
        ImageView iv_cover = holder.getView(R.id.cover);
        ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
        // Width and height are both set from wh, so each tile is square whatever size the layout
        // XML gives.
        lp.width = wh;
        lp.height = wh;
        iv_cover.setLayoutParams(lp);

        // s is passed to Glide as is, without ImgConstant.
        Glide.with(mContext).load(s).centerCrop().into(iv_cover);
        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item at the holder's current position, then notifyDataSetChanged
                // redraws all rows.
                mDatas.remove(holder.getPosition());
                notifyDataSetChanged();
            }
        });
    }
}
