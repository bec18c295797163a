/*
 * Binds the views of a FindFragment layout to the fragment's fields and wires two clickable views
 * to its onClick handler. The constructor looks up each view by id in the given root view, casts
 * it, and stores it on the target fragment. It also keeps the two clickable views in its own
 * fields so that unbind can later detach their listeners. unbind clears every field it set and may
 * run only once per binding.
 */
package com.zenreria.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.AutoRollImg;
import com.zenreria.ui.view.InterceptLayout;
import com.zenreria.ui.view.MIndicator;

public class FindFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind runs; null here means the bindings have already been
     * cleared.
     */
    private FindFragment target;

    /**
     * Kept only so that unbind can remove the click listener set on this view.
     */
    private View view2131756013;
    private View view2131756010;

    @UiThread
    public FindFragment_ViewBinding(final FindFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the quoted field if the id is missing from
        // source or the view has a different type, so the layout must contain all of these views.
        target.findSearch = Utils.findRequiredViewAsType(source, R.id.find_search, "field 'findSearch'", LinearLayout.class);
        target.findRecommend = Utils.findRequiredViewAsType(source, R.id.find_recommend, "field 'findRecommend'", RecyclerView.class);
        target.findInsteresting = Utils.findRequiredViewAsType(source, R.id.find_insteresting, "field 'findInsteresting'", ViewPager.class);
        target.tvRec = Utils.findRequiredViewAsType(source, R.id.find_tv_rec, "field 'tvRec'", TextView.class);
        target.tvNew = Utils.findRequiredViewAsType(source, R.id.find_tv_new, "field 'tvNew'", TextView.class);
        target.tvHot = Utils.findRequiredViewAsType(source, R.id.find_tv_hot, "field 'tvHot'", TextView.class);
        target.findAutoroll = Utils.findRequiredViewAsType(source, R.id.find_autoroll, "field 'findAutoroll'", AutoRollImg.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MIndicator.class);
        target.findAutorollArea = Utils.findRequiredViewAsType(source, R.id.find_autoroll_area, "field 'findAutorollArea'", ImageView.class);
        target.findLlStar = Utils.findRequiredViewAsType(source, R.id.find_ll_star, "field 'findLlStar'", LinearLayout.class);
        target.findLlDesire = Utils.findRequiredViewAsType(source, R.id.find_ll_desire, "field 'findLlDesire'", LinearLayout.class);
        target.findLlSalvage = Utils.findRequiredViewAsType(source, R.id.find_ll_salvage, "field 'findLlSalvage'", LinearLayout.class);
        target.findSwr = Utils.findRequiredViewAsType(source, R.id.find_swr, "field 'findSwr'", SwipeRefreshLayout.class);
        target.findItl = Utils.findRequiredViewAsType(source, R.id.find_itl, "field 'findItl'", InterceptLayout.class);
        // Both clickable views call the same target.onClick, so the fragment has to tell them
        // apart by the view it receives.
        view = Utils.findRequiredView(source, R.id.find_tv_see_all, "method 'onClick'");
        view2131756010 = view;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled, which guards against rapid double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.find_tv_edit_label, "method 'onClick'");
        view2131756013 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FindFragment target = this.target;
        // A second unbind call reaches this line with target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the fragment from keeping references to views of a layout
        // that has been released.
        target.findSearch = null;
        target.findRecommend = null;
        target.findInsteresting = null;
        target.tvRec = null;
        target.tvNew = null;
        target.tvHot = null;
        target.findAutoroll = null;
        target.mIndicator = null;
        target.findAutorollArea = null;
        target.findLlStar = null;
        target.findLlDesire = null;
        target.findLlSalvage = null;
        target.findSwr = null;
        target.findItl = null;

        // Detaching the listener first removes the view's hold on the anonymous listener, which in
        // turn refers to the fragment.
        view2131756010.setOnClickListener(null);
        view2131756010 = null;
        view2131756013.setOnClickListener(null);
        view2131756013 = null;
    }
}
