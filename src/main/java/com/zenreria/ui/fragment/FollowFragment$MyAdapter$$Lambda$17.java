/*
 * Payment callback for PayArticleDialog that remembers one StageBean.LongArticleBean. When the
 * dialog reports completion through onFinish, it forwards that article and the reported flag to
 * the adapter's _lambda$null$4.
 */
package com.zenreria.ui.fragment;

import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.view.PayArticleDialog;

final class FollowFragment$MyAdapter$$Lambda$17 implements PayArticleDialog.OnPayListener {
    private final FollowFragment.MyAdapter arg$1;
    private final StageBean.LongArticleBean arg$2;

    private FollowFragment$MyAdapter$$Lambda$17(FollowFragment.MyAdapter myAdapter, StageBean.LongArticleBean longArticleBean) {
        this.arg$1 = myAdapter;
        this.arg$2 = longArticleBean;
    }

    private static PayArticleDialog.OnPayListener get$Lambda(FollowFragment.MyAdapter myAdapter, StageBean.LongArticleBean longArticleBean) {
        return new FollowFragment$MyAdapter$$Lambda$17(myAdapter, longArticleBean);
    }

    public static PayArticleDialog.OnPayListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, StageBean.LongArticleBean longArticleBean) {
        return new FollowFragment$MyAdapter$$Lambda$17(myAdapter, longArticleBean);
    }

    @Override
    public void onFinish(boolean z) {
        this.arg$1._lambda$null$4(this.arg$2, z);
    }
}
