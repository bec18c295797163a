/*
 * Shows the signed-in user's blacklist as a paged list with pull-to-refresh, loading of further
 * pages on scroll, a footer row that reports loading state, and a per-row action that removes
 * someone from the blacklist. onViewCreated shows a loading dialog, wires up the RecyclerView,
 * then asks for page 1. getBlackList increments curPage, merges each page into blacklists and sets
 * footerStatus from the page size. The scroll listener reads footerStatus to decide whether
 * another page may be requested. The network callbacks, the scroll listener and the adapter share
 * curPage, isLoadMore, footerStatus and footerView.
 */
package com.zenreria.ui.activity.userinfo;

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

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.BlackListBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示黑名单用户
 */

public class BlacklistActivity extends BaseActivity {
    private static final String TAG = "BlacklistActivity";

    @BindView(R.id.blacklist_fl_title)
    FrameLayout blacklistFlTitle;
    @BindView(R.id.blacklist_rv)
    RecyclerView blacklistRv;
    @BindView(R.id.blacklist_swr)
    SwipeRefreshLayout blacklistSwr;
    private LoadDialog loadDialog;
    private List<BlackListBean> blacklists;
    private MyAdapter mAdapter;
    private View emptyView;
    /**
     * Last page number requested; getBlackList increments it before sending, so a value of 0 makes
     * the next request ask for page 1.
     */
    private int curPage;
    /**
     * True while a list request is in flight; the scroll listener checks it so repeated onScrolled
     * calls don't send a second request for the same page.
     */
    private boolean isLoadMore;
    /**
     * Whether more pages may exist; kept apart from footerView because a response can arrive
     * before the footer is inflated, and the adapter re-applies this value when it inflates the
     * footer.
     */
    private boolean footerStatus;
    /**
     * Set by the adapter when it inflates the footer row; null until the list first holds a row.
     */
    private View footerView;

    @Override
    public String setTag() {
        return TAG;
    }

    @OnClick(R.id.blacklist_iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blacklist_iv_back:
                finish();
                break;
        }
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_blacklist;
    }

    @Override
    public void onViewCreated() {
        loadDialog = new LoadDialog(this, "正在加载");
        loadDialog.show();
        initView();
        initData();
    }

    private void initView() {
        setTitleViewHeight(blacklistFlTitle);
        emptyView = findViewById(R.id.blacklist_empty);
        blacklistRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new MyAdapter();
        blacklistRv.setAdapter(mAdapter);
        // Resetting curPage to 0 makes the request ask for page 1, whose response clears the old
        // rows before adding new ones.
        blacklistSwr.setOnRefreshListener(() -> {
            curPage = 0;
            getBlackList();
        });
        blacklistRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reaching blacklists.size() - 1 means the last data row or the footer after it is
                // on screen; with 10 rows, a last visible position of 9 or 10 qualifies.
                if (getLastVisibleViewPosition() >= blacklists.size() - 1) {// 到了最后一个条目
                    if (!isLoadMore && footerView != null && footerStatus) {// 未正在加载,footerview不空,且状态为正在加载
                        getBlackList();
                    }
                }
            }
        });
        blacklistSwr.setColorSchemeColors(getResources().getColor(R.color.green));
    }

    private void initData() {
        footerStatus = true;
        curPage = 0;
        // The adapter is attached in initView before this list exists, which is why getItemCount
        // allows for null.
        blacklists = new ArrayList<>();
        getBlackList();
    }

    private void getBlackList() {
        // Set before the request so scroll events during the round trip are ignored; both
        // callbacks clear it again.
        isLoadMore = true;
        VU.get("https://www.app.example/api/v2/user/blacklists")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("curPage", ++curPage + "")
                .addParams("pageSize", "10")
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        if (obj.getBoolean("success")) {
                            String results = obj.getString("results");
                            // The results field is itself a JSON array string, parsed into beans
                            // with the shared Gson instance.
                            List<BlackListBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<BlackListBean>>() {
                            }.getType());
                            // Only page 1 replaces the list; later pages append, so a refresh does
                            // not duplicate rows.
                            if (curPage == 1) {
                                blacklists.clear();
                            }
                            blacklists.addAll(list);
                            // Any page with fewer than 10 rows ends paging here. For example, 7
                            // rows on a page shows "all loaded", while a page with 10 rows keeps
                            // the footer loading.
                            if (list.size() < 10) {  // 当前结果集小于每页请求个数10
                                setFooterStatus(false);
                            } else {
                                setFooterStatus(true);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {// 返回失败,将最外层rv加载footview状态修改为全部加载完毕
                            setFooterStatus(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success, a false success flag or a JSON parse error, so
                    // loading state and spinners are reset on every response path.
                    isLoadMore = false;
                    blacklistSwr.setRefreshing(false);
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                })
                .errorListener(error -> {
                    ToastUtils.showS("你的网络出现了问题哟.");
                    // Undoes the increment so the next attempt asks for the same page; if page 3
                    // fails, curPage goes back to 2 and the next scroll sends 3 again.
                    curPage--;
                    isLoadMore = false;
                    blacklistSwr.setRefreshing(false);
                    loadDialog.dismiss();
                })
                .execute(mQueue);
    }

    /**
     * 设置footer布局的状态,是否正在请求
     */
    private void setFooterStatus(boolean b) {
        // Stored before touching the view so a footer inflated later can pick the value up.
        footerStatus = b;
        if (footerView != null) {
            footerView.findViewById(R.id.listview_foot_progress).setVisibility(b ? View.VISIBLE : View.GONE);
            TextView tv = (TextView) footerView.findViewById(R.id.listview_foot_more);
            tv.setText(b ? "正在加载中..." : "已经全部加载完毕");
        }
    }

    /**
     * 将此人移出黑名单
     */
    private void removeBlacklist(BlackListBean blacklist) {
        // Sends type -1 with the blacklisted user's id and the session id; on success the row is
        // removed locally instead of reloading the list.
        VU.post("https://www.app.example/api/v2/user/blacklist")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("blackUid", blacklist.getBlackUid() + "")
                .addParams("type", "-1")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        if (obj.getBoolean("success")) {
                            // Removes by object identity or equals from the current list, so it
                            // works whatever position the row has moved to.
                            blacklists.remove(blacklist);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> {
                    ToastUtils.showS("请检查你的网络,出现问题啦!");
                })
                .execute(mQueue);
    }

    /**
     * 获取当前最后一个可见条目的位置
     */
    private int getLastVisibleViewPosition() {
        // The cast holds because initView installs a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) blacklistRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Renders one row per BlackListBean plus a single trailing footer row (view type 1), but only
     * when the list is non-empty.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * Avatar size of 40dp converted to pixels, used to ask the image server for a thumbnail of
         * that size.
         */
        private int size40 = DensityUtils.dp2px(MyApp.getInstance(), 40);

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
            View view;
            if (viewType == 0) {
                view = inflater.inflate(R.layout.blacklist_item, parent, false);
            } else {// 进行多类型ITEM布局加载,加载不同的LAYOUT到对应条目上
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                // Keeps a reference so setFooterStatus can update the footer later, and re-applies
                // the stored status because a response may have set it before the footer existed.
                footerView = view;
                TextView tv = (TextView) footerView.findViewById(R.id.listview_foot_more);
                tv.setTextColor(getResources().getColor(R.color.green));  // 换颜色放这里
                setFooterStatus(footerStatus);
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {// 普通条目的类型
                // Type 0 only occurs for positions below blacklists.size(), so this index is in
                // range.
                BlackListBean blackList = blacklists.get(position);
                holder.getTextView(R.id.item_tv1).setText(blackList.getNick());
                holder.getTextView(R.id.item_tv2).setText(blackList.getSign());
                String url = blackList.getAvatar();
                // Appends query parameters asking for a square image of size40 pixels at quality
                // 75.
                url+="?imageView2/1/w/"+size40+"/h/"+size40+"/q/75";
                Glide.with(BlacklistActivity.this).load(url)
                        .placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv));

                holder.getIv(R.id.item_iv1).setOnClickListener(v -> {// 取消黑名单
                    final EnquireDialog dialog = new EnquireDialog(BlacklistActivity.this, "是否将Ta移除黑名单?", "取消", "确认");
                    // Removal runs only when the dialog reports 1; any other value leaves the
                    // blacklist unchanged.
                    dialog.setOnDialogClickListener(number -> {
                        if (number == 1) {
                            removeBlacklist(blackList);
                        }
                    });
                    dialog.show();

                });
                // Tapping the row opens the profile of the blacklisted user by id.
                holder.setContentClick(view -> UserInfoActivity.start(BlacklistActivity.this, blackList.getBlackUid() + ""));
            }
        }

        /**
         * 用于区别多类型条目的类型
         */
        @Override
        public int getItemViewType(int position) {
            // The position equal to the list size is the footer slot that getItemCount adds; with
            // 5 rows, positions 0 to 4 are type 0 and position 5 is type 1.
            return position == blacklists.size() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Null covers size queries made before initData creates the list.
            int count = blacklists == null ? 0 : blacklists.size();
            // Also shows or hides the empty view as a side effect, so its visibility follows the
            // count each time the RecyclerView asks.
            if (count > 0 && emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            } else if (count <= 0 && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
            // An empty list gives 0 items and no footer; otherwise one extra slot is reported for
            // the footer.
            return count > 0 ? count + 1 : count;
        }
    }
}
