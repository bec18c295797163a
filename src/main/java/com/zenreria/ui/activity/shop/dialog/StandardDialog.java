/*
 * Shows a full-width dialog pinned to the bottom of the screen for choosing one of a product's
 * rule entries (StandardInfo), starting from a given current choice. Tapping a row makes that
 * entry current, rebinds every row so that only rows whose id matches it are highlighted, and
 * rewrites the stock total in the header. Confirm passes the current entry to the listener and
 * dismisses; close only dismisses. The list height is estimated from the rule count and capped at
 * 300dp.
 */
package com.zenreria.ui.activity.shop.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.shop.bean.ProductInfo;
import com.zenreria.ui.activity.shop.bean.StandardInfo;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.view.TransientDialogFragment;

/**
 * Suppresses the lint check that objects to a fragment constructor taking arguments.
 */
@SuppressLint("ValidFragment")
public class StandardDialog extends TransientDialogFragment {
    /**
     * Supplies the title, cover and rules list; it is dereferenced without a null check when the
     * UI is built.
     */
    final ProductInfo mProductInfo;
    /**
     * The current selection, replaced whenever a row is tapped and compared to rows by id.
     */
    StandardInfo mStandardInfo;
    /**
     * May be null; confirm then only dismisses.
     */
    private final OnSelectListener mOnSelectListener;

    /**
     * Takes its arguments through the constructor rather than a Bundle, so the fields are not
     * restored if the system recreates the fragment; such a fragment closes (see
     * TransientDialogFragment).
     */
    public StandardDialog(ProductInfo productInfo, StandardInfo standardInfo, OnSelectListener onSelectListener) {
        this.mProductInfo = productInfo;
        this.mStandardInfo = standardInfo;
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Gives the framework the public no-argument constructor it uses to recreate fragments; all
     * three fields are left null.
     */
    public StandardDialog() {
        this(null, null, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_standard, null);
        initUI(view);
        dialog.setContentView(view);

        Window win = dialog.getWindow();
        // Clears the decor view padding so the MATCH_PARENT width below reaches both screen edges.
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        return dialog;
    }

    private void initUI(View view) {
        final CommonViewHolder rootHolder = new CommonViewHolder(view);
        // Closing reports nothing to the listener.
        rootHolder.setClick(R.id.close, v -> dismiss());
        // Confirm reports whatever is current, which is still the constructor's entry if no row
        // was tapped.
        rootHolder.setClick(R.id.confirm, v -> {
            if (mOnSelectListener != null) {
                mOnSelectListener.selected(mStandardInfo);
            }
            dismiss();
        });
        rootHolder.setText(R.id.title, mProductInfo.getProduct().getTitle());
        // Shows the stock of the current selection; the row click handler rewrites this same view.
        rootHolder.setText(R.id.count, "库存共" + mStandardInfo.getStock() + "件");

        // 112dp in pixels, used as both the width and the height of the requested cover image.
        int size = DensityUtils.dp2px(getContext(), 112);
        Glide.with(getActivity()).
                load(QNUtils.formatUrl(mProductInfo.getProduct().getCover(), 1, size, size, false)).
                placeholder(R.mipmap.area_img1).
                into(rootHolder.getIv(R.id.cover));
        final RecyclerView mRecyclerView = (RecyclerView) rootHolder.getView(R.id.mRecyclerView);

        // Estimates list height as 36dp per row plus a 10dp gap between rows: 8 rules give 8*36 +
        // 7*10 = 358dp, which is capped at 300dp, while 5 rules give 220dp and keep the layout's
        // own height.
        int itemSize = mProductInfo.getRules().size();
        int height = itemSize * DensityUtils.dp2px(getContext(), 36);
        height += (itemSize - 1) * DensityUtils.dp2px(getContext(), 10);
        int dp300 = DensityUtils.dp2px(getContext(), 300);
        if (height > dp300) {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            layoutParams.height = dp300;
            mRecyclerView.setLayoutParams(layoutParams);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final int dp2 = DensityUtils.dp2px(getContext(), 2);
        final int dp12 = DensityUtils.dp2px(getContext(), 12);
        final int dp10 = DensityUtils.dp2px(getContext(), 10);
        // Adds 12dp on each side and a 10dp gap below every row except the last, matching the gaps
        // counted in the height estimate.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = dp12;
                outRect.right = dp12;
                if (parent.getChildPosition(view) < itemSize - 1) {
                    outRect.bottom = dp10;
                }
            }
        });
        mRecyclerView.setAdapter(new RecyclerView.Adapter<CommonViewHolder>() {
            @Override
            public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_standard_select, parent, false);
                return new CommonViewHolder(view);
            }

            @Override
            public void onBindViewHolder(CommonViewHolder holder, int position) {
                final StandardInfo info = mProductInfo.getRules().get(position);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(dp2);
                // The selection is matched by id, so an entry passed in from outside still
                // highlights its row.
                if (mStandardInfo.getId() == info.getId()) {
                    drawable.setColor(getResources().getColor(R.color.green));
                } else {
                    drawable.setColor(getResources().getColor(R.color.colorBackground));
                }
                // Each bind builds a fresh drawable with 2dp corners: green for the selected row,
                // the background colour for the others.
                holder.getContentView().setBackgroundDrawable(drawable);

                // The text colour follows the same selection test, white on the green row and
                // middleDark elsewhere.
                if (mStandardInfo.getId() == info.getId()) {
                    holder.getTextView(R.id.info).setTextColor(Color.WHITE);
                } else {
                    holder.getTextView(R.id.info).setTextColor(getResources().getColor(R.color.middleDark));
                }
                holder.getTextView(R.id.info).setText(info.getIntro());

                if (mStandardInfo.getId() == info.getId()) {
                    holder.getTextView(R.id.count).setTextColor(Color.WHITE);
                } else {
                    holder.getTextView(R.id.count).setTextColor(getResources().getColor(R.color.middleDark));
                }
                holder.getTextView(R.id.count).setText("库存 ：" + info.getStock());

                if (mStandardInfo.getId() == info.getId()) {
                    holder.getTextView(R.id.price).setTextColor(Color.WHITE);
                } else {
                    holder.getTextView(R.id.price).setTextColor(getResources().getColor(R.color.middleDark));
                }
                holder.getTextView(R.id.price).setText("单价 ：￥" + info.getPrice());
                // A tap only changes the local selection and rebinds all rows; the listener hears
                // of it only on confirm.
                holder.setContentClick(v -> {
                    mStandardInfo = info;
                    notifyDataSetChanged();
                    rootHolder.setText(R.id.count, "库存共" + mStandardInfo.getStock() + "件");
                });
            }

            @Override
            public int getItemCount() {
                // itemSize was read once in initUI, so later changes to the rules list are not
                // reflected here.
                return itemSize;
            }
        });
    }

    /**
     * Receives the selected entry when the user confirms.
     */
    public interface OnSelectListener {
        void selected(StandardInfo standardInfo);
    }
}
