/*
 * Forwards item clicks from an AdapterView to the adapter's _lambda$setBottomInfo$4 handler, along
 * with a List captured at creation. The constructor stores the list reference as given, so the
 * handler sees any later changes made to that same list.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ShowTagAct$MyAdapter$$Lambda$4 implements AdapterView.OnItemClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    private final List arg$2;

    private ShowTagAct$MyAdapter$$Lambda$4(ShowTagAct.MyAdapter myAdapter, List list) {
        this.arg$1 = myAdapter;
        this.arg$2 = list;
    }

    private static AdapterView.OnItemClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, List list) {
        return new ShowTagAct$MyAdapter$$Lambda$4(myAdapter, list);
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, List list) {
        return new ShowTagAct$MyAdapter$$Lambda$4(myAdapter, list);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // All four click arguments, including position i and row id j, follow the captured list
        // unchanged.
        this.arg$1._lambda$setBottomInfo$4(this.arg$2, adapterView, view, i, j);
    }
}
