/*
 * Shows the logged-in user's urge entries as a paged list, ten per page, fetched from the server.
 * onCreate sets up the views, shows a loading dialog and calls request() for page 1. request()
 * posts the user id, session id, type 1 and curPage, and response() turns the "results" array into
 * entities held in mData, the list the adapter draws from. Pull-to-refresh resets curPage to 1 so
 * the next response replaces the list, while loadMore asks for the next page. loadFinished() runs
 * after every reply, failure or parse error to update the empty view, the dialog and the refresh
 * spinner.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.adapter.MyUrgeAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.MyUrgeEntity;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的催促列表
 */
public class MyUrgeActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.loadListener, AdapterView.OnItemClickListener {

    /**
     * Serves both as this screen's tag from getTag() and as the tag attached to its Volley
     * requests.
     */
    public static final String TAG = "MyUrgeActivity";
    UserBean user;
    /**
     * Filled in place by response(); this same instance is handed to the adapter and indexed by
     * onItemClick.
     */
    ArrayList<MyUrgeEntity> mData;
    private SwipeRefreshLayout swipeRefreshLayout;
    LoadListView listView;
    MyUrgeAdapter mAdapter;
    private LoadDialog dialog;
    private View emptyView;
    /**
     * One-based page number sent to the server; while it is 1 a response replaces mData instead of
     * appending to it.
     */
    int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_urge);
        // initView() must run first, because request() reads user and response() uses listView and
        // mData.
        initView();
        initData();

    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyUrgeActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public String getTag() {
        return TAG;
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (LoadListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        // Read once here; request() calls user.getUid() on every page, so a logged-in user is
        // assumed.
        user = UserManager.getInstance().getUser();
        mData = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green));
        dialog = new LoadDialog(this, "正在加载中...");
        // Shown before the first request and dismissed by loadFinished().
        dialog.show();
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);

    }

    private void initData() {
        request();
    }


    private void request() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/app/UserUrgentPlanCtrl/showUrgentInfo")
                .add("uid", String.valueOf(user.getUid()))
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("type","1")
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .queue(MyApp.getQueue())
                .build()
                .postJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Whatever response() throws is caught here, and finally still calls
                        // loadFinished(), so the dialog and spinner are cleared even when parsing
                        // fails.
                        try {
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
                        // On a network error mData is left as it was; only the empty view, dialog
                        // and spinner are updated.
                        loadFinished();
                    }
                });

    }

    private void loadFinished() {
        // Checked after every load, so a failed first load still shows the empty view.
        if (mData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Example: with curPage 1, ten results and hasRecords true, mData is cleared and refilled with
     * ten items, curPage becomes 2 and the list is told more may follow. If hasRecords is false,
     * curPage is left as it is and noMore() is called.
     */
    private void response(JSONObject response) throws Exception{
        JSONArray jsonArray = response.getJSONArray("results");
        ArrayList<MyUrgeEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<MyUrgeEntity>>() {
        }.getType());
        if (curPage == 1) mData.clear();
        mData.addAll(data);
        // The adapter is created on the first successful response; later pages only need a change
        // notice because mData is modified in place.
        if (mAdapter == null) {
            mAdapter = new MyUrgeAdapter(this, mData, R.layout.list_item_my_urge);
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


    public void back(View v){
        finish();
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into mData.
        MyUrgeEntity entity = mData.get(position);
        TimeAxisAct.start(this,entity.planId,entity.uid);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next response clear mData instead of appending to it.
        curPage = 1;
        request();
    }
}
