/*
 * Binds the four annotated view fields of MineMoreMenuAct to views found by id and clears them
 * again on unbind. The one-argument constructor searches the activity's window decor view.
 * findRequiredViewAsType fails if an id is missing or has the wrong type, and its message names
 * the field.
 */
package com.zenreria.ui.activity.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class MineMoreMenuAct_ViewBinding implements Unbinder {
  private MineMoreMenuAct target;

  @UiThread
  public MineMoreMenuAct_ViewBinding(MineMoreMenuAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineMoreMenuAct_ViewBinding(MineMoreMenuAct target, View source) {
    this.target = target;

    target.shareBg = Utils.findRequiredViewAsType(source, R.id.share_bg, "field 'shareBg'", FrameLayout.class);
    target.shareLlBottom = Utils.findRequiredViewAsType(source, R.id.share_ll_bottom, "field 'shareLlBottom'", LinearLayout.class);
    target.shareTvCancel = Utils.findRequiredViewAsType(source, R.id.share_tv_cancel, "field 'shareTvCancel'", TextView.class);
    target.shareRvShare = Utils.findRequiredViewAsType(source, R.id.share_rv_share, "field 'shareRvShare'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineMoreMenuAct target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references, so any use of them after this point
    // finds null.
    target.shareBg = null;
    target.shareLlBottom = null;
    target.shareTvCancel = null;
    target.shareRvShare = null;
  }
}
