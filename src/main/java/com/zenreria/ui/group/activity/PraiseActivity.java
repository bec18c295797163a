/*
 * Lists the users who praised a given plan stage, ten per page, and opens a user's profile when
 * their row is tapped. The plan and stage ids come from the launching intent, which startActibity
 * builds. Each reply appends to mData, creates the adapter once and then only notifies it, and
 * advances curPage while the server reports more records. loadMore from the list repeats request()
 * with the current page.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.PraiseAdapter1;
import com.zenreria.ui.group.entity.PraiseEntity;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PraiseActivity extends AbsActivity implements View.OnClickListener, LoadListView.loadListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = "PraiseActivity";
    public static final String TYPE_EXTRA_PLAN_ID = "planId";
    public static final String TYPE_EXTRA_STAGE_ID = "stageId";

    @Override
    public String getTag() {
        return TAG;
    }

    private View back;
    private LoadListView listView;
    private ArrayList<PraiseEntity> mData;
    private PraiseAdapter1 mAdapter;
    /**
     * Next page to request; it rises by one after each reply whose hasRecords is true.
     */
    private int curPage = 1;
    private String planId;
    private String stageId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        request();
    }

    /**
     * Sends the session id, plan id, stage id, page and a page size of 10. Parse failures are only
     * printed, and no error listener is given, so a failed page leaves the list as it was.
     */
    private void request() {
        VolleyUtils.init().tag(TAG).url("https://www.app-server.example/app/PraiseCtrl/showPraiseUser")
                .queue(MyApp.getQueue())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("planId", planId)
                .add("stageId", stageId)
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .build()
                .post(new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            response(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the "results" array into PraiseEntity objects and checks the "hasRecords" flag. For
     * example, a first reply with hasRecords true moves curPage from 1 to 2 for the next loadMore.
     */
    private void response(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray results = jsonObject.getJSONArray("results");
        ArrayList<PraiseEntity> data = MyApp.getGson()
                .fromJson(results.toString(),
                        new TypeToken<ArrayList<PraiseEntity>>() {
                        }.getType());
        mData.addAll(data);
        // Only the first reply builds the adapter; later pages are picked up by notifying it,
        // since it holds mData itself.
        if (mAdapter == null) {
            mAdapter = new PraiseAdapter1(this, mData, R.layout.list_item_praise);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        back = findViewById(R.id.back);
        listView = (LoadListView) findViewById(R.id.listView);
        mData = new ArrayList<PraiseEntity>();
        Intent intent = getIntent();
        planId = intent.getStringExtra("planId");
        stageId = intent.getStringExtra("stageId");
    }

    /**
     * Only the back view is given this listener, so any click that reaches it closes the screen.
     */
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
        // The tapped position indexes mData directly, and the praising user's id opens that user's
        // info screen.
        PraiseEntity entity = mData.get(position);
        UserInfoActivity.start(this, entity.praiseUid);
    }

    /**
     * Puts the ids under the same "planId" and "stageId" keys that initView reads back, which
     * match the TYPE_EXTRA constants.
     */
    public static void startActibity(Context context, String planId, String stageId) {
        Intent intent = new Intent(context, PraiseActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("stageId", stageId);
        context.startActivity(intent);
    }
}
