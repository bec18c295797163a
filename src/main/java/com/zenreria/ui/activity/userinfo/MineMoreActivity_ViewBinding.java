/*
 * Binds MineMoreActivity's title frame and grid fields, and wires the back and praise buttons to
 * its back and praise methods through debounced click listeners. The constructor looks up each
 * view under the given root. unbind reverses this by nulling the fields, removing the listeners
 * and dropping the target, after which a second unbind throws.
 */
package com.zenreria.ui.activity.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class MineMoreActivity_ViewBinding implements Unbinder {
  private MineMoreActivity target;

  private View view2131755580;

  private View view2131755582;

  @UiThread
  public MineMoreActivity_ViewBinding(MineMoreActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineMoreActivity_ViewBinding(final MineMoreActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw an exception naming the field or method if the id is missing from the
    // layout or the view has the wrong type.
    target.mineMoreFlTitle = Utils.findRequiredViewAsType(source, R.id.mine_more_fl_title, "field 'mineMoreFlTitle'", FrameLayout.class);
    target.mineMoreRv = Utils.findRequiredViewAsType(source, R.id.mine_more_rv, "field 'mineMoreRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mine_more_iv_back, "method 'back'");
    // Kept so that unbind can clear this button's listener.
    view2131755580 = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one is handled,
    // so a quick double tap calls back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_more_praise, "method 'praise'");
    view2131755582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.praise(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineMoreFlTitle = null;
    target.mineMoreRv = null;

    // Clearing the listeners stops the buttons from holding the anonymous listeners, which
    // reference the activity.
    view2131755580.setOnClickListener(null);
    view2131755580 = null;
    view2131755582.setOnClickListener(null);
    view2131755582 = null;
  }
}
