/*
 * Butter Knife binding for LoadingFragment. It looks up the three required state frames (loading,
 * network error, empty data) in the inflated layout and assigns them to the fragment. The content
 * view is not bound here, because LoadingFragment adds it in code. unbind() nulls the frames and
 * may run only once.
 */
package com.zenreria.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class LoadingFragment_ViewBinding implements Unbinder {
  private LoadingFragment target;

  @UiThread
  public LoadingFragment_ViewBinding(LoadingFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing, so the loading layout must contain all three
    // frames.
    target.loadingLoading = Utils.findRequiredViewAsType(source, R.id.loading_loading, "field 'loadingLoading'", FrameLayout.class);
    target.loadingNeterror = Utils.findRequiredViewAsType(source, R.id.loading_neterror, "field 'loadingNeterror'", FrameLayout.class);
    target.loadingDataemptry = Utils.findRequiredViewAsType(source, R.id.loading_dataemptry, "field 'loadingDataemptry'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingFragment target = this.target;
    // A second unbind() throws here, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLoading = null;
    target.loadingNeterror = null;
    target.loadingDataemptry = null;
  }
}
