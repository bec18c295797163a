/*
 * Binds the views of FindOrRegisterActivity to its fields and forwards clicks to its onClick,
 * using ButterKnife's Utils helpers. The constructor looks up each view by id; a view that is
 * missing or of the wrong type makes the lookup fail with the field name given in the message.
 * Five clickable views get a DebouncingOnClickListener that calls target.onClick with the clicked
 * view, and each is also stored here so unbind can detach its listener. unbind clears the
 * activity's fields and these stored views, and may only be called once per binding.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class FindOrRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FindOrRegisterActivity target;

  /**
   * Clickable views are kept here only so that unbind can remove their listeners.
   */
  private View findorregisterTvBtnView;

  private View findorregisterTvGetcaptchaView;

  private View itemHeadIvView;

  private View itemHeadTvView;

  private View findorregisterBackView;

  @UiThread
  public FindOrRegisterActivity_ViewBinding(FindOrRegisterActivity target) {
    // Binds against the window's decor view, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindOrRegisterActivity_ViewBinding(final FindOrRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.findorregisterTvTitle = Utils.findRequiredViewAsType(source, R.id.findorregister_tv_title, "field 'findorregisterTvTitle'", TextView.class);
    target.findorregisterEt1 = Utils.findRequiredViewAsType(source, R.id.findorregister_et1, "field 'findorregisterEt1'", EditText.class);
    target.findorregisterEt2 = Utils.findRequiredViewAsType(source, R.id.findorregister_et2, "field 'findorregisterEt2'", EditText.class);
    // The message string names both the field and the method so a failed lookup points at both
    // bindings.
    view = Utils.findRequiredView(source, R.id.findorregister_tv_btn, "field 'findorregisterTvBtn' and method 'onClick'");
    target.findorregisterTvBtn = Utils.castView(view, R.id.findorregister_tv_btn, "field 'findorregisterTvBtn'", TextView.class);
    findorregisterTvBtnView = view;
    // The debouncing listener ignores further clicks that come while a click is still being
    // handled, then passes the view to the activity's single onClick, which tells buttons apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.findorregisterIv1 = Utils.findRequiredViewAsType(source, R.id.findorregister_iv1, "field 'findorregisterIv1'", ImageView.class);
    target.findorregisterIv2 = Utils.findRequiredViewAsType(source, R.id.findorregister_iv2, "field 'findorregisterIv2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.findorregister_tv_getcaptcha, "field 'findorregisterTvGetcaptcha' and method 'onClick'");
    target.findorregisterTvGetcaptcha = Utils.castView(view, R.id.findorregister_tv_getcaptcha, "field 'findorregisterTvGetcaptcha'", TextView.class);
    findorregisterTvGetcaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.findorregisterHideLayout = Utils.findRequiredViewAsType(source, R.id.findorregister_hide_layout, "field 'findorregisterHideLayout'", FrameLayout.class);
    target.findorregisterIvSanjiao = Utils.findRequiredViewAsType(source, R.id.findorregister_iv_sanjiao, "field 'findorregisterIvSanjiao'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_head_iv, "field 'itemHeadIv' and method 'onClick'");
    target.itemHeadIv = Utils.castView(view, R.id.item_head_iv, "field 'itemHeadIv'", ImageView.class);
    itemHeadIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_head_tv, "field 'itemHeadTv' and method 'onClick'");
    target.itemHeadTv = Utils.castView(view, R.id.item_head_tv, "field 'itemHeadTv'", TextView.class);
    itemHeadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view only gets a click listener; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.findorregister_back, "method 'onClick'");
    findorregisterBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindOrRegisterActivity target = this.target;
    // A second call fails here, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findorregisterTvTitle = null;
    target.findorregisterEt1 = null;
    target.findorregisterEt2 = null;
    target.findorregisterTvBtn = null;
    target.findorregisterIv1 = null;
    target.findorregisterIv2 = null;
    target.findorregisterTvGetcaptcha = null;
    target.findorregisterHideLayout = null;
    target.findorregisterIvSanjiao = null;
    target.itemHeadIv = null;
    target.itemHeadTv = null;

    // Listeners are removed before the references are dropped so the views stop calling into the
    // activity after unbinding.
    findorregisterTvBtnView.setOnClickListener(null);
    findorregisterTvBtnView = null;
    findorregisterTvGetcaptchaView.setOnClickListener(null);
    findorregisterTvGetcaptchaView = null;
    itemHeadIvView.setOnClickListener(null);
    itemHeadIvView = null;
    itemHeadTvView.setOnClickListener(null);
    itemHeadTvView = null;
    findorregisterBackView.setOnClickListener(null);
    findorregisterBackView = null;
  }
}
