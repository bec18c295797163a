/*
 * Shows one of three server lists of SerialBean entries in a vertical RecyclerView, with the list
 * chosen by the work index given to setWork. When the view is created, the fragment first shows
 * the JSON cached from the last first-page response, then requests page 1 from the network and
 * appends later pages as the user scrolls to the end. items, page, isLoadding and footerStatus are
 * shared between the scroll listener, the response callbacks and the adapter. After every request,
 * success or error, an EventBusMessage carrying the tag and 888 is posted.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.OfflineManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.QNUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewFragment extends BaseFragment {
    public static String TAG;
    public static final String[] urls = {"https://www.serial-app.example/lianzai/IndexCtrl/customerRecommend",
            "https://www.serial-app.example/api/v2/plan/last",
            "https://www.serial-app.example/lianzai/PlanCtrl/showHotPlan"};
    public RecyclerView gridRv;
    private int work;
    private String tag;

    /**
     * work indexes urls and picks the extra request parameters, so it must be 0, 1 or 2; call this
     * before the view is created, since onViewCreated and getNetDatas read both values. Returns
     * this for chaining.
     */
    public GridViewFragment setWork(int work, String TAg) {
        this.work = work;
        // TAG is static, so the last setWork call on any instance sets it; each instance keeps its
        // own tag for its cache key, request tag and event tag.
        this.TAG = TAg;
        this.tag = TAg;
        return this;
    }

    @Override
    protected String setTag() {
        // Returns the per-instance tag from setWork, which is null until setWork is called.
        return tag;
    }

    private int page;
    public static final int SIZE = 12;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // With a null root, the layout_ attributes on the layout's root element are not applied;
        // the container decides the size.
        View contentView = inflater.inflate(R.layout.fragment_gridview, null);
        return contentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(EventBusMessage message) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a second register call when the view is recreated on the same instance,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        L.e(TAG, "type:" + work);
        // initView sets the adapter before items exists; getItemCount treats null items as zero
        // rows.
        initView(view);
        isLoadding = false;
        items = new ArrayList<>();
        // Cached data appears at once, and the network fetch starts only after the cache callback,
        // whether or not a cached string was found.
        OfflineManager.getInstance().getOfflineData("Grid" + tag + work, (s) -> {
            if (!TextUtils.isEmpty(s)) {
                List<SerialBean> temp = MyApp.getGson().fromJson(s, new TypeToken<List<SerialBean>>() {
                }.getType());
                items.addAll(temp);
                myAdapter.notifyDataSetChanged();
            }
            initData();
        }, true);

    }

    private void initData() {
        // Setting page to 0 makes getNetDatas send curPage 1, so the response replaces the list
        // and refreshes the cache.
        page = 0;
        getNetDatas();

    }

    List<SerialBean> items;
    View emptyView;
    int size88, size26;

    private void initView(View view) {
        emptyView = view.findViewById(R.id.gridview_empty);
        gridRv = (RecyclerView) view.findViewById(R.id.gridview_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        gridRv.setLayoutManager(layoutManager);
        gridRv.setNestedScrollingEnabled(false);
        gridRv.setAdapter(myAdapter);
        gridRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loading starts only when the last visible position reaches the last data row,
                // nothing is in flight, and footerStatus says more pages may exist. Example: with
                // 12 items, reaching position 11 requests the next page.
                if (dy == 0) { //忽略初始化前,动画时的0
                    return;
                }

                if (getLastChildPos() >= items.size() - 1 && !isLoadding) {//上滑到底部
                    if (footerStatus)
                        getNetDatas();
                }
            }
        });
        // Pixel sizes are used to request square thumbnails: 88dp for covers and 26dp for avatars.
        size88 = DensityUtils.dp2px(MyApp.getInstance(), 88);
        size26 = DensityUtils.dp2px(MyApp.getInstance(), 26);
    }


    public int getLastChildPos() {//获取最后可见项的position
        // Returns -1 if the layout manager is missing or not linear, or if no row is visible.
        int position = -1;
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) gridRv.getLayoutManager();
            position = layoutManager.findLastVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    boolean footerStatus;
    private boolean isLoadding;

    private void getNetDatas() {
        isLoadding = true;
        // page is pre-incremented, so the first call after initData requests page 1 and each later
        // call requests the next page.
        VU build = VU.get(urls[work]).tag(tag).addParams("curPage", ++page + "").addParams("pageSize", SIZE + "");
        // Extra parameters depend on the endpoint: index 2 sends day 7, index 1 sends a read
        // timestamp in milliseconds plus uid and uidSid, and index 0 sends uid only.
        if (work == 2) build.addParams("day", "7");
        if (work == 1) build.addParams("readTs", System.currentTimeMillis() + "");
        if (work == 1) build.addParams("uid", "" + UserManager.getInstance().getUserID());
        if (work == 1) build.addParams("uidSid", "" + UserManager.getInstance().getUserSid());
        if (work == 0) build.addParams("uid", UserManager.getInstance().getUserID() + "");

        build.respListener(response -> {//成功回调
                    JSONObject obj = (JSONObject) response;
                    try {
                        L.i(TAG, "load Data:" + work);
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            String results = obj.getString("results");
                            List<SerialBean> temp = MyApp.getGson().fromJson(results, new TypeToken<List<SerialBean>>() {
                            }.getType());
                            // Only page 1 clears the list and overwrites the cache entry that
                            // onViewCreated reads, so the cache always holds the first page.
                            if (page == 1) {
                                items.clear();
                                OfflineManager.getInstance().setOfflineData("Grid" + tag + work, results);
                            }
                            items.addAll(temp);
                            setFooterViewStatus(true);
                            // The footer stays in loading mode after a full page; a page with
                            // fewer than 10 entries marks the list complete and stops scroll
                            // loading.
                            if (temp.size() < 10)//判断是否全部加载完成
                                setFooterViewStatus(false);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // If the server reports failure, loading stops by turning the footer
                            // off.
                            setFooterViewStatus(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after a JSONException as well, so listeners are notified and isLoadding
                    // is cleared in every outcome.
                    EventBus.getDefault().post(new EventBusMessage(tag, 888));
                    isLoadding = false;
                }
        ).errorListener(error ->//失败回调
        {
            EventBus.getDefault().post(new EventBusMessage(tag, 888));
            isLoadding = false;
        }).execute(getQueue());
    }


    /**
     * Rows at positions below items.size() show entries, and the one row after them is the footer.
     */
    private RecyclerView.Adapter myAdapter = new RecyclerView.Adapter() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view;
            if (viewType == 0)
                view = inflater.inflate(R.layout.item_iv_tv, parent, false);
            else
                view = inflater.inflate(R.layout.listview_footer, parent, false);
            CommonViewHolder holder = new CommonViewHolder(view);
            if (viewType == 1) {//Footer
                // The footer holder is kept so setFooterViewStatus can update it later, and it is
                // given the current status at once so a new footer shows the right state.
                footerHolder = holder;
                setFooterViewStatus(footerStatus);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return position < items.size() ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) != 1) {
                CommonViewHolder holder = (CommonViewHolder) viewHolder;
                SerialBean serialBean = items.get(position);

                // The cover is fetched at 88dp square and the avatar at 26dp with a circle crop,
                // each with a placeholder until loading finishes.
                Glide.with(GridViewFragment.this.getActivity()).load(QNUtils.formatUrl(serialBean.getCover(), 1, size88, size88, false)).dontAnimate().placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_cover));
                Glide.with(GridViewFragment.this.getActivity()).load(QNUtils.formatUrl(serialBean.getAvatar(), 1, size26, size26, false)).dontAnimate().transform(
                        new GlideCircleTransform(MyApp.getInstance())
                ).placeholder(R.mipmap.icon_head_area).into(holder.getIv(R.id.item_head));

                holder.setText(R.id.item_title, serialBean.getGoal()).setText(R.id.item_desc, serialBean.getDescription()).
                        setText(R.id.item_nick, serialBean.getNickName());

                // Tapping the nickname or avatar opens that user's profile, while tapping anywhere
                // else on the row opens the plan's time axis.
                View.OnClickListener v2 = (value) -> {
                    UserInfoActivity.start(GridViewFragment.this.getActivity(), serialBean.getUid() + "");
                };

                holder.setClick(R.id.item_nick, v2).setClick(R.id.item_head, v2);
                holder.setContentClick((v) -> TimeAxisAct.start(GridViewFragment.this.getActivity(), serialBean.getPlanId() + "", serialBean.getUid() + ""));
            }
        }

        @Override
        public int getItemCount() {
            int count = items == null ? 0 : items.size();
            // Also shows the empty view when there are no entries and hides it when there are
            // some.
            if (count > 0 && emptyView != null && emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            } else if (count <= 0 && emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The footer row exists only when at least 10 entries are loaded. Example: 12 items
            // give 13 rows, with the footer at position 12; 5 items give 5 rows.
            if (count >= 10) count++;
            return count;
        }
    };

    CommonViewHolder footerHolder;

    final void setFooterViewStatus(boolean b) {
        // footerStatus is stored even when no footer view exists yet, because the scroll listener
        // reads it to decide whether to load more.
        footerStatus = b;
        if (footerHolder != null) {
            footerHolder.getV(R.id.listview_foot_progress).setVisibility(b ? View.VISIBLE : View.GONE);
            footerHolder.setText(R.id.listview_foot_more, b ? "加载中..." : "全部加载完毕");
            int i = b ? R.color.green : R.color.lightGrey;
            footerHolder.getTextView(R.id.listview_foot_more).setTextColor(getResources().getColor(i));
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
