/*
 * Binds FinishSerialActivity's annotated fields and click handlers to views under a root, and
 * clears them again. The one-argument constructor uses the window's decor view as that root. The
 * other constructor looks up each required view by id, failing with the quoted description if it
 * is absent, and casts the view where a type is given. Clicks on the style and back buttons go to
 * target.onClick through debouncing listeners. Both views are kept so unbind can detach their
 * listeners.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class FinishSerialActivity_ViewBinding implements Unbinder {
  private FinishSerialActivity target;

  private View finishSerialIvStyleView;
  private View finishSerialIvBackView;

  @UiThread
  public FinishSerialActivity_ViewBinding(FinishSerialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FinishSerialActivity_ViewBinding(final FinishSerialActivity target, View source) {
    this.target = target;

    View view;
    target.finishSerialFlTitle = Utils.findRequiredViewAsType(source, R.id.finish_serial_fl_title, "field 'finishSerialFlTitle'", FrameLayout.class);
    target.finishSerialRv = Utils.findRequiredViewAsType(source, R.id.finish_serial_rv, "field 'finishSerialRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.finish_serial_iv_style, "field 'finishSerialIvStyle' and method 'onClick'");
    target.finishSerialIvStyle = Utils.castView(view, R.id.finish_serial_iv_style, "field 'finishSerialIvStyle'", ImageView.class);
    finishSerialIvStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.finishSerialViewLine = Utils.findRequiredView(source, R.id.finish_serial_view_line, "field 'finishSerialViewLine'");
    view = Utils.findRequiredView(source, R.id.finish_serial_iv_back, "method 'onClick'");
    finishSerialIvBackView = view;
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
    FinishSerialActivity target = this.target;
    // Unbinding works only once, because the target is nulled here and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishSerialFlTitle = null;
    target.finishSerialRv = null;
    target.finishSerialIvStyle = null;
    target.finishSerialViewLine = null;

    // Detaches the click listeners so the views no longer reference the target.
    finishSerialIvStyleView.setOnClickListener(null);
    finishSerialIvStyleView = null;

    finishSerialIvBackView.setOnClickListener(null);
    finishSerialIvBackView = null;
  }
}
