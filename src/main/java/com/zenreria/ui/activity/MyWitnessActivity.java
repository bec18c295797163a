/*
 * Lists witness entries as a paged list, ten per page, either for the logged-in user or for
 * another user whose id is passed in the "uid" extra. initView() reads that extra, sets the title
 * to match, shows a loading dialog and registers the refresh, load-more and click listeners. After
 * that, initData() fetches page 1. request() sends the extra uid, or the logged-in user's uid when
 * the extra is empty. response() appends parsed entities to mData, which the adapter shares, and
 * moves curPage on while the server reports more records. loadFinished() runs after every outcome
 * to update the empty view, dialog and spinner.
 */
package com.zenreria.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.adapter.MyWitnessAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.MyWitnessEntity;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 见证列表
 */
public class MyWitnessActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.loadListener,AdapterView.OnItemClickListener {

    public static final String TAG = "MyWitnessActivity";
    /**
     * One-based page number sent to the server; while it is 1 a response replaces mData instead of
     * appending to it.
     */
    int curPage = 1;
    UserBean user;
    /**
     * Filled in place by response() and handed to the adapter as the same instance; onItemClick
     * indexes it directly.
     */
    ArrayList<MyWitnessEntity> mData;
    private SwipeRefreshLayout swipeRefreshLayout;
    LoadListView listView;
    MyWitnessAdapter mAdapter;
    private LoadDialog dialog;
    private View emptyView;

    /**
     * Whose witnesses to show; null or empty means the logged-in user.
     */
    private String uid;

    /**
     * Passes mCompleteUid through the "uid" extra; an empty or null value opens the caller's own
     * list.
     */
    public static void startActivity(Activity context, String mCompleteUid) {
        Intent intent = new Intent(context, MyWitnessActivity.class);
        intent.putExtra("uid", mCompleteUid);
        context.startActivity(intent);
    }


    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_witness);
        // initView() must run first, since request() reads uid and user and response() uses
        // listView and mData.
        initView();
        initData();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        // Read before the title is chosen and before the first request, both of which depend on
        // it.
        uid = getIntent().getStringExtra("uid");
        emptyView = findViewById(R.id.emptyView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green));
        listView = (LoadListView) findViewById(R.id.listView);
        mData = new ArrayList<>();
        user = UserManager.getInstance().getUser();
        dialog = new LoadDialog(this, "正在加载中...");
        dialog.show();
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setLoadListener(this);

        TextView tv_title = (TextView) findViewById(R.id.title);
        // no uid means the current user's own list
        if ( TextUtils.isEmpty(uid) || uid.equals(""+UserManager.getInstance().getUserID()) ){
            tv_title.setText("我见证的");
        }else {
            tv_title.setText("TA的见证");
        }
    }

    private void initData() {
        request();
    }

    private void request() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/app/WitnessCtrl/showMyWitness")
                .add("uid",TextUtils.isEmpty(uid) ? String.valueOf(user.getUid()) : uid)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .queue(MyApp.getQueue())
                .build()
                .postJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Errors thrown while parsing are caught below, and finally still runs
                            // loadFinished(), so the loading state is always cleared.
                            response(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            loadFinished();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request keeps the rows already loaded and only resets the
                        // loading indicators.
                        loadFinished();
                    }
                });

    }

    private void loadFinished() {
        // Checked after every outcome, so a failed or empty first page shows the empty view.
        if (mData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Example: with curPage 1 and hasRecords true, ten results replace mData and curPage becomes
     * 2. A later loadMore appends page 2, and a response with hasRecords false calls noMore()
     * without advancing the page.
     */
    private void response(JSONObject response) throws Exception {
        JSONArray jsonArray = response.getJSONArray("results");
        ArrayList<MyWitnessEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<MyWitnessEntity>>() {
        }.getType());
        if (curPage == 1) mData.clear();
        mData.addAll(data);
        // The adapter is created once, on the first successful response; after that a change
        // notice is enough because mData is changed in place.
        if (mAdapter == null) {
            mAdapter = new MyWitnessAdapter(this, mData, R.layout.list_item_my_witness);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (!response.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }

    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyWitnessEntity entity = mData.get(position);
        // Opens the plan's time axis with planId and the plan owner's planUid.
        TimeAxisAct.start(this,entity.planId,entity.planUid);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the next response clear the list before refilling it.
        curPage = 1;
        request();
    }

    @Override
    public void loadMore() {
        request();
    }
}
