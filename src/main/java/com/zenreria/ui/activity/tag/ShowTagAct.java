/*
 * Runs a tag page: a zooming header image with an optional description, a horizontal strip of hot
 * serials, and a paged list of stage posts where the user can praise, recommend and comment.
 * onViewCreated reads the intent, builds the views, then starts the detail request; its reply or
 * error starts the hot-serial request and the first stage page. Replies fill the shared fields
 * hotSerials and stages, which MyAdapter and HotAdapter read when rows bind, and scrolling to the
 * footer fetches further pages. The find page queries lists by tag group id and other entries by
 * tag name, and the loading dialog closes once two list replies have arrived.
 */
package com.zenreria.ui.activity.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.PlayerVideoActivity;
import com.zenreria.ui.activity.PraisedPeoplesActivity;
import com.zenreria.ui.activity.ShowLabelActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.GroupStageInfo;
import com.zenreria.ui.bean.LightArticleBean;
import com.zenreria.ui.bean.PlanCommentDtosBean;
import com.zenreria.ui.bean.PraiseDotsBean;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.bean.TagGroupBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.UpdateUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.FollowListFooterComment;
import com.zenreria.ui.view.GridRecycleView;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.PayArticleDialog;
import com.zenreria.ui.view.PraiseHeadView;
import com.zenreria.ui.view.StretchTextView;
import com.zenreria.ui.view.pullzoom.PullToZoomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签页
 *
 */

public class ShowTagAct extends BaseActivity {

    /**
     * startTagAct writes these four extra keys and getIntentData reads them back, so both must use
     * the same constants.
     */
    private static final String KEY_IS_FIND = "isFind";
    private static final String KEY_TAG_ID = "tagId";
    private static final String KEY_TAG_NAME = "tagName";
    private static final String KEY_TAG_DESC = "tagDesc";
    /**
     * setTag returns TAG, which also labels log lines and is passed to tag() on every VU request
     * this screen builds.
     */
    private static final String TAG = "ShowTagAct";
    @BindView(R.id.tag_ll_input)
    LinearLayout tagLlInput;
    @BindView(R.id.tag_tv_name)
    TextView tagTvName;
    @BindView(R.id.tag_pulllv)
    PullToZoomListView tagPullLv;
    @BindView(R.id.tag_root)
    FrameLayout rootView;
    @BindView(R.id.tag_title)
    FrameLayout tagTitle;
    @BindView(R.id.tag_et_input)
    EditText tagEtInput;
    @BindView(R.id.tag_tv_input)
    TextView tagTvInput;
    /**
     * The last stage page requested. getStageInfo pre-increments it, so from 0 the first request
     * asks for page 1 and the next for page 2.
     */
    private int curPage;
    /**
     * Stage posts gathered across pages in arrival order. List row n (n ≥ 1) shows stages.get(n -
     * 1), row 0 is the hot-serial header, and row stages.size() + 1 is the footer.
     */
    private List<GroupStageInfo> stages;
    /**
     * 72dp in pixels, set in initData and used as the cell size of the image grid in handlerType3.
     */
    private int size72;
    private AbsListView.LayoutParams headLayoutParams;
    /**
     * Holder of the footer row, created when the footer is first inflated. It is null until then,
     * so setFootStatus and the scroll listener check it before use.
     */
    private CommonViewHolder footHolder;
    /**
     * True while a stage page request is in flight. The scroll listener will not start another
     * request until a listener clears it.
     */
    private boolean isLoading;
    /**
     * Whether more stage pages are expected. Only a full page of 10 sets it true. It is also
     * stored so that a footer inflated later shows the right state.
     */
    private boolean footViewStatus;
    /**
     * Set while a hot-serial request is pending, so a second call to getHotSerialInfo does
     * nothing.
     */
    private boolean isQuery;
    private long tagId;
    /**
     * Hot serials from the server, replaced as a whole on each successful reply. Both HotAdapter
     * and the header binding in MyAdapter read it.
     */
    private List<SerialBean> hotSerials;
    /**
     * Set once a hot-serial reply or error has arrived. A header row inflated after that can then
     * show its empty view at once.
     */
    private boolean isGetHotFinish;
    /**
     * Header height: a 16:9 band of the screen width plus the status bar. It is also the scroll
     * distance over which the title bar becomes opaque.
     */
    private int headIvHeight;
    private ImageView zoomIv;
    private MyAdapter mAdapter;
    private HotAdapter mHotAdapter;
    private boolean isFindPage;
    /**
     * Maps a list position to whether a praise request for that row is pending. A missing key
     * counts as not pending.
     */
    private HashMap<Integer, Boolean> praiseQueue;
    /**
     * Counts calls to closeDialog. initData resets it to 0 before the requests start.
     */
    private int closeNum = 0;
    /**
     * Cover size for article rows. It is set when an article row is inflated and used to request
     * the cover at that pixel size.
     */
    private int longArticleIvWidth;
    private int longArticleIvHeight;
    private int headIvWidth;
    private LoadDialog mLoadDialog;
    private View hotEmptyView;
    private TextView tagDescTv;
    private String tagName;
    private String tagDesc;

    /**
     * The name and description are added only when non-empty, so in other cases the activity reads
     * null for them.
     */
    public static void startTagAct(Context context, boolean isFind, long tagId, String tagName, String tagDesc) {
        Intent intent = new Intent(context, ShowTagAct.class);
        intent.putExtra(KEY_IS_FIND, isFind);
        intent.putExtra(KEY_TAG_ID, tagId);
        if (!TextUtils.isEmpty(tagName))
            intent.putExtra(KEY_TAG_NAME, tagName);
        if (!TextUtils.isEmpty(tagDesc))
            intent.putExtra(KEY_TAG_DESC, tagDesc);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only the back button is bound here, and it finishes the screen.
     */
    @OnClick({R.id.tag_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_back:
                finish();
                break;
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_new_show_tag;
    }

    /**
     * The order matters. initView reads tagName and tagDesc set by getIntentData, and initData
     * starts requests whose replies write into views that initView looked up.
     */
    @Override
    public void onViewCreated() {
        getIntentData();
        initView();
        initData();
    }

    /**
     * Besides reading the extras, this creates the praise map before any row can be bound and call
     * sendPraiseRequest.
     */
    private void getIntentData() {
        isFindPage = getIntent().getBooleanExtra(KEY_IS_FIND, false);
        praiseQueue = new HashMap<>();
        // A missing tag id becomes -1.
        tagId = getIntent().getLongExtra(KEY_TAG_ID, -1);
        L.e(TAG, "tagId:" + tagId);
        tagName = getIntent().getStringExtra(KEY_TAG_NAME);
        tagDesc = getIntent().getStringExtra(KEY_TAG_DESC);

    }

    private void initView() {
        setTitleViewHeight(tagTitle);
        mLoadDialog = new LoadDialog(this, "加载中");
        // closeDialog dismisses this dialog after the hot-serial reply and the first stage-page
        // reply.
        mLoadDialog.show();
        if (!TextUtils.isEmpty(tagName))
            tagTvName.setText(tagName);
        // The zoom image and the description text sit inside the pull-to-zoom list's zoom and
        // header views, not in the activity layout, so they are looked up there.
        zoomIv = (ImageView) tagPullLv.getZoomView().findViewById(R.id.time_axis_zoom_iv);
        tagDescTv = (TextView) tagPullLv.getHeaderView().findViewById(R.id.sub_tag_desc);
        mAdapter = new MyAdapter();
        tagPullLv.setParallax(false);
        tagPullLv.setAdapter(mAdapter);

        headIvWidth = Utils.getScreenWidth();
        // Example: a 1080-pixel-wide screen gives 1080 / 16 * 9 = 607.5, truncated to 607, and
        // then the status bar height is added.
        headIvHeight = (int) (headIvWidth / 16f * 9);
        headIvHeight += getStatusBarHeight();
        int descHeight = 0;
        // Only the find page shows the description from the intent. An empty or missing
        // description is hidden, because its length is read directly.
        if (!isFindPage || TextUtils.isEmpty(tagDesc)) {
            tagDescTv.setVisibility(View.GONE);
            tagPullLv.getZoomView().setPadding(0, 0, 0, 0);
        } else {
            tagDescTv.setText(tagDesc);
            // Height estimate: characters per line is the usable width divided by the 14sp size,
            // and lines are the ceiling of length over that plus one per newline. Example: 980 px
            // wide with 14sp at 42 px gives 23 per line. A 50-character text with one newline is
            // then 3 + 1 = 4 lines, each costing 15sp plus 2dp, plus a fixed 26dp.
            int width = Utils.getScreenWidth() - DensityUtils.dp2px(this, 10);
            int size = width / DensityUtils.sp2px(this, 14);
            int line = tagDesc.length() / size;
            if (tagDesc.length() % size > 0) {
                line++;
            }
            line += Utils.stringCount(tagDesc, "\n");
            descHeight = line * DensityUtils.sp2px(this, 15) + DensityUtils.dp2px(this, 26) + line * DensityUtils.dp2px(this, 2);
            // The same amount goes into the zoom view's bottom padding and into the header height,
            // so the image band keeps its headIvHeight while the header grows.
            tagPullLv.getZoomView().setPadding(0, 0, 0, descHeight);
        }
        headLayoutParams = new AbsListView.LayoutParams(headIvWidth, headIvHeight + descHeight);
        tagPullLv.setHeaderLayoutParams(headLayoutParams);

        int dp10 = DensityUtils.dp2px(this, 10);
        // List rows are spaced by 10dp dividers. The divider drawable set below is transparent,
        // because Color.alpha(0) is 0.
        tagPullLv.getPullRootView().setDividerHeight(dp10);
        tagPullLv.getPullRootView().setVerticalScrollBarEnabled(false);
        AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
            private int oldScrollY = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the header row is the first visible item, the title bar fades in with the
                // scroll distance. Past it, reaching the footer row triggers the next page.
                if (firstVisibleItem == 0) {
                    // Gives a percentage of the header height. Example: 300 px scrolled with
                    // headIvHeight 700 gives 300 / 700 * 100 = 42.86, truncated to 42.
                    int alpha = (int) (getScrollY() * 1.0 / headIvHeight * 100);
                    setTitleAlpha(alpha);
                } else {
                    // Reaching list position stages.size() + 1 starts the next page only when no
                    // request is pending, more pages are expected and the footer holder exists.
                    if (view.getLastVisiblePosition() >= stages.size() + 1) {
                        if (!isLoading && footViewStatus && footHolder != null) {
                            getStageInfo();
                        }
                    }
                }
                // Any change in scroll position hides the comment bar and closes the keyboard.
                // oldScrollY starts at -1, so the first callback also counts as a change if the
                // bar is shown.
                if (oldScrollY != getScrollY() && tagLlInput.getVisibility() != View.INVISIBLE) {
                    tagLlInput.setVisibility(View.INVISIBLE);
                    Utils.closeInputSoft(ShowTagAct.this);
                }
                oldScrollY = getScrollY();
            }

            // Estimates the scroll offset from the first visible child: the part of its top hidden
            // above the list, plus its position times that child's height. With no children it
            // returns 0. Example: position 2, height 400, top -150 gives 150 + 800 = 950.
            public int getScrollY() {
                int scrollY;
                View c = tagPullLv.getPullRootView().getChildAt(0);
                if (c == null) {
                    return 0;
                } else {
                    int firstVisiblePosition = tagPullLv.getPullRootView().getFirstVisiblePosition();
                    int top = c.getTop();
                    scrollY = -top + firstVisiblePosition * c.getHeight();
                }
                return scrollY;
            }
        };
        tagPullLv.getPullRootView().setOnScrollListener(mOnScrollListener);
        tagPullLv.getPullRootView().setDivider(new ColorDrawable(Color.alpha(0)));
        // Runs on every layout pass. While the comment bar is visible, its bottom padding is
        // raised by the keyboard height, measured as the screen height minus the bottom of the
        // visible window frame. Example: screen 1920 and frame bottom 1200 give 720 px plus 5dp.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int dp5 = DensityUtils.dp2px(this, 5);
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            if (tagLlInput.getVisibility() == View.VISIBLE) {
                int screenHeight = Utils.getScreenHeight();
                int keyboardMinHeight = screenHeight - rect.bottom; // 输入法的高度
                if (keyboardMinHeight > 0) {
                    tagLlInput.setPadding(dp5, dp5, dp5, keyboardMinHeight + dp5);
                } else {
                    tagLlInput.setPadding(dp5, dp5, dp5, dp5);
                }
            }
        });
    }

    /**
     * 设置头部半透明
     *
     * @param alpha
     */
    private void setTitleAlpha(int alpha) {
        // The input is a percentage. Values above 100 are capped, then scaled to 0–255 by 2.55, so
        // 50 gives 127.5 and becomes 127. Results of 1 or less are forced to fully transparent.
        if (alpha > 100) {
            alpha = 100;
        }
        double alpha1 = alpha * 2.55;
        if (alpha1 <= 1) {
            alpha1 = 0;
        }

        // Theme number 0 uses one RGB colour and every other theme another. Only the alpha changes
        // with scrolling.
        int skinNum = ThemeManager.getShowThemeNumber();
        int r = skinNum == 0 ? 120 : 8;
        int g = skinNum == 0 ? 210 : 17;
        int b = skinNum == 0 ? 162 : 34;

        tagTitle.setBackgroundColor(Color.argb((int) alpha1, r, g, b));
    }

    /**
     * Resets paging, the stage list and the dialog counter, then starts the request chain with
     * getTagInfo.
     */
    private void initData() {
        curPage = 0;
        stages = new ArrayList<>();
        size72 = DensityUtils.dp2px(this, 72);
        closeNum = 0;
        getTagInfo();
    }

    private void getTagInfo() {
        // The detail request is keyed by tag name only, even on the find page where the lists are
        // queried by id.
        VU.get("https://www.app-host.example/api/v2/tag/detail").tag(TAG).addParams("name", tagName).respListener(obj -> {
            try {
                if (obj.getBoolean("success")) {
                    String results = obj.getString("results");
                    TagGroupBean tagInfo = MyApp.getGson().fromJson(results, TagGroupBean.class);
                    // The server description replaces the one from the intent. When it is
                    // non-empty, the text is shown again, since initView may have hidden it, and
                    // the header is resized to fit.
                    tagDesc = tagInfo.getDescription();
                    if (!TextUtils.isEmpty(tagDesc)) {
                        tagDescTv.setVisibility(View.VISIBLE);
                        tagDescTv.setText(tagDesc);
                        changeTopHeight();
                    }
                    // The server's tag name fills the title only when the intent gave none. It is
                    // stored as well, so the list requests that follow can query by name.
                    if (TextUtils.isEmpty(tagName)) {
                        tagName = tagInfo.getTag();
                        tagTvName.setText(tagInfo.getTag());
                    }
                    try {
                        // The cover is requested at the header's pixel size. A failure here is
                        // caught, so it cannot stop the follow-up requests below.
                        Glide.with(this).load(QNUtils.formatUrl(tagInfo.getCover(), 1, headIvWidth, headIvHeight, false)).placeholder(R.mipmap.area_img2).dontAnimate().centerCrop().into(zoomIv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The hot-serial and stage requests start only after a detail response has
                // arrived, even when that response reports failure. If the detail request itself
                // errors, both requests are still made.
                getHotSerialInfo();
                getStageInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).errorListener(error -> {
            getHotSerialInfo();
            getStageInfo();
        }).execute(mQueue);
    }

    /**
     * Repeats the description-height estimate from initView for the server description. It then
     * pads the zoom view and sets new header params of headIvHeight plus that amount. getTagInfo
     * calls it only with a non-empty tagDesc.
     */
    private void changeTopHeight() {
        int width = Utils.getScreenWidth() - DensityUtils.dp2px(this, 10);
        int size = width / DensityUtils.sp2px(this, 14);
        int line = tagDesc.length() / size;
        if (tagDesc.length() % size > 0) {
            line++;
        }
        line += Utils.stringCount(tagDesc, "\n");
        int descHeight = line * DensityUtils.sp2px(this, 15) + DensityUtils.dp2px(this, 26) + line * DensityUtils.dp2px(this, 2);
        tagPullLv.getZoomView().setPadding(0, 0, 0, descHeight);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(headIvWidth, headIvHeight + descHeight);
        tagPullLv.setHeaderLayoutParams(layoutParams);
    }

    /**
     * The loading dialog is dismissed only on the second call to this method, and later calls
     * leave it alone. On success the hot-serial request and the first stage page each make one
     * call. A failed tag-detail request still starts both requests.
     */
    private void closeDialog() {
        closeNum++;
        if (closeNum == 2) {
            if (mLoadDialog != null && mLoadDialog.isShowing())
                mLoadDialog.dismiss();
        }
    }

    /**
     * 获取热门活动
     */
    private void getHotSerialInfo() {
        if (!isQuery) {
            isQuery = true;
            // Only the first page of ten hot serials is fetched. When all ten come back, the
            // header's extra entry opens ShowLabelActivity with the tag name and id.
            VU builder = VU.get("https://www.app-host.example/api/v2/plan/tagGroupPlan").tag(TAG).addParams("curPage", "1").addParams("pageSize", "10");
            // The find page queries by tag group id and other entries by tag name; getStageInfo
            // chooses the same way.
            if (isFindPage) {
                builder.addParams("tagGroupId", "" + tagId);
            } else {
                builder.addParams("tag", tagName);
            }
            builder.respListener(obj -> {
                isGetHotFinish = true;
                try {
                    if (obj.getBoolean("success")) {
                        String results = obj.getString("results");
                        hotSerials = MyApp.getGson().fromJson(results, new TypeToken<List<SerialBean>>() {
                        }.getType());
                        // The outer list is refreshed as well, so the header row rebinds and
                        // updates the visibility of its extra entry.
                        mAdapter.notifyDataSetChanged();
                        // mHotAdapter is created only when the header row is first bound in
                        // onBindView, which may come after this reply; that bind reads hotSerials.
                        if (mHotAdapter != null) mHotAdapter.notifyDataSetChanged();
                    } else {
                        // hotEmptyView is null until the header row has been inflated. In that
                        // case onCreateContentView shows the empty view later, based on
                        // isGetHotFinish and hotSerials.
                        if (hotEmptyView != null) {
                            hotEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // isQuery is cleared and the dialog counter advanced on every reply, including one
                // whose JSON could not be read.
                isQuery = false;
                closeDialog();
            }).errorListener(error -> {
                // On a network error the strip shows its empty view, and both adapters rebind with
                // whatever hotSerials held.
                isQuery = false;
                isGetHotFinish = true;
                if (hotEmptyView != null)
                    hotEmptyView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                if (mHotAdapter != null) mHotAdapter.notifyDataSetChanged();
                closeDialog();
            }).execute(mQueue);
        }
    }

    /**
     * 获取活动阶段信息
     */
    private void getStageInfo() {
        // isLoading is set before the request and cleared in both listeners, so the scroll
        // listener cannot start a second page meanwhile.
        isLoading = true;
        // The page number is incremented as it is sent, and the current user's id goes with every
        // page.
        VU builder = VU.get("https://www.app-host.example/api/v2/plan/tagGroupStage").tag(TAG).addParams("uid", "" + UserManager.getInstance().getUserID()).addParams("curPage", "" + (++curPage)).addParams("pageSize", "10");
        if (isFindPage) {
            builder.addParams("tagGroupId", "" + tagId);
        } else {
            builder.addParams("tag", tagName);
        }
        builder.respListener(obj -> {
            try {
                if (obj.getBoolean("success")) {
                    String results = obj.getString("results");
                    List<GroupStageInfo> list = MyApp.getGson().fromJson(results, new TypeToken<List<GroupStageInfo>>() {
                    }.getType());
                    // A page shorter than the page size of 10 ends paging: the footer shows the
                    // finished state and scrolling stops fetching. Example: 7 items set false,
                    // while exactly 10 set true, and the next request may then come back empty.
                    if (list.size() < 10) {
                        setFootStatus(false);
                    } else {
                        setFootStatus(true);
                    }
                    // New items are appended, so earlier rows keep their positions and their keys
                    // in praiseQueue.
                    stages.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    setFootStatus(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isLoading = false;
            closeDialog();
        }).errorListener(error -> {
            isLoading = false;
            // An error also ends paging, and the footer switches to its finished state.
            setFootStatus(false);
            closeDialog();
        }).execute(mQueue);
    }


    /**
     * Binds a light-article row (server type 5) with its cover, the poster's nickname and the
     * title. A tap on the card, two levels above the image, opens a web page built from the plan,
     * stage and user ids.
     */
    private void handlerType6(CommonViewHolder holder, int position, GroupStageInfo groupStageInfo) {
        LightArticleBean longArticle = groupStageInfo.getGroupStage().getLightArticleInfo();
        if (!TextUtils.isEmpty(longArticle.getCover())) {
            Glide.with(this)
                    .load(QNUtils.formatUrl(longArticle.getCover(), 1, longArticleIvWidth, longArticleIvHeight, false))
                    .placeholder(R.mipmap.default_lang).into(holder.getIv(R.id.followlist_la_iv_img));
        }
        holder.setText(R.id.followlist_la_tv_nick, groupStageInfo.getGroupStage().getNickName())
                .setText(R.id.followlist_la_tv_title, longArticle.getTitle());
        View parent = (View) holder.getIv(R.id.followlist_la_iv_img).getParent().getParent();
        parent.setOnClickListener(v -> {
            WebActivity.startActivity(this, Utils.getLightArticleUrl(groupStageInfo.getGroupStage().getPlanId(),
                    groupStageInfo.getGroupStage().getStageId(), groupStageInfo.getGroupStage().getUid()));
        });
    }

    /**
     * Binds a video row (server type 4). The cover loads as a bitmap, and a tap plays the clip
     * through the local caching proxy URL from HttpProxyCacheServer instead of the raw address.
     */
    private void handlerType5(CommonViewHolder holder, int position, GroupStageInfo groupStageInfo) {
        GroupDynamicEntity.GroupStageEntity.PlanVideoEntity videoInfo = groupStageInfo.getGroupStage().getPlanVideo();
        Glide.with(this).load(videoInfo.cover).asBitmap().dontAnimate().centerCrop().
                placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.followlist_sr_iv_video));
        HttpProxyCacheServer proxy = MyApp.getProxy(MyApp.getInstance());
        // The proxy URL is worked out once at bind time, and the click handler captures it.
        String proxyUrl = proxy.getProxyUrl(videoInfo.url);
        holder.setClick(R.id.followlist_sr_iv_video, v -> {
            PlayerVideoActivity.startActivity(this, proxyUrl);
        });
    }

    /**
     * Binds a long-article row with cover, author, title and summary; an empty summary hides its
     * view.
     */
    private void handlerType4(CommonViewHolder holder, int position, GroupStageInfo groupStageInfo) {
        StageBean.LongArticleBean longArticle = groupStageInfo.getGroupStage().getLongArticle();
        if (!TextUtils.isEmpty(longArticle.getCover())) {
            Glide.with(this)
                    .load(QNUtils.formatUrl(longArticle.getCover(), 1, longArticleIvWidth, longArticleIvHeight, false))
                    .placeholder(R.mipmap.default_lang).into(holder.getIv(R.id.followlist_la_iv_img));
        }
        holder.setText(R.id.followlist_la_tv_nick, longArticle.getAuthor()).setText(R.id.followlist_la_tv_title, longArticle.getTitle())
                .setText(R.id.followlist_la_tv_desc, longArticle.getSummary());
        holder.getV(R.id.followlist_la_tv_desc).setVisibility(TextUtils.isEmpty(longArticle.getSummary()) ? View.GONE : View.VISIBLE);
        // Only pay mode 1 shows the price block, with the price and a paid or unpaid label.
        if (longArticle.getPayMode() == 1) {
            holder.getV(R.id.pay).setVisibility(View.VISIBLE);
            holder.setText(R.id.price, "￥" + longArticle.getMoney());
            holder.setText(R.id.payed, longArticle.isPayed() ? "已支付" : "付费看");
        } else
            holder.getV(R.id.pay).setVisibility(View.GONE);
        View parent = (View) holder.getIv(R.id.followlist_la_iv_img).getParent().getParent();
        parent.setOnClickListener(v -> {
            // An unpaid article in pay mode 1 opens the payment dialog. On success the bean is
            // marked paid and the list rebinds, so the label changes and the next tap opens the
            // page. Any other tap opens the article page directly.
            if (!longArticle.isPayed() && longArticle.getPayMode() == 1) {
                PayArticleDialog.show(this, "" + longArticle.getId(), longArticle.getMoney() + "", isSuccess -> {
                    if (isSuccess) {
                        longArticle.setPayed(isSuccess);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } else
                WebActivity.startActivity(this, Utils.getArticleUrl(longArticle.getId(), longArticle.getPayMode(), longArticle.getUid()));
        });
    }

    /**
     * Hands the comma-separated image string to the grid with 72dp cells and a caption built from
     * the author's nickname.
     */
    private void handlerType3(CommonViewHolder holder, int position, GroupStageInfo groupStageInfo) {
        GridRecycleView grv = (GridRecycleView) holder.getView(R.id.followlist_sr_grv_imgs);
        grv.setDatas(groupStageInfo.getGroupStage().getImg(), size72, groupStageInfo.getGroupStage().getNickName() + " | 示例应用");
    }

    /**
     * Binds a row with at most one image. The image view lookup is checked for null before use.
     */
    private void handlerType2(CommonViewHolder holder, int position, GroupStageInfo groupStageInfo) {
        ImageView iv = holder.getIv(R.id.followlist_sr_iv_img);
        if (iv != null) {
            String url = groupStageInfo.getGroupStage().getImg();
            // An empty URL hides the image's container. Otherwise the container is shown again,
            // because a recycled view may have hidden it.
            if (TextUtils.isEmpty(url)) {
                ((View) iv.getParent()).setVisibility(View.GONE);
            } else {
                ((View) iv.getParent()).setVisibility(View.VISIBLE);
                Glide.with(this).load(QNUtils.formatUrl(url, 1, 800, 800, false)).placeholder(R.mipmap.area_img1).into(iv);
                // The gif badge is shown only when the URL contains ".gif", and is reset otherwise
                // for recycled rows.
                if (url.contains(".gif")) {
                    holder.getV(R.id.followlist_tv_is_gif).setVisibility(View.VISIBLE);
                } else {
                    holder.getV(R.id.followlist_tv_is_gif).setVisibility(View.GONE);
                }
                // The preview is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK. It opens at image index 0.
                iv.setOnClickListener((v) -> {
                    Intent intent = new Intent(MyApp.getInstance(), ImagePreviewActivity.class);
                    intent.putExtra("imageUrls", groupStageInfo.getGroupStage().getImg());
                    intent.putExtra("curPage", 0);
                    intent.putExtra("text", groupStageInfo.getGroupStage().getNickName() + " | " + "示例应用");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.getInstance().startActivity(intent);
                });
            }
        }
    }

    /**
     * Posts the stage to the current user's recommendations once the confirm dialog is accepted. A
     * success and a server-reported failure both show a toast, the latter with the server's
     * message.
     */
    private void sendRecommendRequest(GroupStageInfo stageInfo) {
        final StageBean stage = stageInfo.getGroupStage();
        VU.post("https://www.app-host.example/lianzai/UserRecommendStageCtrl/recommendStage").tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", "" + stage.getPlanId()).addParams("planUid", "" + stage.getUid())
                .addParams("stageId", "" + stage.getStageId())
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
                }).errorListener(error -> {
            ToastUtils.showS("你的网络出现异常 !~");
        }).execute(mQueue);
    }

    /**
     * Toggles the praise locally before the request is sent, so the row updates at once.
     */
    private void sendPraiseRequest(GroupStageInfo groupStageInfo, int position) {
        // A position whose praise request is still pending ignores further taps. Either listener
        // clears the entry.
        Boolean isDoing = praiseQueue.get(position);
        if (isDoing == null) {
            isDoing = false;
        }
        if (!isDoing) {
            praiseQueue.put(position, true);
            final StageBean stage = groupStageInfo.getGroupStage();
            String type;
            // The type is -1 (undo) when the stage is currently praised and 1 otherwise. It is
            // chosen before the flag is flipped below.
            if (groupStageInfo.isHasPraise()) {
                type = "-1";
            } else {
                type = "1";
            }
            GroupStageInfo.UserPraiseDtosBean dots = new GroupStageInfo.UserPraiseDtosBean();
            dots.setPraiseUid(UserManager.getInstance().getUserID());
            dots.setPraiseAvatar(UserManager.getInstance().getAvatar());
            dots.setPraiseNickName(UserManager.getInstance().getNickName());
            groupStageInfo.setHasPraise(!groupStageInfo.isHasPraise());
            if (!groupStageInfo.isHasPraise()) {
                // Only the first entry with the current user's id is removed. The break also
                // leaves the for-each loop right after the removal; continuing to iterate would
                // throw ConcurrentModificationException.
                for (GroupStageInfo.UserPraiseDtosBean info : groupStageInfo.getUserPraiseDtos()) {
                    if (info.getPraiseUid() == UserManager.getInstance().getUserID()) {
                        groupStageInfo.getUserPraiseDtos().remove(info);
                        stage.setPraiseCount(stage.getPraiseCount() - 1);
                        break;
                    }
                }
            } else {
                // A new praise puts the user's entry first, so their avatar leads the praise row.
                groupStageInfo.getUserPraiseDtos().add(0, dots);
                stage.setPraiseCount(stage.getPraiseCount() + 1);
            }
            // The rebind shows the new state immediately. The reply does not touch the row again
            // and only reports a server failure message.
            mAdapter.notifyDataSetChanged();
            VU.post("https://www.app-host.example/lianzai/PraiseCtrl/modifyUserPraise").tag(TAG)
                    .addParams("uid", "" + UserManager.getInstance().getUserID()).addParams("uidSid", UserManager.getInstance().getUserSid()).addParams("planId", "" + stage.getPlanId())
                    .addParams("planUid", "" + stage.getUid()).addParams("praiseType", type).addParams("stageId", "" + stage.getStageId())
                    .addParams("uidSid", UserManager.getInstance().getUserSid()).respListener(obj -> {
                try {
                    if (!obj.getBoolean("success")) {
                        ToastUtils.showS(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                praiseQueue.put(position, false);
            }).errorListener(error -> {
                ToastUtils.showS("网络出现问题,点赞失败~");
                praiseQueue.put(position, false);
            }).execute(mQueue);
        }
    }

    /**
     * Stores the flag first, so the scroll listener and a footer inflated later both see it. The
     * footer views change only if the footer already exists. True shows the spinner with green
     * loading text; false hides it and shows grey finished text.
     */
    private void setFootStatus(boolean status) {
        footViewStatus = status;
        if (footHolder != null) {
            footHolder.getV(R.id.listview_foot_progress).setVisibility(status ? View.VISIBLE : View.GONE);
            footHolder.setText(R.id.listview_foot_more, status ? "加载中" : "全部加载完毕!");
            int colorRes = status ? R.color.green : R.color.gray;
            footHolder.getTextView(R.id.listview_foot_more).setTextColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Opens the comment bar for a stage and clears its text. A reply name switches the hint to the
     * reply form.
     */
    private void showInputBox(GroupStageInfo groupStageInfo, String replyName, long commentId, long commentUid) {
        tagEtInput.setText("");
        tagLlInput.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(replyName)) {
            tagEtInput.setHint("回复 " + replyName);
        } else {
            tagEtInput.setHint("说两句~");
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        tagEtInput.requestFocus();
        tagEtInput.selectAll();
        // The send listener is replaced on every call, so it always targets the stage and reply
        // chosen last. Text that is empty after trimming is rejected with a toast.
        tagTvInput.setOnClickListener(v -> {
            String content = tagEtInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showS("评论内容不能为空!");
            } else {
                sendCommentRequest(groupStageInfo, content, replyName, commentId, commentUid);
            }
        });
    }

    /**
     * Adds the comment locally first: it goes to the top of the list and the comment count rises
     * before the request is sent.
     */
    private void sendCommentRequest(GroupStageInfo groupStageInfo, String content, String replyName, long commentId, long commentUid) {
        final StageBean stage = groupStageInfo.getGroupStage();
        PlanCommentDtosBean bean = new PlanCommentDtosBean();
        bean.setCommentAuthorNick(UserManager.getInstance().getNickName());
        bean.setCommentAuthorUid(UserManager.getInstance().getUserID());
        bean.setComment(content);
        bean.setPlanId(stage.getPlanId());
        bean.setStageId(stage.getStageId());
        // A commentId above 0 marks a reply. showInputBox passes -1 for a top-level comment, so
        // then no parent fields or commentParentId are set.
        if (commentId > 0) {
            bean.setCommentParentId(commentId);
            bean.setCommentParentNick(replyName);
            bean.setCommentParentUid(commentUid);
        }
        stage.setCommentCount(stage.getCommentCount() + 1);
        // A stage with no comments yet has a null list, so one is created before the insert.
        if (groupStageInfo.getPlanCommentDtos() == null) {
            groupStageInfo.setPlanCommentDtos(new ArrayList<>());
        }
        groupStageInfo.getPlanCommentDtos().add(0, bean);
        mAdapter.notifyDataSetChanged();
        VU builder = VU.post("https://www.app-host.example/lianzai/CommentCtrl/addPlanComment").tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID()).addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("nickName", UserManager
                        .getInstance().getNickName())
                .addParams("content", content).addParams("planId", "" + stage
                        .getPlanId()).addParams("planUid", "" + stage.getUid())
                .addParams("stageId", "" + stage.getStageId());
        if (commentId > 0) {
            builder.addParams("commentParentId", "" + commentId);
        }
        builder.respListener(obj -> {
            try {
                if (obj.getBoolean("success")) {
                    JSONObject jsonObject = obj.getJSONObject("results");
                    // The id from the server is stored on the local bean. Tapping this new comment
                    // to reply then sends a real parent id instead of an unset one.
                    bean.setCommentId(jsonObject.getLong("commentId"));
                    L.i(TAG, jsonObject.getLong("commentId") + "");
                    // The bar and keyboard close only on success. After a failure the typed text
                    // stays for another try.
                    tagLlInput.setVisibility(View.INVISIBLE);
                    Utils.closeInputSoft(this);
                } else {
                    ToastUtils.showS(obj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).errorListener(error -> {
            ToastUtils.showS("网络出现问题,评论发表失败!");
        }).execute(mQueue);
    }

    /**
     * Main list adapter: row 0 is the hot-serial header, then one row per stage, then the footer.
     * getView picks the type, creates or reuses a holder, and binds by position.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Avatar size used by setTopInfo when requesting and drawing the circular head image.
         */
        private int size40 = DensityUtils.dp2px(ShowTagAct.this, 40);
        private HashMap<Integer, Boolean> isFullTexts = new HashMap<>();
        private int singleImgSize;

        @Override
        public int getCount() {
            // The header row is always counted, and the footer only when there is at least one
            // stage. Example: 3 stages give 5 rows (header, three stages, footer); no stages give
            // 1 row, the header alone.
            int count = stages == null ? 0 : stages.size();
            if (count > 0) {
                count++;
            }
            count++;//加个数据
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound from stages by position, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            CommonViewHolder holder = onCreateContentView(convertView, parent, viewType);
            onBindView(holder, position);
            return holder.getContentView();
        }

        /**
         * When no view is recycled, inflates the layout for the view type and sizes its image
         * areas from the screen width. Otherwise it reads the holder from the recycled view's tag.
         */
        public CommonViewHolder onCreateContentView(View view, ViewGroup parent, int viewType) {
            CommonViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(ShowTagAct.this);
                if (viewType == 1) {
                    view = inflater.inflate(R.layout.item_tag_hot_serial, parent, false);
                } else if (viewType == -1) {
                    view = inflater.inflate(R.layout.item_unknown2, parent, false);
                } else if (viewType == -2) {
                    // The footer holder is kept in footHolder and given the stored status, then
                    // returned at once.
                    view = inflater.inflate(R.layout.listview_footer, parent, false);
                    footHolder = new CommonViewHolder(view);
                    setFootStatus(footViewStatus);
                    return footHolder;
                } else if (viewType == 2) {
                    view = inflater.inflate(R.layout.follow_item_stage_recommend1, parent, false);
                    View iv = (View) view.findViewById(R.id.followlist_sr_iv_img).getParent();
                    if (singleImgSize == 0) {
                        // Single images and videos share a height of the screen width minus 138dp,
                        // computed once. Example: 1080 px at density 3 gives 1080 - 414 = 666.
                        singleImgSize = Utils.getScreenWidth() - DensityUtils.dp2px(MyApp.getInstance(), 138);
                    }
                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                    layoutParams.height = singleImgSize;
                    iv.setLayoutParams(layoutParams);
                } else if (viewType == 3) {
                    view = inflater.inflate(R.layout.follow_item_stage_recommend2, null, false);
                } else if (viewType == 4) {
                    view = inflater.inflate(R.layout.follow_item_long_article, parent, false);
                    View laIv = view.findViewById(R.id.followlist_la_iv_img);
                    ViewGroup.LayoutParams layoutParams = laIv.getLayoutParams();
                    // Article covers are 16:9 of the screen width minus 72dp. Storing them in
                    // fields lets handlerType4 and handlerType6 request covers at that size.
                    // Example: 1080 - 216 = 864 wide, 486 high.
                    longArticleIvWidth = Utils.getScreenWidth() - DensityUtils.dp2px(ShowTagAct.this, 72);
                    longArticleIvHeight = (int) (longArticleIvWidth / 16f * 9);
                    layoutParams.height = longArticleIvHeight;
                    laIv.setLayoutParams(layoutParams);
                } else if (viewType == 5) {
                    view = inflater.inflate(R.layout.follow_item_video, parent, false);
                    View v = view.findViewById(R.id.followlist_sr_fl_video);
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    if (singleImgSize == 0) {
                        singleImgSize = Utils.getScreenWidth() - DensityUtils.dp2px(MyApp.getInstance(), 138);
                    }
                    lp.height = singleImgSize;
                    v.setLayoutParams(lp);
                } else if (viewType == 6) {
                    view = inflater.inflate(R.layout.follow_item_light_article, parent, false);
                    View laIv = view.findViewById(R.id.followlist_la_iv_img);
                    ViewGroup.LayoutParams layoutParams = laIv.getLayoutParams();
                    longArticleIvWidth = Utils.getScreenWidth() - DensityUtils.dp2px(ShowTagAct.this, 72);
                    longArticleIvHeight = (int) (longArticleIvWidth / 16f * 9);
                    layoutParams.height = longArticleIvHeight;
                    laIv.setLayoutParams(layoutParams);
                }
                if (viewType == 1) {
                    // The empty view starts hidden and is shown only if the hot request has
                    // already finished with nothing. A later failed reply reveals it through the
                    // stored reference.
                    hotEmptyView = view.findViewById(R.id.item_empty);
                    hotEmptyView.setVisibility(View.INVISIBLE);
                    if (isGetHotFinish && (hotSerials == null || hotSerials.size() <= 0)) {
                        hotEmptyView.setVisibility(View.VISIBLE);
                    }
                }
                holder = new CommonViewHolder(view);
            } else {
                // The recycled branch does no sizing; the view keeps the sizes set when it was
                // first inflated.
                holder = (CommonViewHolder) view.getTag();
            }
            return holder;
        }

        @Override
        public int getViewTypeCount() {
            return 8;
        }

        /**
         * Maps a position to a layout type: 1 for the header, -2 for the footer, and otherwise a
         * type from the stage's content.
         */
        @Override
        public int getItemViewType(int position) {
            int itemType;
            if (position == 0) {
                itemType = 1;
            } else if (getCount() > 0 && position == stages.size() + 1) {
                itemType = -2;
            } else {
                GroupStageInfo stageInfo = stages.get(position - 1);
                // Server type 4 gives video (5), type 5 gives light article (6), and any other
                // type above 2 gives -1, the fallback layout. Types 2 and below give 4 when a long
                // article is present; otherwise the image count decides.
                if (stageInfo.getGroupStage().getType() == 4) {
                    // 视频
                    itemType = 5;
                } else if (stageInfo.getGroupStage().getType() == 5) {
                    // 导流长文活动
                    itemType = 6;
                } else if (stageInfo.getGroupStage().getType() > 2) {
                    itemType = -1;
                } else if (stageInfo.getGroupStage().getLongArticle() != null) {
                    // 长文活动
                    itemType = 4;
                } else {
                    String imgs = stageInfo.getGroupStage().getImg();
                    int imgSize = TextUtils.isEmpty(imgs) ? 0 : imgs.split(",").length;
                    // The image count comes from splitting on commas. None or one image gives type
                    // 2, and two or more give grid type 3. Example: "a,b,c" splits into 3, giving
                    // type 3.
                    itemType = imgSize <= 1 ? 2 : (imgSize >= 1 ? 3 : -1);
                }
            }
            return itemType;
        }

        /**
         * Same stage mapping as getItemViewType. onBindView uses it to call the handler that
         * matches the inflated layout.
         */
        private int getItemType(GroupStageInfo stageInfo) {
            int itemType;
            if (stageInfo.getGroupStage().getType() == 4) {
                // 视频
                itemType = 5;
            } else if (stageInfo.getGroupStage().getType() == 5) {
                // 导流长文活动
                itemType = 6;
            } else if (stageInfo.getGroupStage().getType() > 2) {
                itemType = -1;
            } else if (stageInfo.getGroupStage().getLongArticle() != null) {
                // 长文活动
                itemType = 4;
            } else {
                String imgs = stageInfo.getGroupStage().getImg();
                int imgSize = TextUtils.isEmpty(imgs) ? 0 : imgs.split(",").length;
                itemType = imgSize <= 1 ? 2 : (imgSize >= 1 ? 3 : -1);
            }
            return itemType;
        }

        /**
         * Binds by position. The header and the stage rows are handled, and the footer row is left
         * as setFootStatus configured it.
         */
        public void onBindView(CommonViewHolder holder, int position) {
            if (position <= 0) {
                RecyclerView rv = (RecyclerView) holder.getView(R.id.item_rv);
                if (hotSerials == null || hotSerials.size() <= 0) {
                    holder.getV(R.id.item_goto).setVisibility(View.GONE);
                } else {
                    // The extra entry is shown only when a full first page of ten hot serials came
                    // back.
                    if (hotSerials.size() >= 10) {
                        holder.getV(R.id.item_goto).setVisibility(View.VISIBLE);
                    } else {
                        holder.getV(R.id.item_goto).setVisibility(View.GONE);
                    }
                }
                // The RecyclerView is set up only once per header view, with its adapter acting as
                // the marker. mHotAdapter is created here, which is why the hot-serial reply
                // checks it for null.
                if (rv.getAdapter() == null) {
                    rv.setLayoutManager(new LinearLayoutManager(ShowTagAct.this, LinearLayoutManager.HORIZONTAL, false));
                    rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                        int dp3 = DensityUtils.dp2px(ShowTagAct.this, 3);

                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Each strip item gets a 3dp gap on its right.
                            outRect.right = dp3;
                        }
                    });
                    holder.setClick(R.id.item_goto, v -> ShowLabelActivity.startActivity(ShowTagAct.this, tagName, tagId));
                    mHotAdapter = new HotAdapter();
                    rv.setAdapter(mHotAdapter);
                }
            } else if (position != stages.size() + 1) {
                setTopInfo(holder, position, stages.get(position - 1));
                setBottomInfo(holder, position, stages.get(position - 1));
                int itemType = getItemType(stages.get(position - 1));
                switch (itemType) {
                    case 2:
                        handlerType2(holder, position, stages.get(position - 1));
                        break;
                    case 3:
                        handlerType3(holder, position, stages.get(position - 1));
                        break;
                    case 4:
                        handlerType4(holder, position, stages.get(position - 1));
                        break;
                    case -1:
                        // For the fallback type, the update button, when the layout has one,
                        // starts an app version check.
                        if (holder.getV(R.id.item_update) != null) {
                            holder.setClick(R.id.item_update, v -> {
                                UpdateUtils.checkVersion(ShowTagAct.this, true);
                            });
                        }
                        break;
                    case 5:
                        handlerType5(holder, position, stages.get(position - 1));
                        break;
                    case 6:
                        handlerType6(holder, position, stages.get(position - 1));
                        break;
                }
            }
        }

        /**
         * Binds the action bar of a stage row: recommend, praise count and avatars, praise toggle,
         * the viewer list and comments.
         */
        private void setBottomInfo(CommonViewHolder holder, int position, final GroupStageInfo groupStageInfo) {
            StageBean stage = groupStageInfo.getGroupStage();
            // 推荐按钮
            ImageView recommentIv = holder.getIv(R.id.followlist_iv_recommend);
            recommentIv.setOnClickListener(v -> {
                EnquireDialog dialog = new EnquireDialog(ShowTagAct.this, "是否推荐到我的关注?",
                        "取消", "确认");
                dialog.setOnDialogClickListener(num -> {
                    // Only dialog button 1, the confirm button, sends the recommendation.
                    if (num == 1) {
                        sendRecommendRequest(groupStageInfo);
                    }
                });
                dialog.show();
            });
            // 赞的数量
            holder.getTextView(R.id.followlist_tv_praised).setText("" + groupStageInfo.getGroupStage().getPraiseCount());
            // 设置赞的人物信息
            PraiseHeadView phv = (PraiseHeadView) holder.getView(R.id.followlist_phv);
            if (phv != null) {
                View linePraised = (View) holder.getView(R.id.followlist_line_praised);
                View layoutPraised = (View) holder.getView(R.id.followlist_ll_praised);
                List<GroupStageInfo.UserPraiseDtosBean> heads = groupStageInfo.getUserPraiseDtos();
                if (heads != null && heads.size() > 0) {
                    layoutPraised.setVisibility(View.VISIBLE);
                    linePraised.setVisibility(View.VISIBLE);
                    // Praise entries are copied into the bean type PraiseHeadView takes. The click
                    // handler looks up the tapped index in the original list to open that user's
                    // profile.
                    List<PraiseDotsBean> praiseDotsBeen = new ArrayList<>();
                    for (int i = 0; i < heads.size(); i++) {
                        GroupStageInfo.UserPraiseDtosBean
                                info = heads.get(i);
                        PraiseDotsBean head = new PraiseDotsBean();
                        head.setPraiseNickName(info.getPraiseNickName());
                        head.setPraiseAvatar(info.getPraiseAvatar());
                        head.setPraiseUid(info.getPraiseUid());
                        head.setCreatedTs(info.getCreatedTs());
                        praiseDotsBeen.add(head);
                    }
                    phv.setDatas(ShowTagAct.this, praiseDotsBeen);
                    phv.setOnItemClickListener((parent, v, p, id) -> {
                        Intent intent = new Intent(MyApp.getInstance(), UserInfoActivity.class);
                        intent.putExtra("userID", "" + heads.get(p).getPraiseUid());
                        Utils.startActivity(ShowTagAct.this, intent);
                    });
                } else {
                    layoutPraised.setVisibility(View.GONE);
                    linePraised.setVisibility(View.GONE);
                }
            }
            // 点赞
            boolean isPraised = groupStageInfo.isHasPraise();
            ImageView praised = holder.getIv(R.id.followlist_iv_praised);
            int imgId;
            // The icon depends on both the praise state and whether theme 0 is active.
            if (isPraised) {
                if (ThemeManager.getShowThemeNumber() == 0) {
                    imgId = R.mipmap.icon_follow_zan2;
                } else {
                    imgId = R.mipmap.night_icon_follow_zan2;
                }
            } else {
                if (ThemeManager.getShowThemeNumber() == 0) {
                    imgId = R.mipmap.icon_follow_zan;
                } else {
                    imgId = R.mipmap.night_icon_follow_zan;
                }
            }
            praised.setImageResource(imgId);
            // The handler captures the row position, which is also the key that sendPraiseRequest
            // uses in praiseQueue.
            praised.setOnClickListener(v -> sendPraiseRequest(groupStageInfo, position));
            // 查看点赞的人
            holder.getIv(R.id.followlist_sr_iv_duqu).setOnClickListener(v -> {
                String planId = "" + stage.getPlanId();
                String stageId = "" + stage.getStageId();
                PraisedPeoplesActivity.start(ShowTagAct.this, planId, stageId);
            });
            // 添加评论
            holder.getIv(R.id.followlist_iv_commend).setOnClickListener(v -> showInputBox(groupStageInfo, null, -1, -1));
            // 评论信息
            List<PlanCommentDtosBean> comments = groupStageInfo.getPlanCommentDtos();
            View lineComment = (View) holder.getView(R.id.followlist_line_comment);
            FollowListFooterComment flfc = (FollowListFooterComment) holder.getView(R.id.followlist_flfc);
            if (comments != null && comments.size() > 0) {
                flfc.setVisibility(View.VISIBLE);
                lineComment.setVisibility(View.VISIBLE);
                // The comment view gets the list and the stage's total count. Tapping a comment
                // opens a reply to its author with that comment's id.
                flfc.setDatas(ShowTagAct.this, comments, stage.getCommentCount());
                flfc.setListener(info -> {
                    showInputBox(groupStageInfo, info.getCommentAuthorNick(), info.getCommentId(),
                            info.getCommentAuthorUid());
                });
            } else {
                flfc.setVisibility(View.GONE);
                lineComment.setVisibility(View.GONE);
            }
        }

        /**
         * Binds the top of a stage row: a 40dp circular avatar and a nickname that both open the
         * poster's profile, the publish time, and a goal title that opens the serial's time axis.
         */
        private void setTopInfo(CommonViewHolder holder, int position, GroupStageInfo stageInfo) {
            Glide.with(ShowTagAct.this).load(QNUtils.formatUrl(stageInfo.getGroupStage().getAvatar(), 1, size40, size40, false))
                    .transform(new GlideCircleTransform(ShowTagAct.this)).placeholder(R.mipmap.icon_head_area).into(holder.getIv(R.id.followlist_iv_head));
            holder.getTextView(R.id.followlist_tv_nickname).setText(stageInfo.getGroupStage().getNickName());
            // One listener serves both the nickname and the avatar.
            View.OnClickListener jump = v -> {
                String uid = stageInfo.getGroupStage().getUid() + "";
                Intent intent = new Intent(MyApp.getInstance(), UserInfoActivity.class);
                intent.putExtra("userID", uid);
                Utils.startActivity(ShowTagAct.this, intent);
            };
            holder.setClick(R.id.followlist_tv_nickname, jump);
            holder.setClick(R.id.followlist_iv_head, jump);
            holder.getTextView(R.id.followlist_tv_create_time).setText(Utils.createTimeByTs(stageInfo.getGroupStage().getPublishTs()));
            holder.getTextView(R.id.followlist_serial_title).setText(stageInfo.getGroupStage().getGoal());
            holder.setClick(R.id.followlist_serial_title, v -> {
                StageBean stage = stageInfo.getGroupStage();
                TimeAxisAct.start(ShowTagAct.this, "" + stage.getPlanId(), "" + stage.getUid());
            });
            // Only types 4, 5, and 2 or below also get the text body, the detail links, the VIP
            // mark and the user badge. Types 3 and above 5 skip this part.
            if (stageInfo.getGroupStage().getType() == 4 || stageInfo.getGroupStage().getType() == 5 || stageInfo.getGroupStage().getType() <= 2) {
                StretchTextView stv = (StretchTextView) holder.getView(R.id.followlist_stv);
                String html = stageInfo.getGroupStage().getHtml();
                stv.setString(html, v -> {
                    SerDetailActivity.startActivity(ShowTagAct.this, "" + stageInfo.getGroupStage().getUid(), "" + stageInfo.getGroupStage().getPlanId(), "" + stageInfo.getGroupStage().getStageId(),
                            stageInfo.getGroupStage().getType());
                });
                View.OnClickListener jump2Detail = v -> {
                    SerDetailActivity.startActivity(ShowTagAct.this, "" + stageInfo.getGroupStage().getUid(), "" + stageInfo.getGroupStage().getPlanId(), "" + stageInfo.getGroupStage().getStageId(),
                            stageInfo.getGroupStage().getType());
                };
                holder.setClick(R.id.id_jump0, jump2Detail);
                boolean isVip = stageInfo.getGroupStage().getVipStatus() == 1;
                holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
                holder.getTextView(R.id.followlist_tv_nickname).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.TvTextColor));
                int userType = stageInfo.getGroupStage().getUserType();
                // User type 0 hides the badge; 1 and 2 choose the yellow or blue image.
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
    }

    /**
     * Feeds the header's horizontal strip. Each item shows a serial's cover and goal, and a tap
     * opens that serial's time axis.
     */
    class HotAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShowTagAct.this).inflate(R.layout.item_ivandtv2, parent, false);
            CommonViewHolder viewHolder = new CommonViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            final SerialBean serial = hotSerials.get(position);
            // An empty cover is replaced in the bean itself by the default cover address, so the
            // fallback persists across rebinds.
            if (TextUtils.isEmpty(serial.getCover())) {
                serial.setCover("http://img.app-host.example/defaultplancover.jpg");
            }
            Glide.with(ShowTagAct.this).load(QNUtils.formatUrl(serial.getCover(), 1, 400, 400, false)).placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv));
            holder.setText(R.id.item_tv, serial.getGoal());
            holder.setContentClick(v -> {
                TimeAxisAct.start(ShowTagAct.this, serial.getPlanId() + "", serial.getUid() + "");
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero items while hotSerials is still null, before the first successful
            // reply.
            return hotSerials == null ? 0 : hotSerials.size();
        }


    }

}
