/*
 * Shows one serial plan as a timeline: a header with cover, author, description, tags and
 * witness/urge controls sits above a paged list of stages. initData reads the plan and owner ids,
 * then fires two requests: the plan-info request fills serialInfo and builds the header through
 * initHeaderUI, and sendGetStageInfoRequest loads the first page of stages into the shared stages
 * list. Later pages come from scrolling to the list end, while pull-to-zoom and the sort toggle
 * reload from page 1; the isGetStageing flag and the page counter keep these calls in order.
 * MyAdapter renders each StageBean by a computed view type, and MyRecyclerAdapter renders the tag
 * chips. Activity results (request codes 123, 321, 654) and EventBus messages patch stages and
 * serialInfo in place.
 */
package com.zenreria.ui.activity.timeaxis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.CommentActivity;
import com.zenreria.ui.activity.ContinueRecordActivity;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.LightArticleActivity;
import com.zenreria.ui.activity.PlayerVideoActivity;
import com.zenreria.ui.activity.PraisedPeoplesActivity;
import com.zenreria.ui.activity.ShowTagActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.activity.timeaxis.adapter.MultiImageAdapter;
import com.zenreria.ui.activity.userinfo.UrgeMeActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.bean.LightArticleBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ShareEntity;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.listeners.AnimationListener;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.UpdateUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.PayArticleDialog;
import com.zenreria.ui.view.PlaytourDialog;
import com.zenreria.ui.view.RecordTypeDialog;
import com.zenreria.ui.view.StretchTextView;
import com.zenreria.ui.view.UrgePopupWindow;
import com.zenreria.ui.view.pullzoom.PullToZoomBase;
import com.zenreria.ui.view.pullzoom.PullToZoomListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAxisActivity extends BaseActivity implements View.OnClickListener {


    public static final int KNOWN_TYPE = 2;
    public static final String TAG = "TimeAxisActivity";
    /**
     * Bound by ButterKnife; shown when the first page of stages comes back empty, fails to parse,
     * or fails on the network.
     */
    @BindView(R.id.empty)
    View empty;
    private ProgressBar progressBar;
    private FrameLayout flTitle;
    private TextView tvTitle;
    private ImageView ivIvTime, ivShare, ivGoToTop;
    private PullToZoomListView lv;
    private ImageView zoomIvzoom;
    private TextView headerTvTitle, headerTvDesc, headerTvHot, headerTvJoinWitness, headerTvWitness, headerTvUrge;
    private RelativeLayout headerRlUrge;
    private RelativeLayout headerRlOrderBy;
    private RelativeLayout headerBottom;
    private RecyclerView headerRvTag;
    private MyAdapter adapter;
    private ImageView headerIvHead;
    private LinearLayout headerLlJoinWitness;
    /**
     * Set once in the MyAdapter constructor to the screen width minus 44dp, then passed to each
     * MultiImageAdapter as the width available to the image grid.
     */
    private int rvWidth;
    private LoadDialog loadDialog;
    /**
     * Header image height plus 48dp; the scroll listener divides scrollY by this, so the title bar
     * reaches full opacity after scrolling this far.
     */
    private int topHeight;
    /**
     * Backing list for MyAdapter; a fresh list on each initData, cleared again when page 1 arrives
     * or the sort order flips, and patched in place by results and events.
     */
    private List<StageBean> stages;
    private long planID;
    private long planUID;

    /**
     * Total stage count from the server's "count" field; -1 until the first response. It numbers
     * rows in the default order (stageSize - position), and local adds and deletes adjust it.
     */
    private int stageSize = -1;
    /**
     * Set to 10 in initData and sent as the page size; onActivityResult adds one for each locally
     * inserted stage.
     */
    private int pageSize;
    /**
     * True only while the footer is in state 0 (loading); the scroll listener needs it before it
     * asks for another page.
     */
    private boolean canLoadMore;
    private View footerView;
    private long loginUID;
    private int DpSize60;
    private int headIvWidth;
    private int headIvHeight;
    private MyRecyclerAdapter mRvAdapter;
    private ImageView headerIvUrge;
    /**
     * -1 until the header loads; then 0 = someone else's ongoing serial, 1 = someone else's
     * finished serial, 2 = own ongoing serial, 3 = own finished serial. It drives the join-witness
     * button and the tag chip count.
     */
    private int type = -1;
    private ImageView headerIvJoinWitness;
    /**
     * Set from the share screen's result; onResume reloads the whole screen when it is true.
     */
    private boolean isChangeStage;
    private BaseTimeAxisBean serialInfo;
    private String[] tags;
    private ShareEntity shareEntity;
    /**
     * Index of the stage whose "more" button last opened the share screen; the 321 result and
     * onEditFinishStage use it to remove or replace that item.
     */
    private int openShareStagePosition;
    /**
     * In-flight guard for the stage request; it is cleared at the end of both the response and the
     * error listener, and it blocks paging and sort changes meanwhile.
     */
    private boolean isGetStageing;
    /**
     * True when the plan owner id from the intent equals the logged-in user id, compared as
     * strings.
     */
    private boolean isMime;
    /**
     * Sent to the server as the sort flag; commonHandler also uses it to pick the row numbering
     * scheme.
     */
    private boolean isOrderByCreatedTsDesc = false;
    /**
     * Guard that stops a second witness toggle from being sent while one is pending.
     */
    private boolean isModifyWitness = false;
    /**
     * Page number of the latest stage request. Callers reset it to 0 because
     * sendGetStageInfoRequest increments it before sending, which makes the first request ask for
     * page 1.
     */
    private int page;
    /**
     * From the "privacy" extra, 0 when absent; any nonzero value hides each stage's interaction
     * row.
     */
    private int planPrivacy;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_time_axis;
    }

    @Override
    protected boolean enableSetTitleColor() {
        return false;
    }

    /**
     * Closes at once when no user is logged in. initView must run before initData, because
     * initData calls adapter.notifyDataSetChanged and touches ivIvTime and ivShare.
     */
    @Override
    public void onViewCreated() {
        if (UserManager.getInstance().getUser() == null) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    /**
     * The flag is cleared before the reload, so a single change from the share screen triggers
     * exactly one full refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isChangeStage) {
            isChangeStage = false;
            initData();
        }
    }

    /**
     * Same as the four-argument form with privacy 0.
     */
    public static void start(Context mContext, String planID, String planUID) {
        start(mContext, planID, planUID, 0);
    }

    /**
     * Ids travel as string extras and are parsed to long in initData. FLAG_ACTIVITY_NEW_TASK is
     * added when the context is not an Activity, because Android requires it when starting an
     * activity from such a context.
     */
    public static void start(Context mContext, String planID, String planUID, int planPrivacy) {
        Intent intent = new Intent(mContext, TimeAxisAct.class);
        intent.putExtra("planID", planID);
        intent.putExtra("planUID", planUID);
        intent.putExtra("privacy", planPrivacy);
        L.w(TAG, "时间轴:planId:" + planID + ",planUid" + planUID);
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Reads the ids, resets paging state, and starts both network requests. onViewCreated calls it
     * after initView, and onResume calls it again after a stage change.
     */
    private void initData() {
        String planID = "";
        String planUID = "";
        String action = getIntent().getAction();
        // A VIEW intent carries the ids as the query parameters "uid" and "planId". The privacy
        // value is still read from the extras, so a deep link always gets 0.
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
        pageSize = 10;
        L.e(TAG, "planId:" + planID + ",planUid:" + planUID);
        // Either id missing closes the screen before any parsing or request.
        if (TextUtils.isEmpty(planID) || TextUtils.isEmpty(planUID)) {
            L.e(TAG, "传入时间轴必要数据缺失.(We need planID/planUID!)");
            finish();
        } else {
            isMime = planUID.equals(UserManager.getInstance().getUserID() + "");
            DpSize60 = DensityUtils.dp2px(this, 60);
            loginUID = UserManager.getInstance().getUserID();
            this.planID = Long.parseLong(planID);
            this.planUID = Long.parseLong(planUID);
            // A new empty list is shown right away, so rows from a previous load disappear before
            // the new data arrives.
            stages = new ArrayList<>();
            adapter.notifyDataSetChanged();
            // With page at 0, the increment inside sendGetStageInfoRequest makes this first
            // request ask for curPage 1.
            page = 0;
            sendGetSerialInfoRequest(loginUID + "", planID, planUID);
            sendGetStageInfoRequest();
            if (isMime) {
                ivIvTime.setOnClickListener(this);
                ivIvTime.setVisibility(View.VISIBLE);
            }
            // Visitors get the share selector icon; the owner gets a different icon on the same
            // button.
            if (this.planUID != UserManager.getInstance().getUserID()) {
                ivShare.setImageResource(R.drawable.selector_share_button);
            } else {
                ivShare.setImageResource(R.mipmap.icon_zuozegengduo);
            }
        }
    }

    /**
     * Returns without doing anything while a request is in flight. Otherwise it increments page
     * and posts it with the sort flag; page 1 also puts the footer into its loading state. The
     * response's "results" string is parsed as an object whose "planStages" array becomes
     * StageBean items.
     */
    private void sendGetStageInfoRequest() {
        if (!isGetStageing) {
            isGetStageing = true;
            page++;
            if (page == 1) {
                setFooterViewState(0);
            }
            VU.post("https://www.app.example/app/PlanCtrl/showPlanStage").tag(TAG)
                    .addParams("planUid", this.planUID + "")
                    .addParams("loginUid", this.loginUID + "")
                    .addParams("planId", this.planID + "")
                    .addParams("isOrderByCreatedTsDesc", this.isOrderByCreatedTsDesc + "")
                    .addParams("curPage", this.page + "")
                    .addParams("pageSize", this.pageSize + "")
                    .respListener(obj -> {
                        try {
                            if (obj.has("count")) {
                                stageSize = obj.getInt("count");
                            }
                            String results = "";
                            if (obj.has("results")) {
                                results = obj.getString("results");
                            }
                            // The pull-refresh spinner hides 400 ms after any response that gets
                            // this far, and the owner's alarm icon comes back.
                            progressBar.postDelayed(() -> {
                                progressBar.setVisibility(View.GONE);
                                if (isMime) {
                                    ivIvTime.setVisibility(View.VISIBLE);
                                }
                            }, 400);
                            // A results value of the literal "[]" counts as no data, just like
                            // success being false.
                            if (obj.getBoolean("success") && !"[]".equals(results)) {
                                JSONObject obj1 = new JSONObject(results);
                                Gson gson = MyApp.getGson();
                                List<StageBean> list = gson.fromJson(obj1.getString("planStages"), new TypeToken<List<StageBean>>() {
                                }.getType());
                                // The footer appears only after the first page answers; until then
                                // initFooterView keeps it invisible.
                                if (page == 1) {
                                    footerView.setVisibility(View.VISIBLE);
                                }
                                if (list != null && list.size() > 0) {
                                    // Page 1 replaces the current rows, so pull-refresh and a sort
                                    // change start from a clean list.
                                    if (page == 1) {
                                        empty.setVisibility(View.GONE);
                                        stages.clear();
                                    }
                                    stages.addAll(list);
                                    // The check uses the whole list size, not this page's size.
                                    // Example: page 1 brings 7 stages, 7 < 10, so the footer shows
                                    // "all loaded". With 10 stages it stays in the loading state,
                                    // and the next page settles it.
                                    if (stages.size() < 10) {
                                        setFooterViewState(1);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (page == 1) {
                                        setFooterViewState(2);
                                    } else {
                                        setFooterViewState(1);
                                    }
                                }
                            } else {
                                if (page == 1) {
                                    empty.setVisibility(View.VISIBLE);
                                    setFooterViewState(2);
                                } else {
                                    setFooterViewState(1);
                                }
                            }
                        } catch (JSONException e) {

                            if (page == 1) {
                                setFooterViewState(2);
                                empty.setVisibility(View.VISIBLE);

                            } else {
                                setFooterViewState(1);
                            }
                            e.printStackTrace();
                        }
                        isGetStageing = false;
                    }).errorListener(error -> {
                if (page == 1) {
                    empty.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
                if (isMime) {
                    ivIvTime.setVisibility(View.VISIBLE);
                }
                ToastUtils.showS("你的网络出现问题了哟.");
                isGetStageing = false;
                footerView.setVisibility(View.VISIBLE);
                if (loadDialog.isShowing()) {
                    loadDialog.cancel();
                }
                if (stages == null || stages.size() <= 0) {
                    finish();
                }
            }).execute(mQueue);
        }
    }

    /**
     * Fetches the plan's own details into serialInfo and builds the header from them. On success
     * or a parse failure the load dialog is dismissed only if it is showing; on a network error it
     * is cancelled.
     */
    private void sendGetSerialInfoRequest(String uid, String planId, String planUid) {
        VU.post("https://www.app.example/app/PlanCtrl/showUserPlan").tag(TAG)
                .addParams("loginUid", uid)
                .addParams("planId", planId)
                .addParams("planUid", planUid)
                .respListener(obj -> {
                    try {
                        String results = obj.getString("results");
                        Gson gson = MyApp.getGson();
                        // If Gson yields null here, initHeaderUI closes the screen.
                        serialInfo = gson.fromJson(results, BaseTimeAxisBean.class);
                        initHeaderUI();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                })
                .errorListener(error -> {
                    L.e(TAG, "数据获取失败!");
                    ToastUtils.showS("请检查你的网络连接!");
                    loadDialog.cancel();
                })
                .execute(mQueue);
    }


    /**
     * Builds every header widget from serialInfo. It runs after the plan-info request and again
     * when a changeSerialInfo event delivers new data, so all listeners here are replaced, not
     * added.
     */
    private void initHeaderUI() {
        if (serialInfo == null) {
            finish();
        } else {
            // Owner versus visitor, combined with finished versus ongoing, gives the four type
            // values described at the field.
            if (planUID == loginUID) {
                if (!serialInfo.isFinish()) {
                    type = 2;
                } else {
                    type = 3;
                }
            } else {
                if (!serialInfo.isFinish()) {
                    type = 0;
                } else {
                    type = 1;
                }
            }

            // An empty tag string splits into a single empty element, which MyRecyclerAdapter
            // turns into an "add tag" chip for the owner or hides for others.
            tags = serialInfo.getTag().split(",");
            mRvAdapter.notifyDataSetChanged();
            changeUiForType();

            headerTvTitle.setText(serialInfo.getGoal().replace("\n", ""));
            tvTitle.setText(serialInfo.getGoal().replace("\n", ""));

            // Glide.with throws when the activity is already destroyed; the catch only logs that
            // case, which happens when the page is left before the response arrives.
            try {
                Glide.with(this)
                        .load(QNUtils.formatUrl(serialInfo.getAvatar(), 1, DpSize60, DpSize60, false))
                        .transform(new GlideRoundTransform(this, 2))
                        .placeholder(R.mipmap.area_img1)
                        .into(headerIvHead);
            } catch (Exception e) {
                L.e(TAG, "你秒退了时间轴页面..");
            }
            headerIvHead.setOnClickListener(v -> {
                Intent intent = new Intent(MyApp.getInstance(), UserInfoActivity.class);
                intent.putExtra("userID", planUID + "");
                Utils.startActivity(this, intent);
            });

            headerTvDesc.setText(serialInfo.getNickName() + "：“" + serialInfo.getPlanDescription() + "”");
            // The line count is known only after layout, so the check runs just before the first
            // draw. Each line beyond three adds 15dp to the header list item, the bottom panel and
            // the zoom view padding. Example: 5 lines gives modifySize = 2 × 15dp = 30dp, so the
            // bottom panel becomes 280dp.
            headerTvDesc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int lineCount = headerTvDesc.getLineCount();
                    if (lineCount > 3) {
                        // 描述超过3行时，每多一行头部增高15dp
                        int lineHeight = DensityUtils.dp2px(MyApp.getInstance(), 15);
                        int modifySize = lineHeight * (lineCount - 3);
                        int mScreenWidth = Utils.getScreenWidth();
                        int dH = DensityUtils.dp2px(MyApp.getInstance(), 48);
                        headIvWidth = mScreenWidth;
                        // A 16:9 image across the screen width plus the status bar. Example: 1080
                        // px wide gives 9 × 67.5 = 607 px plus the status bar height.
                        headIvHeight = (int) (9f * (mScreenWidth / 16f)) + getStatusBarHeight();
                        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(headIvWidth, headIvHeight + DensityUtils.dp2px(MyApp.getInstance(), 200) + modifySize);
                        lv.setHeaderLayoutParams(headerParams);
                        topHeight = headIvHeight + dH;
                        ViewGroup.LayoutParams layoutParams = headerBottom.getLayoutParams();
                        layoutParams.height = DensityUtils.dp2px(MyApp.getInstance(), 250) + modifySize;
                        headerBottom.setLayoutParams(layoutParams);

                        // The zoom view's bottom padding must match the extra header height, or
                        // the cover image would overlap the grown text panel.
                        lv.getZoomView().setPadding(0, 0, 0, DensityUtils.dp2px(MyApp.getInstance(), 200) + modifySize);
                    }
                    // The listener removes itself, so it adjusts the layout once per initHeaderUI
                    // call; returning true lets this draw proceed.
                    headerTvDesc.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

            try {
                // The cover is requested at 1000×563, roughly 16:9, to match the header image
                // area.
                Glide.with(this)
                        .load(QNUtils.formatUrl(serialInfo.getCover(), 1, 1000, 563, false))
                        .placeholder(R.mipmap.area_img2)
                        .dontAnimate()
                        .centerCrop()
                        .into(zoomIvzoom);
            } catch (Exception e) {
                L.e(TAG, "你秒退了时间轴页面..");
            }
            headerTvHot.setText((serialInfo.isFinish() ? "已完结" : "连载中") + " · 热度:" + serialInfo.getHot());
            headerTvWitness.setText(serialInfo.getWitnessCount() + "人正在见证");
            // Opens the list of witnesses for this plan and owner.
            headerTvWitness.setOnClickListener(v -> PraisedPeoplesActivity.start(TimeAxisActivity.this, this.planID + "", planUID + "", true));
            ChangeUiForUrgeBtn();
        }
    }

    /**
     * Syncs the witness count colour and the urge button with serialInfo. For a visitor the count
     * is yellow when already witnessing and light grey otherwise. On a finished serial the owner's
     * button stays enabled (it opens the urge list), while a visitor's button is disabled. On an
     * ongoing serial the button shows the urge count, with no number when it is 0.
     */
    private void ChangeUiForUrgeBtn() {
        L.i(TAG, "type:" + type + ", can:" + serialInfo.isCanUrgent());
        if (!isMime) {
            if (serialInfo.isWitnessed()) {
                headerTvWitness.setTextColor(getResources().getColor(R.color.yellow));
            } else {
                headerTvWitness.setTextColor(getResources().getColor(R.color.lightGrey));
            }
        }
        if (serialInfo.isFinish()) {
            if (isMime) {
                headerTvUrge.setText("催更");
                headerRlUrge.setEnabled(true);
                headerTvUrge.setTextColor(getResources().getColor(R.color.green));
                headerIvUrge.setImageResource(R.mipmap.icon_time_axis_cuigeng);
            } else {
                headerTvUrge.setText("已完结");
                headerRlUrge.setEnabled(false);
                headerIvUrge.setImageResource(R.mipmap.icon_time_axis_cuigeng_pressed);
                headerTvUrge.setTextColor(getResources().getColor(R.color.gray));
            }
        } else {
            headerTvUrge.setText("催更 " + (serialInfo.getUrgentCount() == 0 ? "" : serialInfo.getUrgentCount()));
            headerRlUrge.setEnabled(true);
            headerIvUrge.setImageResource(R.mipmap.icon_time_axis_cuigeng);
            headerTvUrge.setTextColor(getResources().getColor(R.color.green));
        }
    }

    private void changeUiForType() {
        changeUiForJoinWitness();
    }

    /**
     * Type 1 changes only the label, and -1 matches no case, so the button keeps whatever it
     * showed before the header loaded.
     */
    private void changeUiForJoinWitness() {
        switch (type) {
            case 0:
                if (!serialInfo.isWitnessed()) {
                    headerTvJoinWitness.setText("加入见证");
                    headerTvJoinWitness.setTextColor(Color.rgb(255, 216, 0));
                    headerIvJoinWitness.setImageResource(R.mipmap.icon_jiarujianzheng);
                } else {
                    headerTvJoinWitness.setText("正在见证");
                    headerTvJoinWitness.setTextColor(Color.rgb(160, 160, 160));
                    headerIvJoinWitness.setImageResource(R.mipmap.icon_jiarujianzheng2);
                }

                break;
            case 1:
                headerTvJoinWitness.setText("已完结");
                break;
            case 2:
            case 3:
                headerTvJoinWitness.setText("继续记录");
                headerTvJoinWitness.setTextColor(Color.rgb(255, 216, 0));
                headerIvJoinWitness.setImageResource(R.mipmap.icon_jixvjilu);
                break;
        }
    }

    /**
     * Shows the GIF badge when ".gif" appears anywhere in the URL, including in a query string.
     */
    private void isGif(String url, CommonViewHolder holder) {
        if (url.contains(".gif")) {
            holder.getV(R.id.item_tv_is_gif).setVisibility(View.VISIBLE);
        } else {
            holder.getV(R.id.item_tv_is_gif).setVisibility(View.GONE);
        }
    }

    /**
     * On success the local recommend count goes up by one and the list redraws; no data is fetched
     * again.
     */
    private void sendRecommendRequest(StageBean stageBean) {
        VU.post("https://www.app.example/app/UserRecommendStageCtrl/recommendStage").tag(TAG)
                .addParams("uid", "" + loginUID)
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", planID + "")
                .addParams("planUid", planUID + "")
                .addParams("stageId", stageBean.getStageId() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            ToastUtils.showS("推荐成功!~");
                            stageBean.setRecommendCount(stageBean.getRecommendCount() + 1);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener(error -> {
            ToastUtils.showS("你的网络出现异常 !~");
        }).execute(mQueue);
    }

    /**
     * The praise type is chosen from the state at the time of sending: -1 removes a praise and 1
     * adds one. The success handler then flips isPraised and moves the count by the same step.
     */
    private void sendPraiseRequest(StageBean stageBean, ImageView ivPraise, TextView tvPraise) {
        VU.post("https://www.app.example/app/PraiseCtrl/modifyUserPraise").tag(TAG)
                .addParams("uid", "" + loginUID)
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", planID + "")
                .addParams("planUid", planUID + "")
                .addParams("praiseType", stageBean.isPraised() ? "-1" : "1")
                .addParams("stageId", stageBean.getStageId() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            stageBean.setPraised(!stageBean.isPraised());
                            stageBean.setPraiseCount(stageBean.getPraiseCount() + (stageBean.isPraised() ? 1 : -1));
                            // Rows are recycled, so the icon is updated only if its tag still
                            // holds this stage's toString, which commonHandler sets on each bind.
                            // Otherwise the changed bean shows up at the next bind.
                            if (stageBean.toString().equals(ivPraise.getTag())) {
                                if (stageBean.isPraised()) {
                                    ivPraise.setImageResource(R.mipmap.icon_stage_zan2);
                                    startPraiseAnim(ivPraise, true);
                                } else {
                                    ivPraise.setImageResource(R.mipmap.icon_stage_zan1);
                                    startPraiseAnim(ivPraise, false);
                                }
                                // A count of 0 or less is shown as blank text.
                                tvPraise.setText(stageBean.getPraiseCount() <= 0 ? "" : stageBean.getPraiseCount() + "");
                            }
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener(error -> {
            ToastUtils.showS("你的网络出现问题,点赞失败!~");
        }).execute(mQueue);
    }

    /**
     * Looks up the activity views, then the header views inside the list's header view and the
     * cover inside its zoom view. It also installs the list adapter, the pull-to-zoom refresh and
     * the tag row.
     */
    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        flTitle = (FrameLayout) findViewById(R.id.time_axis_fl_title);
        setTitleViewHeight(flTitle);
        // The title bar starts fully transparent; TimeAxisScrollListener fades in its colour as
        // the list scrolls.
        flTitle.setBackgroundColor(Color.argb(0, 0, 0, 0));
        tvTitle = (TextView) findViewById(R.id.time_axis_tv_title);
        ivIvTime = (ImageView) findViewById(R.id.time_axis_iv_time);
        lv = (PullToZoomListView) findViewById(R.id.time_axis_lv);
        ivGoToTop = findViewById(R.id.time_axis_iv_gototop);
        ivShare = findViewById(R.id.time_axis_iv_share);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            list.add("条目" + i);
        }
        lv.setParallax(false);
        loadDialog = new LoadDialog(this, "正在加载...");
        // Must run before any call to setFooterViewState, which reads children of footerView.
        initFooterView();

        headerBottom = (RelativeLayout) lv.getHeaderView().findViewById(R.id.time_axis_rl_bottom);
        headerTvTitle = (TextView) lv.getHeaderView().findViewById(R.id.time_axis_head_tv_title);
        headerTvDesc = (TextView) lv.getHeaderView().findViewById(R.id.time_axis_head_iv_desc);
        headerTvHot = (TextView) lv.getHeaderView().findViewById(R.id.time_axis_head_tv_hot);
        headerTvJoinWitness = (TextView) lv.getHeaderView().findViewById(R.id.time_axis_head_tv_join_witness);
        headerTvWitness = (TextView) lv.getHeaderView().findViewById(R.id.time_axis_head_tv_witness);
        headerTvUrge = (TextView) lv.getHeaderView().findViewById(R.id.time_axis_head_tv_urge);
        headerIvUrge = (ImageView) lv.getHeaderView().findViewById(R.id.time_axis_head_iv_urge);
        headerRlUrge = lv.getHeaderView().findViewById(R.id.time_axis_head_rl_urge);
        headerRlOrderBy = lv.getHeaderView().findViewById(R.id.time_axis_head_rl_orderby);
        headerLlJoinWitness = lv.getHeaderView().findViewById(R.id.time_axis_head_ll_join_witness);
        headerRvTag = lv.getHeaderView().findViewById(R.id.time_axis_head_rv_tag);
        headerIvHead = lv.getHeaderView().findViewById(R.id.time_axis_head_iv_head);
        headerIvJoinWitness = lv.getHeaderView().findViewById(R.id.time_axis_head_iv_join_witness);

        zoomIvzoom = (ImageView) lv.getZoomView().findViewById(R.id.time_axis_zoom_iv);
        zoomIvzoom.setOnClickListener(this);
        headerRlUrge.setOnClickListener(this);
        headerLlJoinWitness.setOnClickListener(this);
        headerRlOrderBy.setOnClickListener(this);
        // scrollValue holds the size of the latest pull. On release, a pull of at least two thirds
        // of headIvHeight reloads from page 1. Example: headIvHeight 660 gives 660/3×2 = 440 px,
        // computed once on the first release.
        lv.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            private int maxValue;
            private int scrollValue;

            @Override
            public void onPullZooming(int newScrollValue) {
                scrollValue = Math.abs(newScrollValue);
            }

            @Override
            public void onPullZoomEnd() {
                L.e(TAG, headIvHeight + ":height");
                if (maxValue == 0) {
                    maxValue = headIvHeight / 3 * 2;
                }
                if (scrollValue >= maxValue) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (isMime) {
                        ivIvTime.setVisibility(View.GONE);
                    }
                    page = 0;
                    sendGetStageInfoRequest();
                }
            }
        });
        lv.getPullRootView().setVerticalScrollBarEnabled(false);
        lv.getPullRootView().setDivider(null);
        lv.getPullRootView().setSelector(R.drawable.select_null);
        lv.getPullRootView().setOnScrollListener(new TimeAxisScrollListener());
        // Creating the adapter also sets rvWidth from the display metrics.
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        int mScreenWidth = Utils.getScreenWidth();
        int dH = DensityUtils.dp2px(this, 48);
        headIvWidth = mScreenWidth;
        // Same 16:9-plus-status-bar height as the pre-draw resize, with a fixed 200dp for the text
        // panel below.
        headIvHeight = (int) (9f * (mScreenWidth / 16f)) + getStatusBarHeight();
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(headIvWidth, headIvHeight + DensityUtils.dp2px(this, 200));
        lv.setHeaderLayoutParams(headerParams);
        topHeight = headIvHeight + dH;
        mRvAdapter = new MyRecyclerAdapter();
        headerRvTag.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The first tag chip gets 12dp of left space to line up with the header content and later
        // chips get 4dp; the right offset is 4 raw pixels.
        headerRvTag.addItemDecoration(new RecyclerView.ItemDecoration() {
            int size12 = DensityUtils.dp2px(TimeAxisActivity.this, 12);
            int size4 = DensityUtils.dp2px(TimeAxisActivity.this, 4);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if(parent.getChildPosition(view)==0){
                    outRect.left=size12;
                }else {
                    outRect.left=size4;
                }
                outRect.right=4;
            }
        });
        headerRvTag.setAdapter(mRvAdapter);
        // Stays disabled until the header data arrives and ChangeUiForUrgeBtn sets the button's
        // real state.
        headerRlUrge.setEnabled(false);
    }


    /**
     * The footer is added to the inner ListView and stays invisible until the first stage response
     * or a network error makes it visible.
     */
    private void initFooterView() {
        ListView lv = this.lv.getPullRootView();
        footerView = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.listview_footer, lv, false);
        TextView tv = (TextView) footerView.findViewById(R.id.listview_foot_more);
        tv.setTextColor(getResources().getColor(R.color.lightGrey));
        footerView.setVisibility(View.INVISIBLE);
        lv.addFooterView(footerView);
    }

    /**
     * State 0 shows the spinner with "loading" and is the only state that allows more paging; 1
     * means everything is loaded; 2 means the serial has no stages. Any other value leaves the
     * text empty.
     */
    private void setFooterViewState(int state) {
        canLoadMore = state == 0;
        View pb = footerView.findViewById(R.id.listview_foot_progress);
        TextView tv = (TextView) footerView.findViewById(R.id.listview_foot_more);
        pb.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        String str = "";
        switch (state) {
            case 0:
                str = "数据加载中...";
                break;
            case 1:
                str = "已经全部加载完毕";
                break;

            case 2:
                str = "此连载暂无阶段";
                break;
        }
        tv.setText(str);
    }


    @Override
    @OnClick({R.id.time_axis_iv_back, R.id.time_axis_iv_share, R.id.time_axis_iv_gototop})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_axis_iv_back:
                finish();
                break;
            // Opens the reminder screen only after the plan details have loaded.
            case R.id.time_axis_iv_time://提醒定时
                if (serialInfo != null) {
                    AlarmAct.start(this, planID, serialInfo);
                }
                break;
            case R.id.time_axis_iv_share:
            // The share button and a tap on the cover both open the share screen for the whole
            // serial, not for a single stage.
            case R.id.time_axis_zoom_iv:
                openShareActivity(true, null, null, null);
                break;
            case R.id.time_axis_iv_gototop:
                scrollToListviewTop(lv.getPullRootView());
                break;
            case R.id.time_axis_head_ll_join_witness:
                // Types 0 and 1 (and -1 before load) toggle witnessing, and modifyWitness ignores
                // the call while serialInfo is null. The owner instead picks a record kind: choice
                // 0 continues a normal record and choice 1 writes a light article.
                if (type <= 1) {
                    modifyWitness();
                } else {
                    RecordTypeDialog.show(this, newPosition -> {
                        if (newPosition == 0) {
                            if (serialInfo != null) {
                                ContinueRecordActivity.start(this, planID + "", serialInfo.getGoal(), serialInfo.getCover(), false, null, 1);
                            }
                        } else if (newPosition == 1) {
                            LightArticleActivity.start(this, serialInfo.getGoal(), UserManager.getInstance().getAvatar(), UserManager.getInstance().getNickName(), planID + "", serialInfo.getPrivacy());
                        }
                    });
                }
                break;
            case R.id.time_axis_head_rl_orderby://时间从上到下或者从下到上
                // Ignored while a page is loading, because flipping the order would reset the page
                // counter under a running request.
                if (!isGetStageing) {
                    changeOrderby();
                }
                break;
            case R.id.time_axis_head_rl_urge:
                // The owner sees who urged; a visitor starts the urge flow.
                if (isMime) {
                    Intent intent = new Intent(this, UrgeMeActivity.class);
                    intent.putExtra("planID", planID + "");
                    Utils.startActivity(this, intent);
                } else {
                    sendUrge();
                }
                break;
        }
    }

    /**
     * Asks the server whether a free urge and a paid urge are still allowed today, then shows a
     * popup below the urge button: the first button sends a free urge and the second opens a
     * tip-payment dialog. The window is dimmed to 0.7 alpha while the popup shows and restored on
     * dismiss. If success is false, nothing is shown.
     */
    private void sendUrge() {
        VU.get("https://www.app.example/api/v2/urge/canUrgent")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("planId", planID + "")
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            JSONObject jsonObject = obj.getJSONObject("results");
                            boolean canPayUrgent = jsonObject.getBoolean("canPayUrgent");
                            boolean canUrgent = jsonObject.getBoolean("canUrgent");
                            View mContentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_urge, null);
                            UrgePopupWindow window = new UrgePopupWindow(mContentView);
                            window.btn1.setOnClickListener(view -> {
                                window.dismiss();
                                if (canUrgent) {
                                    sendUrgeRequest();
                                } else {
                                    ToastUtils.showS("你今天已经催更过了哟!");
                                }
                            });
                            window.btn2.setOnClickListener(view -> {
                                window.dismiss();
                                if (canPayUrgent) {
                                    PlaytourDialog dialog = new PlaytourDialog(planID + "", planUID + "");
                                    // After a paid urge succeeds, the local count goes up and the
                                    // button redraws without a new fetch.
                                    dialog.setmOnPaySuccess(() -> {
                                        serialInfo.setUrgentCount(serialInfo.getUrgentCount() + 1);
                                        ChangeUiForUrgeBtn();
                                        ToastUtils.showS("作者大大已经收到了你的打赏催更!");
                                    });
                                    dialog.show(getSupportFragmentManager(), "playtour");
                                } else {
                                    ToastUtils.showS("你今天已经打赏催更过了哟!");
                                }

                            });
                            window.setOnDismissListener(() -> {
                                WindowManager.LayoutParams dismissParams = getWindow().getAttributes();
                                dismissParams.alpha = 1f;
                                getWindow().setAttributes(dismissParams);
                            });
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.alpha = 0.7f;
                            getWindow().setAttributes(params);
                            window.showAsDropDown(headerRlUrge);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                })
                .errorListener(e -> ToastUtils.showS("请检查你的网络!"))
                .execute(getQueue());
    }

    /**
     * EventBus delivery on the main thread. The edited stage replaces the item at
     * openShareStagePosition, so it relies on that index still pointing at the stage whose share
     * screen was opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditFinishStage(StageBean stageBean) {
        L.i(TAG, "修改了");
        stages.set(openShareStagePosition, stageBean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until serialInfo has loaded. Before passing serialInfo it writes the owner and
     * plan ids into it. In stage mode it adds the stage id, the stage (with the serial goal copied
     * in) and the long-article id when present. The result comes back under request code 321.
     */
    private void openShareActivity(boolean isBaseTimeAxisBean, StageBean stage, String stageId, String longArticleId) {
        if (serialInfo != null) {
            Intent intent = new Intent(MyApp.getInstance(), TimeAxisShareActivity.class);
            serialInfo.setUid(planUID);
            serialInfo.setPlanId(planID);
            intent.putExtra("serial", serialInfo);
            if (isBaseTimeAxisBean) {
                intent.putExtra("isSerial", true);
            } else {
                if (!TextUtils.isEmpty(stageId)) {
                    intent.putExtra("stageID", stageId);
                }
                if (stage != null) {
                    stage.setGoal(serialInfo.getGoal());
                    intent.putExtra("stage", stage);
                }
                if (!TextUtils.isEmpty(longArticleId)) {
                    intent.putExtra("longArticleId", longArticleId);
                }
            }
            startActivityForResult(intent, 321);
        }

    }

    /**
     * On success the free urge is marked as used, the count goes up by one, and the button redraws
     * from the local values.
     */
    private void sendUrgeRequest() {
        VU.post("https://www.app.example/app/UserUrgentPlanCtrl/urgent").tag(TAG)
                .addParams("uid", "" + loginUID)
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", planID + "")
                .addParams("planUid", planUID + "")
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            serialInfo.setCanUrgent(false);
                            serialInfo.setUrgentCount(serialInfo.getUrgentCount() + 1);
                            ChangeUiForUrgeBtn();
                            ToastUtils.showS("作者大大已经收到你的催更消息啦!~");

                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> ToastUtils.showS("你的网络出现问题,无法催更!~"))
                .execute(mQueue);
    }

    /**
     * Flipping the order restarts paging: the list is cleared so the old numbering and order do
     * not mix with the new ones, and page 0 makes the next request ask for page 1.
     */
    private void changeOrderby() {
        isOrderByCreatedTsDesc = !isOrderByCreatedTsDesc;
        page = 0;
        stages.clear();
        adapter.notifyDataSetChanged();
        sendGetStageInfoRequest();
    }

    /**
     * Does nothing before serialInfo loads or while a toggle is pending. It sends -1 to stop
     * witnessing or 1 to start. On success it flips the local flag, redraws both header buttons
     * and moves the count by one in the matching direction.
     */
    private void modifyWitness() {
        if (serialInfo != null && !isModifyWitness) {
            isModifyWitness = true;
            VU.post("https://www.app.example/app/WitnessCtrl/modifyWitness")
                    .tag(TAG)
                    .addParams("uid", "" + loginUID)
                    .addParams("uidSid", UserManager.getInstance().getUserSid())
                    .addParams("planId", planID + "")
                    .addParams("planUid", planUID + "")
                    .addParams("type", serialInfo.isWitnessed() ? "-1" : "1")
                    .respListener(obj -> {
                        try {
                            if (obj.getBoolean("success")) {
                                serialInfo.setWitnessed(!serialInfo.isWitnessed());
                                changeUiForJoinWitness();
                                ChangeUiForUrgeBtn();
                                isModifyWitness = false;
                                serialInfo.setWitnessCount(serialInfo.getWitnessCount() + (serialInfo.isWitnessed() ? 1 : -1));
                                headerTvWitness.setText(serialInfo.getWitnessCount() + "人正在见证");
                            } else {
                                ToastUtils.showS(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The guard is released whatever the response says, so a failed toggle can
                        // be tried again.
                        isModifyWitness = false;
                    }).errorListener(error -> {
                        isModifyWitness = false;
                        ToastUtils.showS("网络错误.");
                    })
                    .execute(mQueue);
        }
    }


    /**
     * A single smooth scroll can stop short on a long list, so it is reissued every 100 ms until
     * the first visible position is 0. The Handler binds to the calling thread's looper, which is
     * the main thread here.
     */
    public static void scrollToListviewTop(final AbsListView listView) {
        listView.smoothScrollToPosition(0);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.smoothScrollToPosition(0);
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    /**
     * Renders stages, choosing a layout per item through getItemViewType and binding the shared
     * timeline parts in commonHandler before the type-specific part.
     */
    class MyAdapter extends BaseAdapter {
        SimpleDateFormat format;

        private MyAdapter() {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            rvWidth = width - DensityUtils.dp2px(MyApp.getInstance(), 44);
        }

        @Override
        public int getCount() {
            return stages == null ? 0 : stages.size();
        }

        @Override
        public StageBean getItem(int position) {
            return stages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * ListView requires each type from getItemViewType to be below this count. The -1 returned
         * for unknown items equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle
         * those rows.
         */
        @Override
        public int getViewTypeCount() {
            return 10;
        }

        /**
         * Type 4 needs a video and type 5 needs a light article; any other server type above 2
         * becomes -1. Among types up to 2, a long article gives 2, and otherwise the
         * comma-separated image count decides. Example: "a.jpg" or an empty img gives 0 (single
         * image), while "a.jpg,b.jpg" gives 1 (grid).
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            StageBean item = getItem(position);
            if (item.getType() == 4 && item.getPlanVideo() != null) {
                type = 4;
            } else if (item.getType() == 5 && item.getLightArticleInfo() != null) {
                type = 5;
            } else if (item.getType() > 2) {
                type = -1;
            } else if (item.getLongArticle() != null) {
                type = 2;
            } else {
                String[] imgs = TextUtils.isEmpty(item.getImg()) ? null : item.getImg().split(",");
                if (imgs == null || imgs.length <= 1) {
                    type = 0;
                } else if (imgs != null && imgs.length >= 2) {
                    type = 1;
                } else {
                    type = -1;
                }
            }
            return type;
        }

        List<Boolean> fullTexts = new ArrayList<>();

        /**
         * createViewHolder inflates a new row or reuses convertView's holder. commonHandler then
         * binds the parts every row shares, and a handler per type fills the rest. If
         * getContentView throws, a blank View is returned.
         */
        @Override
        public synchronized View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            CommonViewHolder holder = createViewHolder(type, convertView, parent);
            StageBean stageBean = stages.get(position);
            commonHandler(holder, position, stageBean);
            switch (type) {
                case 0: //单图
                    handlerType0(holder, position, stageBean);
                    break;
                case 1: //多图
                    handlerType1(holder, position, stageBean);
                    break;
                case 2: //长文章
                    handlerType2(holder, position, stageBean);
                    break;
                case 4:
                    handlerType4(holder, position, stageBean);
                    break;
                case 5: //轻文章
                    handlerType5(holder, position, stageBean);
                    break;
                default:
                    handlerUnKnownType(holder, position);
                    break;
            }

            View contentView = null;
            try {
                contentView = holder.getContentView();
            } catch (Exception e) {
                contentView = new View(MyApp.getInstance());
            }
            return contentView;
        }

        /**
         * Rows of an unknown type offer a button that runs the app version check.
         */
        private void handlerUnKnownType(CommonViewHolder holder, int position) {
            View updateView = holder.getV(R.id.item_update);
            if (updateView != null) {
                updateView.setOnClickListener(v -> UpdateUtils.checkVersion(TimeAxisActivity.this, true));
            }
        }

        /**
         * The cover's size is known only after layout, so the load is posted to run once the view
         * has a size, and the URL is requested at those pixel dimensions. The row container two
         * levels above the image opens the light article page. The privacy badge shows only when
         * privacy == 1.
         */
        private void handlerType5(CommonViewHolder holder, int position, StageBean stage) {
            LightArticleBean lightArticleBean = stage.getLightArticleInfo();
            ImageView img = holder.getIv(R.id.stage_iv_long_article_img);
            View parent = (View) img.getParent().getParent();
            holder.getV(R.id.stage_fl_privacy).setVisibility(stage.getPrivacy() == 1 ? View.VISIBLE : View.GONE);
            holder.getTextView(R.id.stage_tv_long_article_title).setText(lightArticleBean.getTitle());
            holder.getTextView(R.id.stage_tv_long_article_author).setText(stage.getNickName());

            img.post(() -> {
                int width = img.getWidth();
                int height = img.getHeight();
                if (!TextUtils.isEmpty(lightArticleBean.getCover())) {
                    String url = lightArticleBean.getCover();
                    try {
                        Glide.with(TimeAxisActivity.this)
                                .load(QNUtils.formatUrl(url, 1, width, height, false))
                                .placeholder(R.mipmap.default_lang)
                                .into(img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            parent.setOnClickListener(v -> {
                WebActivity.startActivity(TimeAxisActivity.this, Utils.getLightArticleUrl(stage.getPlanId(), stage.getStageId(), stage.getUid(), serialInfo.getPrivacy()));
            });
        }

        /**
         * The video URL is routed through the HttpProxyCacheServer proxy, so playback goes through
         * its local cache.
         */
        private void handlerType4(CommonViewHolder holder, int position, StageBean stage) {
            Glide.with(TimeAxisActivity.this).load(stage.getPlanVideo().cover).asBitmap()
                    .placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.stage_video_iv));
            HttpProxyCacheServer proxy = MyApp.getProxy(getApplicationContext());
            String proxyUrl = proxy.getProxyUrl(stage.getPlanVideo().url);
            holder.getV(R.id.stage_video_iv).setOnClickListener(v -> {
                PlayerVideoActivity.startActivity(TimeAxisActivity.this, proxyUrl);
            });
        }

        /**
         * The author falls back to the stage nickname when the article has none, and the summary
         * is hidden when empty. When payMode is 1 the price and paid state are shown. A tap on an
         * unpaid article opens the pay dialog, which marks it paid and redraws on success;
         * otherwise the article page opens.
         */
        private void handlerType2(CommonViewHolder holder, int position, StageBean stageBean) {
            StageBean.LongArticleBean longArticleBean = stageBean.getLongArticle();
            ImageView img = holder.getIv(R.id.stage_iv_long_article_img);
            View parent = (View) img.getParent().getParent();
            holder.getTextView(R.id.stage_tv_long_article_title).setText(longArticleBean.getTitle());
            holder.getTextView(R.id.stage_tv_long_article_desc).setText(longArticleBean.getSummary());
            holder.getTextView(R.id.stage_tv_long_article_author).setText(TextUtils.isEmpty(longArticleBean.author) ? stageBean.getNickName() : longArticleBean.author);
            holder.getV(R.id.stage_tv_long_article_desc).setVisibility(TextUtils.isEmpty(longArticleBean.getSummary()) ? View.GONE : View.VISIBLE);
            img.post(() -> {
                int width = img.getWidth();
                int height = img.getHeight();
                if (!TextUtils.isEmpty(longArticleBean.getCover())) {
                    String url = longArticleBean.getCover();
                    try {
                        Glide.with(TimeAxisActivity.this)
                                .load(QNUtils.formatUrl(url, 1, width, height, false))
                                .placeholder(R.mipmap.default_lang)
                                .into(img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (longArticleBean.getPayMode() == 1) {
                holder.getV(R.id.pay).setVisibility(View.VISIBLE);
                holder.setText(R.id.price, "￥" + stageBean.getLongArticle().getMoney());
                holder.setText(R.id.payed, stageBean.getLongArticle().isPayed() ? "已支付" : "付费看");
            } else {
                holder.getV(R.id.pay).setVisibility(View.GONE);
            }
            parent.setOnClickListener(v -> {
                if (!longArticleBean.isPayed() && longArticleBean.getPayMode() == 1) {
                    PayArticleDialog.show(TimeAxisActivity.this, stageBean.getLongArticle().getId() + "", stageBean.getLongArticle().getMoney() + "", isSuccess -> {
                        if (isSuccess) {
                            stageBean.getLongArticle().setPayed(isSuccess);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    WebActivity.startActivity(TimeAxisActivity.this, Utils.getArticleUrl(stageBean.getLongArticle().getId(), stageBean.getLongArticle().getPayMode(), stageBean.getLongArticle().getUid()));
                }
            });
        }

        /**
         * A 3-column grid with scrolling disabled, so the outer ListView does all the scrolling.
         * The adapter is cached per RecyclerView instance, so a recycled row reuses it, and the
         * item decoration is added only once: adding it on each bind would stack the offsets.
         */
        private void handlerType1(CommonViewHolder holder, int position, StageBean stageBean) {
            RecyclerView rv = (RecyclerView) holder.getView(R.id.stage_rv_multi_img);
            rv.setNestedScrollingEnabled(false);
            rv.setLayoutManager(new GridLayoutManager(MyApp.getInstance(), 3, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            MultiImageAdapter adapter1 = rvAdapters.get(rv);
            if (adapter1 == null) {
                adapter1 = new MultiImageAdapter(TimeAxisActivity.this, serialInfo);
                rvAdapters.put(rv, adapter1);
                rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // size5 is 2dp. The left offset is a quarter of it in integer pixels; for
                    // example, 6 px at 3× density gives 1 px.
                    int size5 = DensityUtils.dp2px(MyApp.getInstance(), 2);

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.left = size5 / 4;
                        outRect.top = size5;
                    }
                });
            }
            adapter1.setImgs(stageBean.getImg(), rvWidth);
            rv.setAdapter(adapter1);
        }

        /**
         * An empty img hides the image frame. Otherwise the image loads at 800×800 centre-cropped,
         * and a tap opens the preview at index 0.
         */
        private void handlerType0(CommonViewHolder holder, int position, StageBean stage) {
            if (holder != null) {
                ImageView img = holder.getIv(R.id.stage_iv_img);
                if (TextUtils.isEmpty(stage.getImg())) {
                    ((View) img.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) img.getParent()).setVisibility(View.VISIBLE);
                    isGif(stage.getImg(), holder);
                    Glide.with(TimeAxisActivity.this)
                            .load(QNUtils.formatUrl(stage.getImg(), 1, 800, 800, false))
                            .placeholder(R.mipmap.area_img1)
                            .dontAnimate()
                            .centerCrop()
                            .into(img);
                    img.setOnClickListener(v -> TimeAxisActivity.this.startPreviewAct(stage.getImg(), 0));
                }
            }
        }

        /**
         * Maps each grid RecyclerView to its image adapter so recycled rows keep one adapter and
         * one decoration each.
         */
        private Map<RecyclerView, MultiImageAdapter> rvAdapters = new HashMap<>();

        /**
         * Binds what every row shares: timeline line, number, date, actions and counts. The last
         * row hides the line below its dot. The number is position + 1 when the sort flag is set,
         * and stageSize - position otherwise. Example: with the flag off and stageSize 12, row 0
         * shows 12 and row 11 shows 1.
         */
        private void commonHandler(CommonViewHolder holder, int position, StageBean stage) {
            if (holder != null) {
                View lastLine = (View) holder.getView(R.id.stage_view_lastLine);
                if (position == stages.size() - 1) {
                    lastLine.setVisibility(View.INVISIBLE);
                } else {
                    lastLine.setVisibility(View.VISIBLE);
                }
                holder.getTextView(R.id.stage_tv_stage_size).setText(
                        "" + (TimeAxisActivity.this.isOrderByCreatedTsDesc ? position + 1 : (stageSize - position)));
                holder.getTextView(R.id.stage_tv_stage_date)
                        .setText((stage.getPublishTs() > System.currentTimeMillis() ? "定时发布 : " : "") + formatDate(stage.getPublishTs()));
                holder.getIv(R.id.stage_iv_tv1).setImageResource(stage.getPublishTs() > System.currentTimeMillis() ? R.mipmap.icon_publish_time_gray : R.mipmap.icon_stage_rili);
                // Only known types (up to 2, 4 and 5) get the action bar and text; unknown-type
                // rows skip all of it.
                if (stage.getType() <= 2 || stage.getType() == 4 || stage.getType() == 5) {
                    holder.getIv(R.id.stage_iv_more).setOnClickListener(v -> {
                        TimeAxisActivity.this.openShareActivity(false, stage, stage.getStageId() + "", stage.getLongArticle() == null ? null : stage.getLongArticle().getId() + "");
                        // The position is saved on the click so the share result and the edit
                        // event can find this stage later.
                        TimeAxisActivity.this.openShareStagePosition = position;
                    });

                    holder.getV(R.id.stage_ll_comment).setOnClickListener(v -> CommentActivity.start(TimeAxisActivity.this, planID + "", stage.getStageId() + "", planUID + ""));
                    synchronized (this) {
                        if (fullTexts.size() < position + 1) {
                            fullTexts.add(false);
                        }
                    }
                    StretchTextView stv = (StretchTextView) holder.getView(R.id.stage_stv_html);
                    if (TextUtils.isEmpty(stage.getHtml())) {
                        stv.setVisibility(View.GONE);
                    } else {
                        stv.setVisibility(View.VISIBLE);
                        String text;
                        // Long-article stages, except type 5, show the article's short description
                        // in place of the stage HTML.
                        if (stage.getLongArticle() != null && stage.getType() != 5) {
                            text = (stage.getLongArticle().getSimpleDescr());
                        } else {
                            text = (stage.getHtml());
                        }
                        stv.setString(text, view -> {
                            if (stage.getType() <= 2 || stage.getType() == 4 || stage.getType() == 5) {
                                SerDetailActivity.startActivity(TimeAxisActivity.this, planUID + "", planID + "", stage.getStageId() + "", stage.getType());
                            }
                        });
                    }

                    holder.getTextView(R.id.stage_tv_recommend).setText(stage.getRecommendCount() == 0 ? "" : stage.getRecommendCount() + "");
                    holder.getTextView(R.id.stage_tv_comment).setText(stage.getCommentCount() == 0 ? "" : stage.getCommentCount() + "");
                    holder.getTextView(R.id.stage_tv_praise).setText(stage.getPraiseCount() == 0 ? "" : stage.getPraiseCount() + "");
                    // The tag holding the stage's string form lets sendPraiseRequest check that
                    // this icon still belongs to the same stage when its response arrives.
                    holder.getIv(R.id.stage_iv_praise).setTag(stage.toString());
                    holder.getIv(R.id.stage_iv_praise).setImageResource(stage.isPraised() ? R.mipmap.icon_stage_zan2 : R.mipmap.icon_stage_zan1);
                    View praise = (View) holder.getView(R.id.stage_ll_praise);
                    praise.setOnClickListener((v) -> {
                        TimeAxisActivity.this.sendPraiseRequest(stage, holder.getIv(R.id.stage_iv_praise), holder.getTextView(R.id.stage_tv_praise));
                    });
                    View recommend = (View) holder.getView(R.id.stage_ll_recommend);
                    recommend.setOnClickListener((v) -> {
                        EnquireDialog dialog = new EnquireDialog(TimeAxisActivity.this, "是否推荐到我的关注?", "取消", "确认");
                        dialog.setOnDialogClickListener(newPosition -> {
                            if (newPosition == 1) {
                                TimeAxisActivity.this.sendRecommendRequest(stage);
                            }
                        });
                        dialog.show();
                    });
                    if (stage.getType() <= 2 || stage.getType() == 4 || stage.getType() == 5) {
                        View.OnClickListener jump = v -> {
                            SerDetailActivity.startActivity(TimeAxisActivity.this, planUID + "", planID + "", stage.getStageId() + "", stage.getType());
                        };
                        holder.setContentClick(jump);
                    }
                    // The location row shows unless the location is empty or equals the sentinel
                    // text 不显示位置.
                    if (!TextUtils.isEmpty(stage.getLocation()) && !"不显示位置".equals(stage.getLocation())) {
                        View v = holder.getV(R.id.stage_location_ll);
                        if (v != null) {
                            v.setVisibility(View.VISIBLE);
                            holder.setText(R.id.location, stage.getLocation());
                        }
                    } else {
                        View v = holder.getV(R.id.stage_location_ll);
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }
                    // Private plans hide the interaction row. The padding check adds the extra
                    // 15dp only once, so rebinding a recycled row does not keep growing it.
                    View interaction = holder.getV(R.id.interaction);
                    if (interaction != null && planPrivacy != 0) {
                        ViewGroup vg = (ViewGroup) interaction.getParent();
                        int dp12 = DensityUtils.dp2px(TimeAxisActivity.this, 15);
                        if (vg.getPaddingBottom() < dp12) {
                            vg.setPadding(vg.getPaddingLeft(), vg.getPaddingTop(), vg.getPaddingRight(), vg.getPaddingBottom() + dp12);
                        }
                        interaction.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * The formatter is created lazily and reused, with the default locale and time zone.
         */
        private String formatDate(long publishTs) {
            if (format == null) {
                format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            }
            return format.format(new Date(publishTs));
        }

        /**
         * Inflates a layout per type and sizes its media from the screen width. Single images and
         * videos are squares at 75% of the width minus a margin; long and light article covers are
         * 16:9. Example: a 1080 px screen at 3× density gives (1080 − 111) × 0.75 = 726 px for a
         * single image. A recycled row's holder is read back from its tag.
         */
        private CommonViewHolder createViewHolder(int type, View convertView, ViewGroup parent) {
            CommonViewHolder holder;
            if (convertView == null) {
                View view;
                LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
                switch (type) {
                    case 0:
                        view = inflater.inflate(R.layout.stage_item1, parent, false);
                        View img = (View) view.findViewById(R.id.stage_iv_img).getParent();
                        int imgSize = Utils.getScreenWidth() - DensityUtils.dp2px(TimeAxisActivity.this, 37);
                        imgSize = (int) (imgSize * 0.75);
                        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                        layoutParams.height = imgSize;
                        layoutParams.width = imgSize;
                        img.setLayoutParams(layoutParams);
                        break;
                    case 1:
                        view = inflater.inflate(R.layout.stage_item2, parent, false);
                        break;
                    case 2:
                        view = inflater.inflate(R.layout.stage_item3, parent, false);
                        View iv = view.findViewById(R.id.stage_iv_long_article_img);
                        ViewGroup.LayoutParams ivL = iv.getLayoutParams();
                        int height = Utils.getScreenWidth() - DensityUtils.dp2px(MyApp.getInstance(), 54);
                        height = (int) (height * 1f / 16 * 9);
                        ivL.height = height;
                        iv.setLayoutParams(ivL);
                        break;
                    case 4:
                        view = inflater.inflate(R.layout.stage_item5, parent, false);
                        View v = view.findViewById(R.id.stage_fl_video);
                        int size = Utils.getScreenWidth() - DensityUtils.dp2px(TimeAxisActivity.this, 34);
                        size = (int) (size * 0.75);
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        lp.height = size;
                        lp.width = size;
                        v.setLayoutParams(lp);
                        break;
                    case 5:
                        view = inflater.inflate(R.layout.stage_item6, parent, false);
                        View iv1 = view.findViewById(R.id.stage_iv_long_article_img);
                        ViewGroup.LayoutParams ivL1 = iv1.getLayoutParams();
                        int height1 = Utils.getScreenWidth() - DensityUtils.dp2px(MyApp.getInstance(), 54);
                        height1 = (int) (height1 * 1f / 16 * 9);
                        ivL1.height = height1;
                        iv1.setLayoutParams(ivL1);
                        break;
                    default:
                        view = inflater.inflate(R.layout.item_unknown1, parent, false);

                        break;
                }
                holder = new CommonViewHolder(view);
            } else {
                holder = (CommonViewHolder) convertView.getTag();
            }
            return holder;
        }
    }

    /**
     * Opens the image viewer through the application context, which is why FLAG_ACTIVITY_NEW_TASK
     * is set.
     */
    public void startPreviewAct(String img, int position) {
        Intent intent = new Intent(MyApp.getInstance(), ImagePreviewActivity.class);
        intent.putExtra("imageUrls", img);
        intent.putExtra("curPage", position);
        intent.putExtra("text", (serialInfo == null ? "" : serialInfo.getNickName()) + " | 示例应用");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getInstance().startActivity(intent);
    }

    /**
     * Puts no privacy extra, so initData falls back to 0.
     */
    public static void startAct(Context context, String planId, String uid) {
        Intent intent = new Intent(context, TimeAxisActivity.class);
        intent.putExtra("planID", planId);
        intent.putExtra("planUID", uid);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Fades in the title bar and swaps in its title while the header scrolls away, shows or hides
     * the go-to-top button, and asks for the next page near the list end.
     */
    private class TimeAxisScrollListener implements AbsListView.OnScrollListener {
        int lastScrollY;
        int scrollStatus;
        int firstVisibleItem;
        /**
         * Screen y at which the header title counts as under the title bar: 11dp plus the status
         * bar height.
         */
        int dv = DensityUtils.dp2px(TimeAxisActivity.this, 11) + getStatusBarHeight();
        boolean bgIs255 = false;

        /**
         * On idle, the go-to-top button hides if the list moved further down since the last idle
         * or the last gesture was a touch drag. It shows after an upward fling, and always hides
         * while within the first two rows.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                int scrollY = getScrollY();
                if (scrollY > lastScrollY) {
                    ivGoToTop.setVisibility(View.GONE);
                } else if (scrollStatus == 1) {
                    ivGoToTop.setVisibility(View.GONE);
                } else if (scrollStatus == 2) {
                    ivGoToTop.setVisibility(View.VISIBLE);
                }
                if (firstVisibleItem <= 1) {
                    ivGoToTop.setVisibility(View.GONE);
                }
                lastScrollY = scrollY;

            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                scrollStatus = SCROLL_STATE_TOUCH_SCROLL;
            } else {
                scrollStatus = SCROLL_STATE_FLING;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            // While the header row is first, the bar alpha follows scrollY / topHeight. Otherwise
            // the next page is requested once the last visible position reaches stages.size(),
            // provided no request is running and the footer allows more.
            if (firstVisibleItem == 0) {
                setTitleBg((getScrollY() * 1.0) / topHeight);
                setTitleText(getScrollY());
            } else if (((ListView) view).getLastVisiblePosition() >= stages.size() && !isGetStageing && canLoadMore) {
                sendGetStageInfoRequest();
            }
        }

        void setTitleText(int scrollY) {
            int[] location = new int[2];
            headerTvTitle.getLocationOnScreen(location);
            // The header title hides and the bar title shows once the header title's top reaches
            // dv on screen, so only one of them is visible at a time.
            if (location[1] <= dv) {
                headerTvTitle.setVisibility(View.INVISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                headerTvTitle.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.INVISIBLE);
            }
        }

        void setTitleBg(double percent) {
            // Example: topHeight 800 and scrollY 400 give 255 × 0.5 = 127 alpha; bgIs255 skips
            // repeat updates once the bar is fully opaque.
            int value = (int) (255 * percent);
            if (value >= 255) {
                if (bgIs255) {
                    return;
                } else {
                    value = 255;
                    bgIs255 = true;
                }
            } else {
                bgIs255 = false;
            }
            flTitle.setBackgroundColor(Color.argb(value, 120, 210, 160));
        }

        /**
         * Estimates the offset as the first visible child's top plus that child's height times its
         * position, which is exact only while the header row is the first visible row.
         */
        public int getScrollY() {
            View c = lv.getPullRootView().getChildAt(0);
            if (c == null) {
                return 0;
            }
            int firstVisiblePosition = lv.getPullRootView().getFirstVisiblePosition();
            int top = c.getTop();
            return -top + firstVisiblePosition * c.getHeight();
        }
    }

    /**
     * The floating "+1" or "-1" label next to the praise icon fades out while moving up by its own
     * height over 200 ms, and is hidden again when the animation ends.
     */
    private void startPraiseAnim(View target, boolean isAdd) {
        final TextView anim = (TextView) ((View) target.getParent()).findViewById(R.id.stage_iv_praise_anim);
        anim.setText(isAdd ? "+1" : "-1");
        anim.setTextColor(isAdd ? getResources().getColor(R.color.green) : getResources().getColor(R.color.white));
        AnimationSet animationSet = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);

        animationSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                anim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim.setVisibility(View.INVISIBLE);
                anim.clearAnimation();
            }
        });
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, -1);
        translateAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        anim.startAnimation(animationSet);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e(TAG, "run onActivityResult  requestCode:" + requestCode + ", resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 prepends the returned stage only in the default order, since in the other order
        // a new stage would not belong at the top. stageSize starts from 0 if no count has arrived
        // yet.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && !isOrderByCreatedTsDesc) {
            StageBean stageBean = (StageBean) data.getSerializableExtra("stage");
            if (stageSize == -1)
                stageSize = 0;
            if (stageBean != null) {
                stages.add(0, stageBean);
                stageSize++;
                pageSize++;
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 321 && resultCode == Activity.RESULT_OK) {
            // Code 321 is the share screen. It can delete the stage at openShareStagePosition, ask
            // for a reload on resume, or report the whole serial deleted, which posts DeleteSerial
            // and closes the screen.
            boolean deleteStage = data.getBooleanExtra("deleteStage", false);
            boolean deleteSerial = data.getBooleanExtra("deleteSerial", false);
            isChangeStage = data.getBooleanExtra("isChangeStage", false);
            if (deleteStage) {
                stages.remove(openShareStagePosition);
                stageSize--;
                adapter.notifyDataSetChanged();
            }
            if (deleteSerial) {
                EventBus.getDefault().post(new EventBusMessage("DeleteSerial", -1));
                finish();
            }
        } else if (requestCode == 654 && resultCode == RESULT_OK) {
            // Code 654 returns the picked tags. The chips update at once, and the comma-joined
            // string is sent to the server; serialInfo's tag field changes only when the server
            // reports success.
            List<String> datas = data.getStringArrayListExtra("data");
            L.e(TAG, "datas:" + datas.toString());
            if (datas != null && datas.size() > 0) {
                StringBuffer tagsStr = new StringBuffer(255);
                tags = new String[datas.size()];
                for (int i = 0; i < datas.size(); i++) {
                    tags[i] = datas.get(i);
                    tagsStr.append(tags[i]);
                    if (i != datas.size() - 1) {
                        tagsStr.append(",");
                    }
                }
                mRvAdapter.notifyDataSetChanged();
                L.e(TAG, "datasStr:" + tagsStr.toString());
                sendAddTagRequest(tagsStr.toString());
            }
        }
    }

    /**
     * On success the joined string is stored in serialInfo, so a later initHeaderUI rebuilds the
     * same chips; a failure only shows a toast and leaves the chips as picked.
     */
    private void sendAddTagRequest(String tags) {
        VU.post("https://www.app.example/api/v2/plan/tag").tag(TAG)
                .addParams("planId", planID + "")
                .addParams("tags", tags)
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(obj -> {
                    try {
                        if (!obj.getBoolean("success")) {
                            L.i(TAG, "修改标签失败" + obj.getString("message"));
                            ToastUtils.showS("连载标签添加失败.");
                        } else {
                            L.i(TAG, "修改标签成功");
                            serialInfo.setTag(tags);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                })
                .errorListener(error -> ToastUtils.showS("网络错误,修改失败!"))
                .execute(mQueue);
    }

    /**
     * Handles two messages. changeSerialInfo with what -1 replaces serialInfo and rebuilds the
     * header. TimeAxisShareActivity with what 1 asks for share content, which is answered with
     * what 0. The first answer is built and cached in shareEntity, and later requests reuse it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EditSerialInfo(EventBusMessage msg) {
        if ("changeSerialInfo".equals(msg.category) && msg.what == -1) {
            serialInfo = (BaseTimeAxisBean) msg.arg_obj;
            initHeaderUI();
        } else if ("TimeAxisShareActivity".equals(msg.category) && msg.what == 1) {
            if (shareEntity != null) {
                EventBus.getDefault().post(new EventBusMessage("TimeAxisShareActivity", 0, shareEntity));
            } else {
                shareEntity = new ShareEntity();
                // The cover must be read through the drawing cache, and it is copied with
                // createBitmap before the cache is disabled, since disabling it discards the
                // cached bitmap.
                zoomIvzoom.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(zoomIvzoom.getDrawingCache());
                shareEntity.bitmap = bitmap;
                zoomIvzoom.setDrawingCacheEnabled(false);
                // Builds the title, description and image URL off the main thread and posts the
                // result from there. The cover string is split on "|", and its first part is used
                // as the image URL.
                new Thread(() -> {
                    shareEntity.title = (serialInfo.getGoal() + "|" + serialInfo.getNickName());
                    shareEntity.dec = "分享一个有趣的连载，来自" + serialInfo.getNickName() + "的" + serialInfo.getGoal() + "，快来看看吧！" +
                            serialInfo.getNickName() + "：“" + serialInfo.getPlanDescription() + "”。（阅读全文：https://www.app.example/planDetail/" + serialInfo.getUid() + "/" + serialInfo.getPlanId() + ".html）";
                    shareEntity.imageUrl = serialInfo.getCover().split("\\|")[0];
                    shareEntity.imageUrls = new ArrayList<>();
                    shareEntity.imageUrls.add(shareEntity.imageUrl);
                    EventBus.getDefault().post(new EventBusMessage("TimeAxisShareActivity", 0, shareEntity));
                }).start();
            }
        }
    }

    /**
     * Renders tag chips from the tags array, colouring each by position, and turns a lone empty
     * tag into an "add tag" chip for the owner.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        private MyRecyclerAdapter() {
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.item_time_axis_tag, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            TextView tv = (TextView) holder.getContentView();
            tv.setText(tags[position]);
            int select = -1;
            // Positions 0 to 4 each get their own colour only when the first tag is non-empty;
            // later positions and the empty case fall back to grey.
            if (!TextUtils.isEmpty(tags[0])) {
                select = position;
            }
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setCornerRadius(DensityUtils.dp2px(MyApp.getInstance(), 2));
            String color;
            switch (select) {
                case 0:
                    color = "#ccb4e0";
                    break;
                case 1:
                    color = "#b4bee0";
                    break;
                case 2:
                    color = "#b5e0b4";
                    break;
                case 3:
                    color = "#e0cbb4";
                    break;
                case 4:
                    color = "#e0b4b4";
                    break;
                default:
                    color = "#cccccc";
                    break;
            }
            gd.setColor(Color.parseColor(color));

            tv.setBackgroundDrawable(gd);
            tv.setOnClickListener(v -> {
                ShowTagAct.startTagAct(TimeAxisActivity.this, false, 0L, tags[position], null);
            });
            // The placeholder chip opens the tag picker under request code 654. getItemCount
            // returns 0 for types 1 and below, so only the owner sees it.
            if (position == 0 && getItemCount() == 1 && TextUtils.isEmpty(tags[0])) {
                tv.setText("添加标签");
                tv.setOnClickListener(v -> ShowTagActivity.startActivity(TimeAxisActivity.this, new ArrayList<String>(), 654));
            }
            tv.invalidate();
        }

        @Override
        public int getItemCount() {
            // A single empty tag counts as no chips for visitors (type 1 or below); the owner
            // still gets one item, which becomes the placeholder.
            int count = tags == null ? 0 : tags.length;
            return count == 1 && type <= 1 && TextUtils.isEmpty(tags[0]) ? 0 : count;
        }
    }
}
