/*
 * Binds a MsgUrgeActivity's title frame, list and swipe-refresh layout into its fields and routes
 * back-button clicks to its viewClick method. unbind reverses all of this and may run only once.
 */
package com.zenreria.ui.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class MsgUrgeActivity_ViewBinding implements Unbinder {
  private MsgUrgeActivity target;

  private View urgeIvBackView;

  @UiThread
  public MsgUrgeActivity_ViewBinding(MsgUrgeActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view, so the
    // content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgUrgeActivity_ViewBinding(final MsgUrgeActivity target, View source) {
    this.target = target;

    View view;
    target.urgeFlTitle = Utils.findRequiredViewAsType(source, R.id.urge_fl_title, "field 'urgeFlTitle'", FrameLayout.class);
    target.urgeRv = Utils.findRequiredViewAsType(source, R.id.urge_rv, "field 'urgeRv'", RecyclerView.class);
    target.urgeSwipe = Utils.findRequiredViewAsType(source, R.id.urge_swipe, "field 'urgeSwipe'", SwipeRefreshLayout.class);
    // The back view is not stored on the activity. It is kept in urgeIvBackView only so that
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.urge_iv_back, "method 'viewClick'");
    urgeIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgUrgeActivity target = this.target;
    // Because target is nulled right after this check, a second unbind call throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.urgeFlTitle = null;
    target.urgeRv = null;
    target.urgeSwipe = null;

    urgeIvBackView.setOnClickListener(null);
    urgeIvBackView = null;
  }
}
