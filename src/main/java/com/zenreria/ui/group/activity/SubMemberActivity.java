/*
 * Lists the subscribers of one group, identified by the groupId in the launching intent, one page
 * of 10 at a time. A loading dialog is shown during setup, then request posts the group id, the
 * user's sid and the page number. The reply sets the title to the subscriber count and appends its
 * results to the list backing the adapter. Success, a parse failure and a network error all end in
 * loadFinished, which dismisses the dialog and attaches the empty view. The activity is its own
 * load-more listener, and tapping a row opens that user's profile by uid.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.SubMemberAdapter;
import com.zenreria.ui.group.entity.SubMemberEntity;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅成员
 */

public class SubMemberActivity extends AbsActivity implements View.OnClickListener,
        LoadListView.loadListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = "SubMemberActivity";

    @Override
    public String getTag() {
        return TAG;
    }

    private View back;
    private LoadListView listView;
    private TextView tv_title;
    private View emptyView;

    private SubMemberAdapter mAdapter;
    private ArrayList<SubMemberEntity> mData;
    private String mGroupId;
    /**
     * Shown once in initView and dismissed only in loadFinished.
     */
    private LoadDialog dialog;

    /**
     * One-based page number; it advances only after a page whose reply has hasRecords true.
     */
    private int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_member);

        initView();

        initData();

        initEvent();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");

        back = findViewById(R.id.back);
        emptyView = findViewById(R.id.emptyView);

        listView = (LoadListView) findViewById(R.id.listView);
        tv_title = (TextView) findViewById(R.id.title);

        mData = new ArrayList<>();

        // Shown before initData fires the first request, so it covers the initial load.
        dialog = new LoadDialog(this, "正在加载中...");
        dialog.show();
    }

    private void initData() {
        request();
    }

    private void request() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://api.example/group/GroupCtrl/showSubs")
                .queue(MyApp.getQueue())
                .add("groupId", mGroupId)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            response(response);
                        } catch (JSONException e) {
                            // This also overwrites a count that response already wrote: a reply
                            // with count but no results array ends with the title reading 订阅（0）.
                            tv_title.setText("订阅（0）");
                            e.printStackTrace();
                        } finally {
                            // Runs whether parsing succeeds or throws, so the dialog is dismissed
                            // after every reply.
                            loadFinished();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures take the same cleanup path, leaving curPage and the
                        // list as they were.
                        loadFinished();
                    }
                });

    }

    private void loadFinished() {
        // The empty view is attached only after a load ends; AdapterView shows it whenever the
        // adapter is null or empty, so attaching it earlier would show it during the first load.
        listView.setEmptyView(emptyView);
        // The null and isShowing checks let this run again on every later page load, when the
        // dialog is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String count = jsonObject.getString("count");
        // count is read as a string and inserted unchanged, so the title shows whatever text the
        // server sends.
        tv_title.setText(String.format("订阅（%s）", count));

        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<SubMemberEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<SubMemberEntity>>() {
        }.getType());

        mData.addAll(data);
        // Created once over mData itself; later pages only need a notify after the append.
        if (mAdapter == null) {
            mAdapter = new SubMemberAdapter(this, mData, R.layout.list_item_sub_member);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        boolean hasRecords = jsonObject.getBoolean("hasRecords");
        if (!hasRecords) {
            listView.noMore();
        } else {
            // Example: after page 1 with hasRecords true, the next loadMore requests page 2.
            curPage++;
            listView.complete();
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubMemberEntity entity = mData.get(position);

        UserInfoActivity.start(this, entity.uid);
    }
}
