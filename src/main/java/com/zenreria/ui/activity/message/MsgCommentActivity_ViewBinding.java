/*
 * Binds MsgCommentActivity's view fields to views found by id under a source view, by default the
 * window's decor view, and sends back-view clicks through a debouncing listener to viewClick.
 * unbind undoes this: it nulls each bound field and detaches the listener, and it can succeed only
 * once.
 */
package com.zenreria.ui.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.theme.MyLinearLayout;

public class MsgCommentActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; it is null afterwards, which is how a second unbind call is detected.
   */
  private MsgCommentActivity target;

  private View backView;

  @UiThread
  public MsgCommentActivity_ViewBinding(MsgCommentActivity target) {
    // Searches the activity's decor view, so the content view must already be set or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgCommentActivity_ViewBinding(final MsgCommentActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.commentFlTitle = Utils.findRequiredViewAsType(source, R.id.comment_fl_title, "field 'commentFlTitle'", FrameLayout.class);
    target.commentRv = Utils.findRequiredViewAsType(source, R.id.comment_rv, "field 'commentRv'", RecyclerView.class);
    target.commentSwipe = Utils.findRequiredViewAsType(source, R.id.comment_swipe, "field 'commentSwipe'", SwipeRefreshLayout.class);
    target.commentEtInput = Utils.findRequiredViewAsType(source, R.id.comment_et_input, "field 'commentEtInput'", EditText.class);
    target.commentTvInput = Utils.findRequiredViewAsType(source, R.id.comment_tv_input, "field 'commentTvInput'", TextView.class);
    target.commentLlInput = Utils.findRequiredViewAsType(source, R.id.comment_ll_input, "field 'commentLlInput'", MyLinearLayout.class);
    // Kept in backView so unbind can take the listener off again.
    view = Utils.findRequiredView(source, R.id.comment_iv_back, "method 'viewClick'");
    backView = view;
    // The debouncing listener drops rapid repeat clicks, so viewClick runs once per tap.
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
    MsgCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above rejects any later call.
    this.target = null;

    target.commentFlTitle = null;
    target.commentRv = null;
    target.commentSwipe = null;
    target.commentEtInput = null;
    target.commentTvInput = null;
    target.commentLlInput = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
