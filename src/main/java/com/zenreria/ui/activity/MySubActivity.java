/*
 * Loads the user's subscribed tags into mData one page after another and reloads them after edits.
 * request posts the current curPage, response merges the reply, and loadFinished runs after every
 * reply or error. curPage and mData are shared by all of these and by onRefresh, which restarts
 * from page 1. The edit button hands a snapshot of mData to the next screen as a sticky event, and
 * a DragTagResutlsMsg triggers onRefresh.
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
import com.zenreria.ui.activity.find.EditSubAct;
import com.zenreria.ui.adapter.MySubAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.MySubEntity;
import com.zenreria.ui.bean.TagGroupBean;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.DragTagResutlsMsg;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subscribed tags of the user, 20 per page with pull-to-refresh. Tapping a tag opens
 * ShowLabelActivity by its name; "编辑" hands the tags to EditSubAct, whose new order reloads them.
 */
public class MySubActivity extends AbsActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "MySubActivity";

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MySubActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private View back;
    LoadListView listView;
    MySubAdapter mAdapter;
    ArrayList<MySubEntity> mData;
    UserBean user;
    /**
     * Next page to request; it is reset to 1 by onRefresh and incremented in response while pages
     * remain.
     */
    int curPage = 1;
    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sub);
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        back = findViewById(R.id.back);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        user = UserManager.getInstance().getUser();
        mData = new ArrayList<>();
        // The adapter is bound to mData before any request, so response only needs to notify it.
        mAdapter = new MySubAdapter(this, mData, R.layout.list_item_my_sub);
        listView.setAdapter(mAdapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green));
        dialog = new LoadDialog(this,"正在加载中...");
        dialog.show();
    }

    private void initData() {
        request();
    }

    private void request() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.app-host.example/app/TagCtrl/selectSubTag")
                .queue(MyApp.getQueue())
                .add("uid",String.valueOf(user.getUid()))
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage",String.valueOf(curPage))
                .add("pageSize","20")
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A parse failure is logged and ends the page chain; loadFinished still
                        // runs from finally.
                        try{
                            MySubActivity.this.response(response);
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            loadFinished();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only loadFinished runs; the chain stops and curPage
                        // keeps its value until the next refresh.
                        loadFinished();
                    }
                });
    }

    private void loadFinished() {
        // The empty view follows mData's size after every reply, so it can flicker between pages
        // while the chain is still running.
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

    void response(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<MySubEntity> data =
                MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<MySubEntity>>() {}.getType());
        // Example: a refresh sets curPage to 1, this clears the list, then pages 2, 3 and onward
        // are appended until one reports hasRecords false.
        if (curPage == 1) {
            mData.clear();
        }
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
        // No load listener is set on this list, so noMore and complete only change the footer
        // state, and each following page is requested here as soon as the previous one arrives.
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
            request();
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        findViewById(R.id.edit).setOnClickListener(v -> {
            // Copies mData into TagGroupBean objects; each tagId must be a numeric string, or
            // Long.parseLong throws inside the click.
            ArrayList<TagGroupBean> tags = new ArrayList<>();
            for (MySubEntity entity : mData) {
                tags.add(new TagGroupBean(Long.parseLong(entity.tagId), entity.tagName));
            }
            // The list is posted sticky, so EventBus keeps it for subscribers that register after
            // EditSubAct starts.
            EventBus.getDefault().postSticky(tags);
            Utils.startActivity(this, EditSubAct.class);
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any failure in looking up the row or starting the screen is caught and only logged.
        try {
            MySubEntity entity = mData.get(position);
            ShowLabelActivity.startActivity(this,entity.tagName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is given this listener, so any click reaching here closes the screen.
        finish();
    }

    @Override
    public void onRefresh() {
        // Called both for a pull gesture and from onTagsChanged; the list is replaced when the
        // page-1 reply arrives.
        curPage = 1;
        request();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagsChanged(DragTagResutlsMsg msg) {
        onRefresh();
    }

}
