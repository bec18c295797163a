/*
 * Shows a group's notices as a paged list, with a count of new group messages and invites above
 * it. onCreate reads the group id from the launching intent and shows a loading dialog, then sends
 * the first page request and the count request. Each list reply appends to mData and either
 * creates the adapter or refreshes it, while curPage tracks the next page to ask for. Scrolling to
 * the end calls loadMore, which repeats the same request with the current curPage. Tapping a row
 * opens that notice's detail screen, and the message button opens the audit screen for the same
 * group.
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
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.NoticeAdapter;
import com.zenreria.ui.group.entity.MsgCountEntity;
import com.zenreria.ui.group.entity.NoticeEntity;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends AbsActivity implements View.OnClickListener, LoadListView
        .loadListener, AdapterView.OnItemClickListener {

    public static final String TAG = "NoticeActivity";
    private View back;

    @Override
    public String getTag() {
        return TAG;
    }

    private View message;
    private LoadListView listView;
    /**
     * Next page to request, starting at 1; it only moves forward when a reply says more records
     * exist.
     */
    private int curPage = 1;
    /**
     * Backing list shared with the adapter, so appending here and notifying is enough to show new
     * rows, and click positions index straight into it.
     */
    private ArrayList<NoticeEntity> mData;
    private NoticeAdapter mAdapter;
    private View emptyView;

    private String mGroupId;

    /**
     * Shown in initView and dismissed by whichever list reply or error arrives while it is still
     * showing.
     */
    private LoadDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // initView has to run first because the requests read mGroupId and the dialog that it sets
        // up.
        initView();
        initData();
        initEvent();
    }

    private TextView tv_msgCount;

    @SuppressLint("WrongViewCast")
    private void initView() {

        tv_msgCount = (TextView) findViewById(R.id.messageCount);
        back = findViewById(R.id.back);
        listView = (LoadListView) findViewById(R.id.listView);
        message = findViewById(R.id.message);
        emptyView = findViewById(R.id.emptyView);

        mData = new ArrayList<NoticeEntity>();
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");
        dialog = new LoadDialog(this, "正在加载中...");
        dialog.show();
    }

    private void initData() {
        request();
        requestCount();
    }

    /**
     * Fetches the user's unread counts and shows their sum. A bad reply is only printed, and no
     * error listener is given, so in both cases the text stays as it was.
     */
    private void requestCount() {
        VolleyUtils.init().tag(TAG).url("https://www.app-server.example/app/NotifyCtrl/getNotifyInfo")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject results = object.getJSONObject("results");
                            MsgCountEntity countEntity = MyApp.getGson().fromJson(results.toString(), MsgCountEntity.class);
                            // The shown number is the sum of new group messages and new invites,
                            // e.g. 3 and 2 give 5.
                            long count = countEntity.newGroupMsgCount + countEntity.newInviteCount;
                            tv_msgCount.setText(String.format("收到%s条圈子通知", count));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the user id, session id, group id, current page and a page size of 10; response() does
     * the parsing and paging.
     */
    private void request() {
        VolleyUtils.init().tag(TAG).url("https://www.app-server.example/group/GroupCtrl/showGroupNotify").queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId", mGroupId)
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .build()
                .post(new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.json(response);
                            response(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The empty view is attached only once a reply or error has come back,
                            // so the list shows no empty state while the first page is loading;
                            // this runs whether or not parsing threw.
                            listView.setEmptyView(emptyView);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.setEmptyView(emptyView);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Expects a JSON object with a "results" array of notices and a "hasRecords" flag; a missing
     * key throws JSONException, which request() catches and prints.
     */
    private void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<NoticeEntity> data = MyApp.getGson()
                .fromJson(jsonArray.toString(),
                        new TypeToken<ArrayList<NoticeEntity>>() {
                        }.getType());
        mData.addAll(data);
        // The first reply builds the adapter over mData; later pages only need a notify because
        // the adapter holds that same list.
        if (mAdapter == null) {
            mAdapter = new NoticeAdapter(this, mData, R.layout.list_item_notice);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // If hasRecords is true after page 1 loads, curPage becomes 2 and the list may load again;
        // if it is false, the list is told nothing more exists and curPage stays.
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
        message.setOnClickListener(this);
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.message:
                Intent intent = new Intent(this, AuditActivity.class);
                intent.putExtra("groupId", mGroupId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly onto mData, and the notice's user, plan, stage and type are
        // passed to the detail screen.
        NoticeEntity entity = mData.get(position);
        SerDetailActivity.startActivity(this, entity.uid, entity.planId, entity.stageId,
                entity.type);
    }
}
