/*
 * Binds the views of a UserInfoFragment's layout into its fields and routes taps on two image
 * views to the fragment's onClick, then undoes all of it in unbind. The constructor looks up each
 * view by id in the source view and fails if one is absent or of the wrong type. It keeps the two
 * clickable views in its own fields so unbind can detach their listeners later. Each instance can
 * be unbound once; a second call throws.
 */
package com.zenreria.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.pullzoom.PullToZoomRecyclerViewEx;

public class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  /**
   * Held only so unbind can remove the click listener set on it, separately from the target field
   * that is cleared.
   */
  private View userInfoIvSettingClickView;

  private View userInfoIvMoreClickView;

  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    target.userInfoPullzoomRv = Utils.findRequiredViewAsType(source, R.id.pullzoom_fra_rv, "field 'userInfoPullzoomRv'", PullToZoomRecyclerViewEx.class);
    View view;
    view = Utils.findRequiredView(source, R.id.user_info_iv_box, "field 'userInfoIvSetting' and method 'onClick'");
    target.userInfoIvSetting = Utils.castView(view, R.id.user_info_iv_box, "field 'userInfoIvSetting'", ImageView.class);
    userInfoIvSettingClickView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.userInfoFlTitle = Utils.findRequiredViewAsType(source, R.id.user_info_fl_title, "field 'userInfoFlTitle'", FrameLayout.class);
    target.userInfoTvNickname = Utils.findRequiredViewAsType(source, R.id.user_info_tv_nickname, "field 'userInfoTvNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_info_iv_add, "field 'userInfoIvMore' and method 'onClick'");
    target.userInfoIvMore = Utils.castView(view, R.id.user_info_iv_add, "field 'userInfoIvMore'", ImageView.class);
    userInfoIvMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoFragment target = this.target;
    // The target reference doubles as the bound flag: null means unbind already ran, so a second
    // call fails instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userInfoPullzoomRv = null;
    target.userInfoIvSetting = null;
    target.userInfoFlTitle = null;
    target.userInfoTvNickname = null;
    target.userInfoIvMore = null;

    // The listeners capture the target, so removing them keeps the views from holding the fragment
    // after unbind.
    userInfoIvSettingClickView.setOnClickListener(null);
    userInfoIvSettingClickView = null;
    userInfoIvMoreClickView.setOnClickListener(null);
    userInfoIvMoreClickView = null;
  }
}
