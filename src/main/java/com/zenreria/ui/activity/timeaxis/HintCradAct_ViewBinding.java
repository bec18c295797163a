/*
 * Binds the nine views of HintCradAct by id and routes clicks on the no button to close. unbind
 * clears every field and detaches that listener. Each lookup requires the view to exist with the
 * given type, and the binding keeps its own reference to the no button for unbind.
 */
package com.zenreria.ui.activity.timeaxis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.CustomShapeImageView;

public class HintCradAct_ViewBinding implements Unbinder {
  private HintCradAct target;

  /**
   * Kept so unbind can remove the click listener from the no button after the target's fields are
   * cleared.
   */
  private View cardBtnNoView;

  @UiThread
  public HintCradAct_ViewBinding(HintCradAct target) {
    // With no source view given, lookups search the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HintCradAct_ViewBinding(final HintCradAct target, View source) {
    this.target = target;

    target.cardTopContiner = Utils.findRequiredViewAsType(source, R.id.card_top_continer, "field 'cardTopContiner'", FrameLayout.class);
    target.cardCivCover = Utils.findRequiredViewAsType(source, R.id.card_civ_cover, "field 'cardCivCover'", CustomShapeImageView.class);
    target.cardTvNowTime = Utils.findRequiredViewAsType(source, R.id.card_tv_nowTime, "field 'cardTvNowTime'", TextView.class);
    target.cardTvLastTime = Utils.findRequiredViewAsType(source, R.id.card_tv_lastTime, "field 'cardTvLastTime'", TextView.class);
    target.cardTvContinueTime = Utils.findRequiredViewAsType(source, R.id.card_tv_continueTime, "field 'cardTvContinueTime'", TextView.class);
    // The no button is looked up once as a plain View and then cast for the field, because the
    // same view also gets the click listener.
    View view = Utils.findRequiredView(source, R.id.card_btn_no, "field 'cardBtnNo' and method 'close'");
    target.cardBtnNo = Utils.castView(view, R.id.card_btn_no, "field 'cardBtnNo'", TextView.class);
    cardBtnNoView = view;
    // DebouncingOnClickListener drops a click that follows too closely on the previous one, then
    // forwards the click to close.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
    target.cardBtnYes = Utils.findRequiredViewAsType(source, R.id.card_btn_yes, "field 'cardBtnYes'", TextView.class);
    target.cardBg = Utils.findRequiredViewAsType(source, R.id.card_bg, "field 'cardBg'", FrameLayout.class);
    target.cardTvGoal = Utils.findRequiredViewAsType(source, R.id.card_tv_goal, "field 'cardTvGoal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HintCradAct target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardTopContiner = null;
    target.cardCivCover = null;
    target.cardTvNowTime = null;
    target.cardTvLastTime = null;
    target.cardTvContinueTime = null;
    target.cardBtnNo = null;
    target.cardBtnYes = null;
    target.cardBg = null;
    target.cardTvGoal = null;

    // Removing the listener drops the button's link to the anonymous listener, which holds the
    // activity.
    cardBtnNoView.setOnClickListener(null);
    cardBtnNoView = null;
  }
}
