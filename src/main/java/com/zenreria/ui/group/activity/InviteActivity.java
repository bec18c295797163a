/*
 * Lets the user choose people to invite into a group from a paged, searchable list, then sends the
 * invitations. Choices are held in two parallel lists, mUidData for ids and mCheckedData for
 * entities, kept in the same order. Row taps in the list add to both lists or remove from both,
 * and tapping a chip in the horizontal strip of chosen people also removes from both. Every change
 * to the search text restarts at page 1 and refetches, and responses for an older query or page
 * are dropped. Confirming, or pressing the system back key, opens GroupActivity for the group and
 * closes this screen.
 */
package com.zenreria.ui.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.InviteAdapter;
import com.zenreria.ui.group.adapter.InvitePersonAdapter;
import com.zenreria.ui.group.entity.InviteEntity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.KeyboardUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends AbsActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.loadListener, TextView.OnEditorActionListener, TextWatcher {
    public static final String PARAMS_EXTRA_GROUP_ID = "groupId";
    private ArrayList<InviteEntity> mData;
    /**
     * Index i in this list and in mCheckedData always refers to the same person. Removals use one
     * index for both lists, so they must stay in step.
     */
    private ArrayList<String> mUidData;
    private ArrayList<InviteEntity> mCheckedData;//已选中的数据
    private InviteAdapter mAdapter;
    private RecyclerView recyclerView;
    private InvitePersonAdapter mInvitePersonAdapter;
    private EditText edit_search;
    private LoadListView listView;
    private String mGroupId;
    private int curPage = 1;
    /**
     * Current search text, sent as nickName. It starts empty.
     */
    private String mName = "";

    /**
     * Also finishes the calling activity, so it does not remain beneath this screen.
     */
    public static void startActivity(Activity activity, String groupId) {
        Intent intent = new Intent(activity, InviteActivity.class);
        intent.putExtra(PARAMS_EXTRA_GROUP_ID, groupId);
        activity.startActivity(intent);
        activity.finish();
    }

    public static final String TAG = "InviteActivity";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycleView);
        edit_search = findViewById(R.id.search);
        listView = findViewById(R.id.listView);
        mGroupId = getIntent().getStringExtra(PARAMS_EXTRA_GROUP_ID);
        mData = new ArrayList<>();
        mUidData = new ArrayList<>();
        mCheckedData = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mInvitePersonAdapter = new InvitePersonAdapter(this, mCheckedData);
        recyclerView.setAdapter(mInvitePersonAdapter);
        mInvitePersonAdapter.setListener(new InvitePersonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Caps the chip strip's width at the screen width minus 72dp, assuming 50dp per
                // chip. For example, on a 1080px screen at density 3, the cap is 1080-216=864px.
                // Six chips need 900px, which reaches the cap, so the width is fixed at 864. Five
                // chips need 750px, so the strip wraps its content.
                int totalWidth = ScreenUtils.getWidth(InviteActivity.this) - DensityUtils.dp2px(InviteActivity.this, 72);
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                if (mCheckedData.size() * DensityUtils.dp2px(InviteActivity.this, 50) >= totalWidth) {
                    params.width = totalWidth;
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                recyclerView.setLayoutParams(params);

                // keep the list entry in sync so it can be selected again
                mCheckedData.get(position).checked = false;
                mCheckedData.remove(position);
                // Removing at the same position from mUidData keeps the parallel lists aligned.
                mUidData.remove(position);
                mInvitePersonAdapter.notifyDataSetChanged();
                // Passing mUidData lets the list adapter redraw which rows are chosen.
                mAdapter.notifyDataSetChanged(mUidData);
            }
        });
    }

    private void initData() {
        request();
    }

    private void request() {
        // Snapshots the query and the page at send time so the callback can tell whether this
        // response is still current.
        final String name = mName;
        final int page = curPage;
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/group/GroupCtrl/showInviteList")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId", mGroupId)
                .add("nickName", mName)
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "20")
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        // Drops stale replies. For example, typing "a" and then "ab" sends two
                        // page-1 requests; when the "a" reply arrives, mName is already "ab", so
                        // it is ignored. A page-2 reply that arrives after a reset to page 1 is
                        // also discarded.
                        if (!name.equals(mName) || page != curPage) {
                            return;
                        }
                        try {
                            InviteActivity.this.response(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<InviteEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<InviteEntity>>() {
        }.getType());
        // Page 1 means a new search or a reset, so the old results are replaced rather than
        // appended to.
        if (curPage == 1) {
            mData.clear();
        }

        mData.addAll(data);
        if (mAdapter == null) {
            mAdapter = new InviteAdapter(this, mData, mUidData, R.layout.list_item_invite);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(mUidData);
        }

        // curPage only advances while more records exist. Otherwise it stays put and load-more is
        // switched off.
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }

    private void initEvent() {
        listView.setOnItemClickListener(this);
        listView.setLoadListener(this);
        edit_search.setOnEditorActionListener(this);
        edit_search.addTextChangedListener(this);
    }

    /**
     * Before any list has loaded, the adapter is still null, so confirming just returns to the
     * group without sending anything.
     */
    public void commit(View view) {
        if (mAdapter == null) {
            go2group();
        } else {
            commitRequest();
        }
    }

    @Override
    public void onClick(View v) {
        if (mAdapter == null) {
            go2group();
        } else {
            commitRequest();
        }
    }

    private void commitRequest() {
        // Joins the chosen ids, each followed by a comma; for example "u1" and "u2" become
        // "u1,u2,". With nothing chosen, the string is empty.
        StringBuilder sb = new StringBuilder();
        for (String uid : mUidData) {
            sb.append(uid).append(",");
        }
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/group/GroupCtrl/inviteJoinGroup")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("groupId", mGroupId)
                .add("targetUid", sb.toString())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("true")) {
                            ToastUtils.showS("圈子邀请已发送成功");
                            // Waits 500 ms before leaving so the success toast can appear first.
                            // On failure the screen stays open and nothing is shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    go2group();
                                }
                            }, 500);
                        }
                    }
                });
    }

    /**
     * Opens GroupActivity for this group and closes this screen.
     */
    private void go2group() {
        Intent intent = new Intent(this, GroupActivity.class);
        intent.putExtra(PARAMS_EXTRA_GROUP_ID, mGroupId);
        startActivity(intent);
        finish();
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pressing the system back key also opens the group page. The back(View) handler above
        // only closes the screen.
        go2group();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InviteEntity entity = mData.get(position);
        // Finds the row's check icon by a tag made of the uid followed by the position. For
        // example, uid "u12" at position 3 gives "u123".
        ImageView iv_checked = listView.findViewWithTag(entity.uid + position);
        if (entity.checked) {
            iv_checked.setImageResource(R.mipmap.icon_select0);
            entity.checked = false;
            // Looks up where this person sits in the parallel lists and removes that same index
            // from both.
            int i = mUidData.indexOf(entity.uid);

            mUidData.remove(i);
            mCheckedData.remove(i);
        } else {
            iv_checked.setImageResource(R.mipmap.icon_select1);
            entity.checked = true;
            mUidData.add(entity.uid);
            mCheckedData.add(entity);
        }

        // Same width cap as the chip-removal listener: screen width minus 72dp, at 50dp per chosen
        // person.
        int totalWidth = ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 72);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        if (mCheckedData.size() * DensityUtils.dp2px(this, 50) >= totalWidth) {
            params.width = totalWidth;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(params);

        mData.set(position, entity);
        mInvitePersonAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged(mUidData);

        // Scrolls the strip so the most recent choice is visible.
        recyclerView.scrollToPosition(mCheckedData.size() - 1);
        // setText fires afterTextChanged, so every pick also clears the filter and reloads page 1
        // unfiltered.
        edit_search.setText("");
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled and consumed. Any other action goes on to
        // default handling.
        boolean handled = actionId == EditorInfo.IME_ACTION_SEARCH;
        if (handled) {
            mName = edit_search.getText().toString().trim();
            listView.noMore(true);
            KeyboardUtils.closeKeyboard(edit_search, this);
            // Restarting at page 1 makes the response replace the list. It also makes older
            // in-flight replies fail the staleness check.
            curPage = 1;
            request();
        }
        return handled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, so each keystroke restarts the search at page 1. The staleness check
        // in request keeps only the reply for the latest text.
        mName = edit_search.getText().toString().trim();
        listView.noMore(true);
        curPage = 1;
        request();
    }
}
