/*
 * Connects PraisedPeoplesActivity to its layout: the constructor looks up the title frame, list,
 * refresh layout and title text in the source view and stores them in the activity's fields. It
 * also routes clicks on the back button to backParse through a debouncing listener. unbind
 * reverses this by clearing the fields and the click listener.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class PraisedPeoplesActivity_ViewBinding implements Unbinder {
  private PraisedPeoplesActivity target;

  private View backView;

  @UiThread
  public PraisedPeoplesActivity_ViewBinding(PraisedPeoplesActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PraisedPeoplesActivity_ViewBinding(PraisedPeoplesActivity target, View source) {
    this.target = target;

    target.praisedFlTitle = Utils.findRequiredViewAsType(source, R.id.praised_fl_title, "field 'praisedFlTitle'", FrameLayout.class);
    target.praisedRv = Utils.findRequiredViewAsType(source, R.id.praised_rv, "field 'praisedRv'", RecyclerView.class);
    target.praisedSwr = Utils.findRequiredViewAsType(source, R.id.praised_swr, "field 'praisedSwr'", SwipeRefreshLayout.class);
    target.praisedTvTitle = Utils.findRequiredViewAsType(source, R.id.praised_tv_title, "field 'praisedTvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.praised_iv_back, "method 'backParse'");
    backView = view;
    // Debouncing drops a repeat click that arrives before the first one is handled, so finish is
    // not called twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backParse(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PraisedPeoplesActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.praisedFlTitle = null;
    target.praisedRv = null;
    target.praisedSwr = null;
    target.praisedTvTitle = null;

    // Removing the listener releases the anonymous class that still holds a reference to the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
