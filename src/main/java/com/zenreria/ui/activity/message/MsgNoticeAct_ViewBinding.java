/*
 * Binds an MsgNoticeAct's view fields to views found by id in a source view, and sends clicks on
 * two views to the activity's back method. unbind later clears those fields and removes the
 * listeners. The one-argument constructor searches the activity window's decor view, so the
 * content view must already be set. Each lookup is required, so a missing id or a view of the
 * wrong type throws while binding instead of leaving a field null. The binding holds the activity
 * and both clicked views until unbind, which may run only once.
 */
package com.zenreria.ui.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.TabInject;

public class MsgNoticeAct_ViewBinding implements Unbinder {
  private MsgNoticeAct target;

  /**
   * Kept only so unbind can detach the click listener set on this view.
   */
  private View noticeIvBackView;

  private View messageSettingView;

  @UiThread
  public MsgNoticeAct_ViewBinding(MsgNoticeAct target) {
    // The decor view lets the lookups search the whole window, including the title area.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgNoticeAct_ViewBinding(final MsgNoticeAct target, View source) {
    this.target = target;

    View view;
    // The activity's fields are assigned directly, so they cannot be private. The quoted text
    // names the field in the error thrown when the id is absent.
    target.noticeFlTitle = Utils.findRequiredViewAsType(source, R.id.notice_fl_title, "field 'noticeFlTitle'", FrameLayout.class);
    target.noticeTij = Utils.findRequiredViewAsType(source, R.id.notice_tij, "field 'noticeTij'", TabInject.class);
    target.noticeVp = Utils.findRequiredViewAsType(source, R.id.notice_vp, "field 'noticeVp'", ViewPager.class);
    target.noticeRedPoint = Utils.findRequiredViewAsType(source, R.id.notice_red_point, "field 'noticeRedPoint'", LinearLayout.class);
    target.msgEtInput = Utils.findRequiredViewAsType(source, R.id.msg_et_input, "field 'msgEtInput'", EditText.class);
    target.msgTvInput = Utils.findRequiredViewAsType(source, R.id.msg_tv_input, "field 'msgTvInput'", TextView.class);
    target.msgLlInput = Utils.findRequiredViewAsType(source, R.id.msg_ll_input, "field 'msgLlInput'", LinearLayout.class);
    target.noticeTvTitle = Utils.findRequiredViewAsType(source, R.id.notice_tv_title, "field 'noticeTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notice_iv_back, "method 'back'");
    noticeIvBackView = view;
    // A debouncing listener ignores further clicks that arrive before the current click's reset
    // runs, so a quick double tap calls back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    // Both this view and the back arrow call the same method, so the activity can tell them apart
    // only by the View it is passed.
    view = Utils.findRequiredView(source, R.id.message_setting, "method 'back'");
    messageSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgNoticeAct target = this.target;
    // Clearing target first makes a second call throw, instead of nulling the fields of an
    // activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeFlTitle = null;
    target.noticeTij = null;
    target.noticeVp = null;
    target.noticeRedPoint = null;
    target.msgEtInput = null;
    target.msgTvInput = null;
    target.msgLlInput = null;
    target.noticeTvTitle = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity.
    noticeIvBackView.setOnClickListener(null);
    noticeIvBackView = null;
    messageSettingView.setOnClickListener(null);
    messageSettingView = null;
  }
}
