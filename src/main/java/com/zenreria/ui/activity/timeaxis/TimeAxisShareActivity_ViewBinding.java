/*
 * Binds a TimeAxisShareActivity's bottom bar, background frame and two recycler views to its
 * fields, and sends clicks on the background and cancel views to its onClick method. The
 * constructor finds and casts each required view under the source. The two clickable views are
 * held so that unbind, after clearing the activity fields, can detach their listeners.
 */
package com.zenreria.ui.activity.timeaxis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class TimeAxisShareActivity_ViewBinding implements Unbinder {
  private TimeAxisShareActivity target;

  private View view2131755583;

  private View view2131755586;

  @UiThread
  public TimeAxisShareActivity_ViewBinding(TimeAxisShareActivity target) {
    // Searching from the decor view requires the content view to be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeAxisShareActivity_ViewBinding(final TimeAxisShareActivity target, View source) {
    this.target = target;

    View view;
    target.shareLlBottom = Utils.findRequiredViewAsType(source, R.id.share_ll_bottom, "field 'shareLlBottom'", LinearLayout.class);
    // shareBg is both a field and a click target, so the view is looked up once, cast for the
    // field, and kept in view2131755583 for unbind.
    view = Utils.findRequiredView(source, R.id.share_bg, "field 'shareBg' and method 'onClick'");
    target.shareBg = Utils.castView(view, R.id.share_bg, "field 'shareBg'", FrameLayout.class);
    view2131755583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shareRvShare = Utils.findRequiredViewAsType(source, R.id.share_rv_share, "field 'shareRvShare'", RecyclerView.class);
    target.shareRvEdit = Utils.findRequiredViewAsType(source, R.id.share_rv_edit, "field 'shareRvEdit'", RecyclerView.class);
    // The cancel view is bound only for its click; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.share_tv_cancel, "method 'onClick'");
    view2131755586 = view;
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
    TimeAxisShareActivity target = this.target;
    // The first unbind clears target, so a second call fails here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareLlBottom = null;
    target.shareBg = null;
    target.shareRvShare = null;
    target.shareRvEdit = null;

    view2131755583.setOnClickListener(null);
    view2131755583 = null;
    view2131755586.setOnClickListener(null);
    view2131755586 = null;
  }
}
