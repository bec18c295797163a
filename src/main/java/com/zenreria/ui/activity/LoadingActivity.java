/*
 * Base screen that stacks a subclass's content view with loading, empty and network-error views in
 * one container and shows one of them at a time. onViewCreated adds the content view hidden, marks
 * the loading view as current, and only then calls init, so subclasses can switch views from init.
 */
package com.zenreria.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenreria.ui.R;

public abstract class LoadingActivity extends BaseActivity{
    private FrameLayout container;
    private View normalView;
    private RelativeLayout loadingView;      //加载

    private RelativeLayout netErrorView;      //网络
    private RelativeLayout dataEmptyView;      //空视图
    /**
     * The view currently shown; setVisibleView hides it before choosing the next.
     */
    private View showView = null;

    @Override
    public int getContentViewID() {
        return R.layout.activity_loading;
    }

    @Override
    public void onViewCreated() {
        container = (FrameLayout)findViewById(R.id.container);
        loadingView = (RelativeLayout) findViewById(R.id.loading);
        netErrorView = (RelativeLayout) findViewById(R.id.neterror);
        dataEmptyView = (RelativeLayout) findViewById(R.id.dataempty);
        normalView = getNormalView();
        normalView.setVisibility(View.GONE);
        container.addView(normalView);
        showView = loadingView;
        init();
    }
    protected abstract View getNormalView();
    public abstract void init();

    /**
     * @param viewNum 0 正常, 1 加载, 2 空数据, 3 网络错误
     */
    protected void setVisibleView(int viewNum){
        showView.setVisibility(View.GONE);
        // Any number outside 0–3 keeps showView unchanged, so the previous view is shown again.
        switch (viewNum){
            case 0:
                showView = normalView;
                break;
            case 1:
                showView = loadingView;
                break;
            case 2:
                showView = dataEmptyView;
                break;
            case 3:
                showView = netErrorView;
                break;
            default:
                new RuntimeException("ViewNumber 不符合规范");
                break;
        }
        showView.setVisibility(View.VISIBLE);
    }
}
