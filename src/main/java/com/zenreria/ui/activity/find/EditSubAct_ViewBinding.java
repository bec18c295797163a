/*
 * Wires EditSubAct's annotated fields and click handlers: the constructor finds each required view
 * by id in the source view, casts it where a type is needed, and sends clicks on the commit and
 * back views through debouncing listeners to target.onClick. unbind clears the fields and
 * listeners once, and a second call throws.
 */
package com.zenreria.ui.activity.find;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.DragSortView;

public class EditSubAct_ViewBinding implements Unbinder {
  private EditSubAct target;

  private View subTvCommitView;

  private View subIvBackView;

  @UiThread
  public EditSubAct_ViewBinding(EditSubAct target) {
    // Uses the window's decor view as the source, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSubAct_ViewBinding(final EditSubAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sub_tv_commit, "field 'subTvCommit' and method 'onClick'");
    target.subTvCommit = Utils.castView(view, R.id.sub_tv_commit, "field 'subTvCommit'", TextView.class);
    subTvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", FrameLayout.class);
    target.subDsv = Utils.findRequiredViewAsType(source, R.id.sub_dsv, "field 'subDsv'", DragSortView.class);
    target.subTopLine = Utils.findRequiredView(source, R.id.sub_top_line, "field 'subTopLine'");
    target.subVp = Utils.findRequiredViewAsType(source, R.id.sub_vp, "field 'subVp'", ViewPager.class);
    target.subTopll = Utils.findRequiredViewAsType(source, R.id.sub_top_ll, "field 'subTopll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sub_iv_back, "method 'onClick'");
    subIvBackView = view;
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
    EditSubAct target = this.target;
    // target is set to null right after this check, which makes a second unbind reach the throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subTvCommit = null;
    target.subTitle = null;
    target.subDsv = null;
    target.subTopLine = null;
    target.subVp = null;
    target.subTopll = null;

    // The clickable views were kept in their own fields so their listeners can be removed here
    // after the target's fields are cleared.
    subTvCommitView.setOnClickListener(null);
    subTvCommitView = null;
    subIvBackView.setOnClickListener(null);
    subIvBackView = null;
  }
}
