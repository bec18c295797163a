/*
 * Binds the view fields of ModelActivity by id and clears them again. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches any given root.
 * findRequiredViewAsType fails at once when an id is missing or the view has the wrong type.
 * unbind drops the activity reference first, so a second call throws.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.ModelRecycler;

public class ModelActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ModelActivity target;

  @UiThread
  public ModelActivity_ViewBinding(ModelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModelActivity_ViewBinding(ModelActivity target, View source) {
    this.target = target;

    target.modelIvBack = Utils.findRequiredViewAsType(source, R.id.model_iv_back, "field 'modelIvBack'", ImageView.class);
    target.modelTvTitle = Utils.findRequiredViewAsType(source, R.id.model_tv_title, "field 'modelTvTitle'", TextView.class);
    target.modelConfirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'modelConfirm'", TextView.class);
    target.modelHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'modelHint'", TextView.class);
    target.modelRv = Utils.findRequiredViewAsType(source, R.id.model_rv, "field 'modelRv'", ModelRecycler.class);
    target.modelSwr = Utils.findRequiredViewAsType(source, R.id.model_swr, "field 'modelSwr'", SwipeRefreshLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be garbage-collected even if the activity object lives on.
    target.modelIvBack = null;
    target.modelTvTitle = null;
    target.modelConfirm = null;
    target.modelHint = null;
    target.modelRv = null;
    target.modelSwr = null;
    target.title = null;
    target.root = null;
  }
}
