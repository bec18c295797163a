/*
 * Shows a group's service plans as a paged list and opens a plan's timeline when a row is tapped.
 * The fragment registers on EventBus in onCreate and unregisters in onDestroy, so it hears refresh
 * messages for its whole life, not only while a view exists. onViewCreated resets the paging
 * state, sends the first request, and wires up load-more and clicks. response() parses each page
 * into mData and advances curPage only while the server reports more records.
 */
package com.zenreria.ui.group.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.UpdateGroupSerMsg;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.BaseFragment;
import com.zenreria.ui.group.Event;
import com.zenreria.ui.group.adapter.GroupSerAdapter;
import com.zenreria.ui.group.entity.GroupSerEntity;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群服务页
 */
public class GroupSerFragment extends BaseFragment implements LoadListView.loadListener, AdapterView.OnItemClickListener {

    private static final String TAG = "GroupSerFragment";
    private static final String EXTRA_PARAM_GROUP_ID = "groupId";
    private String mGroupId;
    private LoadListView listView;
    private ArrayList<GroupSerEntity> mData;
    private GroupSerAdapter mAdapter;
    /**
     * Next page to request. initView resets it to 1 for each new view, and both bus handlers do
     * the same.
     */
    private int curPage = 1;

    public GroupSerFragment() {
        // Required empty public constructor
    }

    public static GroupSerFragment newInstance(String groupId) {
        GroupSerFragment fragment = new GroupSerFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PARAM_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens once per fragment instance and is undone in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mGroupId = getArguments().getString(EXTRA_PARAM_GROUP_ID);
        }
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    @SuppressLint("WrongViewCast")
    private void initView(View view) {
        listView = (LoadListView) view.findViewById(R.id.listView);
        // A fresh list and a null adapter make the first response build a new adapter bound to
        // this view's list. Resetting curPage makes that response take the page-1 branch.
        mData = new ArrayList<>();
        curPage = 1;
        mAdapter = null;
    }

    private void initData() {
        request();
    }

    private void request() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.group-service.example/group/GroupCtrl/showGroupPlan")
                .queue(MyApp.getQueue())
                .add("groupId", mGroupId)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10").build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Any exception thrown while handling the reply, not only JSONException,
                        // is caught and printed, so a bad body does not escape the Volley
                        // callback.
                        try {
                            response(response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 刷新群服务
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Event.RefreshGroupInfo msg) {
        curPage = 1;
        request();
    }

    private void response(String response) throws JSONException {
        final JSONObject jsonObject = new JSONObject(response);
        // A missing "results" array throws here, before the list view or the data are touched.
        final JSONArray jsonArray = jsonObject.getJSONArray("results");
        listView.noMore(true);

        ArrayList<GroupSerEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<GroupSerEntity>>() {
        }.getType());
        // Page 1 replaces mData; later pages append to it.
        if (curPage == 1) {
            mData.clear();
        }
        mData.addAll(data);
        if (mAdapter == null) {
            mAdapter = new GroupSerAdapter(getActivity(), mData, R.layout.list_item_group_ser);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // With hasRecords true, curPage rises (for example from 1 to 2), so the next loadMore
        // fetches page 2. With false, it stays the same and the list is marked as having no more.
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }

    private void initEvent() {
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UpdateGroupSerMsg msg) {
        // An UpdateGroupSerMsg reloads from page 1, the same as a group-info refresh.
        curPage = 1;
        request();
    }


    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's planId and uid are passed to the timeline screen; position indexes
        // mData, the adapter's backing list.
        GroupSerEntity entity = mData.get(position);
        TimeAxisAct.start(getActivity(), entity.planId, entity.uid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
