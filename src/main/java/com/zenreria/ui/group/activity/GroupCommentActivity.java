/*
 * Shows the paged comment list for one plan stage and lets the user post a new comment or reply to
 * an existing one. The plan uid, plan id and stage id arrive as intent extras from the static
 * startActivity helper, and both the list request and new comments use them. Each page response is
 * appended to mData and curPage is advanced, and LoadListView's load-more callback asks for the
 * next page. Tapping a row stores that comment in mEntity, so the next submit goes out as a reply
 * to it rather than as a top-level comment.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.ShowCommentAdapter;
import com.zenreria.ui.group.entity.ShowCommentEntity;
import com.zenreria.ui.utils.KeyboardUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCommentActivity extends AbsActivity implements View.OnClickListener, LoadListView.loadListener, AdapterView.OnItemClickListener {
    public static final String TAG = "GroupCommentActivity";
    private static final String PARAMS_EXTRA_PLAN_UID = "planUid";
    private static final String PARAMS_EXTRA_PLAN_ID = "planId";
    private static final String PARAMS_EXTRA_STAGE_ID = "stageId";
    private String mPlanId;
    private String mStageId;
    private String mPlanUid;
    private ShowCommentAdapter mAdapter;
    private ArrayList<ShowCommentEntity> mData;
    /**
     * Next page number to request; it starts at 1 and goes up by one after every parsed page.
     */
    private int curPage = 1;
    /**
     * Comment chosen as the reply target by a row tap. While it is null, a submit comments on the
     * plan itself. Once set it stays until another row is tapped.
     */
    private ShowCommentEntity mEntity;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_comment);
        // The order matters: initView reads the ids and finds the views, which the request in
        // initData and its response handler then use, and initEvent needs the views to exist.
        initView();
        initData();
        initEvent();
    }

    /**
     * Packs the three ids under the keys that initView reads back.
     */
    public static void startActivity(Context context, @NonNull String planUid, @NonNull String planId, @NonNull String stageId) {
        Intent intent = new Intent(context, GroupCommentActivity.class);
        intent.putExtra(PARAMS_EXTRA_PLAN_UID, planUid);
        intent.putExtra(PARAMS_EXTRA_PLAN_ID, planId);
        intent.putExtra(PARAMS_EXTRA_STAGE_ID, stageId);
        context.startActivity(intent);
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // With no extras the three ids stay null and are sent that way.
        if (bundle != null) {
            mPlanUid = bundle.getString(PARAMS_EXTRA_PLAN_UID);
            mPlanId = bundle.getString(PARAMS_EXTRA_PLAN_ID);
            mStageId = bundle.getString(PARAMS_EXTRA_STAGE_ID);
        }
        back = findViewById(R.id.back);
        edit_comment = findViewById(R.id.comment);
        commit = findViewById(R.id.commit);
        listView = findViewById(R.id.listView);
        mData = new ArrayList<>();
    }

    private void initData() {
        request();
    }

    /**
     * Posts for page curPage with 10 items per page. A JSON parse failure is only printed, so that
     * page adds nothing and curPage is not advanced.
     */
    private void request() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/serial/CommentCtrl/showPlanComment")
                .queue(MyApp.getQueue())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("planId", mPlanId)
                .add("planUid", mPlanUid)
                .add("stageId", mStageId)
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            GroupCommentActivity.this.response(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<ShowCommentEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ShowCommentEntity>>() {
        }.getType());
        // Pages are only appended, never cleared, so the list grows in request order: page 1, then
        // 2, and so on.
        mData.addAll(data);
        // The adapter is built once, on the first page, over the shared mData list. Later pages
        // only need a refresh.
        if (mAdapter == null) {
            mAdapter = new ShowCommentAdapter(this,mData, mPlanUid, R.layout.list_item_show_comment);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // When the server reports hasRecords false, the list stops offering load-more. curPage is
        // still incremented.
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        }
        curPage++;
        listView.complete();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
        commit.setOnClickListener(this);
    }

    /**
     * These views are found in initView and wired in initEvent.
     */
    EditText edit_comment;
    View commit;
    LoadListView listView;
    View back;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                commitRequest();
                break;
        }
    }

    private void commitRequest() {
        String commentStr = edit_comment.getText().toString().trim();
        // The text is trimmed, so whitespace-only input counts as empty and only shows a prompt
        // toast.
        if (TextUtils.isEmpty(commentStr)) {
            ToastUtils.showS("请输入评论内容");
            return;
        }
        String planUid;
        String planId;
        String stageId;
        String commentId;
        // With no target selected, the ids come from the intent and the parent id is an empty
        // string. With a target, the ids and commentId come from the tapped comment.
        if (mEntity == null) {
            planUid = mPlanUid;
            planId = mPlanId;
            stageId = mStageId;
            commentId = "";
        } else {
            planUid = mEntity.planUid;
            planId = mEntity.planId;
            stageId = mEntity.stageId;
            commentId = mEntity.commentId;
        }
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/serial/CommentCtrl/addPlanComment")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("planUid", planUid)
                .add("planId", planId)
                .add("nickName", UserManager.getInstance().getNickName())
                .add("stageId", stageId)
                .add("content", commentStr)
                .add("commentParentId", commentId)
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is judged by whether the substring "true" appears anywhere in
                        // the raw response. Either way only a toast is shown.
                        if (response.contains("true")) {
                            ToastUtils.showS("评论成功");
                        } else {
                            ToastUtils.showS("评论失败");
                        }
                    }
                });
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes mData directly by the row position.
        mEntity = mData.get(position);
        // Makes the input focusable on first use so requestFocus and the keyboard can reach it.
        if (!edit_comment.isFocusable()) {
            edit_comment.setFocusable(true);
            edit_comment.setFocusableInTouchMode(true);
            edit_comment.requestFocus();
        }
        // The hint names the author being replied to, for example "回复Alice:" when
        // commentAuthorNick is Alice.
        edit_comment.setHint(String.format("回复%s:", mEntity.commentAuthorNick));
        KeyboardUtils.openKeyboard(edit_comment, this);
    }
}
