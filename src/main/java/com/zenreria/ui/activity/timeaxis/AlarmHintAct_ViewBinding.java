/*
 * Binds the three views of AlarmHintAct by id and clears them again on unbind. Each lookup
 * requires the view to exist with the given type.
 */
package com.zenreria.ui.activity.timeaxis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class AlarmHintAct_ViewBinding implements Unbinder {
  private AlarmHintAct target;

  @UiThread
  public AlarmHintAct_ViewBinding(AlarmHintAct target) {
    // With no source view given, lookups search the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmHintAct_ViewBinding(AlarmHintAct target, View source) {
    this.target = target;

    target.alarmHintTopContiner = Utils.findRequiredViewAsType(source, R.id.alarm_hint_top_continer, "field 'alarmHintTopContiner'", FrameLayout.class);
    target.alarmHintContent = Utils.findRequiredViewAsType(source, R.id.alarm_hint_content, "field 'alarmHintContent'", TextView.class);
    target.alarmHintBtn = Utils.findRequiredViewAsType(source, R.id.alarm_hint_btn, "field 'alarmHintBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmHintAct target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.alarmHintTopContiner = null;
    target.alarmHintContent = null;
    target.alarmHintBtn = null;
  }
}
