/*
 * Shows the logged-in user's own profile screen: a pull-to-zoom list whose zoom view holds the
 * cover image, whose header holds a two-page pager and three counters, and whose two-column grid
 * lists the user's unfinished plans. Data arrives in layers: the stored user and a cached plan
 * list are drawn first, then network calls replace the profile, the counters and the plan list,
 * the last also rewriting the cache. A scroll listener fades the title bar in and swaps which of
 * two nickname views is visible. EventBus messages drive removal of a plan, full reloads and the
 * cover or avatar change, which ends in an upload result and a server update.
 */
package com.zenreria.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.CollectActivity;
import com.zenreria.ui.activity.CreateSerActivity;
import com.zenreria.ui.activity.FinishSerialActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.wish.WishAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.OfflineManager;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.PicUpLoadMsg;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.RollImgIndicator;
import com.zenreria.ui.view.pullzoom.PullToZoomRecyclerViewEx;
import com.zenreria.ui.view.pullzoom.RecyclerViewHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "UserInfoFragment";
    @BindView(R.id.pullzoom_fra_rv)
    PullToZoomRecyclerViewEx userInfoPullzoomRv;
    @BindView(R.id.user_info_tv_nickname)
    TextView userInfoTvNickname;
    @BindView(R.id.user_info_iv_add)
    ImageView userInfoIvMore;
    @BindView(R.id.user_info_iv_box)
    ImageView userInfoIvSetting;
    @BindView(R.id.user_info_fl_title)
    FrameLayout userInfoFlTitle;
    /**
     * Looked up again from the pull-to-zoom view on every initHeadInfo call; it is the target of
     * the cover image load.
     */
    public ImageView zoomIv;
    private ViewPager headVp;
    private RollImgIndicator headVpRl;
    private TextView headTvGroup;
    private TextView headTvDesire;
    private TextView headTvFinishSerial;
    /**
     * Backing list of the plan grid; null counts as zero items in getCount and shows the empty
     * view. It is replaced wholesale by the cache and by getUserPlans, and shrunk in place by a
     * DeleteSerial event.
     */
    private List<SerialBean> mineData;
    private RecyclerAdapterCustom mAdapter;
    /**
     * Pages of the header pager; initHeadInfo and the scroll listener rely on index 0 being
     * UserInfoHead1Fragment and index 1 UserInfoHead2Fragment, the order initView adds them in.
     */
    private ArrayList<Fragment> headFragments;
    /**
     * Set in initView to the status bar height plus a 16:9 box at screen width; topHeight copies
     * it as the scroll distance that makes the title fully opaque.
     */
    private int headIvHeight;
    private int headIvWidth;
    private int topHeight;
    private View emptyView;
    /**
     * False until the first onResume, so the scroll-state replay there is skipped on the very
     * first resume.
     */
    private boolean isNotFirstResume;
    /**
     * True only until the first cover load that has a URL; that load alone gets the placeholder
     * image.
     */
    private boolean isFirstStart;

    @Override
    protected String setTag() {
        return TAG;
    }

    private RecyclerView.OnScrollListener mOnScrollListener;

    @Override
    public void onResume() {

        // After the first resume, a list of at most four plans replays a scroll event with dx
        // Integer.MIN_VALUE and dy 0; the listener treats that pair as a reset, zeroing its summed
        // offset and recomputing title alpha and nickname visibility from there.
        if (isNotFirstResume && mOnScrollListener != null && userInfoPullzoomRv != null && mAdapter != null && mAdapter.getCount() <= 4) {
            mOnScrollListener.onScrolled(userInfoPullzoomRv.getPullRootView(), Integer.MIN_VALUE, 0);
        } else {
            isNotFirstResume = true;
        }
        // Counters and profile are fetched again on every resume, not only at creation.
        getHeadCount();
        getUserBean();
        super.onResume();
    }

    /**
     * Position of the plan card last tapped; a later DeleteSerial event removes the mineData entry
     * at this index.
     */
    private int selectSerialPosition;
    /**
     * The logged-in user's ID as a string, sent as uid by the read requests and passed on to the
     * wish and finished-plan screens.
     */
    private String userID;
    private UserBean userBean;
    private int uploadType;//-1默认 0封面 1头像
    /**
     * Static, so shared by every instance of this fragment; set when a ChangePicHintActivity
     * message arrives and cleared by the next upload result, so only that one result is acted on.
     */
    public static boolean isChangePic = false;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy; the subscriber methods below only receive
        // messages in between.
        EventBus.getDefault().register(this);
        // userID must be set before initData and onResume start the requests that send it.
        getIntentData();
        uploadType = -1;
        isFirstStart = true;
        // initView must run before initData: initHeadInfo reads headFragments and the plan
        // callbacks notify mAdapter, both created in initView.
        initView();
        initData();
    }

    private void getIntentData() {
        userID = UserManager.getInstance().getUserID() + "";
    }

    private void initData() {
        // The UserManager copy is what initHeadInfo draws until getUserBean replaces it.
        userBean = UserManager.getInstance().getUser();
        initHeadInfo();//本地数据 优先显示
        // Cached plan JSON, stored under TAG by getUserPlans, is shown only when non-empty; the
        // network fetch starts from inside the callback in either case, so it always follows the
        // cache read.
        OfflineManager.getInstance().getOfflineData(TAG, value -> {
            if (!TextUtils.isEmpty(value)) {
                mineData = MyApp.getGson().fromJson(value, new TypeToken<List<SerialBean>>() {
                }.getType());
                mAdapter.notifyDataSetChanged();
            }
            getUserPlans();
        }, true);
    }

    private void getUserBean() {

        // Both uid and loginUid carry the current user's ID. On success the parsed user replaces
        // the field and the stored copy and the header is redrawn; a false success flag or a null
        // parse leaves the old data shown.
        VU.post("https://www.app.example/app/MineCtrl/showUserInfo").tag(TAG).addParams("uid", userID).addParams("loginUid", "" + UserManager.getInstance().getUserID()).respListener(o -> {
            JSONObject object = (JSONObject) o;
            try {
                if (object.getBoolean("success")) {
                    String results = object.getString("results");
                    UserBean userBean = MyApp.getGson().fromJson(results, UserBean.class);
                    if (userBean != null) {
                        this.userBean = userBean;
                        // A failure while saving the stored copy is ignored, so the header is
                        // still redrawn with the new user.
                        try {
                            UserManager.getInstance().update(userBean);
                        } catch (Exception e) {
                        }
                        initHeadInfo();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).execute(getQueue());
    }

    /**
     * Draws the cover and nickname and hands the user to both header pages; with a null user
     * nothing changes. Needs initView to have run, since it reads the pull-to-zoom view and
     * headFragments.
     */
    @SuppressLint("WrongViewCast")
    private void initHeadInfo() {
        zoomIv = (ImageView) userInfoPullzoomRv.getZoomView().findViewById(R.id.item_iv);
        if (userBean != null) {
            // An empty cover field shows the bundled default background without any network load.
            if (TextUtils.isEmpty(userBean.getHomeCover())) {
                zoomIv.setImageResource(R.mipmap.default_bg);
            } else {
                try {
                    // Passes 1000 and 563, a 16:9 pair like the header's own ratio, to
                    // QNUtils.formatUrl for the cover request.
                    DrawableTypeRequest<String> load = Glide.with(getActivity()).load(QNUtils.formatUrl(userBean.getHomeCover(), 1, 1000, 563, false));
                    // Only the first cover load of this view gets the placeholder; later reloads,
                    // such as after a cover change, skip it.
                    if (isFirstStart) {
                        load.placeholder(R.mipmap.area_img2);
                        isFirstStart = false;
                    }

                    load.dontAnimate()
                            .centerCrop()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                    // Returning true tells Glide the failure is handled, so the
                                    // default background set here is what stays shown.
                                    zoomIv.setImageResource(R.mipmap.default_bg);
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Returning false lets Glide put the loaded image into zoomIv
                                    // itself.
                                    return false;
                                }
                            })
                            .into(zoomIv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            userInfoTvNickname.setText(userBean.getNickName());
            // These casts depend on the page order set in initView.
            UserInfoHead1Fragment headView1 = (UserInfoHead1Fragment) headFragments.get(0);
            UserInfoHead2Fragment headView2 = (UserInfoHead2Fragment) headFragments.get(1);
            headView1.setUserBean(userBean);
            headView2.setUserBean(userBean);
        }
    }

    /**
     * Fills the three header counters from one request: collectionCount goes to the group counter,
     * wishCount to the wish counter and finishPlan to the finished-plan counter. A false success
     * flag or a missing key leaves all three unchanged.
     */
    private void getHeadCount() {
        VU.post("https://www.app.example/app/UserCtrl/showHomePageCount").tag(TAG)
                .addParams("uid", userID)
                .addParams("loginUid", "" + UserManager.getInstance().getUserID())
                .respListener(o -> {
                    JSONObject object = (JSONObject) o;
                    Logger.d(object);
                    try {
                        if (object.getBoolean("success")) {
                            JSONObject data = object.getJSONObject("results");
                            int groupCount = data.getInt("collectionCount");// 收藏
                            int wishCount = data.getInt("wishCount"); // 心愿
                            int finishPlan = data.getInt("finishPlan"); // 连载

                            headTvGroup.setText(groupCount + "");
                            headTvDesire.setText(wishCount + "");
                            headTvFinishSerial.setText(finishPlan + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).execute(getQueue());
    }

    /**
     * Fetches at most 100 plans with isFinish false and status 1 in a single page.
     */
    private void getUserPlans() {
        VU.post("https://www.app.example/app/PlanCtrl/showMyPlans").tag(TAG)
                .addParams("uid", userID)
                .addParams("loginUid", "" + UserManager.getInstance().getUserID())
                .addParams("isFinish", "false")
                .addParams("pageSize", "100")
                .addParams("status", "1")
                .respListener(o -> {
                    JSONObject object = (JSONObject) o;
                    try {
                        // A successful reply replaces the list and caches the raw JSON under TAG
                        // for the next initData; an unsuccessful one clears both, so the empty
                        // view appears. A network error only shows a toast and keeps whatever list
                        // is on screen.
                        boolean success = object.getBoolean("success");
                        if (success) {
                            String results = object.getString("results");
                            List<SerialBean> serialBeen = MyApp.getGson().fromJson(results, new TypeToken<List<SerialBean>>() {
                            }.getType());
                            this.mineData = serialBeen;
                            OfflineManager.getInstance().setOfflineData(TAG, results);
                        } else {
                            OfflineManager.getInstance().setOfflineData(TAG, "");
                            this.mineData = null;
                        }
                        // Notifying makes the adapter call getCount again, which also toggles the
                        // empty view.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener(e -> {
            ToastUtils.showS("请检查你的网络.");
        }).execute(getQueue());
    }

    private void initView() {
        ((BaseActivity) getActivity()).setTitleViewHeight(userInfoFlTitle);
        // The title background starts fully transparent; the scroll listener raises its alpha.
        setTitleAlpha(0);
        emptyView = getContentView().findViewById(R.id.userinfo_empty);
        isNotFirstResume = false;
        headFragments = new ArrayList<Fragment>();
        UserInfoHead1Fragment frag1 = new UserInfoHead1Fragment();
        UserInfoHead2Fragment frag2 = new UserInfoHead2Fragment();
        // The second header page receives this fragment's TAG in its own TAG field.
        frag2.TAG = TAG;
        headFragments.add(frag1);
        headFragments.add(frag2);

        headVp = (ViewPager) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_vp);
        // Uses the child fragment manager so the header pages belong to this fragment; pages come
        // straight from headFragments.
        headVp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return headFragments.get(position);
            }

            @Override
            public int getCount() {
                return headFragments.size();
            }
        });
        headVpRl = (RollImgIndicator) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_rl);
        headVpRl.setViewPager(headVp);

        mAdapter = new RecyclerAdapterCustom(getActivity());
        // Two columns: view type 0 spans both and any other type takes one, giving a full-width
        // item above a two-wide grid of plan cards.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getItemViewType(position) ==
                        0 ? 2 : 1;
            }
        });
        userInfoPullzoomRv.setParallax(false);
        userInfoPullzoomRv.setAdapterAndLayoutManager(mAdapter, manager);
        // Grid spacing with size8 = 8dp; position 0 gets no offsets. An odd position gets 8 left
        // and 4 right, an even one 4 left and 8 right, so a row holding an odd then an even
        // position has 8dp outer margins and a 4 + 4 = 8dp gap.
        userInfoPullzoomRv.getPullRootView().addItemDecoration(new RecyclerView.ItemDecoration() {
            int size8 = DensityUtils.dp2px(getContext(), 8);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildPosition(view);
                if (pos != 0) {
                    outRect.top = size8;
                    if (pos % 2 == 0) {
                        outRect.left = size8 / 2;
                        outRect.right = size8;
                    } else {
                        outRect.left = size8;
                        outRect.right = size8 / 2;
                    }
                    // Bottom margin closes the last row: with 4 plans positions 3 and 4 both get
                    // it, 3 through the first test and 4 through the second; with 3 plans only
                    // position 3 gets it, through the second test.
                    if (pos == mineData.size() - 1 && mineData.size() % 2 == 0) {
                        outRect.bottom = size8;
                    }
                    if (pos == mineData.size()) {
                        outRect.bottom = size8;
                    }
                }
            }
        });
        // Keeps its own running sum of dy, since RecyclerView only reports deltas per event.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            private float dy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The sentinel pair sent from onResume resets the sum; its dy is 0, so the
                // addition below leaves it at zero.
                if (dx == Integer.MIN_VALUE && dy == 0) {
                    this.dy = 0;
                }
                this.dy += dy;
                // Alpha is the scrolled share of topHeight in percent: 300px scrolled with
                // topHeight 600 gives 50; setTitleAlpha caps it at 100.
                int alpha = (int) (this.dy / topHeight * 100.0f);
                setTitleAlpha(alpha);
                // Compares the on-screen Y of the title nickname with that of the nickname inside
                // header page 0; skipped while that page's nick view is null.
                int[] location1 = new int[2];
                userInfoTvNickname.getLocationOnScreen(location1);
                UserInfoHead1Fragment fragment = (UserInfoHead1Fragment) headFragments.get(0);
                if (fragment.nick != null) {
                    int[] location2 = new int[2];
                    fragment.nick.getLocationOnScreen(location2);
                    // Once the header nickname reaches or passes above the title nickname, the
                    // title one is shown and the header one's parent hidden; the second test
                    // undoes this. The visibility checks keep each change from repeating on every
                    // scroll event.
                    if (location1[1] >= location2[1] && userInfoTvNickname.getVisibility() != View.VISIBLE) {
                        userInfoTvNickname.setVisibility(View.VISIBLE);
                        ((View) fragment.nick.getParent()).setVisibility(View.INVISIBLE);
                    }
                    if (location2[1] > location1[1] && userInfoTvNickname.getVisibility() != View.INVISIBLE) {
                        userInfoTvNickname.setVisibility(View.INVISIBLE);
                        ((View) fragment.nick.getParent()).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        userInfoPullzoomRv.getPullRootView().addOnScrollListener(mOnScrollListener);
        // With a 1080px screen, 1080 / 16 = 67.5, times 9 = 607.5, truncated to 607; adding the
        // status bar height gives headIvHeight, and the header view is set 50dp taller than that.
        int mScreenWidth = Utils.getScreenWidth();
        int dH = DensityUtils.dp2px(getContext(), 50);
        headIvWidth = mScreenWidth;
        float screenHeight = mScreenWidth / (16.0f);
        headIvHeight = ((BaseActivity) getActivity()).getStatusBarHeight() + (int) (screenHeight * 9);
        AbsListView.LayoutParams headLayoutParams = new AbsListView.LayoutParams(headIvWidth, headIvHeight + dH);
        userInfoPullzoomRv.setHeaderLayoutParams(headLayoutParams);
        // Scrolling one header-image height makes the title opaque.
        topHeight = headIvHeight;

        FrameLayout headFlFinishSerial = (FrameLayout) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_fl_finish_serial);
        FrameLayout headFlDesire = (FrameLayout) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_fl_desire);
        FrameLayout headFlGroup = (FrameLayout) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_fl_group);
        // The three counter frames live in the header view and are wired to onClick here.
        headFlFinishSerial.setOnClickListener(this);
        headFlDesire.setOnClickListener(this);
        headFlGroup.setOnClickListener(this);
        headTvGroup = (TextView) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_tv_group);
        ((TextView) ((ViewGroup) headTvGroup.getParent()).getChildAt(1)).setText("收藏");
        headTvDesire = (TextView) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_tv_desire);
        headTvFinishSerial = (TextView) userInfoPullzoomRv.getHeaderView().findViewById(R.id.mine_head_tv_finish_serial);
        // Each counter and its label, child 1 of the same parent, get the bundled font; any
        // failure is logged and the default font stays.
        try {
            Utils.setTTF("kirvyregular.ttf", headTvGroup);
            Utils.setTTF("kirvyregular.ttf", (TextView) ((ViewGroup) headTvGroup.getParent()).getChildAt(1));

            Utils.setTTF("kirvyregular.ttf", headTvDesire);
            Utils.setTTF("kirvyregular.ttf", (TextView) ((ViewGroup) headTvDesire.getParent()).getChildAt(1));

            Utils.setTTF("kirvyregular.ttf", headTvFinishSerial);
            Utils.setTTF("kirvyregular.ttf", (TextView) ((ViewGroup) headTvFinishSerial.getParent()).getChildAt(1));
        } catch (Exception e) {
            L.e(TAG, "字体更换失败");
            e.printStackTrace();
        }
    }

    @OnClick({R.id.user_info_iv_box, R.id.user_info_iv_add})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_iv_box:
                // Opening the drawer needs MainActivity as host; under any other activity the cast
                // fails and the click does nothing.
                try {
                    MainActivity mAct = (MainActivity) getActivity();
                    mAct.mDrawerLayout.openDrawer(Gravity.LEFT);
                } catch (Exception e) {
                }
                break;
            case R.id.user_info_iv_add:
                Utils.startActivity(getActivity(), CreateSerActivity.class);
                break;
            case R.id.mine_head_fl_group:

                CollectActivity.start(getActivity());

                break;
            case R.id.mine_head_fl_desire:
                // The wish and finished-plan screens receive userID; the collection screen only
                // receives the activity.
                WishAct.start(getActivity(), userID);
                break;
            case R.id.mine_head_fl_finish_serial:
                Intent serailIntent = new Intent(getActivity(), FinishSerialActivity.class);
                serailIntent.putExtra("userID", userID);
                Utils.startActivity(getActivity(), serailIntent);
                break;
        }
    }

    private void setTitleAlpha(int alpha) {
        // Maps a percentage to 0..255: 50 gives 127.5, cast to 127; values above 100 are capped
        // first. Theme number 0 picks one RGB background, any other theme another.
        alpha = alpha > 100 ? 100 : alpha;
        double argbAlpha = alpha * 2.55d;
        int skinNum = ThemeManager.getShowThemeNumber();
        userInfoFlTitle.setBackgroundColor(Color.argb((int) argbAlpha, skinNum == 0 ? 120 : 8, skinNum == 0 ? 210 : 17, skinNum == 0 ? 162 : 34));
    }

    @Override
    public void onDestroy() {
        // Paired with the register in onViewCreated; the indicator is also given its onDestroy
        // here.
        EventBus.getDefault().unregister(this);
        headVpRl.onDestroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveSerial(EventBusMessage msg) {
        // A DeleteSerial message with what -1 removes the plan at selectSerialPosition, set when
        // that card was tapped, and returns without checking the other categories.
        if ("DeleteSerial".equals(msg.category)) {
            if (msg.what == -1) {
                mineData.remove(selectSerialPosition);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        // mainFragmentChange with what -1 and arg_int1 3 reloads the cached and network plans and
        // the profile.
        if ("mainFragmentChange".equals(msg.category) && msg.what == -1 && msg.arg_int1 == 3) {//重新加载用户信息
            initData();
            getUserBean();
        } else if ("ChangePicHintActivity".equals(msg.category)) {
            if (msg.what == 0) {//更换图片
                uploadType = msg.arg_int1;
                loadDialog = new LoadDialog(getActivity(), uploadType == 0 ? "封面更换中..." : "头像更换中...");
                loadDialog.show();
            }
            isChangePic = true;
        }
    }

    /**
     * 头像/封面上传
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadImg(PicUpLoadMsg msg) {
        // Ignored unless a change was started; the flag is cleared on either outcome, so one
        // change consumes exactly one result.
        if (isChangePic) {
            if (msg.isOk()) {
                // The new image URL is the fixed image host followed by the key carried in the
                // upload message.
                String uploadUrl = "http://img.app.example/" + msg.getKey();
                L.i(TAG, "uploadType" + uploadType + ",uploadUrl:" + uploadUrl);
                modifPic(uploadType, uploadUrl);
                isChangePic = false;
            } else {
                // A failed upload only closes the dialog; no server call is made.
                isChangePic = false;
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        }
    }

    private LoadDialog loadDialog;

    private void modifPic(int type, final String uploadUrl) {
        // Sends the new image URL with uid and uidSid; type 0 goes to the cover endpoint as
        // homeCover, any other type to the profile-edit endpoint as avatar.
        VU builder = VU.post().tag(TAG);
        builder.addParams("uid", "" + UserManager.getInstance().getUserID());
        builder.addParams("uidSid", UserManager.getInstance().getUserSid());
        if (type == 0) {
            builder.url("https://www.app.example/app/UserCtrl/modifyHomeCover");
            builder.addParams("homeCover", uploadUrl);
        } else {
            builder.url("https://www.app.example/app/MineCtrl/editUserInfo");
            builder.addParams("avatar", uploadUrl);
        }
        builder.respListener(o -> {
            JSONObject jsonObject = (JSONObject) o;
            try {
                if (jsonObject.getBoolean("success")) {
                    // On success both this fragment's user and the UserManager copy are updated,
                    // then persisted. A new cover redraws the header here; a new avatar is
                    // announced through an EventBusMessage with the UserInfoHead1Fragment
                    // category.
                    if (type == 0) {//封面
                        userBean.setHomeCover(uploadUrl);
                        UserManager.getInstance().getUser().setHomeCover(uploadUrl);
                        initHeadInfo();
                    } else {//头像
                        userBean.setAvatar(uploadUrl);
                        UserManager.getInstance().getUser().setAvatar(uploadUrl);
                        EventBus.getDefault().post(new EventBusMessage("UserInfoHead1Fragment", 0, uploadUrl));
                    }
                    UserManager.getInstance().update(UserManager.getInstance().getUser());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog closes whether or not the server reported success, and also after a JSON
            // error.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }).errorListener(e -> {
            // A network failure closes the dialog without changing any data.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }).execute(getQueue());
    }

    /**
     * 显示连载列表内容的adapter
     */
    class RecyclerAdapterCustom extends RecyclerViewHeaderAdapter<CommonViewHolder> {

        /**
         * 170dp by 95dp, used only to size the cover request in onBindView; onCreateContentView
         * sizes the card with its own locals.
         */
        private int width = DensityUtils.dp2px(getContext(), 170);
        private int height = DensityUtils.dp2px(getContext(), 95);

        public RecyclerAdapterCustom(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Doubles as the switch for the empty view: no data or zero items shows it, any item
            // hides it, and visibility is only changed when it differs.
            int count = mineData == null ? 0 : mineData.size();
            if (count <= 0 && emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (count > 0 && emptyView != null && emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
            return count;
        }

        @Override
        public CommonViewHolder onCreateContentView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.item_mine_plan, null);
            View imageViewContainer = (View) view.findViewById(R.id.item_iv).getParent();
            ViewGroup.LayoutParams params = imageViewContainer.getLayoutParams();
            // Card width is half of the screen less 24dp, which covers the item decoration's two
            // 8dp outer margins and 8dp gap. At 1080px and 3x density: (1080 - 72) / 2 = 504, and
            // 504 / 16 * 9 = 283.5 gives a 283px 16:9 image box.
            int width = (Utils.getScreenWidth() - DensityUtils.dp2px(getActivity(), 24)) / 2;
            int height = (int) ((width * 1.0f / 16) * 9);
            params.height = height;
            imageViewContainer.setLayoutParams(params);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindView(CommonViewHolder holder, final int position) {
            // position is used directly as an index into mineData.
            SerialBean serial = mineData.get(position);
            // Requests the cover at 1.5 times the 170dp by 95dp fields: 510 by 285px at 3x density
            // becomes 765 by 427.
            Glide.with(getActivity())
                    .load(QNUtils.formatUrl(serial.getCover(), 1, (int) (width * 1.5), (int) (height * 1.5), false))
                    .placeholder(R.mipmap.area_img2).into(holder.getIv(R.id.item_iv));
            holder.getTextView(R.id.item_tv1).setText(serial.getGoal());

            // Category 1 shows the specialColumn badge; every other category hides it, so reused
            // holders are reset.
            if (serial.getCategory() == 1) {
                holder.getV(R.id.specialColumn).setVisibility(View.VISIBLE);
            } else {
                holder.getV(R.id.specialColumn).setVisibility(View.GONE);
            }

            if (serial.getPrivacy() == 0) {//0：全公开 1：部分公开  2：全部私密
                holder.getIv(R.id.item_iv_private).setVisibility(View.GONE);
                holder.getV(R.id.shade).setVisibility(View.GONE);
            } else {//1：部分公开  2：全部私密
                holder.getV(R.id.item_iv_private).setVisibility(View.VISIBLE);
                holder.getV(R.id.shade).setVisibility(View.VISIBLE);
            }
            // The tag is shown first and then hidden when neither flag is set; isSelection wins
            // over isIsRecommend when both are true. Setting visibility on every bind keeps reused
            // holders from showing a stale tag.
            holder.getV(R.id.tag).setVisibility(View.VISIBLE);
            if (serial.isSelection()) {
                holder.getIv(R.id.tag).setImageResource(R.mipmap.icon_plan_recommend);
            } else if (serial.isIsRecommend()) {
                holder.getIv(R.id.tag).setImageResource(R.mipmap.icon_plan_nice);
            } else {
                holder.getV(R.id.tag).setVisibility(View.GONE);
            }

            // Records the tapped position for a later DeleteSerial event, sets the current user's
            // avatar on the plan, and opens its time axis with the plan ID, userID and privacy.
            holder.getContentView().setOnClickListener(view -> {
                selectSerialPosition = position;
                serial.setAvatar(UserManager.getInstance().getAvatar());
                TimeAxisAct.start(getActivity(), serial.getPlanId() + "", userID, serial.getPrivacy());
            });
        }
    }
}
