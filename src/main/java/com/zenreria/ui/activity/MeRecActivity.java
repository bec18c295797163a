/*
 * Lists the user's recommendations in a paged list with pull-to-refresh and load-more. Each
 * request posts the current page number with a page size of 10. On success, response() parses the
 * results array, replaces the data on page 1 or appends to it otherwise, and advances curPage only
 * while the server reports hasRecords. Success and error both end in loadFinished, which toggles
 * the empty view and hides the dialog and the refresh spinner. onRefresh bumps requestSeq so that
 * replies to earlier requests, such as a pending load-more, are dropped. Tapping a row opens its
 * detail screen.
 */
package com.zenreria.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.MyRecAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.MyRecEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeRecActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener,LoadListView.loadListener,AdapterView.OnItemClickListener{
    public static final String TAG = "MeRecActivity";

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MeRecActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    LoadListView listView;
    MyRecAdapter mAdapter;
    ArrayList<MyRecEntity> mData;
    private View emptyView;
    private LoadDialog dialog;

    /**
     * Next page to request, starting at 1. Refresh resets it, and it grows only after a page that
     * reports hasRecords true.
     */
    int curPage = 1;

    /** Bumped on refresh so that responses to requests sent before it are ignored. */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_rec);
        initView();
        initData();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (LoadListView) findViewById(R.id.listView);
        emptyView = (View) findViewById(R.id.emptyView);
        mData = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green));
        dialog = new LoadDialog(this, "正在加载中...");
        // Shown once at start; the first non-stale reply dismisses it through loadFinished.
        dialog.show();
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        request();
    }

    private void request() {
        // Snapshot of the sequence at send time, compared when the reply arrives.
        final int seq = requestSeq;
        VolleyUtils.init()
                .tag(TAG)
                .url("https://app.example/serial/UserRecommendStageCtrl/showRecommendInfo")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("type","1")
                .add("curPage", ""+curPage)
                .add("pageSize","10")
                .queue(MyApp.getQueue())
                .build().postJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stale reply: it is ignored entirely, leaving list data and loading indicators to
                // the newer request.
                if (seq != requestSeq) return;
                try {
                    response(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    listView.complete();
                } finally {
                    // finally makes the empty view, dialog and spinner update whether parsing
                    // succeeded or threw.
                    loadFinished();
                }
            }
        }, (Response.ErrorListener) error -> {
            if (seq != requestSeq) return;
            listView.complete();
            loadFinished();
        });
    }
    private void loadFinished() {
        // The empty view follows the total row count after every handled reply, not just the
        // latest page.
        if (mData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    void response(JSONObject response) throws Exception {
        JSONArray jsonArray = response.getJSONArray("results");
        ArrayList<MyRecEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<MyRecEntity>>() {}.getType());
        // Page 1 replaces the list. Example: after three pages (30 rows), a refresh clears all 30
        // before adding the new page's rows.
        if (curPage == 1) mData.clear();
        mData.addAll(data);
        // The adapter is created on the first reply and given mData itself, so later replies only
        // need a change notification.
        if (mAdapter == null) {
            mAdapter = new MyRecAdapter(this, mData, R.layout.list_item_my_rec);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Example: hasRecords true on page 1 moves curPage to 2, so the next loadMore asks for
        // page 2. When it is false, curPage stays put and the list stops offering more.
        boolean hasRecords = response.getBoolean("hasRecords");
        if (!hasRecords) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }
    public void back(View v) {
        finish();
    }


    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mData.
        MyRecEntity entity = mData.get(position);
        SerDetailActivity.startActivity(this,entity.uid,entity.planId,entity.stageId,entity.type);
    }

    @Override
    public void onRefresh() {
        // Bumped before curPage is reset and the request is sent, so the new request captures the
        // new value and older replies no longer match.
        requestSeq++;
        curPage = 1;
        request();
    }
}
