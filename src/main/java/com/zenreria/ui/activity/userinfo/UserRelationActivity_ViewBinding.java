/*
 * Binds the activity's title frame, title text, list and swipe-refresh views to its fields from a
 * root view, and routes taps on the back icon to the activity's onClick. The one-argument
 * constructor uses the window's decor view as that root. unbind clears every bound field and the
 * back icon's listener, and may run only once per binding.
 */
package com.zenreria.ui.activity.userinfo;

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

public class UserRelationActivity_ViewBinding implements Unbinder {
  private UserRelationActivity target;

  /**
   * Holds the back icon so unbind can detach its click listener; it is null after unbind.
   */
  private View view2131755829;

  @UiThread
  public UserRelationActivity_ViewBinding(UserRelationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserRelationActivity_ViewBinding(final UserRelationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.userRelationFlTitle = Utils.findRequiredViewAsType(source, R.id.user_relation_fl_title, "field 'userRelationFlTitle'", FrameLayout.class);
    target.userRelationTvTitle = Utils.findRequiredViewAsType(source, R.id.user_relation_tv_title, "field 'userRelationTvTitle'", TextView.class);
    target.userRelationRv = Utils.findRequiredViewAsType(source, R.id.user_relation_rv, "field 'userRelationRv'", RecyclerView.class);
    target.userRelationSwr = Utils.findRequiredViewAsType(source, R.id.user_relation_swr, "field 'userRelationSwr'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.user_relation_iv_back, "method 'onClick'");
    view2131755829 = view;
    // The debouncing listener filters rapid repeat taps, so the activity's onClick sees one tap
    // per burst.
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
    UserRelationActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userRelationFlTitle = null;
    target.userRelationTvTitle = null;
    target.userRelationRv = null;
    target.userRelationSwr = null;

    view2131755829.setOnClickListener(null);
    view2131755829 = null;
  }
}
