/*
 * Shows another user's profile page, built as a pull-to-zoom two-column grid of that user's plans
 * under a header with a cover image, a two-page header pager and three counters. getIntentData
 * reads the target id from a view intent's "uid" query parameter or from the "userID" extra, and
 * closes the page when the id is empty or is the logged-in user. Otherwise initView builds the
 * views, then initData fires the profile, plan and counter requests. Their responses fill the
 * shared fields userBean and mineData and the header views. Scrolling fades the title background
 * in and moves the nickname from the header into the title bar. Each resume refreshes the
 * blacklist flag, which is passed to the "more" screen along with the profile fields, and an
 * EventBus subscriber answers requests for a snapshot of the cover image.
 */
package com.zenreria.ui.activity.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.FinishSerialActivity;
import com.zenreria.ui.activity.MyWitnessActivity;
import com.zenreria.ui.activity.message.chat.ChatAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.wish.WishAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.UserInfoHead1Fragment;
import com.zenreria.ui.fragment.UserInfoHead2Fragment;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.RollImgIndicator;
import com.zenreria.ui.view.pullzoom.PullToZoomRecyclerViewEx;
import com.zenreria.ui.view.pullzoom.RecyclerViewHeaderAdapter;
import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the Volley request tag for this page's requests and handed to the second header
     * fragment's TAG field.
     */
    private static final String TAG = "UserInfoActivity";
    @BindView(R.id.user_info_tv_nickname)
    TextView userInfoTvNickname;
    @BindView(R.id.user_info_fl_title)
    FrameLayout userInfoFlTitle;
    @BindView(R.id.user_info_right_guanzhu)
    TextView userInfoRightGuanzhu;
    /**
     * The target user's id as a string, set only by getIntentData; every request sends it, and it
     * is compared with the logged-in id rendered as a string.
     */
    private String userID;

    @BindView(R.id.pullzoom_act_rv)
    PullToZoomRecyclerViewEx userInfoPullzoomRv;
    private View emptyView;
    private RecyclerAdapterCustom mAdapter;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * headIvWidth, headIvHeight and topHeight are all set in initView; topHeight is the scroll
     * distance over which the title becomes fully opaque.
     */
    private int headIvWidth;
    private int headIvHeight;
    private int topHeight;
    private ImageView zoomIv;
    /**
     * Stays null until the plans response arrives; getCount treats null as zero items, and the
     * response replaces the whole list.
     */
    private List<SerialBean> mineData;

    private ViewPager headVp;
    private RollImgIndicator headVpRl;
    /**
     * Holds UserInfoHead1Fragment at index 0 and UserInfoHead2Fragment at index 1; initHeadInfo
     * and the scroll listener cast by these indices.
     */
    private ArrayList<Fragment> headFragments;

    private TextView headTvDesire;
    private TextView headTvGroup;
    private TextView headTvFinishSerial;

    private UserBean userBean;

    /**
     * Set true just before the first load so that only the first cover load shows a placeholder;
     * initHeadInfo clears it after use.
     */
    private boolean isFirstStart;

    private LoadDialog loadDialog;
    /**
     * Refreshed on every resume and forwarded to UserinfoMoreAct; keeps its previous value when a
     * response cannot be parsed.
     */
    private boolean isBlacklist;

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
        return R.layout.activity_userinfo;
    }

    @Override
    public void onViewCreated() {
        // A true result means the page has already been finished, so no views are set up and no
        // requests are sent. initView must run before initData because the response callbacks use
        // loadDialog, mAdapter and the header TextViews that initView assigns.
        if (!getIntentData()) {

            isFirstStart = true;

            initView();

            initData();
        }
    }

    /**
     * Opens a private chat with the target user, passing an empty nickname when the profile has
     * not loaded yet.
     */
    @OnClick(R.id.user_info_tv_letter1)
    public void letter(View view) {
        if (userBean!=null){
            ChatAct.startPrivate(this, userID, userBean.getNickName());
        }else {
            ChatAct.startPrivate(this, userID, "");
        }

    }

    /**
     * Called from the profile response; when userBean is null it changes nothing. It loads the
     * cover, sets the title nickname, passes the bean to both header pages and labels the follow
     * button.
     */
    @SuppressLint("WrongViewCast")
    private void initHeadInfo() {
        // The zoom view's item_iv is the cover image that stretches on pull; it is also kept for
        // the snapshot in getShareImg.
        zoomIv = (ImageView) userInfoPullzoomRv.getZoomView().findViewById(R.id.item_iv);


        if (userBean != null) {
            if (TextUtils.isEmpty(userBean.getHomeCover())) {
                try {
                    zoomIv.setImageResource(R.mipmap.default_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // The cover URL is formatted by QNUtils with a 1000 by 563 size, close to the
                    // 16:9 ratio used for the header.
                    DrawableTypeRequest<String> load = Glide.with(this)
                            .load(QNUtils.formatUrl(userBean.getHomeCover(), 1, 1000, 563, false));

                    // Only the first load gets a placeholder, so a later reload keeps the current
                    // image on screen until the new one arrives.
                    if (isFirstStart) {
                        load.placeholder(R.mipmap.area_img2);
                        isFirstStart = false;
                    }
                    load.centerCrop().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            zoomIv.setImageResource(R.mipmap.default_bg);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into zoomIv as
                            // usual.
                            return false;
                        }
                    }).into(zoomIv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            userInfoTvNickname.setText(userBean.getNickName());

            // Relies on the order in which initView filled headFragments.
            UserInfoHead1Fragment fragment0 = (UserInfoHead1Fragment) headFragments.get(0);
            UserInfoHead2Fragment fragment1 = (UserInfoHead2Fragment) headFragments.get(1);

            fragment0.setUserBean(userBean);
            fragment1.setUserBean(userBean);

            // A careType of 0 or 2 counts as already followed; sendModifFollowRequest applies the
            // same rule when choosing the action.
            if (userBean.getCareType() == 0 || userBean.getCareType() == 2) {
                userInfoRightGuanzhu.setText("已关注");
            } else {
                userInfoRightGuanzhu.setText("关注");
            }


        }

    }


    /**
     * Posts the target uid and the logged-in uid. On success it parses the "results" string into a
     * UserBean with Gson, stores it and refreshes the header. A false success flag or a JSON error
     * leaves the old bean in place, and a network error shows a toast.
     */
    private void getUserBean() {
        VU.post("https://www.planapp.example/planapp/MineCtrl/showUserInfo")
                .tag(TAG)
                .addParams("uid", userID)
                .addParams("loginUid", UserManager.getInstance().getUserID() + "")
                .respListener(obj ->
                {
                    try {
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            String results = obj.getString("results");

                            UserBean userBean = MyApp.getGson().fromJson(results, UserBean.class);
                            if (userBean != null) {
                                this.userBean = userBean;
                                initHeadInfo();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                })
                .errorListener(error ->
                {
                    ToastUtils.showS("用户详情获取失败!");
                })
                .execute(mQueue);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a blacklist change made on another screen is picked up when the
        // user comes back.
        super.onResume();
        getBlackRelation();

    }


    /**
     * The requests are queued one after another without waiting, so their responses can arrive in
     * any order; each callback updates only its own part of the page.
     */
    private void initData() {

        VU.get("https://www.planapp.example/api/v2/home/info")
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("planUid", userID)
                .execute(getQueue());

        getUserBean();
        getUserPlans();

        getHeadCount();
    }


    /**
     * Writes the server's witness, wish and finished-plan counts as strings straight into the
     * header counters; a false success flag leaves the counters unchanged.
     */
    private void getHeadCount() {
        VU.post("https://www.planapp.example/planapp/UserCtrl/showHomePageCount")
                .tag(TAG)
                .addParams("uid", userID)
                .addParams("loginUid", UserManager.getInstance().getUserID() + "")
                .respListener(obj -> {
                    try {
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            JSONObject results = obj.getJSONObject("results");

                            headTvGroup.setText(results.getString("witnessCount"));
                            headTvDesire.setText(results.getString("wishCount"));
                            headTvFinishSerial.setText(results.getString("finishPlan"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .execute(mQueue);
    }

    /**
     * Asks for up to 100 unfinished plans with status 1. On success the list replaces mineData,
     * and the adapter and empty view are refreshed through getCount.
     */
    private void getUserPlans() {
        VU.post("https://www.planapp.example/planapp/PlanCtrl/showMyPlans")
                .tag(TAG)
                .addParams("uid", userID)
                .addParams("loginUid", UserManager.getInstance().getUserID() + "")
                .addParams("isFinish", "false")
                .addParams("pageSize", "100")
                .addParams("status", "1")
                .respListener(obj ->
                {
                    try {
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            String results = obj.getString("results");
                            // A TypeToken is needed because Gson cannot read the element type of a
                            // generic List from a plain class literal.
                            mineData = MyApp.getGson().fromJson(results, new TypeToken<List<SerialBean>>() {
                            }.getType());
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed whether or not the response parsed, so it cannot
                    // stay open after a reply.
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                })
                .errorListener(error ->
                {
                    if (loadDialog.isShowing()) {
                        loadDialog.cancel();
                    }
                    ToastUtils.showS("请检查你的网络~");
                })
                .execute(mQueue);

    }

    /**
     * Sizes the title bar, builds the header pager, grid, spacing and scroll handling, and wires
     * the header counters.
     */
    private void initView() {
        setTitleViewHeight(userInfoFlTitle);
        // The title background starts fully transparent and becomes opaque only through scrolling.
        setTitleAlpha(0);


        // Created once; the plans callbacks dismiss it.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this, "努力加载中");
        }

        emptyView = getContentView().findViewById(R.id.userinfo_empty);


        headFragments = new ArrayList<>();
        UserInfoHead1Fragment f1 = new UserInfoHead1Fragment();
        UserInfoHead2Fragment f2 = new UserInfoHead2Fragment();
        f2.TAG = TAG;
        headFragments.add(f1);
        headFragments.add(f2);

        headVp = (ViewPager) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_vp);
        // The pager always shows exactly the two fragments in headFragments, in list order.
        headVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                return headFragments.get(position);
            }

            @Override
            public int getCount() {
                return headFragments.size();
            }
        });
        headVpRl = (RollImgIndicator) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_rl);
        // Binds the indicator to the pager.
        headVpRl.setViewPager(headVp);

        mAdapter = new RecyclerAdapterCustom(this);

        // Items of view type 0 (the header) span both columns,
        // content items take one column each.
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getItemViewType(position) == 0 ? 2 : 1;
            }
        });

        // Set it false to disable the parallax filter.
        userInfoPullzoomRv.setParallax(false);

        userInfoPullzoomRv.setAdapterAndLayoutManager(mAdapter, manager);

        // spacing is the 8dp gap around grid items; bottomSpacing adds 48dp under the last row.
        final int spacing = DensityUtils.dp2px(this, 8);
        final int bottomSpacing = DensityUtils.dp2px(this, 48);
        userInfoPullzoomRv.getPullRootView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 is the full-width header and gets no offsets. Position 1 gets left
                // 8dp and right 4dp, so odd positions form the left column and even positions the
                // right column; outer edges get 8dp and the inner gap is 4 + 4 = 8dp.
                int pos = parent.getChildPosition(view);

                if (pos != 0) {
                    outRect.top = spacing;
                    if (pos % 2 == 0) {
                        outRect.left = spacing / 2;
                        outRect.right = spacing;
                    } else {
                        outRect.left = spacing;
                        outRect.right = spacing / 2;
                    }

                    // Gives the last row extra bottom room. With 4 plans at positions 1 to 4,
                    // position 3 is matched here and position 4 below, so both get 56dp. With 3
                    // plans only position 3 matches, through the check below.
                    if (pos == mineData.size() - 1 && mineData.size() % 2 == 0) {
                        outRect.bottom = spacing + bottomSpacing;

                    }
                    if (pos == mineData.size()) {
                        outRect.bottom = spacing + bottomSpacing;
                    }
                }
            }

        });

        // Listen the scroll event for setting the alpha of title
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            // Total vertical scroll since the listener was added; it shadows the dy parameter, so
            // this.dy is needed to reach it.
            private float dy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                this.dy += dy;

                // Turns the scroll into a percentage of topHeight, for example 350px of scroll
                // with a topHeight of 700 gives 50; setTitleAlpha caps values above 100.
                int alpha = (int) (this.dy / topHeight * 100);

                setTitleAlpha(alpha);
                try {
                    int[] location1 = new int[2];
                    // Compares the on-screen Y positions of the title nickname and the header
                    // fragment's nick view to decide which of the two is shown.
                    if (userInfoTvNickname != null){
                        userInfoTvNickname.getLocationOnScreen(location1);

                        UserInfoHead1Fragment fragment = (UserInfoHead1Fragment) headFragments.get(0);

                        int[] location2 = new int[2];
                        fragment.nick.getLocationOnScreen(location2);

                        // Header nickname scrolled up to the title: show the title nickname
                        if (location1[1] >= location2[1]) {
                            if (userInfoTvNickname.getVisibility() != View.VISIBLE) {
                                userInfoTvNickname.setVisibility(View.VISIBLE);
                                ((View) fragment.nick.getParent()).setVisibility(View.INVISIBLE);
                            }


                        }
                        //反之
                        if (location2[1] > location1[1]) {
                            // The visibility check means the views are toggled only when the state
                            // actually changes, not on every scroll event.
                            if (userInfoTvNickname.getVisibility() != View.INVISIBLE) {
                                userInfoTvNickname.setVisibility(View.INVISIBLE);
                                ((View) fragment.nick.getParent()).setVisibility(View.VISIBLE);
                            }

                        }
                    }

                } catch (Exception e) {
                    // Any exception in the position lookup is printed and the scroll continues
                    // without changing visibility.
                    e.printStackTrace();
                }
            }
        };
        userInfoPullzoomRv.getPullRootView().addOnScrollListener(mOnScrollListener);

        // Example: with a 1080px screen, 1080 / 16 * 9 = 607; adding a 63px status bar gives
        // headIvHeight 670, and the header layout adds another 50dp below it.
        int mScreenWidth = Utils.getScreenWidth();

        int dH = DensityUtils.dp2px(Global.getContext(), 50);
        // The zoom header is sized explicitly: 16:9 of the screen width
        // plus the status bar, with extra room below it.
        headIvWidth = mScreenWidth;
        headIvHeight = (int) (mScreenWidth / 16f * 9) + getStatusBarHeight();
        AbsListView.LayoutParams l = new AbsListView.LayoutParams(headIvWidth, headIvHeight + dH);

        userInfoPullzoomRv.setHeaderLayoutParams(l);
        // Uses the image height without the extra 50dp, so the title reaches full opacity after
        // scrolling exactly past the cover.
        topHeight = headIvHeight;

        FrameLayout headFlFinishSerial = (FrameLayout) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_fl_finish_serial);
        FrameLayout headFlDesire = (FrameLayout) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_fl_desire);
        FrameLayout headFlGroup = (FrameLayout) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_fl_group);


        // The three counter tiles are routed to onClick, which handles them by view id.
        headFlFinishSerial.setOnClickListener(this);
        headFlDesire.setOnClickListener(this);
        headFlGroup.setOnClickListener(this);


        headTvFinishSerial = (TextView) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_tv_finish_serial);
        headTvDesire = (TextView) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_tv_desire);
        headTvGroup = (TextView) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_tv_group);
                // The follow button is wired here because it is not in onClick's @OnClick id list.
                userInfoRightGuanzhu.setOnClickListener(this);

        try {
            // Applies the custom font to each counter and to the second child of its parent; if
            // anything fails the error is logged and the remaining views keep their default font.
            Utils.setTTF("kirvyregular.ttf", headTvGroup);
            Utils.setTTF("kirvyregular.ttf", ((TextView) ((ViewGroup) headTvGroup.getParent()).getChildAt(1)));
            Utils.setTTF("kirvyregular.ttf", headTvDesire);
            Utils.setTTF("kirvyregular.ttf", ((TextView) ((ViewGroup) headTvDesire.getParent()).getChildAt(1)));
            Utils.setTTF("kirvyregular.ttf", headTvFinishSerial);
            Utils.setTTF("kirvyregular.ttf", ((TextView) ((ViewGroup) headTvFinishSerial.getParent()).getChildAt(1)));
        } catch (Exception e) {
            L.e(TAG, "字体更换失败");
            e.printStackTrace();
        }
    }

    /**
     * 取出意图数据,返回true表示ID为空或是自己,关闭页面
     */
    private boolean getIntentData() {
        // On the view-intent path a missing URI leaves userID null, which goes to the closing
        // branch. The comparison uses the logged-in id concatenated with "" so that both sides are
        // strings.
        boolean isClosePage;
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                userID = uri.getQueryParameter("uid");
            }
        } else {
            userID = getIntent().getStringExtra("userID");
        }

        if (!TextUtils.isEmpty(userID) && !(UserManager.getInstance().getUserID() + "").equals(userID)) {
            isClosePage = false;
        } else {
            ToastUtils.showS("这是你自己哟.");
            finish();
            isClosePage = true;
        }

        return isClosePage;
    }

    /**
     * Static launcher. It only shows a toast when asked for the current user's own page. userID
     * must not be null, since equals is called on it. FLAG_ACTIVITY_NEW_TASK is added for
     * non-Activity contexts, because Android requires it when starting an activity from outside an
     * activity task.
     */
    public static void start(Context context, String userID) {

        if (userID.equals(UserManager.getInstance().getUserID() + "")) {
            ToastUtils.showS("这是你自己呦.");
        } else {
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra("userID", userID);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

    }

    /**
     * Supplies the plan cards for the grid; onBindView indexes mineData directly by the position
     * it receives.
     */
    class RecyclerAdapterCustom extends RecyclerViewHeaderAdapter<CommonViewHolder> {

        /**
         * These 170dp by 95dp sizes are used only to size the cover request, at 1.5 times each.
         */
        private int width = DensityUtils.dp2px(getContext(), 170);
        private int height = DensityUtils.dp2px(getContext(), 95);

        public RecyclerAdapterCustom(Context context) {
            super(context);
        }

        /**
         * Besides counting, this keeps the empty view in step: it hides the view when plans exist
         * and shows it when there are none. It changes visibility only when the current state
         * differs.
         */
        @Override
        public int getCount() {
            int count = mineData == null ? 0 : mineData.size();

            if (count > 0 && emptyView != null && emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            } else if (count <= 0 && emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public CommonViewHolder onCreateContentView(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the card's height is set explicitly below instead of
            // coming from the parent's layout params.
            View view = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.item_mine_plan, null);

            View root = (View) view.findViewById(R.id.item_iv).getParent();
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();

            // Splits the screen into two columns after three 8dp gaps (24dp), then makes the card
            // 16:9. Example: a 1080px screen at density 3 gives (1080 - 72) / 2 = 504 wide and 504
            // / 16 * 9 = 283 high.
            int w = (Utils.getScreenWidth() - DensityUtils.dp2px(UserInfoActivity.this, 24)) / 2;
            int h = (int) (w * 1f / 16f * 9);

            layoutParams.height = h;
            root.setLayoutParams(layoutParams);

            return new CommonViewHolder(view);
        }

        @Override
        public void onBindView(CommonViewHolder holder, int position) {
            final SerialBean serial = mineData.get(position);


            // The cover is requested at 1.5 times the 170 by 95dp size.
            Glide.with(UserInfoActivity.this).load(QNUtils.formatUrl(serial.getCover(), 1, (int) (width * 1.5), (int) (height * 1.5), false))
                    .placeholder(R.mipmap.area_img2).into(holder.getIv(R.id.item_iv));
            holder.getTextView(R.id.item_tv1).setText(serial.getGoal());
            // The tag is made visible first because holders are recycled and a previous bind may
            // have hidden it; a selected plan takes priority over a recommended one.
            holder.getV(R.id.tag).setVisibility(View.VISIBLE);

            if (serial.isSelection()) {
                holder.getIv(R.id.tag).setImageResource(R.mipmap.icon_plan_recommend);
            } else if (serial.isIsRecommend()) {
                holder.getIv(R.id.tag).setImageResource(R.mipmap.icon_plan_nice);
            } else {
                holder.getV(R.id.tag).setVisibility(View.GONE);
            }
            holder.getContentView().setOnClickListener(v -> {
                // Copies the logged-in user's avatar onto the plan before opening its time axis.
                serial.setAvatar(UserManager.getInstance().getAvatar());
                TimeAxisAct.start(UserInfoActivity.this, serial.getPlanId() + "", serial.getUid() + "");
            });
        }
    }

    /**
     * Answers a message with category "UserinfoMoreAct" and what 0 by posting what 1 with a
     * snapshot of the cover. The bitmap is copied with createBitmap before the drawing cache is
     * disabled, because disabling it releases the cached bitmap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getShareImg(EventBusMessage msg) {
        if ("UserinfoMoreAct".equals(msg.category) && msg.what == 0) {
            zoomIv.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(zoomIv.getDrawingCache());
            zoomIv.setDrawingCacheEnabled(false);
            EventBus.getDefault().post(new EventBusMessage(msg.category, 1, bm));
        }
    }


    /**
     * 通过设置Alpha设置title变化
     */
    private void setTitleAlpha(int alpha) {
        // Caps the percentage at 100 and scales it to the 0–255 alpha range: 100 gives 255 and 50
        // gives 127.
        double alphaValue = 2.55 * (alpha > 100 ? 100 : alpha);
        // Theme 0 uses one fixed RGB color and every other theme number uses a second one.
        int skinNum = ThemeManager.getShowThemeNumber();
        int r = skinNum == 0 ? 120 : 8;
        int g = skinNum == 0 ? 210 : 17;
        int b = skinNum == 0 ? 162 : 34;
        userInfoFlTitle.setBackgroundColor(Color.argb((int) alphaValue, r, g, b));
    }

    /**
     * Two ids are bound through ButterKnife; the follow button and the header tiles are bound in
     * initView.
     */
    @Override
    @OnClick({R.id.user_info_iv_box, R.id.user_info_iv_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_iv_box:
                finish();
                break;


            case R.id.user_info_right_guanzhu:
                // Ignored until the profile has loaded, since the current follow state comes from
                // userBean.
                if (userBean != null) {
                    sendModifFollowRequest();
                }
                break;
            case R.id.user_info_iv_add:
                if (userBean != null) {
                    // Opens the "more" screen with the profile fields converted to strings and the
                    // current blacklist flag.
                    Intent intent = new Intent(this, UserinfoMoreAct.class);
                    intent.putExtra("UID", userBean.getUid() + "");
                    intent.putExtra("nickName", userBean.getNickName() + "");
                    intent.putExtra("avatar", userBean.getAvatar() + "");
                    intent.putExtra("isBlacklist", isBlacklist);
                    intent.putExtra("Level", userBean.getInternLevel() + "");
                    Utils.startActivity(this, intent);
                }
                break;
            case R.id.mine_head_fl_group:
                MyWitnessActivity.startActivity(this, userID);
                break;
            case R.id.mine_head_fl_desire:
                WishAct.start(this, userID);
                break;
            case R.id.mine_head_fl_finish_serial:
                Intent intent = new Intent(this, FinishSerialActivity.class);
                intent.putExtra("userID", userID);
                Utils.startActivity(this, intent);
                break;


        }
    }

    /**
     * Blocks a second follow request while one is in flight; both the response and error listeners
     * clear it.
     */
    private boolean isSendFollowRequest;

    /**
     * Sends one follow or unfollow request for the target user, chosen from the current careType,
     * and updates the button when it succeeds.
     */
    private void sendModifFollowRequest() {
        boolean isFollow = false;
        if (!isSendFollowRequest) {
            isSendFollowRequest = true;
        } else {
            return;
        }
        if (userBean.getCareType() == 0 || userBean.getCareType() == 2) {
            isFollow = true;
        }
        // Sends "-1" to unfollow when the user is currently followed (careType 0 or 2), otherwise
        // "1" to follow.
        String tv = (isFollow)?"-1":"1";
        VU.post("https://www.planapp.example/planapp/UserRelationCtrl/editUserRelation")
                .tag(TAG)
                .addParams("loginUid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("otherUid", userID)
                .addParams("relationAction", tv)
                .respListener(obj -> {
                    try {
                        boolean success = obj.getBoolean("success");
                        if (success) {

                            // On success, careType is flipped locally instead of reloading the
                            // profile: -1 and 0 swap, and 1 and 2 swap, so the followed state
                            // always toggles. Any other value is left unchanged.
                            switch (userBean.getCareType()) {
                                case -1:
                                    userBean.setCareType(0);
                                    break;
                                case 0:
                                    userBean.setCareType(-1);
                                    break;
                                case 1:
                                    userBean.setCareType(2);
                                    break;
                                case 2:
                                    userBean.setCareType(1);
                                    break;
                            }

                            if (userBean.getCareType() == 0 || userBean.getCareType() == 2) {
                                userInfoRightGuanzhu.setText("已关注");
                            } else {
                                userInfoRightGuanzhu.setText("+关注");
                            }
                        } else {
                            // A failed request shows the server's "message" text and leaves
                            // careType unchanged.
                            String msg = obj.getString("message");
                            ToastUtils.showS(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isSendFollowRequest = false;
                })
                .errorListener(error -> {
                    isSendFollowRequest = false;
                    ToastUtils.showS("你的网络出现问题~~");
                })
                .execute(mQueue);
    }

    /**
     * Reads results.isBlack for the logged-in user and the target. No error listener is attached,
     * so a network failure leaves isBlacklist at its previous value.
     */
    private void getBlackRelation() {
        VU.get("https://www.planapp.example/api/v2/user/isblack")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("blackUid", userID)
                .respListener(obj -> {
                    try {
                        JSONObject results = obj.getJSONObject("results");
                        isBlacklist = results.getBoolean("isBlack");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                })
                .execute(mQueue);
    }
}
