/*
 * Shows tag groups as a four-column grid of equal square cells whose order and selection mirror
 * the list mDatas, and each edit changes the data and the child view at the same index so entry i
 * always describes child i. Selected cells show a delete button and can be dragged by long press
 * onto other selected cells. Deleting posts DragSortGetDataMsg over EventBus, and the
 * DragSortDataMsg reply refills the freed slot with a tag not already shown. setData must run
 * first, since it creates mDatas that every other method reads.
 */
package com.zenreria.ui.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.TagGroupBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.eventbusmsg.DragSortDataMsg;
import com.zenreria.ui.eventbusmsg.DragSortGetDataMsg;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//"订阅"编辑界面：拖动排序&选择&删除
public class DragSortView extends GridLayout {
    private static final String TAG = "DragSortView";
    private static final int COLUMN_COUNT = 4;
    /**
     * Working copy of the shown tags; position i describes child view i.
     */
    private List<TagGroupBean> mDatas;
    private int margin;
    private int itemSize;
    /**
     * Bounds of each child captured at drag start, indexed like the children.
     */
    private List<Rect> viewRects;
    /**
     * The last deleted cell's view and data, kept so handlerDatas can reuse the view and skip that
     * tag.
     */
    private View deleteView;
    private TagGroupBean deleteData;
    /**
     * Cell being dragged: set on long press and cleared when the drag ends.
     */
    private View dragView;

    public DragSortView(Context context) {
        this(context, null);
    }

    public DragSortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public List<TagGroupBean> getDatas() {
        return mDatas;
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration follows window attachment, so handlerDatas only gets replies while the view
        // is attached.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void init() {
        setColumnCount(COLUMN_COUNT);

        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(150);
        setLayoutTransition(transition);

        int width = Utils.getScreenWidth();
        // Splits the screen width minus dp2px(29) into four columns, rounding to nearest: with a
        // width of 1080 and 87 for the inset, (1080 - 87) / 4 = 248.25, plus 0.5 gives 248.
        itemSize = (int) ((width - DensityUtils.dp2px(getContext(),29)) * 1f / COLUMN_COUNT +0.5f);
        viewRects = new ArrayList<>();
        margin = DensityUtils.dp2px(getContext(), 3);
    }

    /**
     * Copies the list so edits here leave the caller's list alone, then rebuilds every child from
     * it in order.
     */
    public void setData(List<TagGroupBean> mDatas) {
        this.removeAllViews();
        this.mDatas = new ArrayList<>();
        this.mDatas.addAll(mDatas);

        int i = 0;
        for (TagGroupBean mData : this.mDatas) {
            addView(i++, null, mData);
        }

        setOnDragListener(new DragListener());
    }

    private void addView(int pos, View conView, TagGroupBean mData) {
        // A passed view is reused instead of inflated, so moving or replacing a cell keeps the
        // same View; text, image, listeners and styling are all reapplied below.
        View view = conView != null ? conView : LayoutInflater.from(getContext()).inflate(R.layout.item_find_edit_sub, this, false);

        CommonViewHolder holder = new CommonViewHolder(view);
        holder.getTextView(R.id.item_tv).setText(mData.getTag());
        Glide.with(getContext())
                .load(QNUtils.formatUrl(mData.getIcon(), 1, 400, 400, false))
                .placeholder(R.mipmap.area_img1)
                .into(holder.getIv(R.id.item_iv));

        holder.getContentView().setOnLongClickListener(v -> {
            // The index is read at press time because cells change position after creation.
            int i = indexOfChild(v);
            // Only selected cells start a drag; returning true consumes the long press either way.
            if (mDatas.get(i).isSelected) {
                dragView = v;
                v.startDrag(null, new DragShadowBuilder(v), null, 0);
            }

            return true;
        });

        if (mData.isSelected) {
            holder.getV(R.id.item_delete).setVisibility(View.VISIBLE);
            holder.getV(R.id.item_view).setBackgroundColor(getResources().getColor(R.color.alpha8));
        } else {
            holder.getV(R.id.item_delete).setVisibility(View.GONE);
            holder.getV(R.id.item_view).setBackgroundColor(getResources().getColor(R.color.alphaWhite5));
        }

        holder.getV(R.id.item_delete).setOnClickListener(v -> {
            // Looks up the current index at click time, then removes the data and the view at that
            // same index so both stay aligned.
            int i = indexOfChild(view);
            deleteView = view;
            deleteData = mDatas.remove(i);
            removeView(deleteView);

            EventBus.getDefault().post(new DragSortGetDataMsg());
        });

        addView(view, pos, getParams(pos));
    }

    // Fills the slot of the deleted item with the first tag not yet shown
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerDatas(DragSortDataMsg msg){
        // Takes the first candidate whose id is neither among the shown tags nor the tag just
        // deleted; if none qualifies, nothing is added.
        for(TagGroupBean data : msg.datas){
            boolean isLife = true;
            for(int i = 0; i < mDatas.size(); i++){
                if(data.getId()==mDatas.get(i).getId()){
                    isLife = false;
                    break;
                }
            }

            if(deleteData.getId()==data.getId()) isLife = false;

            if(isLife) {
                data.isSelected = false;
                mDatas.add(data);
                // The tag is appended to mDatas and the deleted cell's view is reinserted at child
                // index 7, which is the end of the grid when seven cells remain.
                addView(7, deleteView, data);
                return;
            }
        }
    }

    /**
     * Selects a tag: an already shown but unselected tag moves to the first unselected slot, and
     * an unknown tag replaces the first unselected entry.
     */
    public void add(TagGroupBean info) {
        int pos = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            TagGroupBean data = mDatas.get(i);
            if(data.getId()==(info.getId())) {
                if (!data.isSelected) {
                    View ConView = getChildAt(i);
                    removeView(ConView);
                    int j = 0;
                    // Since the tag at i is itself unselected, j is at most i, so removing at i
                    // before inserting at j stays valid; with selected items at 0 to 2 and the tag
                    // at 5, it moves from 5 to 3.
                    for (; j < mDatas.size(); j++) {
                        if (!mDatas.get(j).isSelected) {
                            data = mDatas.remove(i);
                            data.isSelected = true;
                            mDatas.add(j, data);
                            addView(j, ConView, data);
                            break;
                        }
                    }
                }else{
                    ToastUtils.showS("该标签已经被选择了!");
                }
                return;
            }

            // Records the first unselected slot in case the tag is not already shown.
            if (!data.isSelected && pos == -1) {
                pos = i;
            }
        }

        // The new tag takes over that slot's data and view; if every entry is selected the tag is
        // refused.
        if (pos >= 0) {
            info.isSelected = true;
            View view = getChildAt(pos);
            removeView(view);
            mDatas.remove(pos);
            mDatas.add(pos, info);
            addView(pos, view, info);
        } else {
            ToastUtils.showS("最多添加8个!");
        }
    }

    /**
     * Snapshotting at drag start lets hit tests use the slot bounds by index while cells are
     * removed, reinserted and animated.
     */
    private void initRects() {
        viewRects.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            viewRects.add(rect);
        }
    }

    /**
     * Returns the first rect containing the point, or -1 when the point lies in a margin or
     * outside every cell.
     */
    private int findTouchChildIndex(int moveX, int moveY) {
        int ret = -1;
        for (int i = 0; i < viewRects.size(); i++) {
            boolean isFind = viewRects.get(i).contains(moveX, moveY);
            if (isFind) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Every cell gets the same square size with left and bottom spacing.
     */
    private LayoutParams getParams(int pos) {
        LayoutParams params = new LayoutParams();
        params.height = itemSize;
        params.width = itemSize;
        params.leftMargin = margin;
        params.bottomMargin = margin;
        return params;
    }

    private class DragListener implements OnDragListener {
        int lastIndex = -1;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            boolean ret = false;
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    initRects();
                    // Starting at the dragged cell's own index means hovering over its original
                    // slot does nothing.
                    lastIndex = indexOfChild(dragView);
                    if (dragView != null)
                        dragView.setEnabled(false);
                    ret = true;
                    break;

                case DragEvent.ACTION_DRAG_LOCATION:
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();
                    L.i(TAG, "location X:" + moveX + " Y:" + moveY);

                    int findIndex = findTouchChildIndex(moveX, moveY);

                    // Only selected targets are accepted, so a dragged cell never moves among
                    // unselected ones; the data move and view move use the same indices to stay
                    // aligned.
                    if (findIndex != -1 && findIndex != lastIndex && dragView != null && mDatas.get(findIndex).isSelected) {
                            int i = indexOfChild(dragView);
                            TagGroupBean removeChild = mDatas.remove(i);
                            mDatas.add(findIndex, removeChild);
                            removeView(dragView);
                            addView(dragView, findIndex);

                            // Remembering the target stops the move from repeating on each
                            // location event while the pointer stays in that slot.
                            lastIndex = findIndex;
                    }
                    ret = true;
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    break;

                case DragEvent.ACTION_DROP:
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    // Resets drag state and re-enables the cell disabled at drag start.
                    lastIndex = -1;
                    if (dragView != null) {
                        dragView.setEnabled(true);
                        dragView = null;
                    }

                    ret = true;
                    break;
            }
            return ret;
        }
    }
}
