/*
 * Shows a paged list of urge entries, each with who urged, which plan and when. The entries are
 * fetched by POST, ten per page, and more load as the list scrolls to its end. onViewCreated
 * builds the list and refresh control, then initData marks urge messages read, clears a
 * notification and requests the first page. The shared page counter is raised before each request
 * and rolled back on a network error; page 1 replaces the list and later pages append to it. A
 * footer row, present only once ten or more entries exist, also signals that more may follow: it
 * must be visible for a scroll to load, and an empty or unsuccessful page hides it.
 */
package com.zenreria.ui.activity.message;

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
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UrgeBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.NotifyManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgUrgeActivity extends BaseActivity {
    public static final String TAG = "MsgUrgeActivity";
    @BindView(R.id.urge_fl_title)
    FrameLayout urgeFlTitle;
    @BindView(R.id.urge_rv)
    RecyclerView urgeRv;
    @BindView(R.id.urge_swipe)
    SwipeRefreshLayout urgeSwipe;

    /**
     * Shown while the list has no entries; getItemCount toggles it.
     */
    private View emptyView;
    private MyAdapter mAdapter;
    private List<UrgeBean> urges;
    /**
     * Stops repeated scroll-triggered requests while one is pending; each response or error resets
     * it.
     */
    private boolean isLoading;
    /**
     * Set when the adapter inflates the footer row, so it stays null until the list first holds
     * ten entries.
     */
    private View footView;

    /**
     * Number of the last page requested. getWitnesses pre-increments it, so 0 means nothing has
     * been requested and the first call asks for curPage 1.
     */
    int page = 0;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_msg_urge;
    }

    @Override
    public void onViewCreated() {
        initView();
        // initView must come first, because the request's callbacks use mAdapter and urgeSwipe.
        initData();
    }

    @OnClick({R.id.urge_iv_back})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.urge_iv_back:
                finish();
                break;
        }
    }

    private void initData() {
        urges = new ArrayList<>();
        MessageManager.getInstance().sendReadedUrgeMsg();
        NotifyManager.getInstance().clearNotification(6);
        getWitnesses();
    }

    private void initView() {
        setTitleViewHeight(urgeFlTitle);
        emptyView = findViewById(R.id.letter_empty);
        mAdapter = new MyAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        urgeRv.setLayoutManager(manager);
        urgeRv.setAdapter(mAdapter);
        urgeRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires on every scroll step; the checks below limit it to one request
                // per arrival at the end.
                int lastItemPos = getLastVisibleViewPosition();
                //判断是否到底
                if (lastItemPos >= urges.size() - 1) {
                    // With ten entries, the footer at position 10 gives lastItemPos 10, which is
                    // at least urges.size() - 1 = 9. Loading also needs the footer visible,
                    // meaning the last page returned entries.
                    if (!isLoading) {
                        if (footView != null && footView.getVisibility() == View.VISIBLE) {
                            getWitnesses();
                            isLoading = true;
                        }
                    }
                }
            }
        });
        // Pull-to-refresh stays disabled during the first load; both callbacks enable it again.
        urgeSwipe.setEnabled(false);
        urgeSwipe.setOnRefreshListener(() -> {
            // Resetting to 0 makes the next request ask for page 1, whose response replaces the
            // old entries.
            page = 0;
            getWitnesses();
        });
        urgeSwipe.setColorSchemeColors(getResources().getColor(R.color.green));
        // Posted so the spinner is set after the layout has been laid out.
        urgeSwipe.post(() -> urgeSwipe.setRefreshing(true));
    }

    /**
     * 获取催更消息
     */
    private void getWitnesses() {
        final String url = "https://api.app-host.example/app/UserUrgentPlanCtrl/showUrgentInfo";

        // The ++page in the parameters advances the shared counter before sending. tag(this)
        // labels the call with this activity.
        OkHttpUtils
                .post()
                .tag(this)
                .url(url)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("type", "2")
                .addParams("curPage", "" + ++page)
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showS("网络出现问题~");
                        // Undoes the pre-increment so the next attempt asks for the same page; for
                        // example, a failed page 3 leaves page at 2.
                        page--;
                        urgeSwipe.setRefreshing(false);
                        urgeSwipe.setEnabled(true);
                        isLoading = false;
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // An empty JSON array string counts as no results. A missing key or a
                            // non-boolean success throws JSONException, which skips the list
                            // update but still stops the spinner below.
                            if (obj.getBoolean("success") && !"[]".equals(obj.getString("results"))) {
                                String results = obj.getString("results");
                                List<UrgeBean> list = MyApp.getGson().fromJson(results,
                                        new TypeToken<List<UrgeBean>>() {
                                        }.getType());
                                // Page 1 means a first load or a pull-to-refresh, so old entries
                                // are replaced instead of appended to.
                                if (page == 1) {
                                    urges.clear();
                                }
                                urges.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // footView is null until ten entries exist, so a first page of
                                // fewer than ten shows no footer and never triggers more loading.
                                if (footView != null) {
                                    footView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // An empty first page just leaves the empty view showing; only a
                                // later page shows the no-more-results toast.
                                if (page > 1) {
                                    ToastUtils.showS("没有更多催更啦~");
                                }
                                if (footView != null) {
                                    footView.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after success, after empty results and after a JSON parse failure,
                        // so the spinner stops and scroll loading is re-armed.
                        urgeSwipe.setRefreshing(false);
                        urgeSwipe.setEnabled(true);
                        isLoading = false;
                    }
                });
    }

    /**
     * Relies on the LinearLayoutManager set in initView; returns -1 while no item is visible.
     */
    private int getLastVisibleViewPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) urgeRv.getLayoutManager();
        int manager = layoutManager.findLastVisibleItemPosition();
        return manager;
    }

    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * Avatar and cover sizes, converted once from dp to pixels and then put into the image
         * URLs below.
         */
        private int size50 = DensityUtils.dp2px(getApplicationContext(), 50);
        private int size64 = DensityUtils.dp2px(getApplicationContext(), 64);

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view;
            // viewType 1 is the footer. Its view is stored in footView so the activity can show or
            // hide it.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.item_notice, parent, false);
            } else {
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                TextView tv = (TextView) view.findViewById(R.id.listview_foot_more);
                tv.setTextColor(getResources().getColor(R.color.green));
                footView = view;
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 0) {
                // Only type 0 rows read urges; the footer's position equals urges.size() and would
                // be out of range.
                final UrgeBean urge = urges.get(position);
                holder.getTextView(R.id.item_tv1).setText(urge.getNickName());
                holder.getTextView(R.id.item_tv1).setOnClickListener(v ->
                        UserInfoActivity.start(MsgUrgeActivity.this, "" + urge.getUid()));
                holder.getTextView(R.id.item_tv2).setText("催更了你的连载\"" + urge.getGoal() + "\"");
                holder.getTextView(R.id.item_tv3).setText(dataFormat(urge.getUrgentTs()));
                Glide.with(MsgUrgeActivity.this)
                        .load(urge.getAvatar() + "?imageView2/1/w/" + size50 + "/h/" + size50 + "/q/75")
                        .transform(new GlideRoundTransform(MsgUrgeActivity.this, 2))
                        .placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv1));
                holder.getIv(R.id.item_iv1).setOnClickListener(v ->
                        UserInfoActivity.start(MsgUrgeActivity.this, "" + urge.getUid()));
                // The cover may hold several images separated by '|'. Only the first is shown, or
                // the whole string when there is no separator.
                Glide.with(MsgUrgeActivity.this)
                        .load(urge.getCover().split("\\|")[0] + "?imageView2/1/w/" + size64 + "/h/" + size64 + "/q/75")
                        .placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv2));
                // Tapping the row opens the plan's time axis for the current user.
                holder.getContentView().setOnClickListener(v ->
                        TimeAxisAct.start(MsgUrgeActivity.this, urge.getPlanId() + "", UserManager.getInstance().getUserID() + ""));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits one past the last entry: with 12 entries, positions 0 to 11 are
            // entries and 12 is the footer.
            return position == urges.size() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // The empty view is synced here, so it updates whenever the RecyclerView asks for the
            // count, such as after notifyDataSetChanged.
            if (emptyView != null) {
                if (urges == null || urges.size() == 0) {
                    if (emptyView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (emptyView.getVisibility() != View.GONE && urges != null && urges.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                }
            }
            // Fewer than ten entries means a short page, so no footer row is added: 7 entries give
            // 7 rows, while 10 give 11.
            return urges == null ? 0 : (urges.size() < 10 ? urges.size() : urges.size() + 1);
        }

        private String dataFormat(long ts) {
            // A new formatter is made on each call, using the default locale and time zone. It
            // shows the millisecond timestamp as month, day, hour and minute.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
            return format.format(new Date(ts));
        }
    }
}
