/*
 * Lists the group's other members and sends a request to transfer ownership to the one the user
 * picks. request loads up to 100 members and drops the current user. A tap opens a confirmation,
 * and only the confirm button calls assign, which closes the screen once the server accepts.
 * Success here means only that the transfer request was sent, not that ownership has changed.
 */
package com.zenreria.ui.group.activity;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.AssignAdapter;
import com.zenreria.ui.group.entity.AssignEntity;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The owner offers the group to one of its members ("groupId" extra). The member answers the
 * offer from the group messages (AuditActivity / InviteFragment).
 */
public class AssignActivity extends BaseActivity {
    private static final String TAG = "AssignActivity";

    private String mGroupId;
    /**
     * Shared with AssignAdapter by reference. The click listener indexes it by list position, so
     * it must always match what the adapter shows.
     */
    private final ArrayList<AssignEntity> mData = new ArrayList<>();
    private AssignAdapter mAdapter;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_assign;
    }

    @Override
    public void onViewCreated() {
        mGroupId = getIntent().getStringExtra("groupId");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ListView listView = (ListView) findViewById(R.id.listView);
        // The empty view appears whenever mData is empty: before the first response arrives, and
        // when the current user is the group's only member.
        listView.setEmptyView(findViewById(R.id.emptyView));
        mAdapter = new AssignAdapter(this, mData, R.layout.list_item_assign);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> confirm(mData.get(position)));
        request();
    }

    private void request() {
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.api-host.example/group/GroupCtrl/showGroupMember")
                .add("groupId", mGroupId)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", "1")
                .add("pageSize", "100")
                .build()
                .post(response -> {
                    try {
                        JSONArray results = new JSONObject(response).getJSONArray("results");
                        ArrayList<AssignEntity> data = MyApp.getGson().fromJson(results.toString(),
                                new TypeToken<ArrayList<AssignEntity>>() {
                                }.getType());
                        // Concatenating with "" produces a String whatever type getUserID returns,
                        // so equals can compare it with entity.uid.
                        String myUid = "" + UserManager.getInstance().getUserID();
                        mData.clear();
                        for (AssignEntity entity : data) {
                            // Skips the current user's own entry, so the owner cannot pick
                            // themselves.
                            if (!myUid.equals(entity.uid)) mData.add(entity);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
    }

    private void confirm(AssignEntity entity) {
        EnquireDialog dialog = new EnquireDialog(this, "确定将圈主之位转让给" + entity.nickName + "吗?", "取消", "确定");
        dialog.setOnDialogClickListener(index -> {
            // Index 1 is the second button label given to the dialog, the confirm one. Index 0
            // does nothing.
            if (index == 1) assign(entity);
        });
        dialog.show();
    }

    private void assign(AssignEntity entity) {
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.group-service.example/group/GroupCtrl/assignGroup")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId", mGroupId)
                .add("targetUid", entity.uid)
                .build()
                .post(response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getBoolean("success")) {
                            ToastUtils.showS("转让请求已发出,等待对方接受");
                            // The screen finishes only on success. When success is false the
                            // server's message is shown and the list stays open for another pick.
                            finish();
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> ToastUtils.showS("请检查你的网络!"));
    }
}
