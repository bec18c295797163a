/*
 * Shows an editable list of article entries in a RecyclerView, with an insert row after each
 * entry: position 2i shows entry i of mData and position 2i+1 shows the insert controls that
 * follow it. Taps are not acted on here but posted to the EventBus as remove, replace-cover,
 * replace-text, add-text, add-image, status-change and move messages. Move up or down swaps two
 * entries in the shared list in place, records where and which way the move went, and posts
 * AnimMoveMsg. The next notify(true) makes the rebind slide the two swapped cards once each.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.EditLightArticleEntity;
import com.zenreria.ui.common.AnimMoveMsg;
import com.zenreria.ui.common.Event;
import com.zenreria.ui.utils.DensityUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class EditLightArticleAdapter extends RecyclerView.Adapter<EditLightArticleAdapter.ViewHolder> {

    /**
     * Slide distance for the move animation: 171 dp converted to pixels in the constructor.
     */
    private int offsetY = 0;
    /**
     * Adapter position of the entry whose move arrow was last tapped; while it is -1 no position
     * matches it, so nothing animates before the first move.
     */
    private int mPosition = -1;
    /**
     * Direction of the last move: -1 is up and 1 is down.
     */
    private int orientation = -1;
    /**
     * Set to 1 once the tapped card has animated (and newViewIsFinished for the neighbouring
     * card), so later rebinds in the same refresh don't replay the slide; each move tap resets
     * both to 0.
     */
    private int oldViewIsFinished = 0;
    private int newViewIsFinished = 0;
    /**
     * True only after notify(true); each move tap sets it false so no rebind before that refresh
     * animates.
     */
    private boolean isRefresh = false;

    private Context mContext;
    private ArrayList<EditLightArticleEntity> mData;

    public EditLightArticleAdapter(Context mContext, ArrayList<EditLightArticleEntity> mData) {
        this.mContext = mContext;
        this.mData = mData;
        offsetY = DensityUtils.dp2px(mContext, 171);
    }

    //偶数位置为内容项，奇数位置为添加项
    @Override
    public int getItemViewType(int position) {
        // Odd positions give 1 (insert row) and even positions give 2 (entry card); for
        // non-negative positions the remainder is 0 or 1, so 0 is not returned.
        int result = 0;
        if (position % 2 == 1) {
            result = 1;
        } else if (position % 2 == 0) {
            result = 2;
        }
        return result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 1 inflates the insert row layout and type 2 the entry card layout; both use the
        // same ViewHolder class.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_light_article_add, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_light_article, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Stores the animation flag before a full rebind; passing true after a move lets
     * onBindViewHolder play the swap slide.
     */
    public void notify(boolean isRefresh) {
        this.isRefresh = isRefresh;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (getItemViewType(position) == 2) {
            //移动Item时的动画
            if (orientation == -1) {
                if (mPosition == position && oldViewIsFinished == 0 && isRefresh) {
                    holder.anim(-offsetY);
                    oldViewIsFinished = 1;
                } else if (mPosition - 2 == position && newViewIsFinished == 0 && isRefresh) {
                    holder.anim(offsetY);
                    newViewIsFinished = 1;
                }
            } else if (orientation == 1) {
                if (mPosition == position && oldViewIsFinished == 0 && isRefresh) {
                    holder.anim(offsetY);
                    oldViewIsFinished = 1;
                } else if (mPosition + 2 == position && newViewIsFinished == 0 && isRefresh) {
                    holder.anim(-offsetY);
                    newViewIsFinished = 1;
                }
            }

            // An even position maps to entry index position/2, e.g. position 6 is mData[3].
            final EditLightArticleEntity entity = mData.get(position / 2);
            View delete = holder.itemView.findViewById(R.id.delete);
            // Delete posts the entity object captured at bind time, not its index.
            delete.setOnClickListener($ -> {
                EventBus.getDefault().post(new Event.RemoveEvent(entity));
            });

            if (!TextUtils.isEmpty(entity.img)) {
                Glide.with(mContext).load(entity.img).centerCrop().into(holder.cover);
            } else {
                holder.cover.setImageResource(R.mipmap.img_light_article_textholder);
            }

            if (!TextUtils.isEmpty(entity.content)) {
                // Html.fromHtml parses the stored HTML and toString drops the markup, so the card
                // shows plain text.
                holder.dec.setText(Html.fromHtml(entity.content).toString());
            } else {
                holder.dec.setText("");
            }

            holder.cover.setOnClickListener($ -> {
                EventBus.getDefault().post(new Event.ReplaceCover(position / 2));
            });

            holder.dec.setOnClickListener($ -> {
                EventBus.getDefault().post(new Event.ReplaceText(position / 2, entity.content));
            });

            // Hides any arrow that would point past either end, which keeps the swaps below inside
            // the list: a single entry gets neither arrow, the first gets no up arrow and the last
            // no down arrow.
            if (mData.size() == 1) {
                holder.moveUp.setVisibility(View.GONE);
                holder.moveDown.setVisibility(View.GONE);
            } else if (position / 2 == 0) {
                holder.moveUp.setVisibility(View.GONE);
                holder.moveDown.setVisibility(View.VISIBLE);
            } else if (position / 2 == mData.size() - 1) {
                holder.moveUp.setVisibility(View.VISIBLE);
                holder.moveDown.setVisibility(View.GONE);
            } else {
                holder.moveUp.setVisibility(View.VISIBLE);
                holder.moveDown.setVisibility(View.VISIBLE);
            }

            // Records the move, swaps this entry with the one before it in mData, and posts the
            // move message; it does not refresh the list itself.
            holder.moveUp.setOnClickListener($ -> {
                mPosition = position;
                orientation = -1;
                oldViewIsFinished = 0;
                newViewIsFinished = 0;

                //数据交换操作
                EditLightArticleEntity curEntity = mData.get(position / 2);
                EditLightArticleEntity preEntity = mData.get(position / 2 - 1);
                mData.set(position / 2, preEntity);
                mData.set(position / 2 - 1, curEntity);

                isRefresh = false;
                EventBus.getDefault().post(new AnimMoveMsg(position, orientation));
            });

            // Same as move up, but swaps with the following entry, which is why this arrow is
            // hidden on the last entry.
            holder.moveDown.setOnClickListener($ -> {
                mPosition = position;
                orientation = 1;
                oldViewIsFinished = 0;
                newViewIsFinished = 0;

                //数据交换操作
                EditLightArticleEntity curEntity = mData.get(position / 2);
                EditLightArticleEntity nextEntity = mData.get(position / 2 + 1);
                mData.set(position / 2, nextEntity);
                mData.set(position / 2 + 1, curEntity);

                isRefresh = false;
                EventBus.getDefault().post(new AnimMoveMsg(position, orientation));
            });
        } else if (getItemViewType(position) == 1) {
            // An insert row has a collapsed state, with add visible, and an expanded state, with
            // addType and its text and image choices visible.
            View add = holder.itemView.findViewById(R.id.add);
            View addType = holder.itemView.findViewById(R.id.addType);
            View text = holder.itemView.findViewById(R.id.text);
            View image = holder.itemView.findViewById(R.id.image);
            // The row whose add button was just tapped stays expanded through the rebind that tap
            // triggers, and then the marker is cleared; every other insert row is collapsed.
            if (mNoChangePosition == position) {
                mNoChangePosition = -1;
            } else {
                addType.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
            }

            // Tapping the row outside its buttons clears the marker and rebinds, which collapses
            // all insert rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mNoChangePosition = -1;
                    EventBus.getDefault().post(new Event.ChangeStatus());
                    notifyDataSetChanged();
                }
            });
            // Expands this row, remembers its position and rebinds, so any other expanded row
            // collapses.
            add.setOnClickListener($ -> {
                addType.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                EventBus.getDefault().post(new Event.ChangeStatus());
                mNoChangePosition = position;
                notifyDataSetChanged();
            });

            text.setOnClickListener($ -> {
                // (position + 1) / 2 is the index where new content goes: the insert row at
                // position 3 follows entry 1, so it posts 2.
                EventBus.getDefault().post(new Event.AddText((position + 1) / 2));
            });

            image.setOnClickListener($ -> {
                EventBus.getDefault().post(new Event.AddImage((position + 1) / 2));
            });
        }
    }


    @Override
    public int getItemCount() {
        // Two positions per entry: 3 entries give positions 0 to 5, with entries at 0, 2 and 4 and
        // insert rows at 1, 3 and 5, so an insert row follows every entry and none comes before
        // the first.
        return mData.size() * 2;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private View moveUp;
        private View moveDown;
        private View cardView;
        private final ImageView cover;
        private final TextView dec;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            dec = itemView.findViewById(R.id.dec);
            moveUp = itemView.findViewById(R.id.moveUp);
            moveDown = itemView.findViewById(R.id.moveDown);
            cardView = itemView.findViewById(R.id.cardView);
        }

        /**
         * Animates the item view's translationY to the given offset over 250 ms; the listener then
         * sets it back to 0, so the card ends where the layout places it.
         */
        public void anim(int offsetY) {
            ViewCompat.animate(itemView)
                    .translationY(offsetY)
                    .setDuration(250)
                    .setListener(new ViewPropertyAnimatorListenerImpl())
                    .start();
        }

    }


    /**
     * Position of the insert row kept expanded through the next rebind; -1 means none.
     */
    private int mNoChangePosition = -1;

    /**
     * Resets translation on both end and cancel, so a recycled view never keeps a leftover offset.
     */
    private static class ViewPropertyAnimatorListenerImpl implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            view.setTranslationY(0);
        }

        @Override
        public void onAnimationCancel(View view) {
            view.setTranslationY(0);
        }
    }
}
