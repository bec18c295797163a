/*
 * Binds four views of the UserinfoMoreAct layout into the activity's fields and clears them again.
 * The one-argument constructor looks the views up in the window's decor view, and unbind may run
 * only once per binding.
 */
package com.zenreria.ui.activity.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class UserinfoMoreAct_ViewBinding implements Unbinder {
  private UserinfoMoreAct target;

  @UiThread
  public UserinfoMoreAct_ViewBinding(UserinfoMoreAct target) {
    // This searches the whole window's decor view, so the activity's content must already be set
    // before this constructor runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserinfoMoreAct_ViewBinding(UserinfoMoreAct target, View source) {
    this.target = target;

    target.shareLlBottom = Utils.findRequiredViewAsType(source, R.id.share_ll_bottom, "field 'shareLlBottom'", LinearLayout.class);
    target.shareBg = Utils.findRequiredViewAsType(source, R.id.share_bg, "field 'shareBg'", FrameLayout.class);
    target.shareRvShare = Utils.findRequiredViewAsType(source, R.id.share_rv_share, "field 'shareRvShare'", RecyclerView.class);
    target.shareRvEdit = Utils.findRequiredViewAsType(source, R.id.share_rv_edit, "field 'shareRvEdit'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserinfoMoreAct target = this.target;
    // A second unbind finds target already null and throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.shareLlBottom = null;
    target.shareBg = null;
    target.shareRvShare = null;
    target.shareRvEdit = null;
  }
}
