/*
 * Connects `SetAlarmAct`'s annotated fields and click handler to the views of its layout. The
 * constructor looks each view up by id under a root view and stores it in the activity. It routes
 * the back and commit views to `click`. `unbind` reverses this once by clearing the fields and
 * both listeners.
 */
package com.zenreria.ui.activity.timeaxis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gloomyer.gtimepicker.GTimePIcker;
import com.zenreria.ui.R;

public class SetAlarmAct_ViewBinding implements Unbinder {
  private SetAlarmAct target;

  private View view2131755772;

  private View view2131755774;

  @UiThread
  public SetAlarmAct_ViewBinding(SetAlarmAct target) {
    // With no root given, lookup starts at the activity window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetAlarmAct_ViewBinding(final SetAlarmAct target, View source) {
    this.target = target;

    View view;
    target.setAlarmFlTitle = Utils.findRequiredViewAsType(source, R.id.set_alarm_fl_title, "field 'setAlarmFlTitle'", FrameLayout.class);
    target.setAlarmLlWeek = Utils.findRequiredViewAsType(source, R.id.set_alarm_ll_week, "field 'setAlarmLlWeek'", LinearLayout.class);
    target.setAlarmGtp = Utils.findRequiredViewAsType(source, R.id.set_alarm_gtp, "field 'setAlarmGtp'", GTimePIcker.class);
    target.setAlarmTvDelete = Utils.findRequiredViewAsType(source, R.id.set_alarm_tv_delete, "field 'setAlarmTvDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_alarm_iv_back, "method 'click'");
    view2131755772 = view;
    // The debouncing listener suppresses rapid repeat taps before calling `click`, so a double tap
    // on commit does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_alarm_tv_commit, "method 'click'");
    view2131755774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAlarmAct target = this.target;
    // A second `unbind` call fails here because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setAlarmFlTitle = null;
    target.setAlarmLlWeek = null;
    target.setAlarmGtp = null;
    target.setAlarmTvDelete = null;

    // The kept view references exist so that their listeners can be detached here.
    view2131755772.setOnClickListener(null);
    view2131755772 = null;
    view2131755774.setOnClickListener(null);
    view2131755774 = null;
  }
}
