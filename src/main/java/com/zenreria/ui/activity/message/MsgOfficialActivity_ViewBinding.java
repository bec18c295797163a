/*
 * Binds MsgOfficialActivity's title frame, RecyclerView and SwipeRefreshLayout fields to views
 * found by id, and sends debounced clicks on the back view to onBack. unbind nulls those fields
 * and removes the listener. Binding must happen after the activity's layout is in its window.
 * unbind may be called only once, because it throws when target is already null.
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

public class MsgOfficialActivity_ViewBinding implements Unbinder {
  private MsgOfficialActivity target;

  /**
   * Held only so unbind can remove the click listener it set.
   */
  private View msgOfficialIvBackView;

  @UiThread
  public MsgOfficialActivity_ViewBinding(MsgOfficialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgOfficialActivity_ViewBinding(final MsgOfficialActivity target, View source) {
    this.target = target;

    View view;
    target.msgOfficialFlTitle = Utils.findRequiredViewAsType(source, R.id.msg_official_fl_title, "field 'msgOfficialFlTitle'", FrameLayout.class);
    target.msgOfficialRv = Utils.findRequiredViewAsType(source, R.id.msg_official_rv, "field 'msgOfficialRv'", RecyclerView.class);
    target.msgOfficialSwr = Utils.findRequiredViewAsType(source, R.id.msg_official_swr, "field 'msgOfficialSwr'", SwipeRefreshLayout.class);
    // Only the view's presence is checked, not its type, because the click handler needs no more
    // than a View.
    view = Utils.findRequiredView(source, R.id.msg_official_iv_back, "method 'onBack'");
    msgOfficialIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgOfficialActivity target = this.target;
    // A second unbind fails here rather than dereferencing the view field, which is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgOfficialFlTitle = null;
    target.msgOfficialRv = null;
    target.msgOfficialSwr = null;

    // The anonymous listener captures target, so removing it keeps the view from holding the
    // activity after unbind.
    msgOfficialIvBackView.setOnClickListener(null);
    msgOfficialIvBackView = null;
  }
}
