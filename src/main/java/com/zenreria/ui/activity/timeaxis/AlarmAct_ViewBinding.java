/*
 * Binds AlarmAct's list view and title frame to the views with those ids, and routes clicks on the
 * back icon to AlarmAct.onClick through a debouncing listener. unbind reverses this by clearing
 * the fields and the click listener, and it can run only once.
 */
package com.zenreria.ui.activity.timeaxis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.pullzoom.PullToZoomListView;

public class AlarmAct_ViewBinding implements Unbinder {
  private AlarmAct target;

  private View alarmIvBackView;

  @UiThread
  public AlarmAct_ViewBinding(AlarmAct target) {
    // Looks the views up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmAct_ViewBinding(final AlarmAct target, View source) {
    this.target = target;

    View view;
    target.alarmZoomLv = Utils.findRequiredViewAsType(source, R.id.alarm_zoom_rv, "field 'alarmZoomLv'", PullToZoomListView.class);
    target.alarmFlTitle = Utils.findRequiredViewAsType(source, R.id.alarm_fl_title, "field 'alarmFlTitle'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.alarm_iv_back, "method 'onClick'");
    alarmIvBackView = view;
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
    AlarmAct target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alarmZoomLv = null;
    target.alarmFlTitle = null;

    alarmIvBackView.setOnClickListener(null);
    alarmIvBackView = null;
  }
}
