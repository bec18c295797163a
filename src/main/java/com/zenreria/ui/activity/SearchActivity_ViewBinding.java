/*
 * Binds the views of a SearchActivity layout to the activity's fields and wires their click
 * handlers, then undoes it all on unbind. The constructor looks up each required view under the
 * given source view, casts it and stores it on the target. For the six top-type rows and the
 * cancel text it also keeps a private reference and sets a debouncing listener that forwards to
 * topTypeClick or onClick. unbind may run once after construction: it clears the target's fields,
 * detaches every listener and drops every reference, and a second call throws.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the activity's fields; it becomes null in unbind, which marks the
   * binding as cleared.
   */
  private SearchActivity target;
  /**
   * These references exist only for views that got a listener, so unbind can detach that listener
   * after the target's own fields are cleared.
   */
  private View searchTopTypeAllLlView;
  private View searchTopTypeUserLlView;
  private View searchTopTypeSerialLlView;
  private View searchTopTypeStageLlView;
  private View searchTopTypeTagLlView;
  private View searchTopTypeGroupLlView;
  private View searchTvCancelView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Searching the window's decor view means the whole activity window is the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    // Reused for every lookup that needs both a field and a listener.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another class, and the
    // quoted text names the field in that error.
    target.searchEtValue = Utils.findRequiredViewAsType(source, R.id.search_et_value, "field 'searchEtValue'", EditText.class);
    target.searchLlTitle = Utils.findRequiredViewAsType(source, R.id.search_ll_title, "field 'searchLlTitle'", FrameLayout.class);
    // The lookup and the cast are separate so the raw view can be kept and given a listener after
    // the field is set.
    view = Utils.findRequiredView(source, R.id.search_top_type_all_ll, "field 'searchTopTypeAllLl' and method 'topTypeClick'");
    target.searchTopTypeAllLl = Utils.castView(view, R.id.search_top_type_all_ll, "field 'searchTopTypeAllLl'", LinearLayout.class);
    searchTopTypeAllLlView = view;
    // The debouncing listener drops a rapid repeat tap, so one quick double tap does not run
    // topTypeClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six rows share topTypeClick, and passing the clicked view p0 is what lets the
        // activity tell which row was tapped.
        target.topTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_top_type_user_ll, "field 'searchTopTypeUserLl' and method 'topTypeClick'");
    target.searchTopTypeUserLl = Utils.castView(view, R.id.search_top_type_user_ll, "field 'searchTopTypeUserLl'", LinearLayout.class);
    searchTopTypeUserLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_top_type_serial_ll, "field 'searchTopTypeSerialLl' and method 'topTypeClick'");
    target.searchTopTypeSerialLl = Utils.castView(view, R.id.search_top_type_serial_ll, "field 'searchTopTypeSerialLl'", LinearLayout.class);
    searchTopTypeSerialLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_top_type_stage_ll, "field 'searchTopTypeStageLl' and method 'topTypeClick'");
    target.searchTopTypeStageLl = Utils.castView(view, R.id.search_top_type_stage_ll, "field 'searchTopTypeStageLl'", LinearLayout.class);
    searchTopTypeStageLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_top_type_tag_ll, "field 'searchTopTypeTagLl' and method 'topTypeClick'");
    target.searchTopTypeTagLl = Utils.castView(view, R.id.search_top_type_tag_ll, "field 'searchTopTypeTagLl'", LinearLayout.class);
    searchTopTypeTagLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_top_type_group_ll, "field 'searchTopTypeGroupLl' and method 'topTypeClick'");
    target.searchTopTypeGroupLl = Utils.castView(view, R.id.search_top_type_group_ll, "field 'searchTopTypeGroupLl'", LinearLayout.class);
    searchTopTypeGroupLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topTypeClick(p0);
      }
    });
    target.searchRvHistory = Utils.findRequiredViewAsType(source, R.id.search_rv_history, "field 'searchRvHistory'", RecyclerView.class);
    target.searchVpResults = Utils.findRequiredViewAsType(source, R.id.search_vp_results, "field 'searchVpResults'", ViewPager.class);
    // The cancel text has only a method binding and no field, so this local reference is the only
    // one unbind can use.
    view = Utils.findRequiredView(source, R.id.search_tv_cancel, "method 'onClick'");
    searchTvCancelView = view;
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
    // The target is copied and then nulled before anything else, so a second unbind finds null and
    // throws instead of running into already-cleared references.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the views be collected even if the activity object
    // outlives its layout.
    target.searchEtValue = null;
    target.searchLlTitle = null;
    target.searchTopTypeAllLl = null;
    target.searchTopTypeUserLl = null;
    target.searchTopTypeSerialLl = null;
    target.searchTopTypeStageLl = null;
    target.searchTopTypeTagLl = null;
    target.searchTopTypeGroupLl = null;
    target.searchRvHistory = null;
    target.searchVpResults = null;

    // Each anonymous listener holds the target, so it is removed before the reference is dropped.
    searchTopTypeAllLlView.setOnClickListener(null);
    searchTopTypeAllLlView = null;
    searchTopTypeUserLlView.setOnClickListener(null);
    searchTopTypeUserLlView = null;
    searchTopTypeSerialLlView.setOnClickListener(null);
    searchTopTypeSerialLlView = null;
    searchTopTypeStageLlView.setOnClickListener(null);
    searchTopTypeStageLlView = null;
    searchTopTypeTagLlView.setOnClickListener(null);
    searchTopTypeTagLlView = null;
    searchTopTypeGroupLlView.setOnClickListener(null);
    searchTopTypeGroupLlView = null;
    searchTvCancelView.setOnClickListener(null);
    searchTvCancelView = null;
  }
}
