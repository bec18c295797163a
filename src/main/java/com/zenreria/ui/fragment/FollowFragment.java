/*
 * Shows a refreshable feed of entries from followed users in a RecyclerView. The list has a group
 * strip at adapter position 0, one row per loaded entry, and a load-more footer that appears only
 * once ten or more entries are held. On view creation it registers for refresh events, builds the
 * views, replays cached JSON for the feed and the groups, and then requests page 1 and the group
 * list; each successful page-1 or group reply overwrites its cache. MyAdapter binds the rows, and
 * its click handlers fill the shared comment-target fields that sendComment reads when the send
 * button is tapped. Praise and comment taps change the entry beans and the list before the server
 * answers, while the scroll listener drives paging, the back-to-top button and the closing of the
 * comment box.
 */
package com.zenreria.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.PlayerVideoActivity;
import com.zenreria.ui.activity.PraisedPeoplesActivity;
import com.zenreria.ui.activity.ShareRecActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.FollowListBean;
import com.zenreria.ui.bean.GroupBean;
import com.zenreria.ui.bean.LightArticleBean;
import com.zenreria.ui.bean.PlanCommentDtosBean;
import com.zenreria.ui.bean.PraiseDotsBean;
import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.bean.WitnessBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.MainRefreshMsg;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.OfflineManager;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.activity.MyGroupActivity;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.UpdateUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.FollowListFooterComment;
import com.zenreria.ui.view.GridRecycleView;
import com.zenreria.ui.view.PayArticleDialog;
import com.zenreria.ui.view.PraiseHeadView;
import com.zenreria.ui.view.StretchTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表
 */
public class FollowFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance; each call to initData replaces it. Its only use
     * here is the delayed snap to the top after the back-to-top button starts a smooth scroll.
     */
    private static Handler mHandler;
    /**
     * Last value passed to setBottomViewStatus: true means the footer shows the spinner and
     * loading text, false shows the all-loaded text.
     */
    private boolean status;
    /**
     * Cover size in pixels for the group strip, 40dp converted. It is computed lazily in
     * getGroupInfo because it needs a Context.
     */
    int dp40;
    /**
     * Loaded feed entries in server order. Adapter position p (p >= 1) shows follows.get(p - 1),
     * because position 0 is the group strip.
     */
    private List<FollowListBean> follows;
    /**
     * Keyed by index in follows. True while a praise request for that entry is in flight, so
     * further taps on the same entry are ignored until the reply or error handler stores false
     * again.
     */
    private HashMap<Integer, Boolean> praiseQueue;
    /**
     * Guards getFollowList so that only one page request runs at a time. Both the reply handler
     * and the error handler clear it.
     */
    private boolean isLoading;
    /**
     * Number of the last page requested. Pull-to-refresh and the refresh event set it to 0, so the
     * increment in getFollowList asks for page 1 again.
     */
    private int page;
    /**
     * Replaced with an empty map in initView and whenever page 1 arrives.
     */
    private HashMap<Integer, Boolean> isFullTexts;
    /**
     * Placeholder shown in place of the list; getItemCount toggles it depending on whether follows
     * is empty.
     */
    private View emptyView;

    /**
     * Root view of the footer row, captured the first time that row is bound. While it is null,
     * setBottomViewStatus changes nothing and the scroll listener never asks for another page.
     */
    private View footView;
    /**
     * Set to true by updateTopUI whenever at least one group is known.
     */
    private boolean meHasGroup;
    /**
     * Groups for the strip, from the offline cache or the server; updateTopUI shows at most the
     * first three.
     */
    private List<GroupBean> groups;
    /**
     * Holder last bound at position 0. updateTopUI writes the group slots into it, so it must be
     * set before updateTopUI runs.
     */
    private CommonViewHolder topGroupHolder;
    /**
     * initData sets this to false. The first onResume only flips it to true, because initData has
     * already started the fetches; every later resume refetches the groups and redraws the list.
     */
    private boolean isFirstResume;
    /**
     * Vertical scroll offset in pixels, built up from onScrolled deltas and clamped at 0.
     * Back-to-top and the refresh event reset it to 0 because they jump straight to position 0.
     */
    private int scrollDY;
    /**
     * Base padding of the comment input box in pixels (10dp converted). The keyboard handler adds
     * to the bottom padding on top of this value.
     */
    private int size10 = DensityUtils.dp2px(MyApp.getInstance(), 10);
    /**
     * Comment footer of the row whose comment box is open. showInputBox sets it, and sendComment
     * makes it visible, since that footer is GONE while the entry has no comments.
     */
    private FollowListFooterComment slectCommentView;

    /**
     * Changes only the spinner and the text inside the footer, never the footer view's own
     * visibility. With true, for example, the spinner shows next to green loading text; with false
     * the spinner is hidden and gray all-loaded text is shown.
     */
    private void setBottomViewStatus(boolean status1) {
        this.status = status1;
        if (footView != null) {
            footView.findViewById(R.id.listview_foot_progress)
                    .setVisibility(status ? View.VISIBLE : View.GONE);
            TextView tv = (TextView) footView.findViewById(R.id.listview_foot_more);
            tv.setText(status ? "加载中..." : "全部加载完毕.");
            tv.setTextColor(MyApp.getInstance().getResources()
                    .getColor(status ? R.color.green : R.color.gray));
        }
    }

    /**
     * Entry that the comment box writes to. The comment-icon and reply handlers set it together
     * with the IDs below before they show the box, and sendComment adds the new comment to its
     * stage or recommend.
     */
    private FollowListBean selectListBean;
    /**
     * Plan, stage and owner IDs of the entry being commented on, copied from the stage or
     * recommend for a top-level comment, or from the tapped comment for a reply.
     */
    private long commentPlanID;
    private long commentStageID;
    private long commentPlanUID;
    /**
     * -1 for a top-level comment, or the ID of the comment being replied to. sendComment treats
     * only values above 0 as a reply.
     */
    private long commentParentID;
    @BindView(R.id.follow_et_input)
    EditText followEtInput;
    /**
     * Author nickname of the comment being replied to. It is set only on reply and read only when
     * commentParentID is above 0, so a leftover value from an earlier reply is never used for a
     * top-level comment.
     */
    private String commentParentNick;



    /**
     * Request tag and offline-cache key prefix: the feed is cached under TAG and the groups under
     * TAG + "group". setTAG must be called before the view is created, or the key becomes "null".
     */
    private String TAG;

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    /**
     * Returns the tag given through setTAG to the base class.
     */
    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * Keeps the inflated root in contentView, because initView later reads the empty view from it
     * and attaches the keyboard layout listener to it.
     */
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_follow,
                container, false);
        return contentView;
    }

    private View contentView;
    @BindView(R.id.follow_swr)
    SwipeRefreshLayout followSwr;
    /**
     * Created in initView. The offline-cache callbacks in initData notify it, which is why
     * initView must run first.
     */
    private MyAdapter mAdapter;
    @BindView(R.id.follow_rv)
    RecyclerView followRv;
    @BindView(R.id.followlist_iv_gototop)
    ImageView gotoTop;
    @BindView(R.id.follow_ll_input)
    LinearLayout followLlInput;

    /**
     * The first resume after creation does nothing but set isFirstResume, because initData has
     * already started the loads. Every later resume refetches the groups and redraws all rows, so
     * changes made on other screens, such as a group badge being cleared, become visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            getGroupInfo();
        }
        if (mAdapter != null && isFirstResume) {
            mAdapter.notifyDataSetChanged();
        } else {
            isFirstResume = true;
        }
    }

    /**
     * Bound through ButterKnife to the send button and the back-to-top button.
     */
    @OnClick({R.id.follow_tv_input, R.id.followlist_iv_gototop})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followlist_iv_gototop:
                gotoTop.setVisibility(View.GONE);
                scrollDY = 0;
                // The smooth scroll starts the animation, and 400 ms later a direct
                // scrollToPosition(0) makes sure the list ends at the top even if the smooth
                // scroll has not reached it yet.
                followRv.smoothScrollToPosition(0);
                mHandler.postDelayed(()->followRv.scrollToPosition(0),400);
                break;
            case R.id.follow_tv_input:
                // Uses the target fields set when the box was opened. The box is closed whether or
                // not anything was sent.
                sendComment(commentPlanID, commentPlanUID, commentStageID, commentParentID);
                closeInput();
                break;
        }
    }

    /**
     * Trimmed input that is empty is ignored. Otherwise a comment bean for the current user is
     * added to the front of the target entry's comment list, the count goes up by one and the list
     * is redrawn before the request goes out. The reply handler later fills in the server's
     * commentId, so the new comment can be replied to only after that reply arrives. Whatever the
     * server answers, the local comment stays in the list.
     */
    private void sendComment(long planID, long planUID, long stageID, long parentID) {
        String content = followEtInput.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            final PlanCommentDtosBean bean = new PlanCommentDtosBean();
            bean.setCommentAuthorNick(UserManager.getInstance().getNickName());
            bean.setCommentAuthorUid(UserManager.getInstance().getUserID());
            bean.setComment(content);
            bean.setPlanId(planID);
            bean.setStageId(stageID);
            // A top-level comment uses commentParentID -1, so this branch only runs for replies.
            // The parent nick comes from the field rather than a parameter.
            if (parentID > 0) {
                bean.setCommentParentId(parentID);
                bean.setCommentParentNick(commentParentNick);
            }
            // The stage takes precedence over the recommend, the same rule the handlers use to
            // pick which bean to display. The comment list is created when it is null so that the
            // insert at index 0 cannot fail.
            if (selectListBean.getStage() != null) {
                if (selectListBean.getStage().getPlanCommentDtos() == null) {
                    selectListBean.getStage().setPlanCommentDtos(new ArrayList<>());
                }
                // Index 0 puts the new comment first, which is where the footer shows it.
                selectListBean.getStage().getPlanCommentDtos().add(0, bean);
                long count = selectListBean.getStage().getCommentCount() + 1L;
                selectListBean.getStage().setCommentCount(count);
            } else {
                if (selectListBean.getRecommend().getPlanCommentDtos() == null) {
                    selectListBean.getRecommend().setPlanCommentDtos(new ArrayList<>());
                }
                long count = selectListBean.getRecommend().getCommentCount() + 1L;
                selectListBean.getRecommend().setCommentCount(count);
                selectListBean.getRecommend().getPlanCommentDtos().add(0, bean);
            }
            // slectCommentView may still be GONE if the entry had no comments before. The full
            // notifyDataSetChanged then rebinds the row with the new list and count.
            slectCommentView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();

            // Sends the same IDs that the local bean got. The trimmed content is the text that was
            // checked for emptiness above.
            final VU post = VU.post("https://www.notes-app.example/notes/CommentCtrl/addPlanComment")
                    .tag(TAG)
                    .addParams("uid", UserManager.getInstance().getUserID() + "")
                    .addParams("uidSid", UserManager.getInstance().getUserSid())
                    .addParams("nickName", UserManager.getInstance().getNickName())
                    .addParams("content", content)
                    .addParams("planId", planID + "")
                    .addParams("planUid", planUID + "")
                    .addParams("stageId", stageID + "");
            // The parent ID is sent only for replies, matching the check that set the parent on
            // the local bean.
            if (parentID > 0) post.addParams("commentParentId", parentID + "");
            post.respListener(obj -> {
                try {
                    if (obj.getBoolean("success")) {
                        JSONObject jsonObject = obj.getJSONObject("results");
                        // The bean was captured as final before the request, so the ID is written
                        // into the same object that the list already shows.
                        bean.setCommentId(jsonObject.getLong("commentId"));
                        L.i(TAG, jsonObject.getLong("commentId") + "");
                    } else {
                        // On a reply without success, only the server's message is shown; the
                        // optimistic comment and count are left as they are.
                        ToastUtils.showS(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            })
            .errorListener(e -> ToastUtils.showS("网络出现问题,评论发表失败!"))
            .execute(getQueue());
        }
    }

    /**
     * Runs on the main thread through EventBus. It reacts only when the message's clickIndex is 0,
     * the static HomeFragment.selectIndex is 0 and no refresh is already running, so repeated
     * events while loading are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MainRefreshMsg msg) {
        if (msg.clickIndex == 0 && !followSwr.isRefreshing() && HomeFragment.selectIndex == 0) {
            gotoTop.setVisibility(View.GONE);
            scrollDY = 0;
            // Jumps straight to the top without animation and resets the scroll state, so the
            // back-to-top button stays hidden after the reload.
            followRv.scrollToPosition(0);
            followSwr.setRefreshing(true);
            // Setting page to 0 makes getFollowList request page 1, and the reply for page 1
            // clears the old entries.
            page = 0;
            getFollowList();
            getGroupInfo();
        }
    }

    /**
     * Registration comes first so that refresh events reach this fragment. initView must run
     * before initData because initData's cache callbacks call mAdapter, which initView creates.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Pairs with the register call in onViewCreated.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Creates the handler and empty collections, then asks the offline cache for the last feed and
     * group JSON. Each callback shows the cached data if there is any and only then starts the
     * matching network load, so the cached rows appear first. The page-1 reply later clears
     * follows and replaces the cached entries.
     */
    private void initData() {
        mHandler=new Handler();
        isFirstResume = false;
        follows = new ArrayList<>();
        praiseQueue = new HashMap<>();
        // The cached string is the raw results array stored by getFollowList on page 1. An empty
        // or missing value skips parsing but still leads to the fetch.
        OfflineManager.getInstance().getOfflineData(TAG, value -> {
            if (!TextUtils.isEmpty(value)) {
                List<FollowListBean> list = MyApp
                        .getGson()
                        .fromJson(value,
                                new TypeToken<List<FollowListBean>>() {
                                }.getType());
                follows.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
            getFollowList();
        }, true);
        // The cache key is TAG + "group", the same key getGroupInfo writes to after a successful
        // reply.
        OfflineManager.getInstance().getOfflineData(TAG + "group", value -> {
            if (!TextUtils.isEmpty(value)) {
                groups = MyApp
                        .getGson()
                        .fromJson(value,
                                new TypeToken<List<GroupBean>>() {
                                }.getType());
                mAdapter.notifyDataSetChanged();
            }
            getGroupInfo();
        }, true);
    }

    /**
     * dp40 is computed on first use because it needs a Context. On a successful reply the raw
     * results are cached, parsed into groups, and only row 0 is rebound, which runs updateTopUI
     * again. A reply without success, or one that cannot be parsed, leaves groups unchanged, and
     * no error handler is attached.
     */
    private void getGroupInfo() {
        if (dp40 == 0) dp40 = DensityUtils.dp2px(getContext(), 40);
        VU.get("https://www.notes-app.example/api/v2/attention/group")
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            String results = obj.getString("results");
                            OfflineManager.getInstance().setOfflineData(TAG + "group", results);
                            groups = MyApp.getGson().fromJson(results, new TypeToken<List<GroupBean>>() {
                            }.getType());
                            mAdapter.notifyItemChanged(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .execute(getQueue());
    }

    /**
     * Called only from onBindViewHolder for position 0, after topGroupHolder has been set. The
     * whole strip opens the user's group list. With groups, the placeholder and all three slots
     * are hidden first and then at most three slots are filled. For example, 5 groups fill slots 1
     * to 3 and the loop stops at i == 3, while 2 groups leave the third slot GONE. With no groups,
     * the slots are hidden and the item_duqu placeholder is shown.
     */
    private void updateTopUI() {
        topGroupHolder.setClick(R.id.item_click, v -> MyGroupActivity.startActivity(getActivity(), UserManager.getInstance().getUserID() + ""));

        final int[] ids = new int[]{R.id.item_item1, R.id.item_item2, R.id.item_item3};
        if (groups != null && groups.size() > 0) {
            meHasGroup = true;
            if (topGroupHolder != null) {
                topGroupHolder.getV(R.id.item_duqu).setVisibility(View.GONE);
                // Hiding all three slots first clears any slot left from an earlier bind with more
                // groups.
                for (int id : ids) {
                    topGroupHolder.getV(id).setVisibility(View.GONE);
                }
                for (int i = 0; i < groups.size(); i++) {
                    if (i == 3) break;
                    final GroupBean info = groups.get(i);
                    // Each slot is a ViewGroup whose child 0 is the cover image and child 1 is the
                    // new-content badge; the code below relies on this layout order.
                    final ViewGroup child = (ViewGroup) topGroupHolder.getView(ids[i]);
                    // Tapping clears hasNew on the shared GroupBean and hides the badge at once,
                    // so later binds of this row keep it hidden without a refetch.
                    child.setOnClickListener(v -> {
                        info.setHasNew(false);
                        child.getChildAt(1).setVisibility(View.INVISIBLE);
                        GroupActivity.start(getActivity(), info.getId() + "");
                    });
                    child.getChildAt(1).setVisibility(info.isHasNew() ? View.VISIBLE : View.INVISIBLE);
                    child.setVisibility(View.VISIBLE);
                    L.i(TAG, "url:"+ QNUtils.formatUrl(info.getCover(), 1, dp40, dp40,false));
                    // The cover URL is formatted to dp40 by dp40 pixels. The placeholder shows
                    // until the image loads.
                    Glide.with(getActivity()).
                            load(QNUtils.formatUrl(info.getCover(), 1, dp40, dp40,false))
                            .placeholder(R.mipmap.area_img1)
                            .into(((ImageView) child.getChildAt(0)));
                }
            }
        } else {
            if (topGroupHolder != null) {

                for (int id : ids) {
                    topGroupHolder.getV(id).setVisibility(View.GONE);
                }
                topGroupHolder.getV(R.id.item_duqu).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing while a page is loading. page is incremented before the request, so refresh
     * (page 0) asks for page 1 and each scroll-triggered call asks for the next page, 10 entries
     * at a time.
     */
    private void getFollowList() {
        if (!isLoading) {
            isLoading = true;// 开始请求数据
            page++;
            VU.post("https://www.notes-app.example/notes/IndexCtrl/showAttentionInfo")
                    .tag(TAG)
                    .addParams("uid", UserManager.getInstance().getUserID() + "")
                    .addParams("curPage", page + "").addParams("pageSize", "10")
                    .respListener(obj -> {
                        Logger.json(obj.toString());
                        try {
                            if (obj.getBoolean("success")) {
                                String results = obj.getString("results");
                                List<FollowListBean> list = MyApp.getGson()
                                        .fromJson(results,
                                                new TypeToken<List<FollowListBean>>() {
                                                }.getType());
                                // Page 1 replaces the list instead of adding to it, resets
                                // isFullTexts and caches the raw results, so the offline copy
                                // always holds the first page only.
                                if (page == 1) {
                                    follows.clear();
                                    isFullTexts = new HashMap<>();
                                    OfflineManager.getInstance().setOfflineData(TAG, results);
                                }
                                // A full page suggests more may follow. For example, 10 entries
                                // keep the spinner and loading text, while 7 entries switch the
                                // footer to the all-loaded text.
                                setBottomViewStatus(list.size() >= 10);
                                follows.addAll(list);
                                mAdapter.notifyDataSetChanged();

                            } else {
                                // A reply without success ends paging in the footer text but
                                // leaves the current entries untouched.
                                setBottomViewStatus(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after a success, a failure or a JSON exception alike, so the
                        // guard and the refresh spinner are always cleared once the reply arrives.
                        // followSwr is checked because the reply can come after the views are
                        // unbound.
                        isLoading = false;
                        if (followSwr != null)
                            followSwr.setRefreshing(false);
                    })
                    .errorListener(
                            e -> {
                                // Network errors stop the spinner, clear the guard and show the
                                // all-loaded footer text.
                                if (followSwr != null)
                                    followSwr.setRefreshing(false);
                                isLoading = false;
                                setBottomViewStatus(false);
                            }).execute(getQueue());
        }
    }

    /**
     * scrollDY at the moment the comment box opened. The scroll listener closes the box once the
     * list has moved 100 pixels away from this point.
     */
    private int inputDY;
    /**
     * Height of MainActivity's bottom bar in pixels; -1 until the keyboard handler first measures
     * it.
     */
    int mainBottomLayoutHeight = -1;

    /**
     * Screen height in pixels, filled lazily by the scroll listener or the keyboard handler; -1
     * until then.
     */
    int screenHeight = -1;

    /**
     * Sets up pull-to-refresh, the list with its scroll logic, the adapter and the keyboard-aware
     * padding of the comment box. The refresh indicator is switched on at once, because initData
     * starts the first load straight after this.
     */
    private void initView() {

        try {
            // Uses reflection to set SwipeRefreshLayout's private mTouchSlop field to 150 pixels,
            // so a longer drag is needed before a pull starts. If the field cannot be found or
            // set, the exception is only logged and the default stays.
            Field mTouchSlop = SwipeRefreshLayout.class
                    .getDeclaredField("mTouchSlop");
            mTouchSlop.setAccessible(true);
            mTouchSlop.setInt(followSwr, 150);

        } catch (Exception e1) {
            L.e(TAG, "反射修改值失败.");
        }
        emptyView = contentView.findViewById(R.id.letter_empty);
        // A pull reloads from page 1 and refreshes the groups at the same time.
        followSwr.setOnRefreshListener(() -> {
            page = 0;
            getFollowList();
            getGroupInfo();
        });
        followSwr.setColorSchemeColors(getResources().getColor(R.color.green));
        // Posted to the view's queue so the indicator is switched on after the layout pass rather
        // than during view setup.
        followSwr.post(() -> followSwr.setRefreshing(true));
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApp.getInstance(), LinearLayoutManager.VERTICAL, false);
        followRv.setLayoutManager(mLayoutManager);
        followRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            {
                if (screenHeight <= 0) {
                    screenHeight = Utils.getScreenHeight();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                scrollDY += dy;

                // Clamping at 0 keeps overscroll and rounding at the top from making the offset
                // negative.
                if (scrollDY < 0) scrollDY = 0;

                // Closes an open comment box once the list scrolls 100 pixels or more either way
                // from where it was opened. For example, a box opened at scrollDY 800 closes at
                // 900 or at 700.
                if (Math.abs(scrollDY - inputDY) >= 100 && followLlInput.getVisibility() == View.VISIBLE) {
                    closeInput();
                }

                // The back-to-top button is shown only after scrolling at least one screen height.
                // The visibility checks avoid calling setVisibility on every scroll frame.
                if (scrollDY >= screenHeight) {
                    if (gotoTop.getVisibility() != View.VISIBLE) gotoTop.setVisibility(View.VISIBLE);
                } else {
                    if (gotoTop.getVisibility() != View.GONE) gotoTop.setVisibility(View.GONE);
                }

                // Positions count the group row at 0, so the last entry sits at follows.size().
                // The check fires a little early: with 10 entries, the next page is requested once
                // position 9 is visible. It also requires that the footer has been bound at least
                // once and that no load is running.
                if (getLastVisibleViewPosition() >= follows.size() - 1 && !isLoading && footView != null && footView.getVisibility() == View.VISIBLE) {
                    getFollowList();
                }
            }
        });
        // Must be set before the adapter is attached and before initData's callbacks can redraw
        // rows.
        isFullTexts = new HashMap<>();
        mAdapter = new MyAdapter();
        followRv.setAdapter(mAdapter);
        // Runs on every layout pass but changes padding only while the comment box is visible. The
        // keyboard height is estimated as screenHeight minus the bottom of the visible window
        // frame; the bottom bar's height is then taken off and the rest is added to the bottom
        // padding. For example, with 1920 minus 1100 = 820 and a bar of 150, 670 pixels are added.
        // The cast needs the host activity to be MainActivity.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            if (followLlInput.getVisibility() == View.VISIBLE) {

                if (mainBottomLayoutHeight <= 0) {
                    mainBottomLayoutHeight = ((MainActivity) getActivity()).getBottomLayout().getHeight();
                }

                if (screenHeight <= 0) {
                    screenHeight = Utils.getScreenHeight();
                }

                int bottom = screenHeight - rect.bottom;

                if (bottom > 0) {
                    bottom -= mainBottomLayoutHeight;
                    followLlInput.setPadding(size10, size10, size10
                            , size10 + bottom);
                } else {
                    // When the window is not shortened, the padding goes back to the plain 10dp on
                    // each side.
                    followLlInput.setPadding(size10, size10, size10, size10);
                }
            }

        });
    }

    /**
     * Clearing inputDY and hiding the box come before the keyboard is hidden. The window token
     * comes from the comment input field.
     */
    private void closeInput() {
        inputDY = 0;
        followLlInput.setVisibility(View.GONE);
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(followEtInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 推荐该条动态
     */
    private void sendRecommendRequest(FollowListBean followList) {
        // IDs come from the stage when there is one and from the recommend otherwise, the same
        // precedence as the other handlers. The reply only shows a toast: the success text or the
        // server's message.
        final boolean isStage = followList.getStage() != null;
        final StageBean stage = followList.getStage();
        final RecommendBean recommend = followList.getRecommend();
        VU.post(
                "https://www.notes-app.example/notes/UserRecommendStageCtrl/recommendStage")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId",
                        (isStage ? stage.getPlanId() : recommend.getPlanId())
                                + "")
                .addParams("planUid",
                        (isStage ? stage.getUid() : recommend.getUid()) + "")
                .addParams("stageId",
                        (isStage ? stage.getStageId() : recommend.getStageId())
                                + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            ToastUtils.showS("推荐成功!~");
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })

                .errorListener(e -> ToastUtils.showS("你的网络出现异常 !~"))
                .execute(getQueue());

    }

    /**
     * 点赞的相关处理
     */
    private void sendPraiseRequest(final FollowListBean followList, final int position) {
        // A missing entry counts as not in progress. The flag is set before any change, so a
        // second tap during the request is ignored until a handler resets it.
        Boolean isDoing = praiseQueue.get(position);
        if (isDoing == null) isDoing = false;
        if (!isDoing) {
            praiseQueue.put(position, true);
            final boolean isStage = followList.getStage() != null;

            final StageBean stage = followList.getStage();
            final RecommendBean recommend = followList.getRecommend();
            // The praise type is chosen from the state before the toggle: "-1" removes an existing
            // praise and "1" adds one.
            final String type;
            if (isStage) {
                if (stage.isPraised())
                    type = "-1";
                else
                    type = "1";
            } else {
                if (recommend.isPraised())
                    type = "-1";
                else
                    type = "1";
            }
            // Avatar entry for the current user, used only when a praise is added.
            PraiseDotsBean dots = new PraiseDotsBean();
            dots.setPraiseUid(UserManager.getInstance().getUserID());
            dots.setPraiseAvatar(UserManager.getInstance().getAvatar());
            dots.setPraiseNickName(UserManager.getInstance().getNickName());
            if (isStage) {
                stage.setPraised(!stage.isPraised());
                if (!stage.isPraised()) {
                    // On unpraise, the first avatar entry whose uid matches the current user is
                    // removed and the count goes down by one. The loop stops right after remove,
                    // so the for-each iterator is never advanced over the changed list. If no
                    // entry matches, the count stays the same.
                    for (PraiseDotsBean info : stage.getUserPraiseDtos()) {
                        if (info.getPraiseUid() == UserManager.getInstance().getUserID()) {
                            stage.getUserPraiseDtos().remove(info);
                            stage.setPraiseCount(stage.getPraiseCount() - 1);
                            break;
                        }
                    }
                } else {
                    // A new praise puts the user's avatar first and adds 1 to the count.
                    stage.getUserPraiseDtos().add(0, dots);
                    stage.setPraiseCount(stage.getPraiseCount() + 1);
                }
            } else {
                recommend.setPraised(!recommend.isPraised());
                if (!recommend.isPraised()) {
                    for (PraiseDotsBean info : recommend.getUserPraiseDtos()) {
                        if (info.getPraiseUid() == UserManager.getInstance()
                                .getUserID()) {
                            recommend.getUserPraiseDtos().remove(info);
                            recommend.setPraiseCount(recommend.getPraiseCount() - 1);
                            break;
                        }
                    }
                } else {
                    recommend.getUserPraiseDtos().add(0, dots);
                    recommend.setPraiseCount(recommend.getPraiseCount() + 1);
                }
            }
            // position is the index in follows, and the adapter shifts entries by one for the
            // group row, so entry 0 is redrawn at adapter position 1.
            mAdapter.notifyItemChanged(position + 1);

            // The request carries the type chosen above together with the same plan, owner and
            // stage IDs used for display.
            VU.post("https://www.notes-app.example/notes/PraiseCtrl/modifyUserPraise")
                    .tag(TAG)
                    .addParams("uid", UserManager.getInstance().getUserID() + "")
                    .addParams("uidSid", UserManager.getInstance().getUserSid())
                    .addParams(
                            "planId",
                            (isStage ? stage.getPlanId() : recommend.getPlanId())
                                    + "")
                    .addParams(
                            "planUid",
                            (isStage ? stage.getUid() : recommend.getUid()) + "")
                    .addParams("praiseType", type)
                    .addParams(
                            "stageId",
                            (isStage ? stage.getStageId()
                                    : recommend.getStageId())
                                    + "")
                    .addParams("uidSid", UserManager.getInstance().getUserSid())
                    .respListener(obj -> {
                        try {
                            // A reply without success only shows the server's message; the
                            // optimistic toggle stays as it is.
                            if (!obj.getBoolean("success")) {
                                ToastUtils.showS(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared both here and in the error handler, so the entry accepts taps
                        // again whether the request succeeded or not.
                        praiseQueue.put(position, false);
                    })
                    .errorListener(
                            e -> {
                                ToastUtils.showS("网络出现问题,点赞失败.");
                                praiseQueue.put(position, false);
                            }).execute(getQueue());
        }
    }

    /**
     * Row types: -2 is the group strip, -3 the footer, 0 a witness, 1 and 3 recommend rows with
     * single or multiple images, 2 and 4 the same for stage rows, 5 a long article, 6 a video, 7 a
     * light article, and -1 anything else.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        /**
         * Cover size for long and light articles: screen width minus 72dp, with a 16:9 height. For
         * example, a width of 1080 minus 216 gives 864 by 486. It is set in onCreateViewHolder, so
         * binding those rows relies on a view of type 5 or 7 having been created first.
         */
        private int longArticleIvWidth;
        private int longArticleIvHeight;

        /**
         * Fixed pixel sizes: 72dp is used for the article cover width and the image grid, 40dp for
         * avatars and 76dp for the witness cover.
         */
        private int size72 = DensityUtils.dp2px(MyApp.getInstance(), 72);

        private int size40 = DensityUtils.dp2px(MyApp.getInstance(), 40);

        private int size76 = DensityUtils.dp2px(MyApp.getInstance(), 76);
        /**
         * Height of the single-image and video frames: screen width minus 138dp, computed the
         * first time such a row is created. For example, 1080 minus 414 at density 3 gives 666.
         */
        private int singleImgSize;

        @Override
        public int getItemViewType(int position) {
            int type = -1;

            if (position == 0) {
                type = -2;
            } else if (position == follows.size() + 1) {
                type = -3;
            } else {
                FollowListBean followList = follows.get(position - 1);
                if (followList.getRecommend() != null) {
                    if (followList.getRecommend().getType() == 4) {
                        type = 6;
                    } else if (followList.getRecommend().getType() == 5) {
                        type = 7;
                    } else if (followList.getRecommend().getType() <= 2) {
                        if (followList.getRecommend().getLongArticle() == null) {
                            String[] split = new String[0];
                            if (!TextUtils.isEmpty(followList.getRecommend().getImg())) {
                                split = followList.getRecommend().getImg().split(",");
                            }
                            if (split.length <= 1) {
                                type = 1;
                            } else {
                                type = 3;
                            }
                        } else {
                            type = 5;
                        }
                    }
                } else if (followList.getStage() != null) {
                    if (followList.getStage().getType() == 4) {
                        type = 6;
                    } else if (followList.getStage().getType() == 5) {
                        type = 7;
                    } else if (followList.getStage().getType() <= 2) {
                        if (followList.getStage().getLongArticle() == null) {
                            String[] split = new String[0];
                            if (!TextUtils.isEmpty(followList.getStage().getImg())) {
                                split = followList.getStage().getImg().split(",");
                            }
                            if (split.length <= 1) {
                                type = 2;
                            } else {
                                type = 4;
                            }
                        } else {
                            type = 5;
                        }
                    }
                } else if (followList.getWitness() != null) {
                    type = 0;
                }
            }
            return type;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int type) {
            LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
            CommonViewHolder holder;
            View view;
            switch (type) {
                // The footer text starts green; setBottomViewStatus changes it later.
                case -3://加载更多
                    View view4 = inflater.inflate(R.layout.listview_footer,
                            parent, false);
                    TextView tv = (TextView) view4.findViewById(R.id.listview_foot_more);
                    tv.setTextColor(getResources().getColor(R.color.green));
                    holder = new CommonViewHolder(view4);
                    break;
                case -2://顶部群组
                    view = inflater.inflate(
                            R.layout.follow_recommend_group,
                            parent, false);
                    holder = new CommonViewHolder(view);
                    break;
                case 0://见证部分
                    view = inflater.inflate(
                            R.layout.follow_item_witness,
                            parent, false);
                    holder = new CommonViewHolder(view);
                    break;
                case 1:
                case 2://单图文
                    view = inflater.inflate(
                            R.layout.follow_item_stage_recommend1,
                            parent, false);
                    View iv = view.findViewById(R.id.followlist_sr_iv_img);
                    // The height is set on the image's parent, which holds the image and its GIF
                    // label, rather than on the ImageView itself.
                    View guideLine = ((View) iv.getParent());
                    if (singleImgSize == 0) {
                        singleImgSize = Utils.getScreenWidth() - DensityUtils.dp2px(MyApp.getInstance(), 138);
                    }
                    ViewGroup.LayoutParams layoutParams = guideLine.getLayoutParams();
                    layoutParams.height = singleImgSize;
                    guideLine.setLayoutParams(layoutParams);
                    holder = new CommonViewHolder(view);
                    break;
                case 3:
                case 4://多图文
                    view = inflater.inflate(
                            R.layout.follow_item_stage_recommend2,
                            null, false);
                    holder = new CommonViewHolder(view);
                    break;
                case 5://长文章
                    view = inflater.inflate(
                            R.layout.follow_item_long_article,
                            parent, false);
                    View laIv = view.findViewById(R.id.followlist_la_iv_img);
                    ViewGroup.LayoutParams layoutParams1 = laIv.getLayoutParams();
                    longArticleIvWidth = Utils.getScreenWidth() - size72;
                    // The width is divided by 16 as a float and multiplied by 9 before truncation.
                    // 864 gives exactly 486.
                    longArticleIvHeight = (int) (longArticleIvWidth / (16f) * 9);
                    layoutParams1.height = longArticleIvHeight;
                    laIv.setLayoutParams(layoutParams1);
                    holder = new CommonViewHolder(view);
                    break;
                case 6://视频
                    view = inflater.inflate(
                            R.layout.follow_item_video,
                            parent, false);
                    View v = view.findViewById(R.id.followlist_sr_fl_video);
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    if (singleImgSize == 0) {
                        singleImgSize = Utils.getScreenWidth() - DensityUtils.dp2px(MyApp.getInstance(), 138);
                    }
                    lp.height = singleImgSize;
                    v.setLayoutParams(lp);
                    holder = new CommonViewHolder(view);
                    break;
                case 7://轻文章
                    view = inflater.inflate(
                            R.layout.follow_item_light_article,
                            parent, false);
                    View lav = view.findViewById(R.id.followlist_la_iv_img);
                    ViewGroup.LayoutParams llp = lav.getLayoutParams();
                    longArticleIvWidth = Utils.getScreenWidth() - size72;
                    longArticleIvHeight = (int) (longArticleIvWidth / (16f) * 9);
                    llp.height = longArticleIvHeight;
                    lav.setLayoutParams(llp);
                    holder = new CommonViewHolder(view);
                    break;
                default:
                    view = inflater.inflate(
                            R.layout.item_unknown2,
                            parent, false);
                    holder = new CommonViewHolder(view);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, final int position) {
            if (position == 0) {//顶部群组
                topGroupHolder = holder;
                updateTopUI();
            } else {
                int type = getItemViewType(position);
                if (type > -3) {
                    final FollowListBean followList = follows.get(position - 1);
                    // Items without a recommend hide recLang, the same as an empty message.
                    try {
                        if (followList.getRecommend() == null || TextUtils.isEmpty(followList.getRecommend().recommendMsg)) {
                            holder.getV(R.id.recLang).setVisibility(View.GONE);
                        } else {
                            holder.getV(R.id.recLang).setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.recDec).setText("推荐语：“" +followList.getRecommend().recommendMsg + "”");
                        }
                    } catch (Exception e) {}
                    // Set before the type handlers run. handlerType6 sets the same click listener
                    // a second time, with the same result.
                    jumpHandler(holder, position, followList);
                    switch (type) {
                        case 0:
                            handlerType0(holder, position - 1, followList);
                            break;
                        case 1:
                        case 2:
                            handlerType1_2(holder, position - 1, followList);
                            break;
                        case 3:
                        case 4:
                            handlerType3_4(holder, position - 1, followList);
                            break;
                        case 5:
                            handlerType5(holder, position - 1, followList);
                            break;
                        case 6:
                            handlerType6(holder, position - 1, followList);
                            break;
                        case 7:
                            handlerType7(holder, position - 1, followList);
                            break;
                        default:
                            handlerUnKnowType(holder, position - 1, followList);
                            break;
                    }
                } else {
                    if (type == -3) {
                        footView = holder.getContentView();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            if (emptyView != null) {
                if ((follows == null || follows.size() == 0) && emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if (emptyView.getVisibility() != View.GONE && follows != null && follows.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                }
            }

            int i = (follows == null ? 0 : follows.size());
            if (i >= 10) i++;
            return i + 1;
        }

        /**
         * For non-witness entries whose stage and recommend each either are null or have type 4, 5
         * or at most 2, a tap on id_jump0 opens the detail screen with the uid, plan, stage and
         * type. The stage is preferred over the recommend, and layouts without id_jump0 get no
         * listener.
         */
        private void jumpHandler(final CommonViewHolder holder, final int position, final FollowListBean followList) {
            if (followList.getWitness() == null) {
                final StageBean stage = followList.getStage();
                final RecommendBean recommend = followList.getRecommend();
                final boolean isStage = stage != null ;
                if (stage == null || stage.getType() <= 2 || stage.getType() == 4 || stage.getType() == 5) {
                    if (recommend == null || recommend.getType() <=2 || recommend.getType() == 4 || recommend.getType() == 5) {
                        View.OnClickListener jump = v -> {
                            SerDetailActivity.startActivity(getActivity(),
                                    (isStage ? stage.getUid() : recommend.getUid()) + "",
                                    (isStage ? stage.getPlanId() : recommend
                                            .getPlanId()) + "",
                                    (isStage ? stage.getStageId() : recommend
                                            .getStageId()) + "", isStage ? stage.getType() : recommend.getType());
                        };
                        final View jump0 = holder.getV(R.id.id_jump0);
                        if (jump0 != null) {
                            jump0.setOnClickListener(jump);
                        }
                    }
                }
            }
        }

        /**
         * Fills only the avatar, name, time and series title. Layouts that contain an item_update
         * view get a version check on tap.
         */
        private void handlerUnKnowType(CommonViewHolder holder, int position, FollowListBean followList) {
            RecommendBean recommend = followList.getRecommend();
            StageBean stage = followList.getStage();
            final boolean isStage = followList.getStage() != null;
            setHeadImg(holder, followList);
            setNickName(holder, isStage ? stage.getNickName()
                    : recommend.getNickName());
            setCreateTime(holder, isStage ? stage.getPublishTs()
                    : recommend.getCreatedTs(), recommend);
            setSerialTile(holder,
                    isStage ? stage.getGoal() : recommend.getGoal(),
                    isStage ? stage.getPlanId() : recommend.getPlanId(),
                    isStage ? stage.getUid() : recommend.getUid());
            View update = holder.getV(R.id.item_update);

            if (update != null)
                holder.setClick(R.id.item_update, v -> UpdateUtils.checkVersion(getActivity(), true));
        }

        /**
         * Reads the light-article info from the stage or, without one, from the recommend. The
         * description is passed null, and the article's own description view is hidden. The cover
         * is loaded at the 16:9 size computed when the row was created. A tap on the cover's
         * grandparent opens the light-article page for the entry's plan, stage and owner.
         */
        private void handlerType7(CommonViewHolder holder, int position, FollowListBean followList) {
            final boolean isStage = followList.getStage() != null;
            final LightArticleBean longArticle;
            if (isStage) {
                longArticle = followList.getStage().getLightArticleInfo();
            } else {
                longArticle = followList.getRecommend().getLightArticleInfo();
            }
            final StageBean stage = followList.getStage();
            final RecommendBean recommend = followList.getRecommend();
            setHeadImg(holder, followList);
            String nick = isStage ? stage.getNickName() : recommend.getNickName();
            setNickName(holder, nick);
            setCreateTime(holder, isStage ? stage.getPublishTs()
                    : recommend.getCreatedTs(), recommend);
            setSerialTile(holder,
                    isStage ? stage.getGoal() : recommend.getGoal(),
                    isStage ? stage.getPlanId() : recommend.getPlanId(),
                    isStage ? stage.getUid() : recommend.getUid());
            setDesc(holder, position, null);
            if (!TextUtils.isEmpty(longArticle.getCover())) {
                Glide.with(getActivity()).load(QNUtils.formatUrl(longArticle.getCover(), 1, longArticleIvWidth, longArticleIvHeight,false)).placeholder(R.mipmap.default_lang)
                        .into(holder.getIv(R.id.followlist_la_iv_img));
            }
            holder.setText(R.id.followlist_la_tv_nick, nick).setText(R.id.followlist_la_tv_title, longArticle.getTitle());
            holder.getV(R.id.followlist_la_tv_desc).setVisibility(View.GONE);
            setBottomImg(holder, followList, position);
            setPraisedInfo(holder, followList);
            setCommentInfo(holder, followList);
            View parent = (View) holder.getIv(R.id.followlist_la_iv_img).getParent().getParent();
            parent.setOnClickListener(v -> {
                WebActivity.startActivity(getActivity(), Utils.getLightArticleUrl(isStage ? stage.getPlanId() : recommend.getPlanId()
                        , isStage ? stage.getStageId() : recommend.getStageId(), isStage ? stage.getUid() : recommend.getUid())
                );
            });
        }

        //视频处理
        private void handlerType6(CommonViewHolder holder, int position, FollowListBean followList) {
            final boolean isStage = followList.getStage() != null;
            final StageBean stage = followList.getStage();
            final RecommendBean recommend = followList.getRecommend();
            setHeadImg(holder, followList);
            setNickName(holder, isStage ? stage.getNickName()
                    : recommend.getNickName());
            setCreateTime(holder, isStage ? stage.getPublishTs()
                    : recommend.getCreatedTs(), recommend);
            setSerialTile(holder,
                    isStage ? stage.getGoal() : recommend.getGoal(),
                    isStage ? stage.getPlanId() : recommend.getPlanId(),
                    isStage ? stage.getUid() : recommend.getUid());
            setDesc(holder, position, isStage ? stage.getHtml() : recommend.getHtml());
            setBottomImg(holder, followList, position);
            setPraisedInfo(holder, followList);
            setCommentInfo(holder, followList);
            jumpHandler(holder, position, followList);
            GroupDynamicEntity.GroupStageEntity.PlanVideoEntity videoInfo;
            if (isStage){
                videoInfo = followList.getStage().getPlanVideo();
            }else {
                videoInfo = followList.getRecommend().getPlanVideo();
            }
            Glide.with(getActivity())
                    .load(videoInfo.cover)
                    .asBitmap()
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.followlist_sr_iv_video));
            HttpProxyCacheServer proxy = MyApp.getProxy(MyApp.getInstance());
            String proxyUrl = proxy.getProxyUrl(videoInfo.url);
            holder.setClick(
                    R.id.followlist_sr_iv_video,
                    v->PlayerVideoActivity.startActivity(getActivity(),proxyUrl)
            );



        }

        /**
         * Author is used as the display name when it is not empty, else the stage's or recommend's
         * nickname; the article's own name view always shows the author field. The summary view is
         * hidden when the summary is empty. payMode 1 shows the price and the paid state. A tap
         * opens the article when it is paid or free; otherwise it opens the pay dialog, and a
         * successful payment marks the bean paid and redraws every row.
         */
        private void handlerType5(final CommonViewHolder holder, int position, FollowListBean followList) {
            final boolean isStage = followList.getStage() != null;
            final StageBean.LongArticleBean longArticle;
            if (isStage) {
                longArticle = followList.getStage().getLongArticle();
            } else {
                longArticle = followList.getRecommend().getLongArticle();
            }
            final StageBean stage = followList.getStage();
            final RecommendBean recommend = followList.getRecommend();

            setHeadImg(holder, followList);
            String nick = longArticle.getAuthor();
            if (TextUtils.isEmpty(nick)) {
                nick = isStage ? stage.getNickName() : recommend.getNickName();
            }
            setNickName(holder, nick);
            setCreateTime(holder, isStage ? stage.getPublishTs()
                    : recommend.getCreatedTs(), recommend);
            setSerialTile(holder,
                    isStage ? stage.getGoal() : recommend.getGoal(),
                    isStage ? stage.getPlanId() : recommend.getPlanId(),
                    isStage ? stage.getUid() : recommend.getUid());

            String html = longArticle.getSimpleDescr();
            setDesc(holder, position, html);

            if (!TextUtils.isEmpty(longArticle.getCover())) {
                Glide.with(getActivity()).load(QNUtils.formatUrl(longArticle.getCover(), 1, longArticleIvWidth, longArticleIvHeight,false)).placeholder(R.mipmap.default_lang)
                        .into(holder.getIv(R.id.followlist_la_iv_img));
            }
            holder.setText(R.id.followlist_la_tv_nick, longArticle.getAuthor())
                    .setText(R.id.followlist_la_tv_title, longArticle.getTitle())
                    .setText(R.id.followlist_la_tv_desc, longArticle.getSummary());

            holder.getV(R.id.followlist_la_tv_desc).setVisibility(TextUtils.isEmpty(longArticle.getSummary()) ? View.GONE : View.VISIBLE);
            setBottomImg(holder, followList, position);
            setPraisedInfo(holder, followList);
            setCommentInfo(holder, followList);
            // The paid label reads "已支付" (paid) after payment and "付费看" (pay to read) before it.
            if (longArticle.getPayMode() == 1) {
                holder.getV(R.id.pay).setVisibility(View.VISIBLE);
                holder.setText(R.id.price, "￥" + longArticle.getMoney());
                holder.setText(R.id.payed, longArticle.isPayed() ? "已支付" : "付费看");
            } else {
                holder.getV(R.id.pay).setVisibility(View.GONE);
            }
            View parent = (View) holder.getIv(R.id.followlist_la_iv_img).getParent().getParent();
            parent.setOnClickListener(v -> {
                if (longArticle.isPayed() || longArticle.getPayMode() != 1) {
                    WebActivity.startActivity(getActivity(), Utils.getArticleUrl(longArticle.getId(), longArticle.getPayMode(), longArticle.getUid())
                    );
                } else {
                    PayArticleDialog.show(getActivity(), longArticle.getId() + "", longArticle.getMoney() + "", isSuccess -> {
                        if (isSuccess) {
                            longArticle.setPayed(isSuccess);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        /**
         * Wires the action bar of a row: share, comment, praise and the list of people who
         * praised. position is the follows index, which sendPraiseRequest keys its in-flight flags
         * on.
         */
        private void setBottomImg(final CommonViewHolder holder, final FollowListBean followList, final int position) {
            final boolean isStage = followList.getStage() != null;
            final StageBean stage = followList.getStage();
            final RecommendBean recommend = followList.getRecommend();
            ImageView recommentIv = holder.getIv(R.id.followlist_iv_recommend);
            // The share screen gets extra arguments by type: type 3 adds the long article's ID and
            // pay mode, and type 5 adds the type alone; both end with privacy, which is 0 for
            // recommends. Any exception, for example a type-3 entry without a long article, is
            // caught and only a data-error toast is shown.
            recommentIv.setOnClickListener(v -> {
                try {
                    String cover;
                    if (isStage) {
                        cover = stage.getAvatar() + "";
                        if (stage.getType() == 3) {

                            ShareRecActivity.start(getActivity(), stage.getUid() + "", stage.getPlanId() + ""
                                    , stage.getStageId() + "", stage.getGoal(), cover, stage.getNickName(), stage.getHtml()
                                    , stage.getType(), stage.getLongArticle().getId(), stage.getLongArticle().getPayMode(),stage.getPrivacy());
                        } else if (stage.getType() == 5) {
                            ShareRecActivity.start(getActivity(), stage.getUid() + "", stage.getPlanId() + ""
                                    , stage.getStageId() + "", stage.getGoal(), cover, stage.getNickName(), stage.getHtml()
                                    , stage.getType(),stage.getPrivacy());
                        } else {
                            ShareRecActivity.start(getActivity(), stage.getUid() + "", stage.getPlanId() + ""
                                    , stage.getStageId() + "", stage.getGoal(), cover, stage.getNickName(), stage.getHtml());
                        }
                    } else {
                        cover = recommend.getAvatar() + "";
                        if (recommend.getType() == 3) {

                            ShareRecActivity.start(getActivity(), recommend.getUid() + "", recommend.getPlanId() + ""
                                    , recommend.getStageId() + "", recommend.getGoal(), cover, recommend.getNickName(), recommend.getHtml()
                                    , recommend.getType(), recommend.getLongArticle().getId(), recommend.getLongArticle().getPayMode(),0);
                        } else if (recommend.getType() == 5) {
                            ShareRecActivity.start(getActivity(), recommend.getUid() + "", recommend.getPlanId() + ""
                                    , recommend.getStageId() + "", recommend.getGoal(), cover, recommend.getNickName(), recommend.getHtml()
                                    , recommend.getType(),0);
                        } else {
                            ShareRecActivity.start(getActivity(), recommend.getUid() + "", recommend.getPlanId() + ""
                                    , recommend.getStageId() + "", recommend.getGoal(), cover, recommend.getNickName(), recommend.getHtml());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showS("数据异常");
                }
            });
            // Sets the comment target to the entry itself, with -1 meaning "no parent comment",
            // and clears the input before the box opens.
            holder.getIv(R.id.followlist_iv_commend).setOnClickListener(v -> {
                commentPlanID = isStage ? stage.getPlanId() : recommend.getPlanId();
                commentStageID = isStage ? stage.getStageId() : recommend.getStageId();
                commentPlanUID = isStage ? stage.getUid() : recommend.getUid();
                commentParentID = -1;
                selectListBean = followList;
                followEtInput.setHint("说两句~");
                followEtInput.setText("");
                showInputBox(holder);
            });
            boolean isPraised = isStage ? stage.isPraised() : recommend.isPraised();
            final ImageView praised = holder.getIv(R.id.followlist_iv_praised);
            // The filled icon means the user has praised the entry. Theme number 0 picks the day
            // icons and any other value the night icons.
            praised.setImageResource(isPraised ? ThemeManager.getShowThemeNumber() == 0 ? R.mipmap.icon_follow_zan2 : R.mipmap.night_icon_follow_zan2 : ThemeManager.getShowThemeNumber() == 0 ? R.mipmap.icon_follow_zan : R.mipmap.night_icon_follow_zan);
            praised.setOnClickListener(v -> sendPraiseRequest(followList, position));
            holder.getIv(R.id.followlist_sr_iv_duqu)
                    .setOnClickListener(
                            v -> {
                                final String planId = (isStage ? stage.getPlanId()
                                        : recommend.getPlanId())
                                        + "";
                                final String stageId = (isStage ? stage
                                        .getStageId() : recommend.getStageId())
                                        + "";
                                PraisedPeoplesActivity.start(getActivity(), planId, stageId);
                            });
        }

        /**
         * Stores this row's comment footer for sendComment, shows the box, toggles the soft
         * keyboard and focuses the field. Recording the current scrollDY gives the scroll listener
         * its starting point for the 100-pixel close rule.
         */
        private void showInputBox(CommonViewHolder holder) {
            slectCommentView = ((FollowListFooterComment) holder.getView(R.id.followlist_flfc));
            followLlInput.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            followEtInput.requestFocus();
            followEtInput.selectAll();
            inputDY = scrollDY;
        }

        /**
         * The count text comes straight from the bean. The avatar row and its divider appear only
         * when the praise list is not empty, and tapping avatar p opens that user's profile.
         */
        private void setPraisedInfo(CommonViewHolder holder, FollowListBean followList) {
            final boolean isStage = followList.getStage() != null;
            List<PraiseDotsBean> heads;
            if (isStage) {
                heads = followList.getStage().getUserPraiseDtos();
            } else {
                heads = followList.getRecommend().getUserPraiseDtos();
            }
            holder.getTextView(R.id.followlist_tv_praised)
                    .setText(isStage ? followList.getStage().getPraiseCount()
                            + "" : followList.getRecommend().getPraiseCount()
                            + "");
            PraiseHeadView phv = (PraiseHeadView) holder.getView(R.id.followlist_phv);
            final View linePraised = (View) holder.getView(R.id.followlist_line_praised);
            final View layoutPraised = (View) holder.getView(R.id.followlist_ll_praised);

            if (heads != null && heads.size() > 0) {
                layoutPraised.setVisibility(View.VISIBLE);
                linePraised.setVisibility(View.VISIBLE);
                phv.setDatas(getActivity(), heads);
                phv.setOnItemClickListener((parent, v, p, id) -> {
                    Intent intent = new Intent(getActivity(),
                            UserInfoActivity.class);
                    intent.putExtra("userID",
                            heads.get(p).getPraiseUid() + "");
                    Utils.startActivity(getActivity(), intent);
                });
            } else {
                layoutPraised.setVisibility(View.GONE);
                linePraised.setVisibility(View.GONE);
            }
        }

        /**
         * Runs the single-image binding first, which skips the big image when the multi-image
         * layout has none. It then gives the grid the comma-joined URLs, the 72dp size and a
         * caption built from the nickname.
         */
        private void handlerType3_4(CommonViewHolder holder, int position, FollowListBean followList) {
            handlerType1_2(holder, position, followList);
            final boolean isStage = followList.getStage() != null;
            String urls;
            if (isStage) {
                urls = followList.getStage().getImg();
            } else {
                urls = followList.getRecommend().getImg();
            }
            GridRecycleView grv = (GridRecycleView) holder
                    .getView(R.id.followlist_sr_grv_imgs);
            grv.setDatas(urls, size72, (isStage ? followList.getStage()
                    .getNickName() : followList.getRecommend().getNickName())
                    + " | 晨曦手记");
        }

        /**
         * Binds the header, an optional big image, the series title, the description and the
         * action bar. The null check on the image lets the multi-image rows reuse this method. An
         * empty image URL hides the image's container. A URL containing ".gif" shows the GIF
         * label; any other URL hides it, which matters for recycled rows.
         */
        private void handlerType1_2(CommonViewHolder holder, final int position, final FollowListBean followList) {

            final boolean isStage = followList.getStage() != null;
            final StageBean stage = followList.getStage();
            final RecommendBean recommend = followList.getRecommend();
            setHeadImg(holder, followList);
            setNickName(holder, isStage ? stage.getNickName()
                    : recommend.getNickName());
            setCreateTime(holder, isStage ? stage.getPublishTs()
                    : recommend.getCreatedTs(), recommend);
            ImageView iv = (ImageView) holder
                    .getIv(R.id.followlist_sr_iv_img);
            if (iv != null) {
                String url;
                if (isStage) {
                    url = stage.getImg();
                } else {
                    url = recommend.getImg();
                }

                if (TextUtils.isEmpty(url)) {
                    ((View) iv.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) iv.getParent()).setVisibility(View.VISIBLE);
                    // The image is requested at 800 by 800 through QNUtils and center-cropped into
                    // the fixed frame.
                    Glide.with(getActivity())
                            .load(QNUtils.formatUrl(url, 1, 800, 800,false)).placeholder(
                            R.mipmap.area_img1).centerCrop().dontAnimate()
                            .into(iv);
                    if (url.contains(".gif")) {
                        holder.getV(R.id.followlist_tv_is_gif).setVisibility(View.VISIBLE);
                    } else {
                        holder.getV(R.id.followlist_tv_is_gif).setVisibility(View.GONE);
                    }
                    // The preview gets the full img string, starts at page 0 and is started from
                    // the application context, which needs FLAG_ACTIVITY_NEW_TASK because that
                    // context is not an Activity.
                    iv.setOnClickListener(v -> {
                        Intent intent = new Intent(MyApp.getInstance(), ImagePreviewActivity.class);
                        intent.putExtra("imageUrls", isStage ? stage.getImg() : recommend.getImg());
                        intent.putExtra("curPage", 0);
                        intent.putExtra("text", (isStage ? stage.getNickName() : recommend.getNickName()) + " | 晨曦手记");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApp.getInstance().startActivity(intent);
                    });
                }
            }
            setSerialTile(holder,
                    isStage ? stage.getGoal() : recommend.getGoal(),
                    isStage ? stage.getPlanId() : recommend.getPlanId(),
                    isStage ? stage.getUid() : recommend.getUid());
            setDesc(holder, position, isStage ? stage.getHtml() : recommend
                    .getHtml());
            setBottomImg(holder, followList, position);
            setPraisedInfo(holder, followList);
            setCommentInfo(holder, followList);
        }

        /**
         * Shows the comment footer and its divider only when comments exist, passing the list and
         * the total count. Tapping a comment sets it as the reply target: its own commentId
         * becomes the parent ID, and the hint reads "回复 " (reply) plus the author's nickname.
         */
        private void setCommentInfo(CommonViewHolder holder,
                                    FollowListBean followList) {
            final boolean isStage = followList.getStage() != null;
            final StageBean stage = followList.getStage();
            final RecommendBean recommend = followList.getRecommend();
            final FollowListFooterComment flfc = (FollowListFooterComment) holder.getView(R.id.followlist_flfc);
            List<PlanCommentDtosBean> comments;
            if (isStage) {
                comments = stage.getPlanCommentDtos();
            } else {
                comments = recommend.getPlanCommentDtos();
            }
            final View lineComment = (View) holder.getView(R.id.followlist_line_comment);
            if (comments != null && comments.size() > 0) {
                flfc.setVisibility(View.VISIBLE);
                lineComment.setVisibility(View.VISIBLE);
                flfc.setDatas(getActivity(), comments, isStage ? stage.getCommentCount() : recommend.getCommentCount());
                flfc.setListener(info -> {
                    commentPlanID = info.getPlanId();
                    commentStageID = info.getStageId();
                    commentPlanUID = info.getPlanUid();
                    commentParentID = info.getCommentId();
                    commentParentNick = info.getCommentAuthorNick();
                    selectListBean = followList;
                    followEtInput.setText("");
                    followEtInput.setHint("回复 " + info.getCommentAuthorNick());
                    showInputBox(holder);
                });
            } else {
                flfc.setVisibility(View.GONE);
                lineComment.setVisibility(View.GONE);
            }
        }

        /**
         * Tapping the series title opens the timeline for that plan and owner.
         */
        private void setSerialTile(CommonViewHolder holder, String goal,
                                   final long planID, final long planUID) {
            holder.getTextView(R.id.followlist_serial_title).setText(goal);
            holder.getTextView(R.id.followlist_serial_title)
                    .setOnClickListener(
                            v -> TimeAxisAct.start(getActivity(), planID + "",
                                    planUID + ""));
        }

        /**
         * position is the follows index. The tap handler looks the entry up in follows when tapped
         * instead of keeping the bound bean, then opens the detail screen with the same IDs and
         * type as jumpHandler.
         */
        private void setDesc(CommonViewHolder holder, final int position, String html) {
            final StretchTextView stv = (StretchTextView) holder
                    .getView(R.id.followlist_stv);
            stv.setString(html, v -> {
                FollowListBean followList = follows.get(position);
                final boolean isStage = followList.getStage() != null;
                final StageBean stage = followList.getStage();
                final RecommendBean recommend = followList.getRecommend();
                SerDetailActivity.startActivity(getActivity(),
                        (isStage ? stage.getUid() : recommend.getUid()) + "",
                        (isStage ? stage.getPlanId() : recommend.getPlanId())
                                + "", (isStage ? stage.getStageId() : recommend
                                .getStageId()) + "", isStage ? stage.getType() : recommend.getType());
            });
        }

        /**
         * Witness rows use only the witness bean. A null recommend is passed to setCreateTime so
         * no recommender is added. The author line joins the author's nickname with the witness
         * count, and tapping the series block opens the plan's timeline.
         */
        private void handlerType0(CommonViewHolder holder, int position, FollowListBean followList) {
            WitnessBean witness = followList.getWitness();
            setHeadImg(holder, followList);
            setNickName(holder, witness.getNickName());
            setCreateTime(holder, witness.getCreatedTs(), null);
            final String url = witness.getCover();
            Glide.with(getActivity())
                    .load(QNUtils.formatUrl(url, 1, size76, size76,false)).placeholder(
                    R.mipmap.area_img1)
                    .into((ImageView) holder
                            .getIv(R.id.followlist_witness_iv_img));
            holder.getTextView(R.id.followlist_witness_tv_title).setText(
                    witness.getGoal());
            holder.getTextView(R.id.followlist_witness_tv_desc).setText(
                    witness.getDescr());
            holder.getTextView(R.id.followlist_witness_tv_author).setText(
                    witness.getAuthorNick() + " / "
                            + witness.getWitnessCount() + "人见证");
            final View view = (View) holder
                    .getView(R.id.followlist_witness_fl_serial);
            view.setOnClickListener(v -> {
                TimeAxisAct.start(getActivity(), witness.getPlanId() + "",
                        witness.getPlanUid() + "");
            });
        }

        /**
         * Shows the time text from Utils.createTimeByTs. When a recommend is given,
         * "·来自<recommender nick>的推荐" ("from <nick>'s recommendation") is added to it. Witness rows
         * pass null, and stage rows pass the entry's recommend, which is null when the entry holds
         * only a stage.
         */
        private void setCreateTime(CommonViewHolder holder, final long createdTs, RecommendBean recommend) {
            TextView tv = holder.getTextView(R.id.followlist_tv_create_time);
            tv.setText(
                    Utils.createTimeByTs(createdTs));
            if (recommend != null) {
                tv.setText(tv.getText().toString()+"·来自"+recommend.getRecommendNickName()+"的推荐");
            }
        }

        private void setNickName(CommonViewHolder holder, String nickName) {
            holder.getTextView(R.id.followlist_tv_nickname).setText(nickName);
        }

        /**
         * The same precedence is used for the avatar, profile link, VIP state and sign: stage
         * first, then witness, then recommend. vipStatus 1 shows the VIP badge and a red nickname;
         * any other value hides the badge and uses the normal color.
         */
        private void setHeadImg(CommonViewHolder holder, final FollowListBean followList) {
            final boolean isStage = followList.getStage() != null;
            final boolean isWintess = followList.getWitness() != null;
            final StageBean stage = followList.getStage();
            final RecommendBean recommend = followList.getRecommend();
            final WitnessBean witness = followList.getWitness();
            String avatar;
            if (isStage) {
                avatar = stage.getAvatar();
            } else if (isWintess) {
                avatar = witness.getAvatar();
            } else {
                avatar = recommend.getAvatar();
            }
            Glide.with(getActivity()).load(QNUtils.formatUrl(avatar, 1, size40, size40,false))
                    .transform(new GlideCircleTransform(getContext()))
                    .placeholder(
                            R.mipmap.icon_head_area).into(
                    holder
                            .getIv(R.id.followlist_iv_head));
            holder.getIv(R.id.followlist_iv_head).setOnClickListener(
                    v -> {
                        final String uid = (isStage ? stage.getUid()
                                : (isWintess ? witness.getUid() : recommend.getUid()))
                                + "";
                        Intent intent = new Intent(MyApp.getInstance(),
                                UserInfoActivity.class);
                        intent.putExtra("userID", uid);
                        Utils.startActivity(getActivity(), intent);
                    });
            boolean isVip;
            if (isStage) {
                isVip = stage.getVipStatus() == 1;
            } else if (isWintess) {
                isVip = witness.getVipStatus() == 1;
            } else {
                isVip = recommend.getVipStatus() == 1;
            }
            holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
            holder.getTextView(R.id.followlist_tv_nickname).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.TvTextColor));
            int userType;
            if (isStage) {
                userType = stage.getUserType();
            } else if (isWintess) {
                userType = witness.getUserType();
            } else {
                userType = recommend.getUserType();
            }
            // userType 0 hides the sign, 1 shows the yellow icon and 2 the blue one. Any other
            // nonzero value shows the sign without setting its image here.
            if (userType == 0) {
                holder.getV(R.id.sign_iv).setVisibility(View.GONE);
            } else {
                holder.getV(R.id.sign_iv).setVisibility(View.VISIBLE);
                if (userType == 1) {
                    holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_yellow);
                } else if (userType == 2) {
                    holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_blue);
                }
            }
        }
    }

    /**
     * Returns an adapter position, so 0 is the group strip. The cast holds because initView
     * installs a LinearLayoutManager.
     */
    private int getLastVisibleViewPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) followRv.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return lastVisibleItemPosition;
    }


}
