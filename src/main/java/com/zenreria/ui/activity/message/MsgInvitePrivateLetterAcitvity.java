/*
 * Shows the current user's relations of type 1 as a paged list and returns the tapped person to
 * the caller. getFollow requests pages of 10 and appends them to follows. The adapter renders
 * follows plus one footer row once at least 10 are loaded. Scrolling to the end loads the next
 * page while footStatus is true, and pull-to-refresh resets page to 0. page, isLoading and
 * footStatus are shared by the request callbacks, the scroll listener and the footer.
 */
package com.zenreria.ui.activity.message;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.FollowBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请私信页面
 */

public class MsgInvitePrivateLetterAcitvity extends BaseActivity {
    /**
     * Used as the request tag in getFollow and returned by setTag.
     */
    public static final String TAG = "MsgInvitePrivateLetterAcitvity";

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_msg_invite_private_letter;
    }

    @BindView(R.id.invite_fl_title)
    FrameLayout inviteFlTitle;
    @BindView(R.id.invite_rv)
    RecyclerView inviteRv;
    @BindView(R.id.invite_swipe)
    SwipeRefreshLayout inviteSwipe;

    /**
     * Holds every loaded row in page order; it is created in initData, so the adapter reports 0
     * items before that.
     */
    List<FollowBean> follows;

    private MyAdapter mAdapter;
    /**
     * Last page requested; getFollow pre-increments it, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Set by the scroll listener before a next-page request and cleared by both response handlers,
     * so only one such request runs at a time.
     */
    private boolean isLoading;
    private View footView;
    /**
     * True while the last page came back full, meaning more may exist; it also decides the
     * footer's text.
     */
    private boolean footStatus;


    @Override
    public void onViewCreated() {
        initView();
        initData();
    }

    private void initData() {
        follows = new ArrayList<>();
        MessageManager.getInstance().sendReadedNoticeMsg();
        // Posted to the view's queue so the spinner starts once the layout has run.
        inviteSwipe.post(() -> inviteSwipe.setRefreshing(true));
        getFollow();
    }

    private void getFollow() {
        // Pages hold 10 entries and curPage uses ++page, e.g. after a refresh page goes from 0 to
        // 1 and the results replace the list.
        VU.post("https://www.example/app/MineCtrl/showMyRelations")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("relationType", "1")
                .addParams("curPage", ++page + "").addParams("pageSize", "10")
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            String results = obj.getString("results");
                            List<FollowBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<FollowBean>>() {
                            }.getType());
                            // Page 1 comes from the first load or a refresh, so old rows are
                            // dropped rather than kept.
                            if (page == 1) {
                                follows.clear();
                            }
                            // A short page means no more data: 7 items turns paging off and the
                            // footer reads all loaded, while exactly 10 keeps paging on.
                            if (list.size() < 10) {
                                setFootViewStatus(false);
                            } else {
                                setFootViewStatus(true);
                            }
                            follows.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A reply with success false also stops further paging.
                            setFootViewStatus(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after success and after a parse failure; enabling the swipe here allows
                    // pull-to-refresh only once the first load has answered.
                    inviteSwipe.setRefreshing(false);
                    inviteSwipe.setEnabled(true);
                    isLoading = false;
                }).errorListener(e -> {
            ToastUtils.showS("网络出现问题~");
            inviteSwipe.setRefreshing(false);
            inviteSwipe.setEnabled(true);
            setFootViewStatus(false);
            isLoading = false;
        }).execute(mQueue);
    }

    /**
     * Records the status even before the footer exists; onCreateViewHolder reapplies it when the
     * footer is inflated. true shows the spinner and green loading text, false hides the spinner
     * and shows gray text.
     */
    private void setFootViewStatus(boolean status) {
        footStatus = status;
        if (footView != null) {
            TextView tv = (TextView) footView.findViewById(R.id.listview_foot_more);
            tv.setText(status ? "加载中..." : "全部加载完毕.");
            footView.findViewById(R.id.listview_foot_progress).setVisibility(status ? View.VISIBLE : View.GONE);
            int i = status ? R.color.green : R.color.gray;
            tv.setTextColor(getResources().getColor(i));
        }
    }

    private void initView() {
        setTitleViewHeight(inviteFlTitle);
        mAdapter = new MyAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        inviteRv.setLayoutManager(manager);
        inviteRv.setAdapter(mAdapter);
        inviteRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires when the last person or the footer is visible. The footView check means
                // paging starts only after 10 or more rows have made the footer exist, and
                // footStatus stops it after a short page.
                if (getLastVisible() >= follows.size() - 1 && !isLoading && null != footView) {
                    if (footStatus) {
                        isLoading = true;
                        getFollow();
                    }
                }
            }
        });
        // Disabled until the first response, so a pull cannot start a second request during the
        // initial load.
        inviteSwipe.setEnabled(false);
        inviteSwipe.setOnRefreshListener(() -> {
            // Resetting to 0 makes getFollow ask for page 1, which clears the list when it
            // arrives.
            page = 0;
            getFollow();
        });
        inviteSwipe.setColorSchemeColors(getResources().getColor(R.color.green));
    }

    @OnClick(R.id.invite_iv_back)
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.invite_iv_back:
                finish();
                break;
        }
    }

    /**
     * Row type 0 is a person from follows; type 1 is the single footer at index follows.size().
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * Avatar size in pixels for 40dp, used as both the width and the height of the requested
         * image.
         */
        private int size40 = DensityUtils.dp2px(getApplicationContext(), 40);

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view;
            if (viewType == 0) {
                view = inflater.inflate(R.layout.item_invite, parent, false);
            } else {
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                // Remembered so setFootViewStatus can update the footer later, and given the
                // current status right away.
                footView = view;
                setFootViewStatus(footStatus);
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 0) {
                FollowBean follow = follows.get(position);
                // The divider is hidden under the last person.
                if (position == follows.size() - 1) {
                    holder.getV(R.id.item_line).setVisibility(View.GONE);
                } else {
                    holder.getV(R.id.item_line).setVisibility(View.VISIBLE);
                }
                holder.getTextView(R.id.item_tv1).setText(follow.getNickName());
                Glide.with(MsgInvitePrivateLetterAcitvity.this)
                        .load(QNUtils.formatUrl(follow.getAvatar(), 1, size40, size40, false))
                        .asBitmap()
                        .dontAnimate()
                        .transform(new GlideCircleTransform(MyApp.getInstance()))
                        .placeholder(R.mipmap.icon_head_area)
                        .into(holder.getIv(R.id.item_iv1));
                // Tapping the avatar opens that user's profile, while tapping elsewhere in the row
                // picks the user.
                holder.getIv(R.id.item_iv1).setOnClickListener(v -> UserInfoActivity.start(MsgInvitePrivateLetterAcitvity.this, follow.getUid() + ""));
                holder.getContentView().setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("uid", follow.getUid());
                    intent.putExtra("nickName", follow.getNickName());
                    // Returns the choice with result code 321 and the extras uid and nickName,
                    // then closes.
                    setResult(321, intent);
                    finish();
                });
                // vipStatus 1 shows the VIP badge and colours the name vipRed; any other value
                // hides the badge.
                boolean isVip = (follow.getVipStatus() == 1);
                holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
                holder.getTextView(R.id.item_tv1).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.middleDark));
                // 个人认证
                int userType = follow.getUserType();
                // userType 0 hides the badge; 1 sets a yellow V and 2 sets a blue V.
                if (userType == 0) {
                    holder.getV(R.id.sign_iv).setVisibility(View.GONE);
                } else {
                    holder.getV(R.id.sign_iv).setVisibility(View.VISIBLE);
                    if (userType == 1) {
                        holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_yellow); // 黄V
                    } else if (userType == 2) {
                        holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_blue); // 蓝V
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits just past the data, e.g. with 20 people, position 20 is type 1.
            return (position == follows.size()) ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Adds the footer only when at least 10 people are loaded: 7 people give 7 rows, 20
            // give 21.
            return null == follows ? 0 : follows.size() < 10 ? follows.size() : follows.size() + 1;
        }

        /**
         * Formats a millisecond timestamp as month, day and 24-hour time in the default locale.
         */
        private String dataFormat(long ts) {
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
            return format.format(new Date(ts));
        }
    }


    //列表实例最后一个可视条目
    private int getLastVisible() {
        // Relies on the layout manager set in initView being a LinearLayoutManager.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) inviteRv.getLayoutManager());
        return layoutManager.findLastVisibleItemPosition();
    }
}
