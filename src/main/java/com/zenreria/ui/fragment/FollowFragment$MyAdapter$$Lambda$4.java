/*
 * Click listener that stores one String and, on every click, calls the adapter's
 * _lambda$handlerType6$3 with that string and the clicked view.
 */
package com.zenreria.ui.fragment;

import android.view.View;

final class FollowFragment$MyAdapter$$Lambda$4 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final String arg$2;

    private FollowFragment$MyAdapter$$Lambda$4(FollowFragment.MyAdapter myAdapter, String str) {
        this.arg$1 = myAdapter;
        // The string is kept as given with no check here, so a null passes straight through to the
        // handler.
        this.arg$2 = str;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, String str) {
        return new FollowFragment$MyAdapter$$Lambda$4(myAdapter, str);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, String str) {
        return new FollowFragment$MyAdapter$$Lambda$4(myAdapter, str);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$handlerType6$3(this.arg$2, view);
    }
}
