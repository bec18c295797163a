/*
 * Binds the uid text, sign, tag and number image of a UserInfoHead2Fragment by id, failing on a
 * missing or mistyped view, and unbind sets them back to null. A second unbind throws, since the
 * cleared target field marks the bindings as gone.
 */
package com.zenreria.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class UserInfoHead2Fragment_ViewBinding implements Unbinder {
  private UserInfoHead2Fragment target;

  @UiThread
  public UserInfoHead2Fragment_ViewBinding(UserInfoHead2Fragment target, View source) {
    this.target = target;

    target.mineHeadTvUid = Utils.findRequiredViewAsType(source, R.id.mine_head_tv_uid, "field 'mineHeadTvUid'", TextView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoHead2Fragment target = this.target;
    // After this, the fragment's mineHeadTvUid is null, which makes its setUserBean store the bean
    // without drawing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineHeadTvUid = null;
    target.sign = null;
    target.tag = null;
    target.number = null;
  }
}
