/*
 * Binds SalvageActivity's view fields to views looked up by resource id under a source view, and
 * sends clicks on five of those views to the activity's onClick. The constructor does every lookup
 * and installs the listeners, keeping each clickable view in one of the view860 to view4f7 fields.
 * unbind reverses this by nulling the activity's fields and detaching those listeners. It may run
 * only once, because it clears target, and a second call then throws.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class SalvageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is the only sign that the bindings were already cleared.
   */
  private SalvageActivity target;

  /**
   * Keeps the clickable view here so unbind can still detach its listener after the activity's own
   * field has been nulled.
   */
  private View view860;

  private View view866;

  private View view904;

  private View view902;

  private View view4f7;

  @UiThread
  public SalvageActivity_ViewBinding(SalvageActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window;
    // the activity's content must already be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SalvageActivity_ViewBinding(final SalvageActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the given
    // class; the quoted text names the field in that error.
    target.salvageIv = Utils.findRequiredViewAsType(source, R.id.salvage_iv, "field 'salvageIv'", ImageView.class);
    target.salvageTv = Utils.findRequiredViewAsType(source, R.id.salvage_tv, "field 'salvageTv'", TextView.class);
    target.salvageFlTop = Utils.findRequiredViewAsType(source, R.id.salvage_fl_top, "field 'salvageFlTop'", FrameLayout.class);
    // A clickable view is fetched once, cast into the activity's field and kept for unbind, so the
    // field and the click source are the same object.
    view = Utils.findRequiredView(source, R.id.salvage_iv_left, "field 'salvageIvLeft' and method 'onClick'");
    target.salvageIvLeft = Utils.castView(view, R.id.salvage_iv_left, "field 'salvageIvLeft'", ImageView.class);
    view860 = view;
    // The debouncing listener briefly ignores further clicks after one is handled, so a quick
    // double tap normally reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five handlers call the same onClick with the tapped view, so the activity must tell
        // the sources apart by that view, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.salvage_tv_left, "field 'salvageTvLeft' and method 'onClick'");
    target.salvageTvLeft = Utils.castView(view, R.id.salvage_tv_left, "field 'salvageTvLeft'", TextView.class);
    view866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.salvageLlLeft = Utils.findRequiredViewAsType(source, R.id.salvage_ll_left, "field 'salvageLlLeft'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.salvage_iv_right, "field 'salvageIvRight' and method 'onClick'");
    target.salvageIvRight = Utils.castView(view, R.id.salvage_iv_right, "field 'salvageIvRight'", ImageView.class);
    view904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.salvage_tv_right, "field 'salvageTvRight' and method 'onClick'");
    target.salvageTvRight = Utils.castView(view, R.id.salvage_tv_right, "field 'salvageTvRight'", TextView.class);
    view902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.salvageLlRight = Utils.findRequiredViewAsType(source, R.id.salvage_ll_right, "field 'salvageLlRight'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.salvage_bg, "field 'salvageBg' and method 'onClick'");
    target.salvageBg = Utils.castView(view, R.id.salvage_bg, "field 'salvageBg'", FrameLayout.class);
    view4f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.salvageTvTitle = Utils.findRequiredViewAsType(source, R.id.salvage_tv_title, "field 'salvageTvTitle'", TextView.class);
    target.salvageIvRecommend = Utils.findRequiredViewAsType(source, R.id.salvage_iv_recommend, "field 'salvageIvRecommend'", ImageView.class);
    target.salvageIvHead = Utils.findRequiredViewAsType(source, R.id.salvage_iv_head, "field 'salvageIvHead'", ImageView.class);
    target.salvageTvNick = Utils.findRequiredViewAsType(source, R.id.salvage_tv_nick, "field 'salvageTvNick'", TextView.class);
    target.salvageTvPraise = Utils.findRequiredViewAsType(source, R.id.salvage_tv_praise, "field 'salvageTvPraise'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalvageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind fail at the check above instead
    // of nulling everything twice.
    this.target = null;

    target.salvageIv = null;
    target.salvageTv = null;
    target.salvageFlTop = null;
    target.salvageIvLeft = null;
    target.salvageTvLeft = null;
    target.salvageLlLeft = null;
    target.salvageIvRight = null;
    target.salvageTvRight = null;
    target.salvageLlRight = null;
    target.salvageBg = null;
    target.salvageTvTitle = null;
    target.salvageIvRecommend = null;
    target.salvageIvHead = null;
    target.salvageTvNick = null;
    target.salvageTvPraise = null;

    // Each anonymous listener captures the final target, so removing it keeps these views from
    // holding the activity reachable after unbinding.
    view860.setOnClickListener(null);
    view860 = null;
    view866.setOnClickListener(null);
    view866 = null;
    view904.setOnClickListener(null);
    view904 = null;
    view902.setOnClickListener(null);
    view902 = null;
    view4f7.setOnClickListener(null);
    view4f7 = null;
  }
}
