/*
 * Connects GoodsDetailsAct's view fields to views looked up under a root view, and sends clicks on
 * the standard, chat and buy views to target.onClick. The constructor does all the lookups at
 * once; each required lookup throws if the id is absent or the view has the wrong type. The three
 * clickable views are kept in fields so that unbind can remove their listeners after it clears
 * every field it set on the target. Calling unbind a second time throws.
 */
package com.zenreria.ui.activity.shop;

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
import com.zenreria.ui.activity.shop.view.GoodsRoll;
import com.zenreria.ui.activity.shop.view.ListenerScrollView;
import com.zenreria.ui.view.MIndicator;

public class GoodsDetailsAct_ViewBinding implements Unbinder {
  /**
   * The target is held until unbind. Setting it to null there is what makes a second unbind fail.
   */
  private GoodsDetailsAct target;

  /**
   * This field and the two below keep the clickable views so unbind can detach their listeners.
   */
  private View view2131755462;

  private View view2131755531;

  private View view2131755342;

  @UiThread
  public GoodsDetailsAct_ViewBinding(GoodsDetailsAct target) {
    // The window's decor view is used as the search root, so the activity's layout must already be
    // set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsDetailsAct_ViewBinding(final GoodsDetailsAct target, View source) {
    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ListenerScrollView.class);
    target.mAutoRollImg = Utils.findRequiredViewAsType(source, R.id.mAutoRollImg, "field 'mAutoRollImg'", GoodsRoll.class);
    // The standard view is looked up once; it is stored in the target field and also given a click
    // listener.
    view = Utils.findRequiredView(source, R.id.standard, "field 'standard' and method 'onClick'");
    target.standard = Utils.castView(view, R.id.standard, "field 'standard'", FrameLayout.class);
    view2131755462 = view;
    // Each debounced listener drops a click that arrives while an earlier debounced click is still
    // pending, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.rules = Utils.findRequiredViewAsType(source, R.id.rules, "field 'rules'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.standardtv = Utils.findRequiredViewAsType(source, R.id.standardtv, "field 'standardtv'", TextView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MIndicator.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", FrameLayout.class);
    target.topText = Utils.findRequiredViewAsType(source, R.id.topText, "field 'topText'", TextView.class);
    target.goal = Utils.findRequiredViewAsType(source, R.id.goal, "field 'goal'", TextView.class);
    target.topBack = Utils.findRequiredViewAsType(source, R.id.topBack, "field 'topBack'", ImageView.class);
    // Chat and buy have no field on the target; they are looked up only to attach listeners.
    view = Utils.findRequiredView(source, R.id.chat, "method 'onClick'");
    view2131755531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy, "method 'onClick'");
    view2131755342 = view;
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
    GoodsDetailsAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from pointing at views of a layout it no longer
    // uses.
    target.mScrollView = null;
    target.mAutoRollImg = null;
    target.standard = null;
    target.title = null;
    target.price = null;
    target.rules = null;
    target.desc = null;
    target.standardtv = null;
    target.mIndicator = null;
    target.topTitle = null;
    target.topText = null;
    target.goal = null;
    target.topBack = null;

    // The anonymous listeners capture target, so they are removed to keep the views from holding
    // the activity.
    view2131755462.setOnClickListener(null);
    view2131755462 = null;
    view2131755531.setOnClickListener(null);
    view2131755531 = null;
    view2131755342.setOnClickListener(null);
    view2131755342 = null;
  }
}
