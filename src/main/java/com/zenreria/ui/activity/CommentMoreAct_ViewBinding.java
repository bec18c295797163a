/*
 * Looks up the two views of CommentMoreAct by id under a root view (by default the window's decor
 * view), stores them in its fields, and clears those fields again on unbind.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class CommentMoreAct_ViewBinding implements Unbinder {
  private CommentMoreAct target;

  @UiThread
  public CommentMoreAct_ViewBinding(CommentMoreAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentMoreAct_ViewBinding(CommentMoreAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.commentMoreAction = Utils.findRequiredViewAsType(source, R.id.comment_more_action, "field 'commentMoreAction'", TextView.class);
    target.commentMoreBg = Utils.findRequiredViewAsType(source, R.id.comment_more_bg, "field 'commentMoreBg'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentMoreAct target = this.target;
    // Unbind works only once, because a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentMoreAction = null;
    target.commentMoreBg = null;
  }
}
