/*
 * Binds MsgInvitePrivateLetterAcitvity's title, list and swipe fields by id and sends debounced
 * back-view clicks to viewClick. unbind nulls those fields and removes the listener, and it can
 * run only once.
 */
package com.zenreria.ui.activity.message;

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

public class MsgInvitePrivateLetterAcitvity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private MsgInvitePrivateLetterAcitvity target;

  private View backView;

  @UiThread
  public MsgInvitePrivateLetterAcitvity_ViewBinding(MsgInvitePrivateLetterAcitvity target) {
    // Looks views up under the decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgInvitePrivateLetterAcitvity_ViewBinding(final MsgInvitePrivateLetterAcitvity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.inviteFlTitle = Utils.findRequiredViewAsType(source, R.id.invite_fl_title, "field 'inviteFlTitle'", FrameLayout.class);
    target.inviteRv = Utils.findRequiredViewAsType(source, R.id.invite_rv, "field 'inviteRv'", RecyclerView.class);
    target.inviteSwipe = Utils.findRequiredViewAsType(source, R.id.invite_swipe, "field 'inviteSwipe'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.invite_iv_back, "method 'viewClick'");
    // Stored so unbind can detach the click listener.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgInvitePrivateLetterAcitvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind hits the guard above.
    this.target = null;

    target.inviteFlTitle = null;
    target.inviteRv = null;
    target.inviteSwipe = null;

    // Detaching the listener drops its hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
