/*
 * Click listener that records a StageBean together with an int position. On each click it passes
 * both, plus the clicked view, to _lambda$commonHandler$8 on a TimeAxisActivity.MyAdapter.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class TimeAxisActivity$MyAdapter$$Lambda$8 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    private final StageBean bean;
    /**
     * A copy of the int taken at creation time, so the listener keeps reporting that value until a
     * new listener replaces it. For example, a listener built with position 3 passes 3 on every
     * click, even after the items around it change.
     */
    private final int position;

    private TimeAxisActivity$MyAdapter$$Lambda$8(TimeAxisActivity.MyAdapter adapter, StageBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean, int position) {
        return new TimeAxisActivity$MyAdapter$$Lambda$8(adapter, bean, position);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean, int position) {
        return new TimeAxisActivity$MyAdapter$$Lambda$8(adapter, bean, position);
    }

    @Override
    public void onClick(View v) {
        adapter._lambda$commonHandler$8(bean, position, v);
    }
}
