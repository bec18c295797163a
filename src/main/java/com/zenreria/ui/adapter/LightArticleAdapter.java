/*
 * Shows a list of articles in a RecyclerView where every article card is followed by an "add" row,
 * so the adapter reports twice as many rows as articles and maps row positions back to list
 * indices. Card buttons post EventBus events for delete, cover replacement and text replacement.
 * The up and down buttons swap neighbours directly in the shared list and post an AnimMoveMsg. The
 * slide animation runs only on the next rebind after notify(true), guided by mPosition,
 * orientation and the two finished flags. Add rows keep one expanded row across a rebind through
 * mNoChangePosition.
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
import com.zenreria.ui.bean.LightArticleEntity;
import com.zenreria.ui.common.AnimMoveMsg;
import com.zenreria.ui.common.Event;
import com.zenreria.ui.utils.DensityUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LightArticleAdapter extends RecyclerView.Adapter<LightArticleAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<LightArticleEntity> mData;
    /**
     * Distance in pixels that a card slides during a move, converted in the constructor from 171
     * dp.
     */
    private int offsetY = 0;
    //位置
    private int mPosition = -1;
    //方向，向上为-1，向下为1
    private int orientation = -1;
    //view动画是否完成
    private int oldViewIsFinished = 0;
    /**
     * newViewIsFinished guards the neighbouring card and oldViewIsFinished the card at mPosition;
     * each goes from 0 to 1 when its animation starts, so later rebinds do not replay it until the
     * next move resets both.
     */
    private int newViewIsFinished = 0;
    //是否是刷新item
    private boolean isRefresh = false;


    /**
     * Row position of the add row that must stay expanded through the next rebind; -1 means none,
     * so every add row is collapsed on bind.
     */
    private int mNoChangePosition = -1;

    public LightArticleAdapter(Context context, ArrayList<LightArticleEntity> data) {
        this.mContext = context;
        this.mData = data;
        offsetY = DensityUtils.dp2px(mContext, 171);
    }

    @Override
    public int getItemViewType(int position) {
        // Odd positions get type 1 (add row) and even positions get type 2 (article card), so 3
        // articles give card, add, card, add, card, add; the default 0 is not reached for
        // non-negative positions.
        int type = 0;
        if (position % 2 == 1) {
            type = 1;
        } else if (position % 2 == 0) {
            type = 2;
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_light_article_add, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_light_article, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Card rows map to article index position / 2, so row 4 shows article 2.
        if (getItemViewType(position) == 2) {
            //判断item是否是刷新
            if (orientation == -1) {
                // After a move up from row 4, a rebind with isRefresh true slides row 4 up by
                // offsetY and row 2 down by offsetY, each once because its flag is set right
                // after.
                if (mPosition == position && oldViewIsFinished == 0 && isRefresh) {
                    holder.anim(-offsetY);
                    oldViewIsFinished = 1;
                } else if (mPosition - 2 == position && newViewIsFinished == 0 && isRefresh) {
                    holder.anim(offsetY);
                    newViewIsFinished = 1;
                }
            } else if (orientation == 1) {
                // Moving down mirrors this: row mPosition slides down and row mPosition + 2 slides
                // up.
                if (mPosition == position && oldViewIsFinished == 0 && isRefresh) {
                    holder.anim(offsetY);
                    oldViewIsFinished = 1;
                } else if (mPosition + 2 == position && newViewIsFinished == 0 && isRefresh) {
                    holder.anim(-offsetY);
                    newViewIsFinished = 1;
                }
            }
            final LightArticleEntity entity = mData.get(position / 2);
            View delete = holder.itemView.findViewById(R.id.delete);
            // Listeners are replaced on every bind, so the captured entity and position match the
            // current binding of this recycled view.
            delete.setOnClickListener(v -> {
                EventBus.getDefault().post(new Event.RemoveEvent(entity));
            });
            // Without an image URL a placeholder drawable is set, so a recycled view does not keep
            // another article's cover.
            if (!TextUtils.isEmpty(entity.img)) {
                Glide.with(mContext)
                        .load(entity.img)
                        .centerCrop()
                        .into(holder.cover);

            } else {
                holder.cover.setImageResource(R.mipmap.img_light_article_textholder);
            }
            if (!TextUtils.isEmpty(entity.content)) {
                // content is parsed as HTML and shown as plain text with the markup removed.
                holder.dec.setText(Html.fromHtml(entity.content).toString());
            } else {
                holder.dec.setText("");
            }

            final int realPos = position / 2;

            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Event.ReplaceCover(realPos));
                }
            });
            holder.dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Event.ReplaceText(realPos, entity.content));
                }
            });

            // A lone article gets no move buttons, the first only down, the last only up, the rest
            // both, so realPos - 1 and realPos + 1 in the listeners stay inside the list.
            if (mData.size() == 1) {
                holder.moveUp.setVisibility(View.GONE);
                holder.moveDown.setVisibility(View.GONE);
            } else if (realPos == 0) {
                holder.moveUp.setVisibility(View.GONE);
                holder.moveDown.setVisibility(View.VISIBLE);
            } else if (realPos == mData.size() - 1) {
                holder.moveUp.setVisibility(View.VISIBLE);
                holder.moveDown.setVisibility(View.GONE);
            } else {
                holder.moveUp.setVisibility(View.VISIBLE);
                holder.moveDown.setVisibility(View.VISIBLE);
            }

            holder.moveUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two entries are swapped in mData at once, and isRefresh is cleared so a
                    // rebind before notify(true) does not animate; the AnimMoveMsg carries this
                    // row position and the direction.
                    mPosition = position;
                    orientation = -1;
                    oldViewIsFinished = 0;
                    newViewIsFinished = 0;
                    final LightArticleEntity oldEntity = mData.get(realPos);
                    final LightArticleEntity newEntity = mData.get(realPos - 1);
                    mData.set(realPos, newEntity);
                    mData.set(realPos - 1, oldEntity);
                    isRefresh = false;
                    EventBus.getDefault().post(new AnimMoveMsg(position, orientation));
                }
            });
            holder.moveDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as moving up, but with the next article and orientation 1.
                    mPosition = position;
                    orientation = 1;
                    oldViewIsFinished = 0;
                    newViewIsFinished = 0;
                    final LightArticleEntity oldEntity = mData.get(realPos);
                    final LightArticleEntity newEntity = mData.get(realPos + 1);
                    mData.set(realPos, newEntity);
                    mData.set(realPos + 1, oldEntity);
                    isRefresh = false;
                    EventBus.getDefault().post(new AnimMoveMsg(position, orientation));
                }
            });
        } else if (getItemViewType(position) == 1) {
            View add = holder.itemView.findViewById(R.id.add);
            View addType = holder.itemView.findViewById(R.id.addType);
            final View text = holder.itemView.findViewById(R.id.text);
            final View image = holder.itemView.findViewById(R.id.image);
            // The add row that was just expanded skips the reset once, and clearing the marker
            // lets the following rebind collapse it.
            if (mNoChangePosition == position) {
                mNoChangePosition = -1;
            } else {
                addType.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
            }
            // Tapping elsewhere on the add row clears the marker and rebinds, which collapses
            // every add row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoChangePosition = -1;
                    EventBus.getDefault().post(new Event.ChangeStatus());
                    notifyDataSetChanged();
                }
            });
            // Expands this row's choices, then rebinds all rows so the others collapse while
            // mNoChangePosition keeps this one open.
            add.setOnClickListener(v -> {
                addType.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                EventBus.getDefault().post(new Event.ChangeStatus());
                mNoChangePosition = position;
                notifyDataSetChanged();
            });

            text.setOnClickListener(v -> {
                // The insert index is (position + 1) / 2, the slot after the card above: row 1
                // gives 1, row 3 gives 2.
                EventBus.getDefault().post(new Event.AddText((position + 1) / 2));
            });
            image.setOnClickListener(v -> {
                EventBus.getDefault().post(new Event.AddImage((position + 1) / 2));
            });
        }
    }

    /**
     * Sets whether the next full rebind plays the pending move animation; the move listeners leave
     * isRefresh false, so passing true is what lets it run.
     */
    public void notify(boolean isRefresh) {
        this.isRefresh = isRefresh;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One card row plus one add row per article.
        return mData.size() * 2;
    }


    /**
     * 动画回调
     */
    private static class ViewPropertyAnimatorListenerImpl implements ViewPropertyAnimatorListener {


        @Override
        public void onAnimationStart(View view) {


        }

        @Override
        public void onAnimationEnd(View view) {
            // Returns the view to its layout position once the slide ends or is cancelled, so the
            // row only appears to move and the swapped data then shows in place.
            view.setTranslationY(0);
        }

        @Override
        public void onAnimationCancel(View view) {
            view.setTranslationY(0);
        }


    }


    /**
     * Card views are looked up by id once per holder; add rows use the same holder class but bind
     * only through itemView lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView dec;
        private final View moveUp;
        private final View moveDown;
        private final View cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            dec = (TextView) itemView.findViewById(R.id.dec);
            moveUp = itemView.findViewById(R.id.moveUp);
            moveDown = itemView.findViewById(R.id.moveDown);
            cardView = itemView.findViewById(R.id.cardView);

        }

        /**
         * Animates the whole row to the given translation over 250 ms, after which the listener
         * resets it to 0.
         */
        public void anim(int offsetY) {
            ViewCompat.animate(itemView)
                    .translationY(offsetY)
                    .setDuration(250)
                    .setListener(new ViewPropertyAnimatorListenerImpl())
                    .start();
        }
    }
}
