/*
 * Edits which plans are attached to a group. It loads the group's current plans, lets the user add
 * plans chosen on a picker screen and mark rows for removal, then sends every pending change when
 * finished is pressed. A row's type holds its pending state: 1 for a newly picked plan, 2 for a
 * row marked to be revoked, and 0 after a mark is cleared. Row actions arrive as DeleteMessage
 * events and as remove() calls through ClickCallback, and remove() stores the row that the next
 * revoke request acts on. After sending, the screen waits three seconds, posts an update event and
 * closes.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.DeleteMessage;
import com.zenreria.ui.common.UpdateGroupSerMsg;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.ShowDialogFragment;
import com.zenreria.ui.fragment.ShowLoadDialogFragment;
import com.zenreria.ui.group.adapter.ReplaceAdapter;
import com.zenreria.ui.group.entity.ReplaceEntity;
import com.zenreria.ui.interfaces.ClickCallback;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceActivity extends AbsActivity implements View.OnClickListener, ClickCallback {

    private static final String TAG = "ReplaceActivity";
    private View add;

    @Override
    public String getTag() {
        return TAG;
    }

    private View back;
    private ListView listView;
    private ArrayList<ReplaceEntity> mData;
    private ReplaceAdapter mAdapter;
    /**
     * Request code for the plan picker opened by the add button; onActivityResult matches it to
     * append the picked plan.
     */
    private static final int REQUEST_CODE_ADD = 2;
    private static final int REQUEST_CODE_REPLACE = 3;
    private View finished;
    private String mGroupId;
    /**
     * Row position and entity last handed to remove(); removeRequest reads mEntity when it builds
     * its request.
     */
    private int mIndex;
    private ReplaceEntity mEntity;
    @Override
    protected boolean getEnabled() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        initView();
        initData();
        initEvent();
    }

    public static void startActivity(Activity activity,String groupId){
        Intent intent = new Intent(activity, ReplaceActivity.class);
        intent.putExtra("groupId",groupId);
        activity.startActivity(intent);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        add = findViewById(R.id.add);
        back = findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listView);
        mData = new ArrayList<ReplaceEntity>();
        finished = findViewById(R.id.finished);
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");

    }


    private void initData() {
        request();
    }

    /**
     * Fetches the group's plans as a single page of up to 100, so no paging state is kept; parse
     * errors are only printed and the list stays empty.
     */
    private void request() {
        VolleyUtils.init().tag(TAG).url("https://www.app-server.example/group/GroupCtrl/showGroupPlan").queue(MyApp.getQueue())
                .add("groupId", mGroupId)
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", "1")
                .add("pageSize", "100")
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

    /**
     * Appends the "results" array to mData and binds a new adapter over it, registering this
     * activity as the adapter's callback so the adapter can call remove() here.
     */
    private void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<ReplaceEntity> data = MyApp.getGson()
                .fromJson(jsonArray.toString(),
                        new TypeToken<ArrayList<ReplaceEntity>>() {
                        }.getType());
        mData.addAll(data);
        mAdapter = new ReplaceAdapter(this, mData, R.layout.list_item_replace);
        listView.setAdapter(mAdapter);
        mAdapter.setCallback(this);
    }

    private void initEvent() {
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        finished.setOnClickListener(this);
    }

    private void removeRequest() {
        // mEntity is captured now because the finished loop may overwrite the field for a later
        // row before this reply arrives; the reply then removes the same entity that was sent.
        final ReplaceEntity revoked = mEntity;
        VolleyUtils.init().tag(TAG).url("https://www.app-server.example/group/GroupCtrl/revokePlan").queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("planId", mEntity.planId)
                .add("groupId", mGroupId)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success is judged by the reply text containing "true" anywhere.
                if (response.contains("true")) {
                    // The entity stored by remove() just before this request was sent is removed.
                    mData.remove(revoked);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                Intent intent = new Intent(this, SelectSerActivity.class);
                // Collects the planId of every row, including added and marked ones, and passes
                // them to the picker as the "plan" list.
                ArrayList<String> plans = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    ReplaceEntity entity = mData.get(i);
                    plans.add(entity.planId);
                }
                intent.putStringArrayListExtra("plan", plans);
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            case R.id.finished:
                // Each type 2 row is first stored through remove() and then revoked, and each type
                // 1 row is sent as an add; rows of any other type send nothing. For rows typed [0,
                // 2, 1], this sends one revoke for row 1 and one add for row 2.
                for (int i = 0; i < mData.size(); i++) {
                    ReplaceEntity entity = mData.get(i);
                    if (entity.type == 2) {
                        remove(i,mData.get(i));
                        removeRequest();
                    } else if (entity.type == 1) {
                        addRequest(entity.planId);
                    }
                }
                final ShowLoadDialogFragment showLoadDialogFragment = ShowLoadDialogFragment
                        .newInstance("提交中...");
                showLoadDialogFragment.show(getSupportFragmentManager(), "ShowLoadDialogFragment");
                // The screen closes after a fixed 3000 ms, not when the replies arrive, and
                // UpdateGroupSerMsg is posted just before finishing whether or not the requests
                // have answered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadDialogFragment.dismiss();
                        EventBus.getDefault().post(new UpdateGroupSerMsg());
                        ReplaceActivity.this.finish();
                    }
                }, 3000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked plan becomes a new type 1 row built from the returned cover, goal and planId;
        // it only reaches the server when finished is pressed.
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
            ReplaceEntity entity = new ReplaceEntity();
            entity.cover = data.getStringExtra("cover");
            entity.goal = data.getStringExtra("goal");
            entity.planId = data.getStringExtra("planId");
            entity.type = 1;
            mData.add(entity);
            // The adapter may still be null if the plan list reply has not come back yet, so it is
            // created here over the same mData.
            if (mAdapter == null) {
                mAdapter = new ReplaceAdapter(this, mData, R.layout.list_item_replace);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_REPLACE && resultCode == RESULT_OK) { //暂替换计划
            ReplaceEntity entity = new ReplaceEntity();
            entity.cover = data.getStringExtra("cover");
            entity.goal = data.getStringExtra("goal");
            entity.planId = data.getStringExtra("planId");
        }
    }


    /**
     * Sends an apply request of type 0 that pairs the given plan with the plan at mIndex as its
     * target, and closes the screen once the reply contains "true".
     */
    private void replaceRequest(ReplaceEntity entity) {
        ReplaceEntity data = mData.get(mIndex);
        VolleyUtils.init().tag(TAG).url("https://www.app-server.example/group/GroupCtrl/applyGroup").queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("groupId", mGroupId)
                .add("planId", entity.planId)
                .add("type", "0")
                .add("targetPlanId", data.planId)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.contains("true")) {
                    finish();
                }
            }
        });
    }

    private void addRequest(String planId) {
        // planId is copied into a final local so the reply handler can find the row it belongs to.
        final String addedPlanId = planId;
        VolleyUtils.init().tag(TAG).url("https://www.app-server.example/group/GroupCtrl/applyGroup").queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("groupId", mGroupId)
                .add("planId", planId)
                .add("type", "1")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                // On success the row keeps its type and only the list is refreshed.
                if (response.contains("true")) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    // When the add is refused, the pending row for the refused plan is dropped.
                    for (int i = mData.size() - 1; i >= 0; i--) {
                        ReplaceEntity entity = mData.get(i);
                        if (entity.type == 1 && TextUtils.equals(entity.planId, addedPlanId)) {
                            mData.remove(i);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 处理列表项的删除、恢复和撤销
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(final DeleteMessage msg) {

        // Type 1 drops the row at msg.pos outright, type 2 clears its mark back to 0, and any
        // other type asks whether to mark the row for revoking.
        if (msg.type == 1) {
            mData.remove(msg.pos);
            mAdapter.notifyDataSetChanged();
        } else if (msg.type == 2) {
            ReplaceEntity entity = mData.get(msg.pos);
            entity.type = 0;
            mData.set(msg.pos, entity);
            mAdapter.notifyDataSetChanged();
        } else {
            // Revoking is refused when the list has one row, or when exactly one row has type 1.
            // For example, types [0, 1, 1] give a count of 2 and open the dialog, while [0, 1]
            // shows the toast.
            if (mData.size() == 1) {
                ToastUtils.showS("只有一个连载,不能撤销哦");
            } else {
                int count = 0;
                for (int i = 0; i < mData.size(); i++) {
                    ReplaceEntity entity = mData.get(i);
                    if (entity.type == 1) {
                        count++;
                    }
                }
                if (count == 1) {
                    ToastUtils.showS("只有一个连载,不能撤销哦");
                } else {
                    showDialogFragment = ShowDialogFragment.getInstance(R.layout.dialog_delete, ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 80), WindowManager.LayoutParams.WRAP_CONTENT);
                    showDialogFragment.show(getSupportFragmentManager(), "ShowDialogFragment");
                    showDialogFragment.setOnCallback(new ShowDialogFragment.Callback() {
                        @Override
                        public void onViewCreated(View view) {
                            View delete = view.findViewById(R.id.delete);
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDialogFragment.dismiss();
                                    // The row is looked up again by position when delete is
                                    // pressed and set to type 2, so the next press of finished
                                    // revokes it.
                                    final ReplaceEntity entity = mData.get(msg.pos);
                                    entity.type = 2;
                                    mData.set(msg.pos, entity);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }

            }

        }
    }

    /**
     * Kept as a field so the delete button's listener, created inside the dialog callback, can
     * dismiss the dialog.
     */
    private ShowDialogFragment showDialogFragment;

    @Override
    public void remove(int index, ReplaceEntity entity) {
        this.mIndex = index;
        this.mEntity = entity;
    }


}
