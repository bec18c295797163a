/*
 * Base screen for paged server lists. It shows a title bar, a pull-to-refresh list and an empty
 * view, and fetches pages from a URL, parameters and method that subclasses supply. onViewCreated
 * wires the views and starts the first load. Later loads come from scrolling to the end or pulling
 * to refresh, and every load goes through getNetData. isLoading keeps one request in flight,
 * curPage counts the pages sent, and a refresh asked for during a load is held in refreshPending
 * and replayed by finishLoading.
 */
package com.zenreria.ui.activity;

import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.view.ModelRecycler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * T is the item type kept in datas; subclasses supply the adapter and decide in onResponse how
 * replies fill the list.
 */
public abstract class ModelActivity<T> extends BaseActivity {

    @BindView(R.id.model_iv_back)
    protected ImageView modelIvBack;
    @BindView(R.id.model_tv_title)
    protected TextView modelTvTitle;
    @BindView(R.id.confirm)
    protected TextView modelConfirm;
    @BindView(R.id.hint)
    protected TextView modelHint;
    @BindView(R.id.model_rv)
    protected ModelRecycler modelRv;
    @BindView(R.id.model_swr)
    protected SwipeRefreshLayout modelSwr;
    @BindView(R.id.title)
    protected FrameLayout title;
    @BindView(R.id.root)
    protected LinearLayout root;

    /**
     * True from the moment getNetData starts a request until finishLoading runs; the scroll and
     * refresh listeners both check it so the same page is not fetched twice.
     */
    protected boolean isLoading;
    /**
     * Last page number sent. It is reset to 0 on refresh and pre-incremented in
     * addRequestParameter, so the first request after a reset asks for page 1.
     */
    protected int curPage;
    protected List<T> datas;
    private View emptyView;
    /**
     * Set when the user pulls to refresh while a load is running, so the refresh is deferred
     * rather than dropped.
     */
    private boolean refreshPending;
    protected abstract String getRequestUrl();
    protected abstract Map<String, String> getRequestParameter();
    protected abstract String getRequestMethod();
    public abstract String getTitleText();
    public abstract ModelAdapter getModelAdapter();
    protected abstract void onResponse(String response);
    protected abstract void onError(Call call, Exception e);
    @Override
    protected void setSystemBarTine(boolean on) {
        // The translucent status flag and the tint apply only from API 19; below that the method
        // does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
                winParams.flags |=  WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &=  ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            win.setAttributes(winParams);
            // The manager is created once and reused on later calls, and the tint is enabled
            // whichever way on is set.
            if (tintManager == null){
                tintManager = new SystemBarTintManager(this);
            }
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorPrimary));
        }
    }
    @Override
    public int getContentViewID() {
        return R.layout.activity_model;
    }
    @Override
    @CallSuper
    public void onViewCreated() {
        datas = new ArrayList<>();
        isLoading = false;
        emptyView = findViewById(R.id.model_empty);
        modelIvBack.setOnClickListener(v -> finish());
        curPage = 0;
        modelTvTitle.setText(getTitleText());
        modelRv.setAdapter(getModelAdapter());
        modelRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // With an empty list datas.size() - 1 is -1, so any position passes the first test;
            // the footer must also exist and report true before another page is requested.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load the next page once the last item is reached
                if (modelRv.getLastChildPos() >= datas.size() - 1
                        && !isLoading &&
                        getModelAdapter().getFooterViewHolder() != null &&
                        getModelAdapter().getFooterStatus()) {
                    getNetData();
                }
            }
        });
        modelSwr.setColorSchemeColors(getResources().getColor(R.color.green));
        modelSwr.setOnRefreshListener(() -> {
            if (isLoading) {
                refreshPending = true;
                return;
            }
            curPage = 0;
            getNetData();
        });
        // Posted so it runs after the layout is attached, which lets the spinner appear while the
        // first page loads.
        modelSwr.post(() -> {
            modelSwr.setRefreshing(true);
            getNetData();
        });
    }

    /**
     * Does nothing while a request is in flight. Only GET and POST are sent; any other method
     * string clears the flag and the spinner and returns without a request.
     */
    protected final void getNetData() {
        if (!isLoading) {
            isLoading = true;
            VU builder;
            if ("GET".equals(getRequestMethod())) {
                builder = VU.get(getRequestUrl());
            } else if ("POST".equals(getRequestMethod())) {
                builder = VU.post(getRequestUrl());
            } else {
                isLoading = false;
                modelSwr.setRefreshing(false);
                return;
            }
            addRequestParameter(builder);
            builder.tag(getTag())
                    .respListener((Response.Listener) obj -> {
                        // The reply is cast to JSONObject and handed on as text. finishLoading
                        // runs after onResponse, so isLoading is still true inside the subclass
                        // callback.
                        onResponse(((JSONObject) obj).toString());
                        finishLoading();
                    })
                    .errorListener((VolleyError e) -> {
                        // Null is passed for the call, and the VolleyError goes in as the
                        // exception.
                        onError(null, e);
                        finishLoading();
                    })
                    .execute(mQueue);
        }
    }

    /**
     * When a refresh was queued, the spinner stays on and a page-1 load starts at once; otherwise
     * the spinner stops.
     */
    private void finishLoading() {
        isLoading = false;
        if (refreshPending) {
            refreshPending = false;
            curPage = 0;
            getNetData();
        } else {
            modelSwr.setRefreshing(false);
        }
    }

    /**
     * curPage and pageSize are added only when the subclass map lacks them, and then every map
     * entry is added. Example: the map {type=2} after a refresh sends curPage=1, pageSize=10 and
     * type=2, leaving curPage at 1. A map that holds curPage leaves the counter untouched.
     */
    private void addRequestParameter(VU builder) {
        Map<String, String> parameters = getRequestParameter();
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        if (parameters.get("curPage") == null) {
            builder.addParams("curPage", "" + ++curPage);
        }
        if (parameters.get("pageSize") == null) {
            builder.addParams("pageSize", "10");
        }
        Set<String> keys = parameters.keySet();
        for (String key : keys) {
            String value = parameters.get(key);
            builder.addParams(key, value);
        }
    }

    /**
     * Acts only on a change. Showing the empty view makes the list INVISIBLE, so the list keeps
     * its layout space; any other value, GONE or INVISIBLE, shows the list again.
     */
    public void setEmptyViewVisible(int visibility) {
        if (emptyView.getVisibility() != visibility) {
            emptyView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                modelRv.setVisibility(View.INVISIBLE);
            } else {
                modelRv.setVisibility(View.VISIBLE);
            }
        }
    }
}
