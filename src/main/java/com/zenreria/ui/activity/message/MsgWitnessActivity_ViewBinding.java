/*
 * Fills the four view fields of MsgWitnessActivity from the given root view and sends back-button
 * clicks through a debouncing listener to viewClick. unbind nulls the fields and detaches that
 * listener.
 */
package com.zenreria.ui.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class MsgWitnessActivity_ViewBinding implements Unbinder {
  private MsgWitnessActivity target;

  private View witnessIvBackView;

  @UiThread
  public MsgWitnessActivity_ViewBinding(MsgWitnessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgWitnessActivity_ViewBinding(final MsgWitnessActivity target, View source) {
    this.target = target;

    View view;
    // The back view is looked up once and serves both as the witnessIvBack field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.witness_iv_back, "field 'witnessIvBack' and method 'viewClick'");
    // castView checks that the found view really is an ImageView before assigning it to the field.
    target.witnessIvBack = Utils.castView(view, R.id.witness_iv_back, "field 'witnessIvBack'", ImageView.class);
    witnessIvBackView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding them to viewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.witnessFlTitle = Utils.findRequiredViewAsType(source, R.id.witness_fl_title, "field 'witnessFlTitle'", FrameLayout.class);
    target.witnessRv = Utils.findRequiredViewAsType(source, R.id.witness_rv, "field 'witnessRv'", RecyclerView.class);
    target.witnessSwipe = Utils.findRequiredViewAsType(source, R.id.witness_swipe, "field 'witnessSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgWitnessActivity target = this.target;
    // The target is nulled straight after this check, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.witnessIvBack = null;
    target.witnessFlTitle = null;
    target.witnessRv = null;
    target.witnessSwipe = null;

    // The listener is removed through the reference kept here, so the view no longer holds the
    // activity after unbinding.
    witnessIvBackView.setOnClickListener(null);
    witnessIvBackView = null;
  }
}
