/*
 * A click listener that holds a MultiImageAdapter and a list position, and on each click passes
 * both, with the clicked view, to _lambda$onBindViewHolder$0. Instances come from lambdaFactory$.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

final class BindClickListener1 implements View.OnClickListener {
  private final MultiImageAdapter adapter;
  /**
   * This is fixed at construction, so the listener reports the position it was created with.
   */
  private final int position;

  private BindClickListener1(MultiImageAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    adapter._lambda$onBindViewHolder$0(position, view);
  }

  private static View.OnClickListener create(MultiImageAdapter adapter, int position) {
    return new BindClickListener1(adapter, position);
  }

  public static View.OnClickListener lambdaFactory$(MultiImageAdapter adapter, int position) {
    return new BindClickListener1(adapter, position);
  }
}
