/*
 * Shows one plan's timeline: a header filled from a plan-info request and a list of stages loaded
 * ten per page into TimeAxisAdapter. The plan id and owner uid come from intent extras set by
 * start or from the query of a VIEW intent, and are read before the views are set up, because
 * ownership decides the share icon, the alarm button and the drafts label. Pull-to-refresh resets
 * the page counter and reloads both requests, and reaching the last row asks for the next page
 * while the adapter's footer status is true. Scrolling fades in the title bar and swaps the
 * header's goal text for the bar's title. Child-screen results and EventBus messages insert, edit
 * or remove stages and replace the header info.
 */
package com.zenreria.ui.activity.timeaxis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.DraftsActivity;
import com.zenreria.ui.activity.timeaxis.adapter.TimeAxisAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.Event;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAxisAct extends BaseActivity {

    public static final String TAG = "TimeAxisAct";
    /**
     * Request codes matched in onActivityResult; the screens started with them are launched from
     * the adapter or elsewhere, not from this class.
     */
    public static final int RECORD_REQUEST_CODE = 1;
    public static final int EDIT_TAG_REQUEST_CODE = 2;
    public static final int SHARE_ACTIVITY_REQUEST_CODE = 4;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.titleFl)
    FrameLayout titleFl;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.empty)
    View empty;

    @BindView(R.id.time_axis)
    ImageView timeAxis;
    @BindView(R.id.drafts)
    TextView drafts;

    /**
     * Plan info from getSerialInfo, or from a changeSerialInfo message; stays null until one of
     * them arrives, and the alarm and drafts buttons do nothing while it is null.
     */
    private BaseTimeAxisBean serialInfo;
    private TimeAxisAdapter mAdapter;
    /**
     * Last page requested; getStages pre-increments it, so resetting it to 0 makes the next
     * request ask for page 1, which is what clears the list.
     */
    private int curPage;
    /**
     * Guards getStages so only one stage request is in flight; both response listeners clear it,
     * including after a JSON parse failure.
     */
    private boolean isGetStagesRequest;
    private String planUID;
    private String planID;
    private int planPrivacy;

    public static void start(Context mContext, String planId, String uid) {
        start(mContext, planId, uid, 0);
    }

    /**
     * From a non-Activity context Android requires FLAG_ACTIVITY_NEW_TASK to start an activity, so
     * the flag is added only in that case.
     */
    public static void start(Context mContext, String planId, String uid, int privacy) {
        Intent intent = new Intent(mContext, TimeAxisAct.class);
        intent.putExtra("planID", planId);
        intent.putExtra("planUID", uid);
        intent.putExtra("privacy", privacy);
        L.w(TAG, "时间轴:planId:" + planId + ",planUid" + uid);
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }


    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected boolean enableSetTitleColor() {
        return false;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_time_axis_new;
    }

    @Override
    public void onViewCreated() {
        // Must run first: initView parses planUID as a long, and initData's requests send both
        // ids, so a screen without a uid is closed before either runs.
        initIntentData();
        if (planUID == null) {
            finish();
            return;
        }
        // initView must precede initData because getStages reads mAdapter to build its parameters.
        initView();
        initData();
    }

    private void initIntentData() {
        String action = getIntent().getAction();

        // A VIEW intent carries the ids in its URI query as uid and planId; privacy is still taken
        // from the extras, so it is 0 on that path.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                planUID = uri.getQueryParameter("uid");
                planID = uri.getQueryParameter("planId");
            }
        } else {
            planID = getIntent().getStringExtra("planID");
            planUID = getIntent().getStringExtra("planUID");
        }
        planPrivacy = getIntent().getIntExtra("privacy", 0);

        // planUID is parsed as a long, so a missing uid extra or query parameter is not parsed
        // here and the screen closes. The owner of the plan gets a different share icon.
        if (planUID != null && UserManager.getInstance().getUserID() == Long.parseLong(planUID)) {
            share.setImageResource(R.mipmap.icon_zuozegengduo);
        }
    }

    private void initView() {
        setTitleViewHeight(titleFl);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green));
        // Only resets the page when no stage request is running; otherwise getStages ignores the
        // call, and that request's listener stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            curPage = 0;
            getSerialInfo();
            getStages();
        });

        back.setOnClickListener(v -> finish());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(TimeAxisAct.this));
        mAdapter = new TimeAxisAdapter(this, planPrivacy);
        mRecyclerView.setAdapter(mAdapter);
        // Keeps the first-item offset state across scroll callbacks; initGoalTop and topHeight are
        // captured once, the first time item 0 is visible with a non-zero value.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public int scrollState;
            int mScrollThreshold = DensityUtils.dp2px(TimeAxisAct.this, 4);
            private int topHeight;
            private int initGoalTop;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 计算滑动的差值
                if (Math.abs(dy) > mScrollThreshold) {

                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (layoutManager.findFirstVisibleItemPosition() == 0) {

                    if (initGoalTop == 0)
                        initGoalTop = mAdapter.getGoalTop();

                    // Distance the goal view has moved since the first measurement; e.g. 150 px
                    // moved over a topHeight of 300 px gives alpha 50, half-opaque.
                    int moveSize = Math.abs(mAdapter.getGoalTop() - initGoalTop);
                    if (topHeight == 0)
                        topHeight = mAdapter.getTopHeight() - titleFl.getHeight();
                    // Values above 100 are clamped in setTitleAlpha, so scrolling past topHeight
                    // just keeps the bar fully opaque.
                    int alpha = (int) ((moveSize * 1.0f / topHeight) * 100);

                    setTitleAlpha(alpha);
                } else
                    setTitleAlpha(100);

                // 控制Title显示的地方
                int goalTop = mAdapter.getGoalTop();
                int[] location = new int[2];
                title.getLocationOnScreen(location);
                int titleTop = location[1];

                // When the title's screen top reaches or passes the goal view's top, the goal has
                // scrolled under the bar, so the bar's title is shown and the adapter's copy
                // hidden; each branch only acts when the visibility actually changes.
                if (titleTop >= goalTop && title.getVisibility() != View.VISIBLE) {
                    title.setVisibility(View.VISIBLE);
                    mAdapter.setGoalTextViewVisibility(View.INVISIBLE);
                }

                if (titleTop < goalTop && title.getVisibility() != View.INVISIBLE) {
                    title.setVisibility(View.INVISIBLE);
                    mAdapter.setGoalTextViewVisibility(View.VISIBLE);
                }

                // Loads the next page once the last row is on screen, the list is not empty and
                // the footer status says more pages exist; the in-flight guard in getStages stops
                // repeated scroll events from sending duplicates.
                if (layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1
                        && !mAdapter.isEmpty()
                        && mAdapter.getFooterViewStatus()) {
                    getStages();
                }
            }

            private void setTitleAlpha(int alpha) {
                // Maps 0–100 onto the 0–255 alpha range, e.g. 50 gives 127.5, cast to 127.
                double a = 2.55 * (alpha > 100 ? 100 : alpha);
                int skinNum = ThemeManager.getShowThemeNumber();
                // Theme 0 uses one background color and every other theme another; only the alpha
                // changes with scrolling.
                int r = skinNum == 0 ? 120 : 8;
                int g = skinNum == 0 ? 210 : 17;
                int b = skinNum == 0 ? 162 : 34;
                titleFl.setBackgroundColor(Color.argb((int) a, r, g, b));
            }
        });

        share.setOnClickListener(v -> {
            mAdapter.openShareActivity(true, null, null, null, 0);
        });

        // Only the plan's owner gets the alarm button, and it needs serialInfo to have loaded
        // before a tap does anything.
        if (UserManager.getInstance().getUserID() == Long.parseLong(planUID)) {
            timeAxis.setVisibility(View.VISIBLE);
            timeAxis.setOnClickListener(v -> {
                if (serialInfo != null) {
                    AlarmAct.start(this, Long.parseLong(planID), serialInfo);
                }
            });
        }
    }

    private void initData() {
        getSerialInfo();
        // Cleared here so a fresh load is never skipped by the in-flight guard.
        isGetStagesRequest = false;
        curPage = 0;
        getStages();
    }

    // 刷新列表
    public void repetition() {
        // Same reset as pull-to-refresh, but the header info is not reloaded.
        curPage = 0;
        getStages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the drafts count reflects drafts saved or removed
        // in other screens; it is read from the local database by planID and shown only to the
        // owner.
        if (UserManager.getInstance().getUserID() == Long.parseLong(planUID)) {
            ArrayList<Map<String, String>> list = DbManager.draftsQuery(this, planID);
            if (list.size() > 0) {
                drafts.setText("草稿" + list.size());
                drafts.setVisibility(View.VISIBLE);
            } else {
                drafts.setVisibility(View.GONE);
            }
        } else {
            drafts.setVisibility(View.GONE);
        }
    }

    /**
     * 获取系列信息
     */
    private void getSerialInfo() {
        VU.post("https://www.timeline-app.example/app/PlanCtrl/showUserPlan").tag(TAG)
                .addParams("loginUid", "" + UserManager.getInstance().getUserID())
                .addParams("planId", planID)
                .addParams("planUid", planUID)
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        String results = obj.getString("results");
                        // The ids from the intent overwrite whatever the response carried, so
                        // later screens get the values this screen was opened with.
                        serialInfo = MyApp.getGson().fromJson(results, BaseTimeAxisBean.class);
                        serialInfo.setUid(Long.parseLong(planUID));
                        serialInfo.setPlanId(Long.parseLong(planID));
                        title.setText(serialInfo.getGoal());
                        mAdapter.setTopInfo(serialInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                })
                .errorListener(error -> {
                    L.e(TAG, "数据获取失败!");
                    ToastUtils.showS("请检查你的网络连接!");
                    finish();
                }).execute(mQueue);
    }

    /**
     * 获取具体时间轴
     */
    private synchronized void getStages() {
        if (!isGetStagesRequest) {
            isGetStagesRequest = true;
            // The page is incremented while the parameters are built, so curPage already holds the
            // requested page when the response arrives.
            VU.post("https://www.timeline-app.example/app/PlanCtrl/showPlanStage").tag(TAG)
                    .addParams("planUid", planUID + "") // 系列所有者uid
                    .addParams("planId", planID + "") // 系列id
                    .addParams("loginUid", UserManager.getInstance().getUserID() + "") // 登录用户uid
                    .addParams("isOrderByCreatedTsDesc",
                            mAdapter.isOrderByCreatedTsDesc() + "") // true-降序
                    .addParams("curPage", (++curPage) + "")
                    .addParams("pageSize", "10")
                    .respListener(response -> {
                        JSONObject obj = (JSONObject) response;
                        try {
                            if (obj.getBoolean("success")) {
                                // 设置阶段总数
                                if (obj.has("count")) {
                                    mAdapter.setStageCount(obj.getInt("count"));
                                }
                                String results = obj.getJSONObject("results").getString("planStages");
                                List<StageBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<StageBean>>() {
                                }.getType());
                                if (list == null) list = new ArrayList<>();
                                // Page 1 replaces the list instead of appending, and decides
                                // whether the empty view shows.
                                if (curPage == 1) {
                                    mAdapter.clseDatas();
                                    // A null list from Gson has already been replaced by an empty
                                    // one above.
                                    empty.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
                                    // A full first page of 10 enables loading more, e.g. a plan
                                    // with 23 stages loads pages of 10, 10 and 3, and the short
                                    // third page turns paging off below.
                                    if (list.size() >= 10) mAdapter.setFooterViewStatus(true);
                                }
                                // Any page shorter than the page size means no more pages, so
                                // scrolling to the end stops triggering requests.
                                if (list.size() < 10)
                                    mAdapter.setFooterViewStatus(false);
                                mAdapter.addData(list);
                            } else {
                                // A failed page-1 response shows the empty view but leaves any
                                // rows already in the adapter.
                                if (curPage == 1) empty.setVisibility(View.VISIBLE);
                                mAdapter.setFooterViewStatus(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        isGetStagesRequest = false;
                    })
                    .errorListener(error -> {
                        // A network error stops paging until a refresh or repetition resets the
                        // page.
                        mAdapter.setFooterViewStatus(false);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isGetStagesRequest = false;
                    }).execute(mQueue);
        }
    }

    public void drafts(View v) {
        // Taps do nothing until getSerialInfo has succeeded.
        if (serialInfo == null) return;
        DraftsActivity.start(this, serialInfo.getGoal(),
                serialInfo.getAvatar(),
                serialInfo.getNickName(),
                serialInfo.getPrivacy());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tags edit result carries the new tag list under "data"; the result data is read
        // without a null check, so each branch relies on the child screen setting it.
        if (requestCode == EDIT_TAG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> tags = data.getStringArrayListExtra("data");
            mAdapter.setTags(tags);
        } else if (requestCode == SHARE_ACTIVITY_REQUEST_CODE && resultCode == -1) {
            boolean deleteStage = data.getBooleanExtra("deleteStage", false);
            boolean deleteSerial = data.getBooleanExtra("deleteSerial", false);
            if (deleteStage) mAdapter.deleteOpenStage();
            if (deleteSerial) {
                EventBus.getDefault().post(new EventBusMessage("DeleteSerial", -1));
                finish();
            }
        } else if (requestCode == RECORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A newly recorded stage is inserted into the adapter directly, without reloading the
            // list.
            StageBean stageInfo = (StageBean) data.getSerializableExtra("stage");
            mAdapter.insertItem(stageInfo);
        }
    }

    // UpDate stage
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(Event.UpdateEvent event) {
        // Runs on the main thread, as does every subscriber here, since each one changes the
        // adapter.
        mAdapter.insertItem(event.stageBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditStage(StageBean stageInfo) {
        mAdapter.editStage(stageInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EditSerialInfo(EventBusMessage msg) {
        // Only changeSerialInfo messages with what == -1 replace the header info; other
        // EventBusMessage categories reach this method and are ignored.
        if ("changeSerialInfo".equals(msg.category) && msg.what == -1) {
            serialInfo = (BaseTimeAxisBean) msg.arg_obj;
            mAdapter.setTopInfo(serialInfo);
        }
    }
}
