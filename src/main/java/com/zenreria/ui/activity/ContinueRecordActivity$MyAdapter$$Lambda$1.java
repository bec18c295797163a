/*
 * Click listener that stores an adapter and a row position when it is created. Each click is
 * forwarded, with the clicked view, to the adapter's _lambda$onBindViewHolder$0.
 */
package com.zenreria.ui.activity;

import android.view.View;


final class ContinueRecordActivity$MyAdapter$$Lambda$1 implements View.OnClickListener {
    private final ContinueRecordActivity.MyAdapter adapter;
    private final int position;

    private ContinueRecordActivity$MyAdapter$$Lambda$1( ContinueRecordActivity.MyAdapter adapter, int i ){
        this.adapter = adapter;
        this.position = i;
    }

    private static View.OnClickListener get$Lambda( ContinueRecordActivity.MyAdapter adapter, int i ){
        return new ContinueRecordActivity$MyAdapter$$Lambda$1( adapter, i );
    }

    /**
     * Each call builds a new listener bound to its own position, as get$Lambda does.
     */
    public static View.OnClickListener lambdaFactory$(  ContinueRecordActivity.MyAdapter adapter, int i ){
        return new ContinueRecordActivity$MyAdapter$$Lambda$1( adapter, i );
    }

    @Override
    public void onClick( View view ){
        this.adapter._lambda$onBindViewHolder$0( this.position, view );
    }
}
