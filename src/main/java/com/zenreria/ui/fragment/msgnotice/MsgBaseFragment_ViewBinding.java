/*
 * Binds and releases the four views MsgBaseFragment uses: the constructor looks up the recycler
 * view, swipe layout, empty view and loading frame by id in the given root view, and unbind sets
 * those fields back to null.
 */
package com.zenreria.ui.fragment.msgnotice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class MsgBaseFragment_ViewBinding implements Unbinder {
  private MsgBaseFragment target;

  @UiThread
  public MsgBaseFragment_ViewBinding(MsgBaseFragment target, View source) {
    this.target = target;

    target.msgRv = Utils.findRequiredViewAsType(source, R.id.msg_rv, "field 'msgRv'", RecyclerView.class);
    target.msgSwr = Utils.findRequiredViewAsType(source, R.id.msg_swr, "field 'msgSwr'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.msg_empty, "field 'emptyView'");
    target.msgLoad = Utils.findRequiredViewAsType(source, R.id.msg_load, "field 'msgLoad'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgBaseFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgRv = null;
    target.msgSwr = null;
    target.emptyView = null;
    target.msgLoad = null;
  }
}
