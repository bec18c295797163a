/*
 * Binds the views of a TimeAxisActivity layout to the activity's fields and sends clicks on the
 * share, go-to-top and back views to its onClick method, following ButterKnife's Unbinder
 * contract. The constructor looks up each required view under the given source, casts it, and
 * stores it on the target. The three clickable views are also kept in private fields so that
 * unbind can later detach their listeners. unbind may run only once: it clears the target fields
 * and listeners, and a second call throws.
 */
package com.zenreria.ui.activity.timeaxis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.pullzoom.PullToZoomListView;

public class TimeAxisActivity_ViewBinding implements Unbinder {
  private TimeAxisActivity target;

  private View view2131755814;

  private View view2131755816;

  private View view2131755812;

  @UiThread
  public TimeAxisActivity_ViewBinding(TimeAxisActivity target) {
    // Searching from the window's decor view needs the activity's content view to be set first;
    // otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeAxisActivity_ViewBinding(final TimeAxisActivity target, View source) {
    this.target = target;

    View view;
    target.timeAxisLv = Utils.findRequiredViewAsType(source, R.id.time_axis_lv, "field 'timeAxisLv'", PullToZoomListView.class);
    target.timeAxisFlTitle = Utils.findRequiredViewAsType(source, R.id.time_axis_fl_title, "field 'timeAxisFlTitle'", FrameLayout.class);
    target.timeAxisTvTitle = Utils.findRequiredViewAsType(source, R.id.time_axis_tv_title, "field 'timeAxisTvTitle'", TextView.class);
    // The lookup and the cast are separate steps so that the same view can fill the field and also
    // be kept in view2131755814 for listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.time_axis_iv_share, "field 'timeAxisIvShare' and method 'onClick'");
    target.timeAxisIvShare = Utils.castView(view, R.id.time_axis_iv_share, "field 'timeAxisIvShare'", ImageView.class);
    view2131755814 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a burst of rapid taps reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.timeAxisIvTime = Utils.findRequiredViewAsType(source, R.id.time_axis_iv_time, "field 'timeAxisIvTime'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_axis_iv_gototop, "field 'timeAxisIvGotoTop' and method 'onClick'");
    target.timeAxisIvGotoTop = Utils.castView(view, R.id.time_axis_iv_gototop, "field 'timeAxisIvGotoTop'", ImageView.class);
    view2131755816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    // The back view has no field on the activity; it is looked up only to wire its click and is
    // kept so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.time_axis_iv_back, "method 'onClick'");
    view2131755812 = view;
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
    TimeAxisActivity target = this.target;
    // A null target means unbind already ran and the view fields are already cleared, so a
    // repeated call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeAxisLv = null;
    target.timeAxisFlTitle = null;
    target.timeAxisTvTitle = null;
    target.timeAxisIvShare = null;
    target.timeAxisIvTime = null;
    target.timeAxisIvGotoTop = null;
    target.empty = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which capture
    // the activity.
    view2131755814.setOnClickListener(null);
    view2131755814 = null;
    view2131755816.setOnClickListener(null);
    view2131755816 = null;
    view2131755812.setOnClickListener(null);
    view2131755812 = null;
  }
}
