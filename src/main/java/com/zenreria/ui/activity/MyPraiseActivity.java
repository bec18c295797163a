/*
 * Lists the items the user has praised, ten per page, with pull-to-refresh and load-more driven by
 * LoadListView. Every request shares curPage and mData: a refresh resets curPage to 1 so the next
 * response replaces the list, while load-more appends. Every outcome ends in loadFinished:
 * success, parse failure or network error. loadFinished sets the empty view and stops both the
 * first-load dialog and the refresh spinner. Tapping a row opens SerDetailActivity with that
 * item's ids.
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
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.MyPraiseAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.MyPraiseEntity;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPraiseActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.loadListener, AdapterView.OnItemClickListener {
    public static final String TAG = "MyPraiseActivity";

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyPraiseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;

    LoadListView listView;
    MyPraiseAdapter mAdapter;
    ArrayList<MyPraiseEntity> mData;

    /**
     * Next page to request; it starts at 1 and advances only after a page whose response reports
     * hasRecords.
     */
    int curPage = 1;
    UserBean user;
    private LoadDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_praise);
        initView();
        initData();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        listView = findViewById(R.id.listView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        emptyView = findViewById(R.id.emptyView);
        user = UserManager.getInstance().getUser();
        mData = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green));
        // The dialog covers only the first load; later loads rely on the refresh spinner or the
        // list footer.
        dialog = new LoadDialog(this,"正在加载中...");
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
                .url("https://www.app-host.example/app/PraiseCtrl/showIPraised")
                .add("uid",String.valueOf(user.getUid()))
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage",String.valueOf(curPage))
                .add("pageSize","10")
                .queue(MyApp.getQueue())
                .build()
                .postJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            response(response);
                        }catch (Exception e){
                            e.printStackTrace();
                            // A parse failure still calls complete, so the footer leaves its
                            // loading state and load-more can be tried again.
                            listView.complete();
                        }finally {
                            loadFinished();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.complete();
                        loadFinished();
                    }
                });
    }

    private void loadFinished() {
        // The empty view follows mData's size, so a failed refresh keeps the old rows and hides
        // the empty view.
        if (mData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    void response(JSONObject response) throws Exception {
        JSONArray jsonArray = response.getJSONArray("results");
        ArrayList<MyPraiseEntity> data =
                MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<MyPraiseEntity>>() {}.getType());
        // Only a page-1 response clears the list, so a refresh replaces the rows while later pages
        // append to them.
        if (curPage == 1) {
            mData.clear();
        }
        mData.addAll(data);
        // The adapter is created on the first successful response and bound to mData; later
        // responses only notify it.
        if (mAdapter == null) {
            mAdapter = new MyPraiseAdapter(this, mData, R.layout.list_item_my_praise);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Example: page 1 with hasRecords true advances curPage to 2, so the next loadMore asks
        // for page 2; with hasRecords false, curPage stays and the footer shows no more.
        if (!response.getBoolean("hasRecords")) {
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
        // The position is used directly as the index into mData.
        MyPraiseEntity entity = mData.get(position);
        SerDetailActivity.startActivity(this, entity.uid,entity.planId,entity.stageId,entity.type);
    }

    @Override
    public void onRefresh() {
        // The list is cleared only when the page-1 response arrives, not here.
        curPage = 1;
        request();
    }
}
