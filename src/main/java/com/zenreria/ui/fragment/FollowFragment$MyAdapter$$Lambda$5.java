/*
 * Click listener that binds one StageBean.LongArticleBean to the adapter's _lambda$handlerType5$5,
 * so each click forwards that article and the clicked view.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class FollowFragment$MyAdapter$$Lambda$5 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final StageBean.LongArticleBean arg$2;

    private FollowFragment$MyAdapter$$Lambda$5(FollowFragment.MyAdapter myAdapter, StageBean.LongArticleBean longArticleBean) {
        this.arg$1 = myAdapter;
        this.arg$2 = longArticleBean;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, StageBean.LongArticleBean longArticleBean) {
        return new FollowFragment$MyAdapter$$Lambda$5(myAdapter, longArticleBean);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, StageBean.LongArticleBean longArticleBean) {
        return new FollowFragment$MyAdapter$$Lambda$5(myAdapter, longArticleBean);
    }

    @Override
    public void onClick(View view) {
        // The article is the one captured at creation and is not read from the view, so the view's
        // current contents play no part in which article is passed.
        this.arg$1._lambda$handlerType5$5(this.arg$2, view);
    }
}
