/*
 * Shows the user's withdrawal history as a paged list. onCreate fires the first request, and each
 * loadMore callback from the LoadListView fires request again for the next page. Results from
 * every page are appended to the shared mData list, which the DrawAdapter created on the first
 * reply keeps reading. curPage advances after each reply that parses.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.google.common.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.DrawAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.DrawEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawRecordActivity extends AbsActivity implements LoadListView.loadListener {

    public static final String TAG = "WithdrawRecordActivity";
    private ArrayList<DrawEntity> mData;
    private LoadListView listView;
    private DrawAdapter mAdapter;
    /**
     * The next page to ask for, starting at 1; a reply whose "results" fails to parse leaves it
     * unchanged.
     */
    private int curPage = 1;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        listView.setLoadListener(this);
    }

    private void initView() {
        mData = new ArrayList<>();
        listView = (LoadListView) findViewById(R.id.listView);
    }

    private void initData() {
        request();
    }

    private void request(){
        // Asks for page curPage with 10 entries per page for the current user; the reply's
        // "results" array is parsed with Gson into DrawEntity objects.
        VolleyUtils.init()
                .queue(MyApp.getQueue())
                .url("https://www.serial-app.example/api/v2/wallet/draws")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", curPage)
                .add("pageSize", "10")
                .build().getJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray results = response.getJSONArray("results");
                    ArrayList<DrawEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<DrawEntity>>() {
                    }.getType());
                    mData.addAll(data);
                    // The adapter is built once over mData, and later pages only notify it, since
                    // they are appended to the same list.
                    if (mAdapter == null) {
                        mAdapter = new DrawAdapter(WithdrawRecordActivity.this, mData, R.layout.list_item_draw);
                        listView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    curPage++;
                    // complete() runs before the success check, so the loading state ends even
                    // when the server reports failure. A false or missing "success" then marks the
                    // list as having no more pages.
                    listView.complete();
                    if (!response.optBoolean("success")) {
                        listView.noMore();
                    }
                } catch (JSONException e) {
                    // A missing "results" array also ends paging, since the list is marked with
                    // noMore.
                    e.printStackTrace();
                    listView.noMore();
                }
            }
        });
    }

    public void back(View v) {
        finish();
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, WithdrawRecordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void loadMore() {
        request();
    }
}
