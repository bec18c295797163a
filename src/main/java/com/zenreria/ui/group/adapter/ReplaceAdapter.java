/*
 * Binds each ReplaceEntity into a card whose cover height is derived from the screen width, and
 * turns taps inside the card into DeleteMessage events posted on the default EventBus. The
 * entity's type picks one of three overlay states: type 1 shows the overlay and a close button,
 * type 2 shows the overlay with a tappable avatar, and any other value hides the overlay but keeps
 * the close button. Each event carries the row position read at click time, so a subscriber can
 * find the item.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.common.DeleteMessage;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.ReplaceEntity;
import com.zenreria.ui.interfaces.ClickCallback;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReplaceAdapter extends CommonAdapter<ReplaceEntity> {
    public ClickCallback mCallback;

    public ReplaceAdapter(Context context, List<ReplaceEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, ReplaceEntity entity) {
        FrameLayout frameLayout = holder.getView(R.id.frameLayout);
        LinearLayout linearLayout = holder.getView(R.id.linearLayout);
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        ViewGroup.LayoutParams lp2 = linearLayout.getLayoutParams();
        // The height keeps a 16:9 ratio of the width left after removing 144dp. The division by 16
        // runs before the multiply, so the result is rounded down to a multiple of 9. For example,
        // a 1080px screen at 3x density gives (1080 - 432) / 16 = 40, then 40 * 9 = 360.
        lp.height = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext, 144)) / 16 * 9;
        frameLayout.setLayoutParams(lp);
        // The overlay is the frame height minus 40dp; with the same numbers that is 360 - 120 =
        // 240.
        lp2.height = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext, 144)) / 16 * 9 - DensityUtils.dp2px(mContext, 40);
        linearLayout.setLayoutParams(lp2);
        final ImageView iv_cover = holder.getView(R.id.cover);
        final ImageView iv_avatar = holder.getView(R.id.avatar);
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.cover, 800, 800, 0)).centerCrop().into(iv_cover);
        holder.setText(R.id.goal, entity.goal);
        // Rows are reused and only the type 2 branch puts a listener on the avatar, so it is
        // cleared first; otherwise a reused row would keep a restore listener.
        iv_avatar.setOnClickListener(null);
        if (entity.type == 1) {
            linearLayout.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.close, true);
            iv_avatar.setImageResource(R.mipmap.icon_audit_white);
            holder.setText(R.id.dec, "新增审核");
            holder.setOnClickListener(R.id.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteMessage message = new DeleteMessage();
                    message.type = 1;
                    // The position is read when the click happens, not when the row is bound, so
                    // it reflects the holder's current position.
                    message.pos = holder.getPosition();
                    EventBus.getDefault().post(message);
                }
            });
        } else if (entity.type == 2) {
            // Type 2 hides the close button and makes the avatar the tap target, posting a message
            // with type 2.
            linearLayout.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.close, false);
            iv_avatar.setImageResource(R.mipmap.icon_recovery_white);
            holder.setText(R.id.dec, "点击恢复");
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteMessage message = new DeleteMessage();
                    message.type = 2;
                    message.pos = holder.getPosition();
                    EventBus.getDefault().post(message);
                }
            });
        } else {
            // For any other type the overlay is hidden, and the close message is posted with its
            // type left at DeleteMessage's default.
            linearLayout.setVisibility(View.GONE);
            holder.setVisible(R.id.close, true);
            holder.setOnClickListener(R.id.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteMessage message = new DeleteMessage();
                    message.pos = holder.getPosition();
                    EventBus.getDefault().post(message);
                }
            });
        }
    }

    public void setCallback(ClickCallback callback) {
        this.mCallback = callback;
    }
}
