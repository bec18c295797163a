/*
 * Hosts the main tab screens and a left drawer, and starts the background services of a signed-in
 * session. onViewCreated checks login first; only a signed-in user reaches startSession,
 * initDrawer and the fragment setup, in that order. Tab switching goes through selectTab, which
 * shows one fragment, hides the rest and announces the change on EventBus. The message tab is not
 * a fragment: its button opens the notice screen instead. The drawer header is filled from
 * UserManager at start and refilled whenever an UpdateUserMsg arrives.
 */
package com.zenreria.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.message.MsgNoticeAct;
import com.zenreria.ui.activity.userinfo.MineMoreActivity;
import com.zenreria.ui.activity.userinfo.SettingActivity;
import com.zenreria.ui.activity.wish.WishAct;
import com.zenreria.ui.bean.AlarmBean;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.MainRefreshMsg;
import com.zenreria.ui.dao.AlarmDao;
import com.zenreria.ui.dao.ChatDao;
import com.zenreria.ui.engine.AlarmManager;
import com.zenreria.ui.engine.AppPatchManager;
import com.zenreria.ui.engine.IMManager;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.UpdateUserMsg;
import com.zenreria.ui.fragment.FindFragment;
import com.zenreria.ui.fragment.HomeFragment;
import com.zenreria.ui.fragment.UserInfoFragment;
import com.zenreria.ui.group.activity.MyGroupActivity;
import com.zenreria.ui.service.AlarmService;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.SPUtils;
import com.zenreria.ui.utils.UpdateUtils;
import com.zenreria.ui.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main shell: the bottom tabs (home, find, messages, mine), the left drawer, and the start-up work
 * of a signed-in session. Without a stored user it hands over to GuideActivity.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    /**
     * These indexes are positions in fragments and are also the value posted with the
     * fragment-change event.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_FIND = 1;
    private static final int TAB_MSG = 2;
    private static final int TAB_MINE = 3;

    FrameLayout mainContainer;
    LinearLayout mainLlHome;
    LinearLayout mainLlFind;
    LinearLayout mainLlMsg;
    LinearLayout mainLlMine;
    LinearLayout mainLlBottom;
    LinearLayout mMenu;
    public DrawerLayout mDrawerLayout;
    ImageView mHeadIv;
    TextView mNickTv;
    TextView mSignTv;
    ListView mListView;
    ImageView isVip;

    /**
     * The TAB_MSG slot is null because that tab opens an activity; selectTab skips null slots.
     */
    private Fragment[] fragments;
    /**
     * Starts at -1 so the first selectTab(TAB_HOME) does the full show/hide instead of the
     * reselect branch.
     */
    private int curTab = -1;

    // Drawer list: titles and the screens they open, by position
    private final String[] menuTitles = {"我的收藏", "我的愿望", "我的圈子", "活动中心", "更多"};

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_main;
    }

    @Override
    public void onViewCreated() {
        // Done before the login check, ahead of UserManager.init.
        SPUtils.init(getApplicationContext());
        UserManager.getInstance().init(this);
        // Without a login the guide opens and this screen finishes before any session work, drawer
        // or fragment setup, so fragments stays null on this path.
        if (!UserManager.getInstance().isLogin()) {
            Utils.startActivity(this, GuideActivity.class);
            finish();
            return;
        }
        ThemeManager.init(this);
        startSession();
        initDrawer();
        // Created before selectTab, which iterates this array; HOME, FIND, MSG and MINE occupy
        // slots 0 to 3.
        fragments = new Fragment[]{new HomeFragment(), new FindFragment(), null, new UserInfoFragment()};
        selectTab(TAB_HOME);
    }

    /**
     * The work a signed-in session needs that nothing else starts: push, IM, unread counts,
     * plan alarms, hot patches and the update check.
     */
    private void startSession() {
        PushManager.getInstance().initialize(getApplicationContext());
        IMManager.getInstance().init();
        ChatDao.getInstance().readNet();
        MessageManager.getInstance().getUnReadMsgCount();

        // Stored alarms first, so the service has something to poll before the server answers
        List<AlarmBean> stored = AlarmDao.getInstance().getAlarms();
        // The in-memory list is replaced only when the store has entries; an empty store leaves
        // AlarmService.alarms as it was.
        if (stored != null && stored.size() > 0) {
            AlarmService.alarms.clear();
            AlarmService.alarms.addAll(stored);
        }
        // The server's alarm list is handed to AlarmManager as the callback, and the service
        // starts right after without waiting for the reply.
        OkHttpUtils.get()
                .tag(TAG)
                .url("https://www.app-host.example/api/v2/plan/urge/list")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .build()
                .execute(AlarmManager.getInstance());
        startService(new Intent(this, AlarmService.class));

        AppPatchManager.getInstance().init(this);
        AppPatchManager.getInstance().loadPatch();
        UpdateUtils.checkVersion(this, false);
    }

    private void initDrawer() {
        // Row position equals the index in menuTitles, so the switch below depends on keeping both
        // in the same order.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menuTitles));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The drawer is closed before the new screen opens, so it is shut on return.
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            // Read on each tap, so a changed user ID is picked up without rebuilding the list.
            String uid = "" + UserManager.getInstance().getUserID();
            switch (position) {
                case 0:
                    CollectActivity.start(this);
                    break;
                case 1:
                    WishAct.start(this, uid);
                    break;
                case 2:
                    MyGroupActivity.startActivity(this, uid);
                    break;
                case 3:
                    Utils.startActivity(this, MineMoreActivity.class);
                    break;
                case 4:
                    Utils.startActivity(this, MainSlideMoreAct.class);
                    break;
            }
        });
        updateDrawerHead();
    }

    /**
     * Pulls nickname, signature, VIP flag and avatar from UserManager. It runs at drawer setup and
     * again on every UpdateUserMsg.
     */
    private void updateDrawerHead() {
        UserManager user = UserManager.getInstance();
        mNickTv.setText(user.getNickName());
        mSignTv.setText(user.getSign());
        isVip.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        // The avatar URL is requested at 200 by 200 through QNUtils, cropped to a circle, and
        // shows the default head image until it loads.
        Glide.with(this)
                .load(QNUtils.formatUrl(user.getAvatar(), 1, 200, 200, false))
                .placeholder(R.mipmap.icon_head_area)
                .transform(new GlideCircleTransform(this))
                .into(mHeadIv);
    }

    public LinearLayout getBottomLayout() {
        return mainLlBottom;
    }

    public void onBottomClick(View v) {
        switch (v.getId()) {
            case R.id.main_ll_home:
                selectTab(TAB_HOME);
                break;
            case R.id.main_ll_find:
                selectTab(TAB_FIND);
                break;
            case R.id.main_ll_msg:
                // No message-list page exists: the tab opens the notification center
                MsgNoticeAct.start(this, 0);
                break;
            case R.id.main_ll_mine:
                selectTab(TAB_MINE);
                break;
        }
    }

    /**
     * The fragment-change event is posted even when reselecting. Tapping the current tab only
     * posts MainRefreshMsg and changes no fragment.
     */
    private void selectTab(int index) {
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CATEGORY_MAIN_FRAGMENT_CHANGE, -1, index));
        if (index == curTab) {
            EventBus.getDefault().post(new MainRefreshMsg(index));
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = fragments[i];
            if (f == null) continue;
            if (i == index) {
                // Fragments are added lazily on first selection with tags such as "main1" for the
                // find tab, then only shown or hidden afterwards.
                if (!f.isAdded()) ft.add(R.id.main_container, f, "main" + i);
                ft.show(f);
            } else if (f.isAdded()) {
                ft.hide(f);
            }
        }
        // Allowing state loss lets a switch commit even after the activity state is saved, at the
        // cost of that switch not being restored.
        ft.commitAllowingStateLoss();
        curTab = index;
        // Highlights exactly one bottom button matching the selected tab.
        mainLlHome.setSelected(index == TAB_HOME);
        mainLlFind.setSelected(index == TAB_FIND);
        mainLlMsg.setSelected(index == TAB_MSG);
        mainLlMine.setSelected(index == TAB_MINE);
    }

    public void onClick(View v) {
        // Every drawer button closes the drawer first, including the head, which then switches to
        // the mine tab.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
        switch (v.getId()) {
            case R.id.mMenuHead:
                selectTab(TAB_MINE);
                break;
            case R.id.mSettingMenu:
                Utils.startActivity(this, SettingActivity.class);
                break;
            case R.id.mFeedbackMenu:
                FeedbackActivity.startActivity(this);
                break;
            case R.id.mShareMenu:
                WebShareActivity.startActivity(this, "轻想连载", "用连载记录你的每一次成长，快来一起写连载吧！",
                        "http://www.app-host.example/", "", null, null, false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdate(UpdateUserMsg msg) {
        updateDrawerHead();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press with the drawer shut goes to the default
        // handling.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        super.onBackPressed();
    }
}
