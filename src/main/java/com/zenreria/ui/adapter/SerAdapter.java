/*
 * Shows plans with goal, tag and a cover, each with a check icon that toggles whether the plan is
 * in the witness list passed in by the caller. Selection is stored as uid:planId strings in that
 * same ArrayList, and the adapter adds and removes entries directly, so the caller reads the
 * result from its own list.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.SerEntity;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SerAdapter extends CommonAdapter<SerEntity> {

    /**
     * Screen width and 116dp converted to pixels, computed once in the constructor and passed to
     * getImgUrl as the requested image size.
     */
    private final int width;
    private final int height;
    private ArrayList<String> witness;

    public SerAdapter(Context context, ArrayList<String> witness, List<SerEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        width = ScreenUtils.getWidth(context);
        height = DensityUtils.dp2px(context, 116);
        this.witness = witness;
    }

    @Override
    public void convert(ViewHolder holder, SerEntity entity) {
        // Key used in the witness list; for example, uid 7 and planId 12 give "7:12".
        final String s = entity.uid +":"+ entity.planId;
        holder.setText(R.id.goal, entity.goal)
                .setText(R.id.dec, entity.tag);
        ImageView iv_cover = holder.getView(R.id.cover);
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(entity.cover,width,height,0))
                .placeholder(new ColorDrawable(0xE5E5E5))
                .error(new ColorDrawable(0xE5E5E5))
                .centerCrop()
                .into(iv_cover);

        // The icon is set on every bind so that a recycled row shows this plan's state rather than
        // the previous one's.
        if (witness.contains(s))
            holder.setImageResource(R.id.isCheck, R.mipmap.icon_ser_press);
        else
            holder.setImageResource(R.id.isCheck, R.mipmap.icon_ser_normal);

        holder.setOnClickListener(R.id.isCheck, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is added only when it is absent, so this toggle never puts a duplicate
                // into the list.
                if (witness.contains(s)){
                    holder.setImageResource(R.id.isCheck, R.mipmap.icon_ser_normal);
                    witness.remove(s);
                } else {
                    holder.setImageResource(R.id.isCheck, R.mipmap.icon_ser_press);
                    witness.add(s);
                }
            }
        });
    }
}
