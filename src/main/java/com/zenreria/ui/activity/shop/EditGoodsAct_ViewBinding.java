/*
 * Connects the views of EditGoodsAct's layout to that activity's fields and routes their clicks to
 * its handler methods. The constructor looks up each view by id, casts it, stores it on the
 * target, and sets a click listener on the clickable ones. It keeps its own references to every
 * view that got a listener so that unbind can later detach those listeners and clear the target's
 * fields. The object is meant to be bound once and unbound once.
 */
package com.zenreria.ui.activity.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class EditGoodsAct_ViewBinding implements Unbinder {
  private EditGoodsAct target;

  /**
   * Each clickable view is kept here only so that unbind can remove its listener, including views
   * that have no field on the target.
   */
  private View createView;

  private View singleView;

  private View multiView;

  private View outLineView;

  private View onLineView;

  private View backView;

  private View selectSerialView;

  @UiThread
  public EditGoodsAct_ViewBinding(EditGoodsAct target) {
    // Uses the window's decor view as the root, so the ids are looked up across the activity's
    // whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditGoodsAct_ViewBinding(final EditGoodsAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted field name is used in that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FrameLayout.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", RecyclerView.class);
    target.standard = Utils.findRequiredViewAsType(source, R.id.standard, "field 'standard'", RecyclerView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RecyclerView.class);
    target.commodityTitle = Utils.findRequiredViewAsType(source, R.id.commodityTitle, "field 'commodityTitle'", EditText.class);
    target.commodityDesc = Utils.findRequiredViewAsType(source, R.id.commodityDesc, "field 'commodityDesc'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.serialTv = Utils.findRequiredViewAsType(source, R.id.serial, "field 'serialTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create, "field 'createTv' and method 'onClick'");
    target.createTv = Utils.castView(view, R.id.create, "field 'createTv'", TextView.class);
    createView = view;
    // The debouncing listener drops further clicks on any bound view until the main thread has
    // handled its next message, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // single and multi both call standard(View), and createTv, back and select_serial all call
    // onClick(View), so the target must tell the source apart by the view's id.
    view = Utils.findRequiredView(source, R.id.single, "field 'single' and method 'standard'");
    target.single = Utils.castView(view, R.id.single, "field 'single'", FrameLayout.class);
    singleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.standard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.multi, "field 'multi' and method 'standard'");
    target.multi = Utils.castView(view, R.id.multi, "field 'multi'", FrameLayout.class);
    multiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.standard(p0);
      }
    });
    // outLine and onLine both go to setLine, which works the same way as single and multi.
    view = Utils.findRequiredView(source, R.id.outLine, "field 'outLine' and method 'setLine'");
    target.outLine = Utils.castView(view, R.id.outLine, "field 'outLine'", LinearLayout.class);
    outLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLine(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.onLine, "field 'onLine' and method 'setLine'");
    target.onLine = Utils.castView(view, R.id.onLine, "field 'onLine'", LinearLayout.class);
    onLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLine(p0);
      }
    });
    // back and select_serial have no field on the target; they are only looked up so that a click
    // listener can be attached.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_serial, "method 'onClick'");
    selectSerialView = view;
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
    EditGoodsAct target = this.target;
    // A second unbind call throws here, because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views once the activity is done
    // with them.
    target.title = null;
    target.photo = null;
    target.standard = null;
    target.cover = null;
    target.commodityTitle = null;
    target.commodityDesc = null;
    target.titleText = null;
    target.serialTv = null;
    target.createTv = null;
    target.single = null;
    target.multi = null;
    target.outLine = null;
    target.onLine = null;

    // Removing the listeners breaks the link from each view back to the target activity.
    createView.setOnClickListener(null);
    createView = null;
    singleView.setOnClickListener(null);
    singleView = null;
    multiView.setOnClickListener(null);
    multiView = null;
    outLineView.setOnClickListener(null);
    outLineView = null;
    onLineView.setOnClickListener(null);
    onLineView = null;
    backView.setOnClickListener(null);
    backView = null;
    selectSerialView.setOnClickListener(null);
    selectSerialView = null;
  }
}
