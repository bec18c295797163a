/*
 * Connects BlacklistActivity's annotated view fields and its back-button click handler to views
 * under a root, and detaches them again in unbind. The one-argument constructor uses the window's
 * decor view as the root. The two-argument constructor looks up each required view by id, casts it
 * to the field's type, and sends back-view clicks through a debouncing listener to target.onClick.
 */
package com.zenreria.ui.activity.userinfo;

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

public class BlacklistActivity_ViewBinding implements Unbinder {
  private BlacklistActivity target;

  private View blacklistIvBackView;

  @UiThread
  public BlacklistActivity_ViewBinding(BlacklistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlacklistActivity_ViewBinding(final BlacklistActivity target, View source) {
    this.target = target;

    View view;
    target.blacklistFlTitle = Utils.findRequiredViewAsType(source, R.id.blacklist_fl_title, "field 'blacklistFlTitle'", FrameLayout.class);
    target.blacklistRv = Utils.findRequiredViewAsType(source, R.id.blacklist_rv, "field 'blacklistRv'", RecyclerView.class);
    target.blacklistSwr = Utils.findRequiredViewAsType(source, R.id.blacklist_swr, "field 'blacklistSwr'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.blacklist_iv_back, "method 'onClick'");
    // The back view is kept so unbind can remove its click listener.
    blacklistIvBackView = view;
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
    BlacklistActivity target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding no longer refers to the activity once unbinding finishes.
    this.target = null;

    target.blacklistFlTitle = null;
    target.blacklistRv = null;
    target.blacklistSwr = null;

    blacklistIvBackView.setOnClickListener(null);
    blacklistIvBackView = null;
  }
}
