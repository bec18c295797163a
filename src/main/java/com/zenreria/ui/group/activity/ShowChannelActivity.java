/*
 * Shows a paged list of channels of one type, titled by the name passed in the launching intent.
 * Each page is fetched with a POST carrying the type, the user's sid, the page number and a page
 * size of 10. The results of each reply are appended to one shared list that backs the adapter. A
 * load-more event from the list re-runs the same request for the next page, and tapping a row
 * opens GroupActivity for that row's groupId.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.ShowChannelAdapter;
import com.zenreria.ui.group.entity.ShowChannelEntity;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道列表
 */

public class ShowChannelActivity extends AbsActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Returned by getTag and also attached as the tag of every request built in request().
     */
    public static final String TAG = "ShowChannelActivity";

    @Override
    public String getTag() {
        return TAG;
    }

    TextView tv_title;
    LoadListView listView;
    View back;

    private ShowChannelAdapter mAdapter;

    private ArrayList<ShowChannelEntity> mShowChannelData;
    /**
     * One-based page number sent with the next request; it only advances when a reply reports
     * hasRecords true.
     */
    private int curPage = 1;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_channel);

        // initView must run first: request reads mType, and the reply handler appends to
        // mShowChannelData and sets the adapter on listView, all of which initView assigns.
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        tv_title = (TextView) findViewById(R.id.title);
        listView = (LoadListView) findViewById(R.id.listView);
        back = findViewById(R.id.back);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        mType = intent.getStringExtra("type");

        tv_title.setText(name);

        mShowChannelData = new ArrayList<>();
    }

    private void initData() {
        request();
    }

    private void request() {
        VolleyUtils.init()
                .tag(TAG)
                .queue(MyApp.getQueue())
                .url("https://api.example/group/GroupCtrl/showGroup")
                .add("type", mType)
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
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        // A reply without a results array throws here, before anything is appended, so the list
        // and curPage stay unchanged; the listener catches and prints the exception.
        ArrayList<ShowChannelEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ShowChannelEntity>>() {
        }.getType());

        mShowChannelData.addAll(data);
        // The adapter is created once over mShowChannelData itself, so later pages only need
        // notifyDataSetChanged after the append.
        if (mAdapter == null) {
            mAdapter = new ShowChannelAdapter(this, mShowChannelData, R.layout.list_item_show_channel);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        boolean hasRecords = jsonObject.getBoolean("hasRecords");
        // Example: page 1 with hasRecords true sets curPage to 2, so the next load asks for page
        // 2; with false, curPage stays and noMore is called instead.
        if (!hasRecords) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        // Each load-more event re-enters request with whatever curPage the last reply left.
        listView.setLoadListener(this::request);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter was built on.
        ShowChannelEntity entity = mShowChannelData.get(position);

        Intent intent = new Intent(ShowChannelActivity.this, GroupActivity.class);
        intent.putExtra("groupId", entity.groupId);
        startActivity(intent);
    }
}
