/*
 * Shows a group to a user who is not in it and lets that user either answer an invitation or apply
 * to join. onViewCreated reads the extras, sets the texts and buttons for the mode, and starts two
 * independent requests: one fills the header from the first result and the other fills the member
 * row. In invitation mode both buttons call answerInvite. In apply mode, commit opens
 * SelectSerActivity, and the planId chosen there comes back through onActivityResult into
 * applyGroup. answerInvite and applyGroup share send, which runs their success step only when the
 * server answers success true.
 */
package com.zenreria.ui.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.ApplyAdapter;
import com.zenreria.ui.group.entity.ApplyEntity;
import com.zenreria.ui.group.entity.GroupHeaderEntity;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group seen from outside: cover, description and members. Opened with isNotice it answers an
 * invitation (msgId) and reports 995 (accepted) or 996 (declined) as an android.os.Message on the
 * bus; otherwise it applies to join with one of the user's serials.
 */
public class ApplyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ApplyActivity";
    /**
     * onActivityResult matches this request code to recognise the result from SelectSerActivity.
     */
    private static final int REQUEST_SERIAL = 1;

    private String mGroupId;
    private String mMsgId;
    private boolean isNotice;
    private ImageView cover;
    private TextView name, dec, count;
    /**
     * Shared with ApplyAdapter by reference. requestMembers replaces its contents in place and
     * notifies the adapter; the list is never reassigned.
     */
    private final ArrayList<ApplyEntity> members = new ArrayList<>();
    private ApplyAdapter mAdapter;

    /**
     * msgId and nickName matter only when isNotice is true. A missing isNotice extra is read as
     * false, which opens apply mode.
     */
    public static void startActivity(Context context, String groupId, String msgId, String nickName, boolean isNotice) {
        Intent intent = new Intent(context, ApplyActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("isNotice", isNotice);
        context.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_apply;
    }

    @Override
    public void onViewCreated() {
        mGroupId = getIntent().getStringExtra("groupId");
        mMsgId = getIntent().getStringExtra("msgId");
        isNotice = getIntent().getBooleanExtra("isNotice", false);
        String nickName = getIntent().getStringExtra("nickName");

        cover = (ImageView) findViewById(R.id.cover);
        name = (TextView) findViewById(R.id.name);
        dec = (TextView) findViewById(R.id.dec);
        count = (TextView) findViewById(R.id.count);
        TextView hint = (TextView) findViewById(R.id.hint);
        TextView commit = (TextView) findViewById(R.id.commit);
        View cancel = findViewById(R.id.cancel);
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerView);

        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ApplyAdapter(this, members);
        rv.setAdapter(mAdapter);

        if (isNotice) {
            // An empty or missing nickName falls back to a generic invitation hint instead of
            // putting the name in front.
            hint.setText(TextUtils.isEmpty(nickName) ? "你收到了加入圈子的邀请" : nickName + "邀请你加入圈子");
            commit.setText("接受邀请");
            // Declining exists only for invitations. In apply mode the button is hidden, so its
            // click case cannot be reached.
            cancel.setVisibility(View.VISIBLE);
        } else {
            hint.setText("选择一个你的连载提交给圈主审核");
            commit.setText("申请加入");
            cancel.setVisibility(View.GONE);
        }
        findViewById(R.id.back).setOnClickListener(this);
        commit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The two requests may finish in either order, and each fills only its own views.
        requestGroup();
        requestMembers();
    }

    private void requestGroup() {
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.serial-app.example/group/GroupCtrl/showGroup")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId", mGroupId)
                .build()
                .post(response -> {
                    try {
                        // Only the first element of results is used. An empty array makes
                        // getJSONObject(0) throw JSONException, which is caught and leaves the
                        // header blank.
                        JSONArray results = new JSONObject(response).getJSONArray("results");
                        GroupHeaderEntity group = MyApp.getGson().fromJson(results.getJSONObject(0).toString(), GroupHeaderEntity.class);
                        name.setText(group.name);
                        dec.setText(group.descr);
                        // memberCount is formatted with %s, so whatever Gson put in that field is
                        // shown as it is, including null if the field was absent.
                        count.setText(String.format("%s位成员", group.memberCount));
                        // The cover is requested through QNUtils.formatUrl at 600 by 338. The
                        // placeholder shows until Glide loads the image and stays if loading
                        // fails.
                        Glide.with(this).load(QNUtils.formatUrl(group.cover, 1, 600, 338, false))
                                .placeholder(R.mipmap.area_img1).into(cover);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
    }

    private void requestMembers() {
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.api-host.example/group/GroupCtrl/showGroupMember")
                .add("groupId", mGroupId)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", "1")
                .add("pageSize", "10")
                .build()
                .post(response -> {
                    try {
                        JSONArray results = new JSONObject(response).getJSONArray("results");
                        ArrayList<ApplyEntity> data = MyApp.getGson().fromJson(results.toString(),
                                new TypeToken<ArrayList<ApplyEntity>>() {
                                }.getType());
                        // Clearing before adding makes a repeated call replace the row instead of
                        // appending to it.
                        members.clear();
                        members.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                if (isNotice) {
                    // In invitation mode commit accepts with status 1, while the decline button
                    // sends -1.
                    answerInvite(1);
                } else {
                    Intent intent = new Intent(this, SelectSerActivity.class);
                    // The serial to apply with is chosen in SelectSerActivity. The application is
                    // sent only when that screen returns a planId.
                    startActivityForResult(intent, REQUEST_SERIAL);
                }
                break;
            case R.id.cancel:
                answerInvite(-1);
                break;
        }
    }

    /**
     * Status 1 accepts and any other value declines. The same test picks 995 or 996, the toast
     * text, and whether GroupActivity opens.
     */
    private void answerInvite(int status) {
        send(VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.app-host.example/group/GroupCtrl/modifyAcceptStatus")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("msgId", mMsgId)
                .add("status", status)
                .build(), () -> {
                    // Message.obtain takes a Message from the platform pool. Only what is set, and
                    // subscribers tell accepting from declining by it.
                    Message msg = Message.obtain();
                    msg.what = status == 1 ? 995 : 996;
                    EventBus.getDefault().post(msg);
                    ToastUtils.showS(status == 1 ? "已加入圈子" : "已拒绝邀请");
                    // After accepting, the group page opens before this screen finishes, so the
                    // user lands inside the group they joined.
                    if (status == 1) GroupActivity.start(this, mGroupId);
                    finish();
                });
    }

    private void applyGroup(String planId) {
        send(VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.app-server.example/group/GroupCtrl/applyGroup")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId", mGroupId)
                .add("planId", planId)
                .add("type", "1")
                .build(), () -> {
                    ToastUtils.showS("申请已提交,请等待圈主审核");
                    finish();
                });
    }

    /**
     * Posts an answer or an application: on success runs onSuccess, otherwise shows the server's
     * message (or the network hint).
     */
    private void send(VolleyUtils request, Runnable onSuccess) {
        // There are three outcomes. Success true runs onSuccess. Success false shows the server's
        // message and leaves the screen open for another try. A network error shows the connection
        // hint. A body that is not JSON, or that lacks success or message, only prints the stack
        // trace and shows nothing.
        request.post(response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getBoolean("success")) {
                    onSuccess.run();
                } else {
                    ToastUtils.showS(obj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> ToastUtils.showS("请检查你的网络!"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling SelectSerActivity or returning without data sends nothing. A missing planId
        // extra still reaches applyGroup as null.
        if (requestCode == REQUEST_SERIAL && resultCode == RESULT_OK && data != null) {
            applyGroup(data.getStringExtra("planId"));
        }
    }
}
