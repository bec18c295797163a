/*
 * Connects a FollowFragment to its layout. The constructor finds the required views in the given
 * root, stores them in the fragment's fields and routes clicks on two views through debounced
 * listeners to the fragment's onClick; unbind undoes all of this. The constructor is meant for the
 * UI thread and needs a root that contains every listed id. A second call to unbind throws.
 */
package com.zenreria.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class FollowFragment_ViewBinding implements Unbinder {
    private FollowFragment target;
    /**
     * Kept so unbind can remove the click listener from the view found for
     * R.id.followlist_iv_gototop.
     */
    private View view2131756029;
    private View view2131756028;

    @UiThread
    public FollowFragment_ViewBinding(final FollowFragment target, View source) {
        this.target = target;
        target.followRv = Utils.findRequiredViewAsType(source, R.id.follow_rv, "field 'followRv'", RecyclerView.class);
        target.followSwr = Utils.findRequiredViewAsType(source, R.id.follow_swr, "field 'followSwr'", SwipeRefreshLayout.class);
        // The lookup and the cast are separate steps because this view is needed both as an
        // ImageView field and as a plain View that receives the click listener.
        View view = Utils.findRequiredView(source, R.id.followlist_iv_gototop, "field 'gotoTop' and method 'onClick'");
        target.gotoTop = Utils.castView(view, R.id.followlist_iv_gototop, "field 'gotoTop'", ImageView.class);
        this.view2131756029 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.followEtInput = Utils.findRequiredViewAsType(source, R.id.follow_et_input, "field 'followEtInput'", EditText.class);
        target.followLlInput = Utils.findRequiredViewAsType(source, R.id.follow_ll_input, "field 'followLlInput'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.follow_tv_input, "method 'onClick'");
        this.view2131756028 = view;
        // follow_tv_input gets a listener but no field, so only this binding holds the reference
        // needed to detach it later.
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
        FollowFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.followRv = null;
        target.followSwr = null;
        target.gotoTop = null;
        target.followEtInput = null;
        target.followLlInput = null;
        // Listeners are removed before the references are dropped, so these views stop calling
        // into the fragment.
        this.view2131756029.setOnClickListener(null);
        this.view2131756029 = null;
        this.view2131756028.setOnClickListener(null);
        this.view2131756028 = null;
    }
}
