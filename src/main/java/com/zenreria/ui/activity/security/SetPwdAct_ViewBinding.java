/*
 * View binding for SetPwdAct. The constructor finds each view by id under the given root and
 * stores it in the activity's matching field. Clicks on back, time and verify go to the activity's
 * onClick through debouncing listeners. unbind reverses this by clearing the fields and the three
 * listeners, and it can run only once. The one-argument constructor binds against the window's
 * decor view, so the activity's content view must already be set.
 */
package com.zenreria.ui.activity.security;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class SetPwdAct_ViewBinding implements Unbinder {
  private SetPwdAct target;

  /**
   * Kept so unbind can detach the click listeners after the activity's fields are cleared.
   */
  private View backView;
  private View timeView;
  private View verifyView;

  @UiThread
  public SetPwdAct_ViewBinding(SetPwdAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPwdAct_ViewBinding(final SetPwdAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener ignores a rapid second click, so a double tap on verify does not
    // post the request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FrameLayout.class);
    target.mHint1 = Utils.findRequiredViewAsType(source, R.id.mHint1, "field 'mHint1'", TextView.class);
    target.itemTv1 = Utils.findRequiredViewAsType(source, R.id.item_tv1, "field 'itemTv1'", TextView.class);
    target.itemTv2 = Utils.findRequiredViewAsType(source, R.id.item_tv2, "field 'itemTv2'", TextView.class);
    target.mHint2 = Utils.findRequiredViewAsType(source, R.id.mHint2, "field 'mHint2'", TextView.class);
    target.itemTv3 = Utils.findRequiredViewAsType(source, R.id.item_tv3, "field 'itemTv3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time, "field 'time' and method 'onClick'");
    target.time = Utils.castView(view, R.id.time, "field 'time'", TextView.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // line is bound as a plain View, so no type cast check is made.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.verify, "field 'verify' and method 'onClick'");
    target.verify = Utils.castView(view, R.id.verify, "field 'verify'", TextView.class);
    verifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.pass1 = Utils.findRequiredViewAsType(source, R.id.pass1, "field 'pass1'", EditText.class);
    target.pass2 = Utils.findRequiredViewAsType(source, R.id.pass2, "field 'pass2'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPwdAct target = this.target;
    // A second unbind fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the guard above trip on any later call.
    this.target = null;

    target.back = null;
    target.titleText = null;
    target.title = null;
    target.mHint1 = null;
    target.itemTv1 = null;
    target.itemTv2 = null;
    target.mHint2 = null;
    target.itemTv3 = null;
    target.time = null;
    target.line = null;
    target.verify = null;
    target.pass1 = null;
    target.pass2 = null;
    target.code = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    backView.setOnClickListener(null);
    backView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    verifyView.setOnClickListener(null);
    verifyView = null;
  }
}
