/*
 * Binds nine views of a UserInfoHead1Fragment's layout to its fields by id and clears them again
 * in unbind. Each lookup in the constructor fails with an error naming the field if the id is
 * missing from the source view or, for typed lookups, if the view is of another class; fans and
 * witness are taken as plain View. No listeners are attached here, since the fragment sets its own
 * in initView.
 */
package com.zenreria.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class UserInfoHead1Fragment_ViewBinding implements Unbinder {
  private UserInfoHead1Fragment target;

  @UiThread
  public UserInfoHead1Fragment_ViewBinding(UserInfoHead1Fragment target, View source) {
    this.target = target;

    target.mineHeadIvPic = Utils.findRequiredViewAsType(source, R.id.mine_head_iv_pic, "field 'mineHeadIvPic'", ImageView.class);
    target.isVip = Utils.findRequiredViewAsType(source, R.id.isVip, "field 'isVip'", ImageView.class);
    target.mineHeadTag = Utils.findRequiredViewAsType(source, R.id.mine_head_tag, "field 'mineHeadTag'", TextView.class);
    target.mineHeadFans = Utils.findRequiredViewAsType(source, R.id.mine_head_fans, "field 'mineHeadFans'", TextView.class);
    target.mineHeadWitness = Utils.findRequiredViewAsType(source, R.id.mine_head_witness, "field 'mineHeadWitness'", TextView.class);
    target.fans = Utils.findRequiredView(source, R.id.head_fans, "field 'fans'");
    target.witness = Utils.findRequiredView(source, R.id.head_witness, "field 'witness'");
    target.mineHeadAchievement = Utils.findRequiredViewAsType(source, R.id.mine_head_achievement, "field 'mineHeadAchievement'", FrameLayout.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoHead1Fragment target = this.target;
    // A null target marks a finished unbind. After it, the fragment's view fields are null, which
    // is what the mineHeadTag checks in the fragment rely on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineHeadIvPic = null;
    target.isVip = null;
    target.mineHeadTag = null;
    target.mineHeadFans = null;
    target.mineHeadWitness = null;
    target.fans = null;
    target.witness = null;
    target.mineHeadAchievement = null;
    target.nick = null;
  }
}
