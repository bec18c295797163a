/*
 * Lists the user's recycled plans page by page and lets the user restore or permanently delete one
 * through a dialog. Each request first asks for the VIP status, then posts for page curPage with a
 * page size of 10. response clears the list on page 1, appends the page, and advances curPage only
 * while the server reports "hasRecords". Tapping a row stores it in entity and shows a
 * ShowDialogFragment whose callback wires the restore and delete buttons. Restore is refused when
 * vipStatus is -1, and delete waits for an Event.delete from the confirmation fragment. Both
 * actions remove entity from mData when the reply contains "true".
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.common.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.RecyclerSerAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.RecyclerSerEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.Event;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SerRecyclerFragment extends AbsFragment implements LoadListView.loadListener, AdapterView.OnItemClickListener, ShowDialogFragment.Callback, View.OnClickListener {
    @Override
    protected String tag() {
        return TAG;
    }

    private static final String TAG = "SerRecyclerFragment";

    /**
     * No arguments are needed. The empty Bundle only makes getArguments non-null.
     */
    public static SerRecyclerFragment newInstance() {
        SerRecyclerFragment fragment = new SerRecyclerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lasts from onCreate to onDestroy, so the delete subscriber can be called
        // whenever the fragment exists, not only while its view does.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ser_recycler, container, false);
    }


    private View emptyView;
    private LoadListView listView;
    private ArrayList<RecyclerSerEntity> mData;
    /**
     * The next page to request, starting at 1. response increments it only when the server says
     * more records exist.
     */
    private int curPage = 1;
    private ShowDialogFragment showDialogFragment;

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        emptyView = view.findViewById(R.id.emptyView);
        listView = (LoadListView) view.findViewById(R.id.listView);
        mData = new ArrayList<>();
        // Recreating the view resets paging and the adapter, so the next reply is treated as page
        // 1 and rebinds the list.
        curPage = 1;
        mAdapter = null;
        // The dialog width is the screen width minus 40dp. For example, a 1080px screen at density
        // 3 gives 1080 - 120 = 960px. WRAP_CONTENT is -2, not 0, so ShowDialogFragment.onStart
        // applies both values with setLayout.
        showDialogFragment = ShowDialogFragment.getInstance(R.layout.dialog_recycler_ser, ScreenUtils.getWidth(getContext()) - DensityUtils.dp2px(getContext(), 40), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initData() {
        request();
    }

    /**
     * The VIP query and the page query are sent independently, and either may finish first. Until
     * the VIP reply is parsed, vipStatus keeps its default of 0, which onClick does not block.
     */
    private void request() {
        VolleyUtils.init().tag(TAG).url("https://www.app-host.example/api/v2/user/vipinfo")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .build().get(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject results = new JSONObject(response).getJSONObject("results");
                    vipStatus = results.getInt("vipStatus");//vipStatus：-1,0；-1为非会员，0为会员
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.app-host.example/app/PlanCtrl/showRecyclePlan")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .queue(MyApp.getQueue())
                .build()
                .postJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (mData.size() == 0)
                                emptyView.setVisibility(View.VISIBLE);
                            else
                                emptyView.setVisibility(View.GONE);
                        }
                    }
                });

    }

    RecyclerSerAdapter mAdapter;

    /**
     * Exceptions propagate to the postJson listener. Page 1 replaces the current contents and
     * later pages append to them.
     */
    void response(JSONObject response) throws Exception {
        JSONArray jsonArray = response.getJSONArray("results");
        ArrayList<RecyclerSerEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<RecyclerSerEntity>>() {
        }.getType());
        if (curPage == 1) {
            mData.clear();
        }
        mData.addAll(data);
        if (mAdapter == null) {
            mAdapter = new RecyclerSerAdapter(getContext(), mData, R.layout.list_item_recycler_ser);
            listView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();

        // If hasRecords is false, paging ends with noMore. If it is true, curPage moves on and
        // complete lets the list ask again. For example, page 1 with hasRecords true makes the
        // next loadMore request page 2.
        boolean b = response.getBoolean("hasRecords");
        if (!b)
            listView.noMore();
        else {
            ++curPage;
            listView.complete();
        }
    }

    private void initEvent() {
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
        // The dialog calls onViewCreated(View) each time its view is created, and that is where
        // the button listeners are attached.
        showDialogFragment.setOnCallback(this);
    }

    @Override
    public void loadMore() {
        request();
    }

    private int vipStatus;
    RecyclerSerEntity entity;

    /**
     * entity is overwritten on every tap, so a later restore or delete acts on the row tapped
     * last. An index outside mData throws inside the try and is only logged, and no dialog is
     * shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            entity = mData.get(position);
            showDialogFragment.show(getChildFragmentManager(), "ShowDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View recovery, delete;

    /**
     * Receives the dialog's inflated view. That layout must contain the recovery and delete ids,
     * otherwise findViewById returns null and setOnClickListener throws.
     */
    @Override
    public void onViewCreated(View view) {
        recovery = view.findViewById(R.id.recovery);
        delete = view.findViewById(R.id.delete);
        recovery.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recovery:
                // The dialog is dismissed before the VIP check, so it closes whether or not the
                // restore goes ahead.
                showDialogFragment.dismiss();
                if (vipStatus == -1) {
                    ToastUtils.showS("该功能需要开启vip");
                    return;
                }
                recoveryRequest();
                break;
            case R.id.delete:
                showDialogFragment.dismiss();
                // Only shows a confirmation tagged "deleteFragment". The actual request is sent
                // from delete when Event.delete arrives.
                DeleteFragment deleteFragment = DeleteFragment.newInstance();
                deleteFragment.show(getChildFragmentManager(), "deleteFragment");
                break;
        }
    }

    /**
     * Runs on the main thread. The tag lookup works because onClick shows the confirmation under
     * that tag through this fragment's child FragmentManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(Event.delete d) {
        // both tabs hear the event: only the one whose confirmation is open deletes
        if (getChildFragmentManager().findFragmentByTag("deleteFragment") == null) return;
        deleteRequest();
    }

    private void deleteRequest() {
        VolleyUtils.init().tag(TAG)
                .url("https://www.app-host.example/app/PlanCtrl/deleteMyPlan")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("uid", UserManager.getInstance().getUserID())
                .add("planId", entity.planId)
                .queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success means the substring "true" appears anywhere in the body. The
                        // same entity object is then removed from the list the adapter shares, and
                        // the list is refreshed.
                        if (response.contains("true")) {
                            mData.remove(entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Sends status "1" for the selected plan. On success the row leaves the recycle list in the
     * same way as a delete.
     */
    private void recoveryRequest() {
        VolleyUtils.init().tag(TAG)
                .url("https://www.app-host.example/app/PlanCtrl/modifyRecycleStatus")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("uid", UserManager.getInstance().getUserID())
                .add("planId", entity.planId)
                .add("status", "1")
                .queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("true")) {
                            mData.remove(entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no Event.delete reaches a fragment that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
