/*
 * Binds EditSerialActivity's views and click handlers from its layout, and releases them again.
 * The constructor looks up nine fields by id and casts each one. It then wires the back and commit
 * views to backClick and onClick through debouncing listeners. unbind undoes all of this and may
 * run only once per binding.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class EditSerialActivity_ViewBinding implements Unbinder {
  private EditSerialActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View viewBack;

  private View viewCommit;

  @UiThread
  public EditSerialActivity_ViewBinding(EditSerialActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSerialActivity_ViewBinding(final EditSerialActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class; the quoted string names the field in that error.
    target.editSerialFlTitle = Utils.findRequiredViewAsType(source, R.id.edit_serial_fl_title, "field 'editSerialFlTitle'", FrameLayout.class);
    target.editSerialFlTop = Utils.findRequiredViewAsType(source, R.id.edit_serial_fl_top, "field 'editSerialFlTop'", FrameLayout.class);
    target.editSerialTvTitle = Utils.findRequiredViewAsType(source, R.id.edit_serial_tv_title, "field 'editSerialTvTitle'", TextView.class);
    target.editSerialTvDesc = Utils.findRequiredViewAsType(source, R.id.edit_serial_tv_desc, "field 'editSerialTvDesc'", TextView.class);
    target.editSerialRvTags = Utils.findRequiredViewAsType(source, R.id.edit_serial_rv_tags, "field 'editSerialRvTags'", RecyclerView.class);
    target.editSerialIvSelectImg = Utils.findRequiredViewAsType(source, R.id.edit_serial_iv_select_img, "field 'editSerialIvSelectImg'", ImageView.class);
    target.editSerialIvBg = Utils.findRequiredViewAsType(source, R.id.edit_serial_iv_bg, "field 'editSerialIvBg'", ImageView.class);
    target.editSerialFlStatus = Utils.findRequiredViewAsType(source, R.id.edit_serial_fl_status, "field 'editSerialFlStatus'", FrameLayout.class);
    target.editSerialTvStatus = Utils.findRequiredViewAsType(source, R.id.edit_serial_tv_status, "field 'editSerialTvStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_serial_iv_back, "method 'backClick'");
    viewBack = view;
    // DebouncingOnClickListener ignores clicks that follow too soon after one it has just passed
    // on, so a quick double tap calls backClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_serial_tv_commit, "method 'onClick'");
    viewCommit = view;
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
    EditSerialActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editSerialFlTitle = null;
    target.editSerialFlTop = null;
    target.editSerialTvTitle = null;
    target.editSerialTvDesc = null;
    target.editSerialRvTags = null;
    target.editSerialIvSelectImg = null;
    target.editSerialIvBg = null;
    target.editSerialFlStatus = null;
    target.editSerialTvStatus = null;

    // Removing the listeners drops their references to the activity through the anonymous classes.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
  }
}
