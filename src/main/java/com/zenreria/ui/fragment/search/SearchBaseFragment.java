/*
 * Base for a search results screen whose subclasses supply the search type, adapter and the actual
 * fetching. When the view is created it registers with EventBus, and each matching search event
 * bumps a shared counter, stores the keywords and calls the subclass's search(). Vertical
 * scrolling calls loadMore(), and subclasses decide whether a further page is due. Helpers let
 * subclasses track the footer's "more / finished" state and switch among the list, the searching
 * panel and the error panel.
 */
package com.zenreria.ui.fragment.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zenreria.ui.R;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.eventbusmsg.SearchMsg;
import com.zenreria.ui.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SearchBaseFragment extends BaseFragment {
    /**
     * Text of the latest search event; subclasses read it when they build requests.
     */
    protected String keywords;
    protected abstract int getSearchType();
    protected abstract void search();
    protected abstract void loadMore();
    protected abstract void clearData();
    protected abstract RecyclerView.Adapter<CommonViewHolder> getAdapter();

    @BindView(R.id.search_rv)
    RecyclerView searchRv;
    @BindView(R.id.search_swr)
    SwipeRefreshLayout searchSwr;
    @BindView(R.id.search_rl_searching)
    ViewGroup searchRlSearching;
    @BindView(R.id.search_rl_searcherror)
    ViewGroup searchRlSearcherror;
    /**
     * Cached from getSearchType() in onViewCreated and compared with SearchMsg.type; it stays -1
     * until then.
     */
    private int searchType = -1;
    /**
     * Incremented once per new search. Subclasses take a snapshot before a request and compare it
     * in callbacks, so results from an earlier search are dropped.
     */
    private int searchCount = 0;
    /**
     * True while the footer shows loading (more pages may exist) and false once all results are
     * loaded. Subclasses check it before loading more.
     */
    public boolean footStatus;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchType = getSearchType();
        // The guard avoids registering twice when the view is recreated while the fragment
        // instance stays registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        searchRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // getAdapter() is called once here, so subclasses create their adapter at this point.
        searchRv.setAdapter(getAdapter());
        searchRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical scroll, up or down, reaches loadMore(); subclasses check the last
                // visible position themselves.
                if (dy != 0)
                    loadMore();
            }
        });
        searchSwr.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        // Disabled, so the pull gesture never triggers a refresh.
        searchSwr.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated and ends event delivery for this instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected RecyclerView getRecyclerView() {
        return searchRv;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearch(EventBusMessage msg) {
        // what 0 starts a new search with msg.msg as keywords, and what 1 clears results. This
        // path ignores searchType, so every registered subclass reacts.
        if ("SearchMessage".equals(msg.category)) {
            if (msg.what == 0) {
                searchCount++;
                keywords = msg.msg;
                search();
            } else if (msg.what == 1) {
                clearData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearch(SearchMsg msg) {
        // type -1 clears every subclass. Any other type searches only in the fragment whose
        // getSearchType() matches, e.g. 5.
        if (msg.type == -1) {
            clearData();
        } else if (msg.type == searchType) {
            searchCount++;
            keywords = msg.key;
            search();
        }
    }

    protected int getSearchCount(){
        return searchCount;
    }

    /**
     * Relies on the LinearLayoutManager set in onViewCreated; returns RecyclerView.NO_POSITION
     * (-1) when nothing is visible.
     */
    protected int getLastVisibleViewPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) searchRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    protected void setFootViewStatus(View footView, boolean status) {
        footStatus = status;
        // The footer may not be inflated yet; the flag is still recorded so loadMore checks see
        // it.
        if (footView != null) {
            footView.findViewById(R.id.listview_foot_progress).setVisibility(status ? View.VISIBLE : View.GONE);
            TextView loadMoreBtn = (TextView) footView.findViewById(R.id.listview_foot_more);
            loadMoreBtn.setText(status ? "加载中.." : "已经全部加载完毕..");
        }
    }

    protected boolean getFootViewStatus() {
        return footStatus;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Remembers the single panel currently shown so the next call can hide it first.
     */
    private View lastShowView;
    protected void setSearchStatus(int status) {
        if (lastShowView != null)
            lastShowView.setVisibility(View.GONE);
        // 1 shows the searching panel, 2 the error panel, and any other value (subclasses pass 0)
        // the result list.
        switch (status) {
            default:
                lastShowView = searchRv;
                break;
            case 1:
                lastShowView = searchRlSearching;
                break;
            case 2:
                lastShowView = searchRlSearcherror;
                break;
        }
        if (lastShowView != null)
            lastShowView.setVisibility(View.VISIBLE);
    }
}
