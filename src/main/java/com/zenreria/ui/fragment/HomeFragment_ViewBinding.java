/*
 * Butter Knife binding for HomeFragment. The constructor looks up each required view in the
 * inflated layout and assigns it to the fragment's fields. It also wires both title tabs to the
 * fragment's onClick through debouncing listeners and keeps those two views so their listeners can
 * be detached later. unbind() clears every field and listener and works only once.
 */
package com.zenreria.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept only so unbind() can remove the click listener from the follow tab.
   */
  private View view2131756033;

  private View view2131756034;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, so a layout without any of
    // these views fails at bind time.
    target.homeFlTitle = Utils.findRequiredViewAsType(source, R.id.home_fl_title, "field 'homeFlTitle'", FrameLayout.class);
    target.homeVp = Utils.findRequiredViewAsType(source, R.id.home_vp, "field 'homeVp'", ViewPager.class);
    target.homeLine = Utils.findRequiredView(source, R.id.home_line, "field 'homeLine'");
    view = Utils.findRequiredView(source, R.id.home_tv_follow, "field 'homeTvFollow' and method 'onClick'");
    target.homeTvFollow = Utils.castView(view, R.id.home_tv_follow, "field 'homeTvFollow'", TextView.class);
    view2131756033 = view;
    // The debouncing listener drops a second click that arrives before the main thread resets it,
    // so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_tv_group, "field 'homeTvGroup' and method 'onClick'");
    target.homeTvGroup = Utils.castView(view, R.id.home_tv_group, "field 'homeTvGroup'", TextView.class);
    view2131756034 = view;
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
    HomeFragment target = this.target;
    // Nulling target first makes a second unbind() fail fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeFlTitle = null;
    target.homeVp = null;
    target.homeLine = null;
    target.homeTvFollow = null;
    target.homeTvGroup = null;

    // Detaching the listeners stops them from holding a reference to the fragment after unbind.
    view2131756033.setOnClickListener(null);
    view2131756033 = null;
    view2131756034.setOnClickListener(null);
    view2131756034 = null;
  }
}
