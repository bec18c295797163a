/*
 * Shows a paged list of groups for the user id passed in the intent, with pull-to-refresh,
 * load-more on scroll, a search header and a create button. onCreate checks the ids, then initView
 * builds the list and the overlay fragment, initData fills the list from the locally stored first
 * page, and initEvent wires the listeners. Each onResume, refresh and load-more calls request,
 * which sends the paged list request plus two side requests that fill count and vipStatus for
 * createGroup. Every list reply goes through response, which shares curPage and mData with the
 * request side.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.activity.vip.dialog.BuyVipDialog;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.ShowLoadDialogFragment;
import com.zenreria.ui.group.adapter.MyGroupAdapter;
import com.zenreria.ui.group.db.DbManager;
import com.zenreria.ui.group.entity.MyGroupEntity;
import com.zenreria.ui.group.fragment.EmptyFragment;
import com.zenreria.ui.group.fragment.ShowQualificationFragment;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: 我的圈子界面
 */
public class MyGroupActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.loadListener, AdapterView.OnItemClickListener {

    public static final String TAG = "MyGroupActivity";
    /**
     * Intent extra key for the user id; startActivity writes it and onCreate reads it back.
     */
    static final String KEY_EXTRA_UID = "uid";
    private LoadListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<MyGroupEntity> mData;
    private MyGroupAdapter mAdapter;
    /**
     * Next page to ask for; 1 means the list is reloaded from the start. response increments it
     * after each parsed page, while onRefresh and onResume reset it to 1.
     */
    int curPage = 1;
    private String uid;
    private View search;
    private String myUid;
    private FrameLayout frameLayout;
    private ShowLoadDialogFragment showLoadDialogFragment;
    /**
     * Set only from the count reply, and kept unchanged if that reply has no integer results
     * field.
     */
    private int count;     //已经创建的圈子数量
    /**
     * Read from the results object of the home info reply; like count, it keeps its previous value
     * when parsing fails.
     */
    private int vipStatus;

    /**
     * Starts this screen for the given user id; onCreate closes it again if that id is null or
     * empty.
     */
    public static void startActivity(Activity activity, String uid) {
        Intent intent = new Intent(activity, MyGroupActivity.class);
        intent.putExtra(KEY_EXTRA_UID, uid);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);

        uid = getIntent().getStringExtra(KEY_EXTRA_UID);
        // The user id and sid are concatenated with "", so a null becomes "null" and these two
        // checks only fail for an empty string. On failure the activity is closed before any
        // view is set up.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(UserManager.getInstance().getUserID() + "") || TextUtils.isEmpty(UserManager.getInstance().getUserSid() + "")) {
            ToastUtils.showS("请重新登录");
            finish();
            return;
        }

        initView();
        initData();
        initEvent();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        View create = findViewById(R.id.create);
        listView = (LoadListView) findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The header is added to the list, so every row position is shifted by one; onItemClick
        // subtracts it.
        View header = LayoutInflater.from(this).inflate(R.layout.list_header_group, null);
        search = header.findViewById(R.id.search);
        listView.addHeaderView(header);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97dab7"));
        mData = new ArrayList<>();
        // The string form of the logged-in id, compared with uid to pick what frameLayout holds;
        // when viewing another user's groups, the create button is hidden as well.
        myUid = String.valueOf(UserManager.getInstance().getUserID());
        if (uid.equals(myUid)) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, ShowQualificationFragment.newInstance()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, EmptyFragment.newInstance()).commit();
            create.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Reads the first page stored under key "0" by request, so a list can show before the
        // network answers; if that text does not parse, frameLayout is shown instead.
        String result = DbManager.query(this, "0");
        try {
            frameLayout.setVisibility(View.GONE);
            response(result);
        } catch (JSONException e) {
            frameLayout.setVisibility(View.VISIBLE);
            e.printStackTrace();
        } finally {
            if (showLoadDialogFragment != null) {
                new Handler().postDelayed(() -> showLoadDialogFragment.dismiss(), 1000);
            }
        }
    }

    /**
     * The three requests are independent, so their replies can arrive in any order.
     */
    private void request() {
        //判断用户是否是会员和查询用户创建的圈子数量
        VolleyUtils.init().tag(TAG)
                .url("https://www.app.example/api/v2/group/count")
                .queue(MyApp.getQueue())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("uid", UserManager.getInstance().getUserID() + "")
                .build().getJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    count = response.getInt("results");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        VolleyUtils.init().tag(TAG)
                .url("https://www.app.example/api/v2/home/info")
                .queue(MyApp.getQueue())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("uid", UserManager.getInstance().getUserID() + "")
                .add("planUid", UserManager.getInstance().getUserID() +"")
                .build()
                .getJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            vipStatus = response.getJSONObject("results").getInt("vipStatus");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


        // Page request with a page size of 10 and curPage as it stands now; for a load-more after
        // two successful pages, curPage is 3 here.
        VolleyUtils.init()
                .tag(TAG)
                .queue(MyApp.getQueue())
                .url("https://www.app.example/group/GroupCtrl/showMyGroup")
                .add("uid", uid)
                .add("position", "1")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .build()
                .post(result -> {
                    try {
                        frameLayout.setVisibility(View.GONE);
                        // Only page 1 replaces the stored copy, so initData restores the first
                        // page, not the last page the user scrolled to.
                        if (curPage == 1) DbManager.update(this, result, "0");
                        response(result);
                    } catch (JSONException e) {
                        frameLayout.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    } finally {
                        if (showLoadDialogFragment!=null){
                            new Handler().postDelayed(()->  showLoadDialogFragment.dismiss(),1000);
                        }
                    }
                }, error -> {
                    // On a network error the spinner stops and curPage is unchanged, so the next
                    // load-more asks for the same page again.
                    swipeRefreshLayout.setRefreshing(false);
                    if (showLoadDialogFragment != null) {
                        new Handler().postDelayed(() -> showLoadDialogFragment.dismiss(), 1000);
                    }
                });
    }

    /**
     * Parses a reply holding a results array and a hasRecords flag. The JSON lookups run before
     * mData is cleared, so a reply without these fields throws and leaves the shown rows as they
     * were, and the caller shows frameLayout.
     */
    private void response(String result) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        listView.noMore(true);
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<MyGroupEntity> data = MyApp.getGson().fromJson(jsonArray.toString(),new TypeToken<ArrayList<MyGroupEntity>>(){}.getType());
        // Page 1 replaces the rows and later pages append. For example, page 1 gives 10 rows and
        // curPage becomes 2; a load-more adds the next 10 for 20 rows, and curPage becomes 3.
        if (curPage == 1) mData.clear();
        mData.addAll(data);
        // The adapter is created once over mData itself, so later pages only need a change
        // notification.
        if (mAdapter == null) {
            mAdapter = new MyGroupAdapter(this, mData, R.layout.list_item_group_list);
            listView.setAdapter(mAdapter);
        } else mAdapter.notifyDataSetChanged();
        curPage++;
        // hasRecords decides whether the list is told there is no more to load or that this load
        // is complete.
        if (!jsonObject.getBoolean("hasRecords")) listView.noMore();
        else listView.complete();
        // with no group of one's own yet, the qualification intro (create or find) shows instead
        frameLayout.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
        // The search header opens the group search screen.
        search.setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchGroupActivity.class);
            startActivity(intent);
        });
    }

    public void back(View view) {
        finish();
    }

    public void createGroup(View view) {
        // count and vipStatus are filled by two independent async requests; until they answer both
        // stay 0, so neither limit applies and creation is allowed. Non-VIP (-1) is limited to 1
        // group, VIP (1) to 5, as the dialog below tells the user.
        if (count >= 1 && vipStatus == -1) {
            BuyVipDialog.show(this, "创建圈子", "您不是vip会员，只能创建1个圈子，升级成为vip可创建5个，" +
                    "并且圈子成员数量升至2000人，拥有圈子模块管理的权限。", new BuyVipDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                }
            });
        } else if (count >= 5  && vipStatus == 1) {
            ToastUtils.showS("你创建的圈子数量已超出限制！");
        } else {
            Intent intent = new Intent(this, CreateGroupActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // The reset comes before request, so the reply clears mData and rewrites the stored first
        // page.
        curPage = 1;
        request();
    }

    @Override
    public void loadMore() {
        // Uses curPage as advanced by the last parsed reply, so it asks for the page after the
        // ones already shown.
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Minus one skips the header row; a click on the header gives index -1, which throws
            // and is caught below.
            MyGroupEntity entity = mData.get(position - 1);
            Intent intent = new Intent(this, GroupActivity.class);
            intent.putExtra("groupId", entity.groupId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on each return to the screen, for example after coming back from
        // CreateGroupActivity or GroupActivity, and also refreshes count and vipStatus. On first
        // start this runs right after initData, so the stored page shows first and is then
        // replaced by the network reply.
        curPage = 1;
        request();
    }
}
