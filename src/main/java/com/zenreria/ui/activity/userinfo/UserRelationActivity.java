/*
 * Shows a paged list of users related to the user named in the intent: the fans list when type is
 * 0 and the follows list when type is 1. onViewCreated checks the login and the extras, initView
 * builds the title, the RecyclerView, and the scroll and refresh listeners, and initData then asks
 * for the first page. getRelationList appends ten-row pages into relations, which the adapter
 * reads directly, with isLoadData and page coordinating requests. When the list belongs to the
 * logged-in user, each row gets a button that calls updateUserRelation to follow or unfollow that
 * user.
 */
package com.zenreria.ui.activity.userinfo;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserRelationActivity extends BaseActivity {

    private static final String TAG = "UserRelationActivity";

    @BindView(R.id.user_relation_fl_title)
    FrameLayout userRelationFlTitle;
    @BindView(R.id.user_relation_tv_title)
    TextView userRelationTvTitle;
    @BindView(R.id.user_relation_rv)
    RecyclerView userRelationRv;
    @BindView(R.id.user_relation_swr)
    SwipeRefreshLayout userRelationSwr;

    private String userID;
    /**
     * Which list is shown: 0 selects the fans title and 1 the follows title, while the -1 default
     * marks a missing extra and closes the screen.
     */
    private int type;
    private boolean isMine;

    /**
     * Shared with MyAdapter, which takes its item count and row data straight from this list, so
     * every change here must be followed by a notify call.
     */
    private List<UserBean> relations;
    private MyAdapter mAdapter;
    /**
     * True while a page request is in flight, so that scrolling and refreshing cannot start a
     * second request.
     */
    private boolean isLoadData;
    /**
     * Number of the last page requested; it is incremented before sending, so after a reset to 0
     * the next request asks for page 1.
     */
    private int page;
    /**
     * Set only when the adapter inflates the footer row, so it stays null until the list has
     * reached ten rows at least once.
     */
    private View footView;
    /**
     * True while more pages may exist; the scroll listener loads further pages only while it
     * holds.
     */
    private boolean footerViewState = true;


    @OnClick({R.id.user_relation_iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_relation_iv_back:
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
        return R.layout.activity_user_relation;
    }

    @Override
    public void onViewCreated() {
        // Without a logged-in user the screen closes at once, because later steps need the current
        // user ID.
        if (UserManager.getInstance().getUser() == null) {
            finish();
            return;
        }
        userID = getIntent().getStringExtra("userID");
        type = getIntent().getIntExtra("type", -1);

        if (TextUtils.isEmpty(userID) || type == -1) {
            L.e(TAG, "UserId不能为空, type 不能为-1");
            finish();
            return;
        }
        // The logged-in user ID is turned into a String so that it can be compared with the userID
        // extra.
        isMine = userID.equals(UserManager.getInstance().getUserID() + "");
        //是自己并且是粉丝列表就标记消息为已读
        if (isMine && type == 0) {
            MessageManager.getInstance().sendReadedMsg(4);
        }
        // initView must run before initData, because the response listener calls mAdapter, which
        // initView creates.
        initView();
        initData();
    }

    private void initData() {
        relations = new ArrayList<>();
        getRelationList();
    }

    private void getRelationList() {
        // Returning here also keeps page from being incremented twice for one load.
        if (isLoadData)
            return;
        isLoadData = true;
        VU.post("https://api.app.example/api/MineCtrl/showMyRelations")
                .tag(TAG)
                .addParams("uid", userID)
                .addParams("relationType", type + "")
                .addParams("curPage", (++page) + "")
                .addParams("pageSize", "10")
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            String results = obj.getString("results");
                            List<UserBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<UserBean>>() {
                            }.getType());
                            // Page 1 means a first load or a refresh, so the old rows are dropped
                            // before the new ones are added.
                            if (page == 1) {
                                relations.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // An empty or null page, or one without success, switches the footer
                            // to its finished text and turns off scroll loading.
                            if (list != null && !"[]".equals(results)) {
                                relations.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                setFooterViewState(false);
                            }
                        } else {
                            setFooterViewState(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached on success, on an unsuccessful result and after a JSONException, so
                    // the guard is always released.
                    isLoadData = false;
                    userRelationSwr.setRefreshing(false);
                }).errorListener(error -> {
            // Rolls the counter back so the next attempt asks for the same page again.
            page--;
            isLoadData = false;
            userRelationSwr.setRefreshing(false);
        })
                .execute(mQueue);
    }

    private void initView() {
        setTitleViewHeight(userRelationFlTitle);
        if (isMine) {
            if (type == 0)
                userRelationTvTitle.setText("我的粉丝");
            else if (type == 1)
                userRelationTvTitle.setText("我的关注");
        } else {
            if (type == 0)
                userRelationTvTitle.setText("他的粉丝");
            else if (type == 1)
                userRelationTvTitle.setText("他的关注");
        }

        userRelationRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        userRelationRv.setAdapter(mAdapter);
        userRelationRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 10 rows, this fires once position 9 (the last user) or 10 (the footer) is
                // visible. It also needs footView to have been inflated and paging to still be
                // enabled.
                if (getLastVisibleViewPosition() >= relations.size() - 1 && !isLoadData) {
                    if (footView != null && getFooterViewState())
                        getRelationList();
                }
            }
        });

        userRelationSwr.setOnRefreshListener(() -> {
            page = 0;
            getRelationList();
            // Runs after the request starts, re-enabling scroll paging that an earlier empty page
            // may have turned off.
            setFooterViewState(true);
        });
        userRelationSwr.setColorSchemeColors(getResources().getColor(R.color.green));
        // Posted so that the spinner is shown after the view is laid out, matching the first
        // request that initData starts.
        userRelationSwr.post(() -> userRelationSwr.setRefreshing(true));
    }

    /**
     * The parameter type is the action sent to the server (1 to follow, -1 to unfollow), while
     * this.type is the list kind. On success relationType flips: 2 becomes 1 and any other value
     * becomes 2. Unfollowing from the follows list removes the row, and any other change only
     * redraws the row at position.
     */
    private void updateUserRelation(UserBean user, int type, int position) {
        VU.post("https://api.app.example/api/UserRelationCtrl/editUserRelation")
                .tag(TAG)
                .addParams("loginUid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("otherUid", user.getUid() + "")
                .addParams("relationAction", type + "")
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            user.setRelationType(user.getRelationType() == 2 ? 1 : 2);
                            if (this.type == 1 && type == -1) {
                                relations.remove(user);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemChanged(position);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener(e -> ToastUtils.showS("你的网络出现问题!~"))
                .execute(mQueue);
    }

    /**
     * 获取RecyclerView最后一个可见项的位置
     */
    private int getLastVisibleViewPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) userRelationRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * The flag is stored even when no footer exists yet, so the scroll check respects it later.
     */
    public void setFooterViewState(boolean isLoading) {
        if (footView != null) {
            ((TextView) footView.findViewById(R.id.listview_foot_more)).setText(isLoading ? "加载中.." : "全部加载完成了");
            footView.findViewById(R.id.listview_foot_progress).setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        footerViewState = isLoading;
    }

    private boolean getFooterViewState() {
        return footerViewState;
    }

    /**
     * The view type is 1 for the footer, which sits at index relations.size(), and 0 for user
     * rows.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        private int size40;

        private MyAdapter() {
            // Converts 40dp into pixels, for example 120 at a density of 3, to size the avatar
            // request.
            size40 = DensityUtils.dp2px(MyApp.getInstance(), 40);
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
            if (viewType == 0) {
                view = inflater.inflate(R.layout.user_relation_item, parent, false);
            } else if (viewType == 1) {
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                // The footer view is kept so that setFooterViewState can change its text and
                // progress bar.
                footView = view;
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                UserBean user = relations.get(position);
                holder.getTextView(R.id.item_tv1).setText(user.getNickName());
                holder.getTextView(R.id.item_tv2).setText(user.getSign());
                // Appends size40 as both width and height, for example
                // "?imageView2/1/w/120/h/120/q/75" when size40 is 120.
                String url = user.getAvatar() + "?imageView2/1/w/" + size40 + "/h/" + size40 + "/q/75";
                Glide.with(UserRelationActivity.this)
                        .load(url)
                        .placeholder(R.mipmap.icon_head_area)
                        .transform(new GlideCircleTransform(MyApp.getInstance()))
                        .into(holder.getIv(R.id.item_iv1));
                ImageView rightIv = holder.getIv(R.id.item_iv2);
                if (isMine) {
                    rightIv.setVisibility(View.VISIBLE);
                    // Chooses the button action: a relationType of 2 shows the mutual icon and
                    // unfollows. Otherwise the fans list offers follow (1) and the follows list
                    // offers unfollow (-1).
                    int tempType = -1;
                    if (user.getRelationType() == 2) {
                        rightIv.setImageResource(R.mipmap.icon_huxiangguanzhu);
                        tempType = -1;
                    } else if (type == 0) {
                        tempType = 1;
                        rightIv.setImageResource(R.mipmap.icon_guanzhu);
                    } else if (type == 1) {
                        tempType = -1;
                        rightIv.setImageResource(R.mipmap.icon_quxiaoguanzhu);
                    }
                    int finalTempType = tempType;
                    rightIv.setOnClickListener(v -> {
                        // Unfollowing asks for confirmation first, and only a dialog result of 1
                        // sends the request.
                        if (finalTempType == -1) {
                            EnquireDialog dialog = new EnquireDialog(UserRelationActivity.this, "你确定要取消对" + user.getNickName() + "的关注么?", "取消", "确定");
                            dialog.setOnDialogClickListener(result -> {
                                if (result == 1) {
                                    // The position captured at bind time is what
                                    // updateUserRelation later redraws.
                                    updateUserRelation(user, finalTempType, position);
                                }
                            });
                            dialog.show();
                        } else {
                            updateUserRelation(user, finalTempType, position);
                        }
                    });
                } else {
                    rightIv.setVisibility(View.GONE);
                }
                //执行跳转
                holder.getContentView().setOnClickListener(v -> {
                    UserInfoActivity.start(UserRelationActivity.this, user.getUid() + "");
                });
                // A vipStatus of 1 shows the badge and the red name color, and any other value
                // hides the badge and uses the normal color.
                boolean isVip = (user.getVipStatus() == 1);
                holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
                holder.getTextView(R.id.item_tv1).setTextColor(getResources().getColor(isVip?R.color.vipRed:R.color.middleDark));
                int userType = user.getUserType();
                // userType 0 hides the sign icon, and 1 and 2 pick the yellow and blue icons. Any
                // other value shows the icon without setting a new image.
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

        @Override
        public int getItemViewType(int position) {
            return position == relations.size() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            int size = relations == null ? 0 : relations.size();
            // The footer row is added only when there are 10 or more rows: 7 rows give 7 items and
            // no footer, while 20 rows give 21 items.
            return size >= 10 ? size + 1 : size;
        }

    }
}
