/*
 * Click listener that stores an adapter, a row position and a path when it is created. Each click
 * is forwarded, with the clicked view, to the adapter's _lambda$onBindViewHolder$1.
 */
package com.zenreria.ui.activity;

import android.view.View;


final class ContinueRecordActivity$MyAdapter$$Lambda$2 implements View.OnClickListener {
    private final ContinueRecordActivity.MyAdapter adapter;
    private final int position;
    /**
     * The path is fixed when the listener is created, so a click passes the path the row had at
     * that moment, even if the list changes later.
     */
    private final String path;

    private ContinueRecordActivity$MyAdapter$$Lambda$2( ContinueRecordActivity.MyAdapter adapter, int i, String str ){
        this.adapter = adapter;
        this.position = i;
        this.path = str;
    }

    private static View.OnClickListener get$Lambda( ContinueRecordActivity.MyAdapter adapter, int i, String str ){
        return new ContinueRecordActivity$MyAdapter$$Lambda$2( adapter, i, str );
    }

    public static View.OnClickListener lambdaFactory$(  ContinueRecordActivity.MyAdapter adapter, int i, String str ){
        return new ContinueRecordActivity$MyAdapter$$Lambda$2( adapter, i, str );
    }

    @Override
    public void onClick( View view ){
        this.adapter._lambda$onBindViewHolder$1( this.position, this.path, view );
    }
}
