/*
 * Base class for screens that switch one layout among four states: loading, network error, empty
 * data and content. A subclass supplies its content through the one-argument getContentView. That
 * content is added, hidden, into the shared loading layout. setVisibiltyView hides the view
 * currently shown and shows the requested one, tracking the choice in lastShowView and
 * lastShowViewNum. onViewCreated sets the starting state to loading, so subclasses must call super
 * there.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.zenreria.ui.R;

public abstract class LoadingFragment extends BaseFragment {
    /**
     * Subclasses return their real content here; the two-argument override wraps it, so subclasses
     * do not inflate the outer layout themselves.
     */
    protected abstract ViewGroup getContentView(LayoutInflater inflater);

    @BindView(R.id.loading_loading)
    FrameLayout loadingLoading;
    @BindView(R.id.loading_neterror)
    FrameLayout loadingNeterror;
    @BindView(R.id.loading_dataemptry)
    FrameLayout loadingDataemptry;
    private ViewGroup contentView;
    private View lastShowView;
    private int lastShowViewNum;//0:加载中 1:网络出错 2:数据为空 3:内容

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_loading, null);
        contentView = getContentView(inflater);
        // Content stays hidden until state 3 is requested.
        contentView.setVisibility(View.GONE);
        view.addView(contentView);
        return view;
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lastShowView = loadingLoading;//默认显示加载中
        lastShowViewNum = 0;
    }

    protected void setVisibiltyView(int viewNum) {//0:加载中 1:网络出错 2:数据为空 3:内容
        // Asking for the state already shown does nothing.
        if (lastShowViewNum != viewNum) {
            lastShowView.setVisibility(View.GONE);
            // A number outside 0–3 matches no case, so the view just hidden is shown again, yet
            // the new number is still recorded.
            switch (viewNum) {
                case 0:
                    lastShowView = loadingLoading;
                    break;
                case 1:
                    lastShowView = loadingNeterror;
                    break;
                case 2:
                    lastShowView = loadingDataemptry;
                    break;
                case 3:
                    lastShowView = contentView;
                    break;
            }
            lastShowView.setVisibility(View.VISIBLE);
            lastShowViewNum = viewNum;
        }
    }
}
