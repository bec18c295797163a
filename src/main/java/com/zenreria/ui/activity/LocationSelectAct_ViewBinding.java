/*
 * Binds LocationSelectAct's views by ID into its fields and routes clicks on the cancel, back and
 * search views to its onClick. The constructor does all lookups at once, and unbind reverses them
 * by nulling the fields and detaching the listeners; a second unbind throws.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class LocationSelectAct_ViewBinding implements Unbinder {
  private LocationSelectAct target;

  private View cancelView;

  private View backView;

  private View searchLlView;

  @UiThread
  public LocationSelectAct_ViewBinding(LocationSelectAct target) {
    // Without an explicit source, views are looked up under the window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationSelectAct_ViewBinding(final LocationSelectAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type; the quoted
    // string names the field in that error.
    target.titleFl = Utils.findRequiredViewAsType(source, R.id.title_fl, "field 'titleFl'", FrameLayout.class);
    target.locationSelectSearchFl = Utils.findRequiredViewAsType(source, R.id.search_fl, "field 'locationSelectSearchFl'", FrameLayout.class);
    target.locationSelectRv = Utils.findRequiredViewAsType(source, R.id.location_select_rv, "field 'locationSelectRv'", RecyclerView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.location_select_search_et, "field 'etInput'", EditText.class);
    target.tvInput = Utils.findRequiredViewAsType(source, R.id.location_select_search_tv, "field 'tvInput'", TextView.class);
    View view;
    // Cancel is both stored in tvCancel and made clickable, so one lookup serves both and castView
    // checks its type.
    view = Utils.findRequiredView(source, R.id.location_select_search_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.location_select_search_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Back and search are only wired for clicks and get no field.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_select_search_ll, "method 'onClick'");
    searchLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a repeated unbind fails at the null check instead of
    // touching cleared fields.
    LocationSelectAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleFl = null;
    target.locationSelectSearchFl = null;
    target.locationSelectRv = null;
    target.etInput = null;
    target.tvInput = null;
    target.tvCancel = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchLlView.setOnClickListener(null);
    searchLlView = null;
  }
}
