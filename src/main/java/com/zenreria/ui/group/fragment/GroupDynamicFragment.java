/*
 * Shows a group's activity feed as a paged list, first from a local database cache and then from
 * the server. The fragment opens a per-group greenDAO database and replays the cached first-page
 * JSON through response(). It then requests page 1 again, and later pages come from the list's
 * load-more callback. response() is the one place that parses a page, rebuilds or extends mData,
 * rewrites the cache on page 1 and advances curPage, so every page follows the same path:
 * request() then response(). EventBus messages either reload from page 1 or patch one item in
 * place.
 */
package com.zenreria.ui.group.fragment;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.AddCommentMessage;
import com.zenreria.ui.common.UpdateMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.AbsFragment;
import com.zenreria.ui.greendao.DaoMaster;
import com.zenreria.ui.greendao.DaoSession;
import com.zenreria.ui.group.Event;
import com.zenreria.ui.group.adapter.GroupDynamicAdapter;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.group.entity.StageEntity;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群动态界面
 */

public class GroupDynamicFragment extends AbsFragment {


    public static final String EXTRA_PARAM_GROUP_ID = "groupId";
    public static final String TAG = "GroupDynamicFragment";
    private String mGroupId;
    private LoadListView listView;
    private ArrayList<GroupDynamicEntity> mData;
    private GroupDynamicAdapter mAdapter;
    /**
     * Next page to fetch. It starts at 1, is set back to 1 for a full reload, and is raised by
     * response() only while the server reports more records.
     */
    private int curPage = 1;
    /**
     * Session over the per-group database opened in initView; it holds the cached first page as a
     * StageEntity row.
     */
    private DaoSession mDaoSession;

    public GroupDynamicFragment() {
        // Required empty public constructor
    }

    public static GroupDynamicFragment newInstance(String groupId) {
        GroupDynamicFragment fragment = new GroupDynamicFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PARAM_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupId = getArguments().getString(EXTRA_PARAM_GROUP_ID);
        }
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_dynamic, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here but unregistered in onDestroy, so a view recreated in the same instance
        // skips a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView(view);
        initData();
        initEvent();

    }

    @SuppressLint("WrongViewCast")
    private void initView(View view) {
        listView = (LoadListView) view.findViewById(R.id.listView);
        mData = new ArrayList<>();
        mAdapter = null;

        /** 缓存stsge*/
        DaoMaster.DevOpenHelper mHelper = new
                DaoMaster.DevOpenHelper(getActivity(), mGroupId + "-db", null);
        // The database name is built from the group id, so different groups keep separate caches.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    private void initData() {
       // Only the first cached row is read; response() keeps at most one row because it deletes
       // all rows before inserting on page 1. On a fresh fragment curPage is still 1 here, so
       // replaying the cache takes the page-1 branch and writes the same JSON back.
       List<StageEntity> entities = mDaoSession.getStageEntityDao().loadAll();
       if (entities.size() != 0){
           try {
               response(entities.get(0).getData());
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
        // The request runs after the cache load with curPage reset to 1, so fresh data replaces
        // the cached list.
        curPage = 1;
        request();
    }

    private void request() {
        // Every call sends the current curPage with a page size of 10. The params are kept in a
        // variable so that minStageId can be added conditionally before build().
        VolleyUtils.Params params =  VolleyUtils.init()
                .tag(TAG)
                .url("https://www.group-service.example/api/v2/group/stage")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId", mGroupId)
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .queue(MyApp.getQueue());
                // For pages after the first, the id of the last loaded stage is sent as
                // minStageId. For example, with curPage 2 and ten items, it sends the stageId of
                // item 9. If the list is empty, no bound is sent.
                if (curPage != 1){
                    if (mData.size() != 0)
                    params.add("minStageId", mData.get(mData.size()-1).groupStage.stageId);
                }

                    params.build()//
                .get(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        try {
                            // RequestSuccess is posted only after response() handles the whole
                            // body. A JSONException, such as a missing "hasRecords" key, skips the
                            // event and leaves curPage unchanged.
                            response(response);
                            EventBus.getDefault().post(new Event.RequestSuccess());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void response(String response) throws JSONException {
        final JSONObject jsonObject = new JSONObject(response);
        final JSONArray jsonArray = jsonObject.getJSONArray("results");
        // The "results" array is turned into GroupDynamicEntity objects by the app's shared Gson.
        // If the array is missing, this throws before any state changes.
        ArrayList<GroupDynamicEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<GroupDynamicEntity>>() {
        }.getType());
        // Page 1 replaces both the shown list and the cache: old rows are deleted and the raw
        // response string is stored, so the cache holds only the latest first page.
        if (curPage == 1) {
            mData.clear();
            mDaoSession.getStageEntityDao().deleteAll();

            StageEntity entity = new StageEntity(response);
            mDaoSession.getStageEntityDao().insertInTx(entity);
        }
        mData.addAll(data);
        // The adapter is created on the first response for each new view and reused after, since
        // it holds mData itself.
        if (mAdapter == null){
            mAdapter = new GroupDynamicAdapter(mData, getActivity());
            listView.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }


        // When hasRecords is false, curPage stays put and the list is marked as having no more.
        // Otherwise curPage moves on, for example from 1 to 2, so the next loadMore asks for the
        // following page.
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }

     // 群内数据发生改变刷新动态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Event.RefreshGroupInfo msg) {
        // Resetting to page 1 makes the reply take the page-1 branch in response(), which clears
        // the list and rewrites the cache.
        curPage = 1;
        request();
    }

    private void initEvent() {
        listView.setLoadListener(new LoadListView.loadListener() {
            @Override
            public void loadMore() {
                // Requests whatever page response() last left in curPage.
                request();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addComment(AddCommentMessage msg) {
        // Replaces one entry in place with the entity carried by the message. msg.index must lie
        // within mData, and a first response must already have created mAdapter.
        mData.set(msg.index, msg.entity);
        mAdapter.notifyDataSetChanged();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UpdateMessage msg) {
        // Same full reload as refresh(), triggered by an UpdateMessage instead.
        curPage = 1;
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onViewCreated; after this the fragment receives no more bus
        // events.
        EventBus.getDefault().unregister(this);
    }

}
