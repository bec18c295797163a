/*
 * Shows one group's page: a header with cover, title, member count and subscription state, a strip
 * of member avatars, optional module and notice sections, and a paged list of stage posts with
 * inline commenting. Each of the four sections first renders the JSON that DbManager has cached
 * for the group under that section's key, then requests fresh JSON and runs it through the same
 * parse method, which rewrites the cache. The header parse fills mEntity, which the click
 * handlers, share, subscribe and the delayed message-icon logic all read, so those do nothing or
 * fall back until it arrives. Comment events from the list store a CommentMessage that
 * commitRequest later posts against. Refresh, load-more and update events all funnel into
 * performRequest, with curPage choosing the page.
 */
package com.zenreria.ui.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.activity.GroupShareActivity;
import com.zenreria.ui.activity.ShowPlanActivity;
import com.zenreria.ui.activity.message.chat.ChatAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommentMessage;
import com.zenreria.ui.common.UpdateMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.BulletinAdapter;
import com.zenreria.ui.group.adapter.GroupDynamicAdapter;
import com.zenreria.ui.group.adapter.GroupMemberAdapter;
import com.zenreria.ui.group.adapter.ModuleAdapter;
import com.zenreria.ui.group.db.DbManager;
import com.zenreria.ui.group.entity.BulletinEntity;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.group.entity.GroupHeaderEntity;
import com.zenreria.ui.group.entity.GroupMemberEntity;
import com.zenreria.ui.group.entity.ModuleEntity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.KeyboardUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.InterceptLinearLayout;
import com.zenreria.ui.view.LoadListView;
import com.zenreria.ui.view.MyListView;
import com.zenreria.ui.view.PullListView;
import com.zenreria.ui.view.StickyNavHeader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the pull list's load-more and refresh listener, so every
 * interaction is routed through onClick, loadMore and refresh.
 */
public class GroupActivity extends AbsActivity implements View.OnClickListener, LoadListView.loadListener, PullListView.OnRefreshListener {
    public static final String TAG = "GroupActivity";
    View back;
    ImageView more;
    Button btn_commit;
    EditText edit_comment;
    LinearLayout isShow;
    RecyclerView recyclerView;
    TextView tv_title, tv_memberCount;
    ImageView message;
    private PullListView listView;
    private GroupDynamicAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is mutated in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<GroupDynamicEntity> mData;
    /**
     * Next stage-list page to fetch; refresh and update events reset it to 1, and performParse
     * advances it only when the server reports more records.
     */
    private int curPage = 1;
    private View titleBg;
    private StickyNavHeader headerView;
    ArrayList<GroupMemberEntity> mMemberData;
    private View subOrChat;
    private ProgressBar progressBar;
    /**
     * Most recent comment target received by comment(); commitRequest and its response read it, so
     * a commit expects a comment event to have arrived first.
     */
    CommentMessage msg;
    /**
     * Null until a cached or fresh header parses, so every reader has to check it.
     */
    GroupHeaderEntity mEntity;
    /**
     * Key for every request and cache entry; it stays null when a VIEW intent carries no data URI.
     */
    String mGroupId;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("groupId", groupId);
        // Starting an activity from a non-Activity context such as a service or application
        // context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean getEnabled() {
        return true;
    }

    @Override
    protected boolean getStatusAlpha() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // initView must run first, because it sets mGroupId and finds the views that the parse
        // methods in initData write into.
        initView();
        initData();
        initEvent();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private void initView() {
        listView = findViewById(R.id.pullListView);
        isShow = findViewById(R.id.isShow);
        message = findViewById(R.id.message);
        progressBar = findViewById(R.id.progress);
        btn_commit = findViewById(R.id.commit);
        edit_comment = findViewById(R.id.comment);
        back = findViewById(R.id.back);
        more = findViewById(R.id.more);
        tv_title = findViewById(R.id.title);
        titleBg = findViewById(R.id.titleBg);
        View titleView = findViewById(R.id.titleView);
        setTitleViewHeight(titleBg);
        setTitleViewHeight(titleView);
        // The sticky header belongs to the pull list, so the member strip, member count and
        // subscribe-or-chat button are looked up inside it.
        headerView = listView.getHeaderView();
        mData = new ArrayList<>();
        mMemberData = new ArrayList<>();
        recyclerView = headerView.findViewById(R.id.recycleView);
        subOrChat = headerView.findViewById(R.id.subOrChat);
        tv_memberCount = headerView.findViewById(R.id.memberCount);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Inflated without a parent and added as a second list header that holds the apply and
        // plan buttons, modules and notices.
        View moduleView = getLayoutInflater().inflate(R.layout.list_header_module, null);
        userAvatar = moduleView.findViewById(R.id.userAvatar);
        apply = moduleView.findViewById(R.id.apply);
        keepSer = moduleView.findViewById(R.id.keepSer);
        moduleLine = moduleView.findViewById(R.id.moduleLine);
        bulletinLine = moduleView.findViewById(R.id.bulletinLine);
        moduleRecycleView = moduleView.findViewById(R.id.moduleRecycleView);
        moduleRecycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bulletinListView = moduleView.findViewById(R.id.bulletinListView);
        listView.addHeaderView(moduleView);

        String action = getIntent().getAction();
        // A deep link carries the group as the "id" query parameter; a normal launch uses the
        // "groupId" extra that start() sets.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                mGroupId = uri.getQueryParameter("id");
            }
        } else {
            mGroupId = getIntent().getStringExtra("groupId");
        }

    }

    private void initData() {
        // The four sections load independently, and their network responses may arrive in any
        // order.
        headerRequest();
        memberRequest();
        moduleRequest();
        request();
    }

    private ImageView userAvatar;
    private View apply, keepSer, moduleLine, bulletinLine;

    private void headerRequest() {
        // The header is cached under key "1", modules under "2", members under "3" and the first
        // stage page under "4".
        String data = DbManager.query(this, mGroupId, "1");
        if (!TextUtils.isEmpty(data)) {
            performHeaderParse(data);
        }
        // The network request is sent even after a cache hit, so cached data is shown at once and
        // then replaced.
        performHeaderRequest();
    }

    private void performHeaderRequest() {
        //请求数据
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/group/GroupCtrl/showGroup")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId", mGroupId)
                .queue(MyApp.getQueue())
                .build()
                .post(response -> performHeaderParse(response));
    }

    /**
     * Used for both cached and fresh JSON. Any parse or view failure is caught and printed, which
     * leaves the previous header on screen.
     */
    void performHeaderParse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            // The cache is written as soon as a "results" array is present, before element 0 is
            // read.
            DbManager.update(this, response, "1", mGroupId);
            JSONObject object = jsonArray.getJSONObject(0);
            mEntity = MyApp.getGson().fromJson(object.toString(), new TypeToken<GroupHeaderEntity>() {
            }.getType());
            headerView.setSubStatus(mEntity.hasSub);
            tv_memberCount.setText(String.format("%s", mEntity.memberCount));
            tv_title.setText(mEntity.name);
            int width = ScreenUtils.getWidth(this);
            Glide.with(this).load(UserManager.getInstance().getAvatar()).centerCrop().into(userAvatar);
            // The cover is requested at roughly 16:9 with integer division first: a 1080 px screen
            // gives 1080 / 16 = 67, then 67 * 9 = 603 px high.
            Glide.with(this).load(ImgConstant.getImgUrl(mEntity.cover, width, width / 16 * 9, 0)).dontTransform().centerCrop().into(headerView.getIv_cover());

            // For memberType -1 the more button shows the share icon, and apply and keepSer keep
            // their layout visibility. Every other type fetches the group's unread chat count and
            // swaps apply for keepSer.
            if (mEntity.memberType == -1) {
                more.setVisibility(View.VISIBLE);
                more.setImageResource(R.mipmap.icon_time_axis_fenxiang2);
            } else {
                more.setVisibility(View.VISIBLE);
                RongIM.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, mGroupId, new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // A negative unread count is shown as 0.
                        headerView.setTextDec((integer < 0 ? 0 : integer) + "");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                apply.setVisibility(View.GONE);
                keepSer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void memberRequest() {
        String data = DbManager.query(this, mGroupId, "3");
        if (!TextUtils.isEmpty(data)) {
            performMemberParse(data);
        }
        performMemberRequest();
    }

    private void performMemberRequest() {
        //请求数据
        int width = ScreenUtils.getWidth(this);
        // Avatar count that fits the strip. If 86 dp is 258 px, 40 dp is 120 px and the screen is
        // 1080 px wide, (1080 - 258) / 120 = 6 members are requested.
        int number = (width - DensityUtils.dp2px(this, 86)) / DensityUtils.dp2px(this, 40);
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/group/GroupCtrl/showGroupMember")
                .queue(MyApp.getQueue())
                .add("groupId", mGroupId)
                .add("curPage", "1")
                .add("pageSize", number + "")
                .build()
                .post(response -> performMemberParse(response));
    }

    void performMemberParse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            // Like the header, the member cache is rewritten whenever a "results" array parses.
            DbManager.update(this, response, "3", mGroupId);
            ArrayList<GroupMemberEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<GroupMemberEntity>>() {
            }.getType());
            // Clearing before adding keeps the cached list from being duplicated when the fresh
            // list arrives.
            mMemberData.clear();
            mMemberData.addAll(data);
            recyclerView.setAdapter(new GroupMemberAdapter(this, mMemberData));
            recyclerView.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecyclerView moduleRecycleView;
    private MyListView bulletinListView;

    private void moduleRequest() {
        String data = DbManager.query(this, mGroupId, "2");
        if (!TextUtils.isEmpty(data)) {
            performModuleParse(data);
        }
        performModuleRequest();
    }

    private void performModuleRequest() {
        VolleyUtils.init()
                .queue(MyApp.getQueue())
                .url("https://www.serial-app.example/api/v2/app/group/expands")
                .add("groupId", mGroupId)
                .build()
                .get(response -> performModuleParse(response));
    }

    /**
     * The whole response is cached before "success" is checked. When success is false, both
     * sections keep their current state.
     */
    void performModuleParse(String data) {
        try {
            JSONObject response = new JSONObject(data);
            DbManager.update(this, data, "2", mGroupId);
            if (response.getBoolean("success")) {
                JSONObject jsonObject = response.getJSONObject("results");
                // org.json's getString returns the text "null" for a JSON null, so both the empty
                // and the literal "null" case hide the section and its divider line. A missing key
                // throws and is caught.
                if (!TextUtils.isEmpty(jsonObject.getString("modules")) && !"null".equals(jsonObject.getString("modules"))) {
                    moduleRecycleView.setVisibility(View.VISIBLE);
                    JSONArray results = jsonObject.getJSONArray("modules");
                    ArrayList<ModuleEntity> moduleData = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<ModuleEntity>>() {
                    }.getType());
                    moduleRecycleView.setAdapter(new ModuleAdapter(this, moduleData));
                    moduleLine.setVisibility(View.VISIBLE);
                } else {
                    moduleLine.setVisibility(View.GONE);
                    moduleRecycleView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(jsonObject.getString("notices")) && !"null".equals(jsonObject.getString("notices"))) {
                    bulletinListView.setVisibility(View.VISIBLE);
                    JSONArray results = jsonObject.getJSONArray("notices");

                    ArrayList<BulletinEntity> bulletinData = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<BulletinEntity>>() {
                    }.getType());
                    bulletinListView.setAdapter(new BulletinAdapter(this, bulletinData, R.layout.list_item_bulletin));
                    bulletinLine.setVisibility(View.VISIBLE);
                } else {
                    bulletinListView.setVisibility(View.GONE);
                    bulletinLine.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void request() {
        // The stage cache holds only the first page, because performParse writes it only when
        // curPage is 1.
        String data = DbManager.query(this, mGroupId, "4");
        if (!TextUtils.isEmpty(data)) {
            performParse(data);
            // Parsing the cache may advance curPage to 2; resetting it makes the network request
            // below fetch page 1 again, which then replaces the cached items.
            curPage = 1;
        }
        performRequest();
    }

    /**
     * Pages hold 10 items. Beyond the first page the request also sends the stageId of the last
     * loaded item as a cursor.
     */
    private void performRequest() {
        //向服务器请求10条数据
        VolleyUtils.Params params = VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/api/v2/group/stage")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId", mGroupId)
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .queue(MyApp.getQueue());
        // On page 1 or with an empty list no cursor is sent. Otherwise, with 10 items loaded and
        // curPage 2, minStageId is item 9's stageId.
        if (curPage != 1 && mData.size() != 0) {
            params.add("minStageId", mData.get(mData.size() - 1).groupStage.stageId);
        }
        params.build()
                .get(response -> performParse(response));
    }

    /**
     * Handles both cached and fresh pages; the finally block runs even when parsing fails, so the
     * progress bar is still hidden.
     */
    void performParse(String response) {
        Logger.json(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            // A first-page response replaces the list and the cache; later pages only append.
            if (curPage == 1) {
                DbManager.update(this, response, "4", mGroupId);
                mData.clear();
            }
            ArrayList<GroupDynamicEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<GroupDynamicEntity>>() {
            }.getType());
            mData.addAll(data);
            // The adapter is created on the first successful parse and refreshed after that.
            if (mAdapter == null) {
                mAdapter = new GroupDynamicAdapter(mData, this);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // When hasRecords is false the list stops offering load-more; otherwise curPage moves
            // on and the footer resets.
            if (!jsonObject.getBoolean("hasRecords")) {
                listView.noMore();
            } else {
                curPage++;
                listView.complete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // After one second the message icon is hidden for a non-member who is subscribed and
            // shown in every other case, including when mEntity is still null; refresh() hides it
            // until this runs.
            new Handler().postDelayed(() -> {
                if (mEntity != null && mEntity.memberType == -1 && mEntity.hasSub) {
                    message.setVisibility(View.GONE);
                } else {
                    message.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }, 1000);

        }

    }

    private void initEvent() {
        back.setOnClickListener(this);
        more.setOnClickListener(this);
        keepSer.setOnClickListener(this);
        apply.setOnClickListener(this);
        subOrChat.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        message.setOnClickListener(this);

        listView.setLoadListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnScrollToListener(new PullListView.OnScrollToListener() {
            @Override
            public void scrollTo() {
                // The title background fades in with scroll and is fully opaque at 360 px.
                titleBg.setAlpha(getScrollY() / 360f);
            }
        });

        headerView.setMemberClickListener(new InterceptLinearLayout.Callback() {
            @Override
            public void click() {
                // mEntity must already be loaded. A click before the header arrives is ignored.
                if (mEntity == null) {
                    return;
                }
                Intent intent = new Intent(GroupActivity.this, MemberActivity.class);
                intent.putExtra("groupId", mGroupId);
                intent.putExtra("type", mEntity.memberType);
                intent.putExtra("title", mEntity.name);
                startActivity(intent);
            }
        });
    }

    /**
     * Estimates the scroll offset from the first visible row, assuming every row has its height.
     * Position 2, height 300 and top -50 give 50 + 600 = 650.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                commitRequest();
                break;
            // The notification-clear request is sent first, and the audit screen opens only once
            // it responds.
            case R.id.message:
                VolleyUtils.init()
                        .tag(TAG)
                        .url("https://www.serial-app.example/api/v2/notify/clear")
                        .queue(MyApp.getQueue())
                        .add("uid", UserManager.getInstance().getUserID())
                        .add("uidSid", UserManager.getInstance().getUserSid())
                        .add("type", String.valueOf(9))
                        .build()
                        .post(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Intent intent = new Intent(GroupActivity.this, AuditActivity.class);
                                intent.putExtra("groupId", mGroupId);
                                startActivity(intent);
                            }
                        });
                break;
            case R.id.more: {
                if (mEntity == null) {
                    break;
                }
                // The share screen gets three flags derived from mEntity: memberType 1, memberType
                // 2, and a subscribed non-member. The 0,0 transition opens it without animation.
                GroupShareActivity.startActivity(this, UserManager.getInstance().getNickName(), mEntity.name, mEntity.descr, "http://www.serial-app.example/group/share/" + mGroupId + ".html", mEntity.cover, mGroupId, mEntity.memberType == 1, mEntity.memberType == 2, mEntity.memberType == -1 && mEntity.hasSub);
                overridePendingTransition(0, 0);
            }
            break;
            case R.id.subOrChat:
                if (mEntity == null) {
                    break;
                }
                // A non-member toggles the subscription; any other member type opens the group
                // chat.
                if (mEntity.memberType == -1) {
                    //订阅
                    subRequest();
                } else {
                    ChatAct.startGroup(this, mGroupId, mEntity.name);
                }
                break;
            case R.id.apply:
                ApplyActivity.startActivity(this, mGroupId, "", "", false);
                break;
            case R.id.keepSer:
                ShowPlanActivity.startActivity(this, mGroupId);
                break;
        }
    }

    /**
     * Sends type -1 to unsubscribe when mEntity.hasSub is true and 1 to subscribe otherwise; the
     * caller has already checked that mEntity is not null.
     */
    private void subRequest() {
        //订阅或取消订阅
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/group/GroupCtrl/subGroup")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("groupId", mGroupId)
                .add("type", mEntity.hasSub ? "-1" : "1")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On success the local state follows the server: with hasSub false and
                        // subCount 10, a successful call sets hasSub true and subCount 11.
                        if (response.contains("true")) {
                            mEntity.hasSub = !mEntity.hasSub;
                            headerView.setSubStatus(mEntity.hasSub);
                            mEntity.subCount = mEntity.subCount + (mEntity.hasSub ? 1 : -1);
                        }
                    }
                });
    }

    /**
     * EventBus delivers this on the main thread. It records the target and opens the input bar
     * with a cleared field, focus and the keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void comment(CommentMessage msg) {
        this.msg = msg;
        if (msg.isReply) {
            // A reply's hint prefixes the replied-to author's nick; replyPosition indexes that
            // post's planCommentDtos.
            edit_comment.setHint("回复" + msg.entity.planCommentDtos.get(msg.replyPosition).commentAuthorNick);
        } else {
            edit_comment.setHint("评论");
        }
        isShow.setVisibility(View.VISIBLE);
        edit_comment.setText("");
        edit_comment.setFocusable(true);
        edit_comment.setFocusableInTouchMode(true);
        edit_comment.requestFocus();
        KeyboardUtils.openKeyboard(edit_comment, this);
    }


    /**
     * Any touch above the top of the input bar hides the bar and closes the keyboard. Every touch
     * is still passed on, so taps on the list keep working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int[] location = new int[2];
        isShow.getLocationOnScreen(location);
        if (ev.getRawY() > location[1]) {
            return super.dispatchTouchEvent(ev);
        } else {
            isShow.setVisibility(View.GONE);
            KeyboardUtils.closeKeyboard(edit_comment, this);
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Blank or whitespace-only input shows a toast and sends nothing.
     */
    private void commitRequest() {
        final String commentStr = edit_comment.getText().toString().trim();
        if (TextUtils.isEmpty(commentStr)) {
            ToastUtils.showS("评论内容不能为空");
        } else {
            final GroupDynamicEntity entity = msg.entity;
            final boolean isReply = msg.isReply;
            // A reply copies plan, author and stage ids from the comment being answered and sends
            // that comment's id as parent. A top-level comment takes them from the post's
            // groupStage and sends an empty parent id.
            final GroupDynamicEntity.PlanCommentDtosEntity planCommentDtosEntity = isReply ? entity.planCommentDtos.get(msg.replyPosition) : null;
            VolleyUtils.init()
                    .tag(TAG)
                    .url("https://www.serial-app.example/lianzai/CommentCtrl/addPlanComment")
                    .queue(MyApp.getQueue())
                    .add("uid", UserManager.getInstance().getUserID())
                    .add("uidSid", UserManager.getInstance().getUserSid())
                    .add("nickName", UserManager.getInstance().getNickName())
                    .add("content", commentStr)
                    .add("planId", isReply ? planCommentDtosEntity.planId : entity.groupStage.planId)
                    .add("planUid", isReply ? planCommentDtosEntity.planUid : entity.groupStage.uid)
                    .add("stageId", isReply ? planCommentDtosEntity.stageId : entity.groupStage.stageId)
                    .add("commentParentId", isReply ? planCommentDtosEntity.commentId : "")
                    .build()
                    .post(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getBoolean("success")) {
                                    String commendId = jsonObject.getJSONObject("results").getString("commentId");
                                    // The response reads the current msg, so the new comment is
                                    // added to whatever post the latest comment event pointed at.
                                    GroupDynamicEntity dynamicEntity = GroupActivity.this.msg.entity;
                                    GroupDynamicEntity.PlanCommentDtosEntity planCommentDtosEntity1 = new GroupDynamicEntity.PlanCommentDtosEntity();
                                    planCommentDtosEntity1.commentId = commendId;
                                    planCommentDtosEntity1.comment = commentStr;
                                    planCommentDtosEntity1.planId = isReply ? planCommentDtosEntity.planId : dynamicEntity.groupStage.planId;
                                    planCommentDtosEntity1.planUid = isReply ? planCommentDtosEntity.planUid : dynamicEntity.groupStage.uid;
                                    planCommentDtosEntity1.stageId = isReply ? planCommentDtosEntity.stageId : dynamicEntity.groupStage.stageId;
                                    planCommentDtosEntity1.commentAuthorNick = UserManager.getInstance().getNickName();
                                    planCommentDtosEntity1.commentParentNick = isReply ? planCommentDtosEntity.commentAuthorNick : "";
                                    dynamicEntity.planCommentDtos.add(planCommentDtosEntity1);
                                    // The new comment is appended locally under the server's
                                    // commentId, so it appears without refetching the list.
                                    mData.set(GroupActivity.this.msg.position, dynamicEntity);
                                    mAdapter.notifyDataSetChanged();
                                    KeyboardUtils.closeKeyboard(edit_comment, GroupActivity.this);
                                    isShow.setVisibility(View.GONE);
                                } else {
                                    ToastUtils.showS("评论失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * A posted UpdateMessage reloads the first page, replacing the list and the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessage(UpdateMessage msg) {
        curPage = 1;
        performRequest();
    }

    /**
     * Uses curPage as already advanced by the previous parse.
     */
    @Override
    public void loadMore() {
        performRequest();
    }

    /**
     * Shows the progress bar and hides the message icon; the delayed step in performParse restores
     * both.
     */
    @Override
    public void refresh() {
        progressBar.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
        curPage = 1;
        performRequest();
    }
}
