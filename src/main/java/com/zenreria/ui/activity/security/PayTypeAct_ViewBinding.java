/*
 * Generated ButterKnife binder that assigns PayTypeAct's view fields and click handlers from a
 * source view, by default the window's decor view. Required lookups throw when an id is missing
 * from the layout, quoting the field or method description. Clicks on the alibaba and balance rows
 * both go through DebouncingOnClickListener to changeType, and those two views are kept so unbind
 * can detach their listeners.
 */
package com.zenreria.ui.activity.security;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class PayTypeAct_ViewBinding implements Unbinder {
  private PayTypeAct target;

  private View view2131755681;

  private View view2131755682;

  @UiThread
  public PayTypeAct_ViewBinding(PayTypeAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayTypeAct_ViewBinding(final PayTypeAct target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.alibaba, "field 'alibaba' and method 'changeType'");
    target.alibaba = Utils.castView(view, R.id.alibaba, "field 'alibaba'", FrameLayout.class);
    view2131755681 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one burst of taps
    // does not run changeType and post its event twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.balance, "field 'balance' and method 'changeType'");
    target.balance = Utils.castView(view, R.id.balance, "field 'balance'", FrameLayout.class);
    view2131755682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeType(p0);
      }
    });
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayTypeAct target = this.target;
    // Clearing target makes unbind single-use; a second call throws, and the nulled fields and
    // listeners stop the activity from holding its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.alibaba = null;
    target.balance = null;
    target.tvBalance = null;

    view2131755681.setOnClickListener(null);
    view2131755681 = null;
    view2131755682.setOnClickListener(null);
    view2131755682 = null;
  }
}
