/*
 * Shows a two-column grid of plans for one category, loaded in pages of ten. It first requests the
 * category list and moves the category whose id matches the "starID" extra to the front. Index 0
 * of starCategorys is the current category that every plan request sends. Plan pages are requested
 * by getCategoryData when the categories arrive, on pull to refresh, when scrolling reaches the
 * end and when another category is picked from the popup. The fields page, isLoadMore and
 * footerStatus are shared by the request callbacks, the scroll listener and the adapter's footer.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.StarCategoryBean;
import com.zenreria.ui.bean.StarPlanBean;
import com.zenreria.ui.common.CommonAdapter;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.listeners.AnimationListener;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarActivity extends BaseActivity{
    public static final String TAG = "StarActivity";
    /**
     * Page size, sent as pageSize and compared with each returned page's length to decide whether
     * more pages may exist.
     */
    private static int SIZE = 10;
    @BindView(R.id.star_swipe) SwipeRefreshLayout starSwipe;
    @BindView(R.id.star_rl_title) RelativeLayout starRlTitle;
    @BindView(R.id.star_iv_change) ImageView starIvChange;
    @BindView(R.id.star_tv_title) TextView starTvTitle;
    @BindView(R.id.star_rv) RecyclerView starRv;
    /**
     * Created on first open and reused after that.
     */
    PopupWindow categoryWindow;
    /**
     * Element 0 is the category shown in the title; the remaining elements are the popup's
     * choices.
     */
    private List<StarCategoryBean> starCategorys;
    List<StarPlanBean> starPlans;
    /**
     * Number of the last requested page; 0 means the next request asks for page 1.
     */
    private int page = 0;
    /**
     * True while more pages may exist; it is kept even before the footer view exists, so the
     * footer can take it on when it is created.
     */
    boolean footerStatus;
    /**
     * True while a plan request is in flight, so the scroll listener does not start a duplicate.
     */
    private boolean isLoadMore;
    /**
     * Set only when the adapter creates the footer holder; it stays null until a footer has been
     * shown.
     */
    View footerView;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_star;
    }

    @Override
    public void onViewCreated() {
        // initView runs first so the adapter and swipe layout exist before any response callback
        // touches them.
        initView();
        initData();
    }

    private void initData() {
        starPlans = new ArrayList<>();
        getTitleData();
    }

    private void getCategoryData() {
        isLoadMore = true;
        // The pre-increment turns page 0 into 1 and sends "1"; the error listener decrements it
        // again, so a retry asks for the same page.
        VU.post("https://www.sample-app.example/star/StarCtrl/showStarPlan").tag(TAG).addParams("starName", starCategorys.get(0).getName()).
                addParams("curPage", "" + ++page).addParams("pageSize", "" + SIZE)
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            int curpage = obj.getInt("curPage");
                            // A reply for a page other than the current one is dropped, for
                            // example an old page 3 arriving after a refresh reset page to 1. The
                            // spinner and isLoadMore are still reset below.
                            if (curpage == page) {

                                String results = obj.getString("results");
                                List<StarPlanBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<StarPlanBean>>(){}.getType());
                                // The first page replaces the list, so a refresh or a category
                                // switch never appends to earlier plans.
                                if (page == 1) {
                                    starPlans.clear();
                                }
                                starPlans.addAll(list);
                                // This compares this page's size. A full page keeps the footer
                                // offering more, and a short or empty page stops paging.
                                if (list.size() >= SIZE) {
                                    setFooterStatus(true);
                                } else {
                                    setFooterStatus(false);
                                }
                            }
                        } else {
                            // An unsuccessful reply puts the footer into its all-loaded state,
                            // which stops scroll paging.
                            setFooterStatus(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every reply, including a JSON failure, so the spinner stops and
                    // later loads are not blocked.
                    starSwipe.setRefreshing(false);
                    isLoadMore = false;
                    myAdapter.notifyDataSetChanged();
                })
                .errorListener(error -> {
                    // Undoes the pre-increment so the failed page is requested again next time.
                    page--;
                    starSwipe.setRefreshing(false);
                    isLoadMore = false;
                }).execute(mQueue);
    }


    private void getTitleData() {
        starCategorys = new ArrayList<>();
        VU.post("https://www.sample-app.example/star/StarCtrl/showStar").tag(TAG).respListener(response -> {
            JSONObject obj = ((JSONObject) response);
            try {
                boolean success = obj.getBoolean("success");
                if (success) {
                    String results = obj.getString("results");
                    List<StarCategoryBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<StarCategoryBean>>(){}.getType());
                    // Set by start(); it is compared with each id as a string.
                    String starId = getIntent().getStringExtra("starID");
                    if (!TextUtils.isEmpty(starId)) {
                        StarCategoryBean star = null;
                        for (StarCategoryBean starCategoryBean : list) {
                            if (starId.equals("" + starCategoryBean.getId())) {
                                star = starCategoryBean;
                                // The break right after the removal keeps the loop from advancing
                                // on the changed list. Example: ids [3,7,9] with starID "7" become
                                // [7,3,9].
                                list.remove(starCategoryBean);
                                break;
                            }
                        }
                        if(star != null) {
                            list.add(0, star);
                        }
                    }
                    if (list != null && !list.isEmpty()) {
                        starCategorys = list;
                        starTvTitle.setText(starCategorys.get(0).getName());
                        // The change icon appears only when there is at least one other category
                        // to pick.
                        if (list.size() > 1) {
                            starIvChange.setVisibility(View.VISIBLE);
                        }
                        // Swiping stays disabled until here, because a refresh reads
                        // starCategorys.get(0).
                        starSwipe.setEnabled(true);
                        getCategoryData();
                    }
                } else {
                    // No plan request is made here, so the swipe layout stays disabled.
                    starTvTitle.setText("获取失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        })
        .errorListener(error -> {
            ToastUtils.showL("网络连接错误!");
            starTvTitle.setText("获取失败");
        }).execute(mQueue);
    }

    private void initView() {
        setTitleViewHeight(starRlTitle);
        GridLayoutManager layoutManager =
                new GridLayoutManager(MyApp.getInstance(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer sits at the position equal to the plan count and spans both columns;
                // each plan takes one.
                return position == starPlans.size() ? 2 : 1;
            }
        });
        starRv.setLayoutManager(layoutManager);
        starRv.setAdapter(myAdapter);
        starRv.addItemDecoration(myItemDecoration);
        starRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires once the last visible item reaches the last plan or the footer. With 10
                // plans that means position 9 or 10, and only when no request is running, a footer
                // exists and more pages may remain.
                if (getLastVisibleViewPosition() >= starPlans.size() - 1) {
                    if (!isLoadMore && footerView != null && footerStatus) {
                        getCategoryData();
                    }
                }
            }
        });

        starSwipe.setEnabled(false);
        starSwipe.setOnRefreshListener(() -> {
            page = 0;
            getCategoryData();
        });
        starSwipe.setColorSchemeColors(getResources().getColor(R.color.green));
        // Posted to the view's queue so the spinner shows while the first category request runs.
        starSwipe.post(() -> starSwipe.setRefreshing(true));
    }

    @OnClick({R.id.star_iv_back, R.id.star_iv_change})
    public void titleOnClick(View v) {
        switch (v.getId()) {
            case R.id.star_iv_back:
                // Dismisses the popup before finishing so it is not left showing over a closing
                // window.
                if (categoryWindow != null && categoryWindow.isShowing()) {
                    categoryWindow.dismiss();
                }
                finish();
                break;
            case R.id.star_iv_change:
                /* 分类栏 */
                choseCategory();
                break;
        }
    }

    private void choseCategory() {
        // Tapping the icon while the popup is open closes it instead.
        if (categoryWindow != null && categoryWindow.isShowing()) {
            categoryWindow.dismiss();
        } else {
            DisplayMetrics out = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(out);

            LayoutInflater inflate = LayoutInflater.from(MyApp.getInstance());
            if (categoryWindow == null) {
                View convertView = inflate.inflate(R.layout.star_category_window, null);
                categoryWindow = new PopupWindow(convertView, DensityUtils.dp2px(this, 150), DensityUtils.dp2px(this, 350));
                categoryWindow.setAnimationStyle(R.style.starpopwindow_anim_style);
                // On every dismissal the icon rotates back from 45 to 0 degrees.
                categoryWindow.setOnDismissListener(() -> {
                    Animation animation = getAnimation(false);
                    starIvChange.startAnimation(animation);
                });
                // The background, together with outside touch, lets a tap outside the popup close
                // it.
                categoryWindow.setBackgroundDrawable(new ColorDrawable());
                categoryWindow.setFocusable(true);
                categoryWindow.setOutsideTouchable(true);
            }

            ListView lv = (ListView) categoryWindow.getContentView().findViewById(R.id.star_window_lv);
            lv.setOnItemClickListener((parent, view, position, id) -> {
                // The popup omits the current category, so popup row p is starCategorys element
                // p+1. Example: with [A,B,C], tapping C at row 1 reads get(2).
                StarCategoryBean clickItem = starCategorys.get(position + 1);
                starTvTitle.setText(clickItem.getName());
                starCategorys.remove(clickItem);
                // Moving the pick to index 0 makes getCategoryData request plans for it.
                starCategorys.add(0, clickItem);
                /* 初始化 */
                page = 0;
                // The grid empties at once, and page 0 makes the next request ask for page 1.
                starPlans.clear();
                myAdapter.notifyDataSetChanged();
                getCategoryData();
                categoryWindow.dismiss();
            });
            // Rebuilt on each open from the current order, without the current category.
            List<StarCategoryBean> temp = new ArrayList<>();
            temp.addAll(starCategorys);
            temp.remove(0);
            lv.setAdapter(new CommonAdapter<StarCategoryBean>(temp, R.layout.item_textview){
                @Override
                public void handler(int position, CommonViewHolder holder, StarCategoryBean item) {
                    holder.getTextView(R.id.item_tv).setText(item.getName());
                    View view = holder.getView(R.id.item_view);
                    view.setVisibility(View.VISIBLE);
                    // Hides the separator on the last row: temp has size-1 entries, so its last
                    // index is size-2.
                    if (position == starCategorys.size() - 2) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });

            categoryWindow.showAsDropDown(starIvChange, 0, DensityUtils.dp2px(this, 15));
            Animation animation = getAnimation(true);
            // The icon stays disabled until the rotation ends and the listener in getAnimation
            // re-enables it, which blocks repeat taps mid-animation.
            starIvChange.setEnabled(false);
            starIvChange.startAnimation(animation);
        }
    }

    private Animation getAnimation(boolean on) {
        // With true it rotates from 0 to 45 degrees about the centre, with false from 45 to 0;
        // fillAfter keeps the end angle.
        RotateAnimation rotate = new RotateAnimation(on? 0:45f, !on? 0:45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                starIvChange.setEnabled(true);
            }
        });
        return rotate;
    }

    private RecyclerView.ItemDecoration myItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            // Positions 0 and 1 form the first row, which gets a 12dp top gap; every later row
            // gets 30dp.
            outRect.top = position <= 1? DensityUtils.dp2px(MyApp.getInstance(), 12) : DensityUtils.dp2px(MyApp.getInstance(), 30);
            // Even positions are in the left column and get 12 left and 6 right; odd positions get
            // 6 left and 12 right. These values are pixels, with no dp conversion.
            int left = position % 2 == 0 ? 12 : 6;
            outRect.left = left;
            outRect.right = 12 - left + 6;
        }
    };

    private RecyclerView.Adapter myAdapter = new RecyclerView.Adapter() {
        // Pixel size that is put into each cover image URL.
        int height = DensityUtils.dp2px(MyApp.getInstance(), 250);
        int width = DensityUtils.dp2px(MyApp.getInstance(), 188);
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
            View view;
            // View type 0 is a plan card and 1 is the footer, as getItemViewType returns.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.star_item_iv_tv, parent, false);
            } else {
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                footerView = view;
                // Applies the stored status to the newly inflated footer.
                setFooterStatus(footerStatus);
            }
            CommonViewHolder viewHolder = new CommonViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CommonViewHolder holder = (CommonViewHolder) viewHolder;
            // The footer binds nothing here; only setFooterStatus changes its content.
            if (getItemViewType(position) == 0) {
                StarPlanBean starPlan = starPlans.get(position);
                // Appends the crop width, height and a quality of 75 to the cover URL as a query
                // string.
                String url = starPlan.getStarPlanCover() + "?imageView2/1/w/" + width + "/h/" + height + "/q/75";
                ImageView iv = holder.getIv(R.id.item_iv2);
                Glide.with(StarActivity.this).load(url).placeholder(R.mipmap.area_img1).into(iv);
                holder.getTextView(R.id.item_tv).setText("已有 " + starPlan.getStageCount() + " 动态");
                // Tapping a card opens the timeline with the plan id and user id passed as
                // strings.
                holder.getContentView().setOnClickListener(v ->
                    TimeAxisAct.start(StarActivity.this, "" + starPlan.getPlanId(), "" + starPlan.getUid())
                );
            }
        }

        @Override
        public int getItemCount() {
            int i = starPlans == null? 0 : starPlans.size();
            // A footer row is added only when there is at least one plan: 5 plans give 6 items,
            // and 0 plans give 0.
            return i > 0 ? i + 1 : i;
        }

        @Override
        public int getItemViewType(int position) {
            return position == starPlans.size() ? 1 : 0;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the decoration that was added in initView.
        starRv.removeItemDecoration(myItemDecoration);
    }

    /* 启动 */
    public static void start(Context context, String starId) {
        Intent intent = new Intent(context, StarActivity.class);
        intent.putExtra("starID", starId);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /* 设置加载更多 */
    final void setFooterStatus(boolean status) {
        footerStatus = status;
        if (footerView != null) {
            // When true, shows the progress view and the loading text; when false, hides the
            // progress view and shows the all-loaded text.
            footerView.findViewById(R.id.listview_foot_progress).setVisibility(status? View.VISIBLE : View.GONE);
            TextView tv = (TextView) footerView.findViewById(R.id.listview_foot_more);
            tv.setText(status? "加载中..." : "全部加载完毕");
        }
    }
    /* 最后一个可见条目的位置 */
    private int getLastVisibleViewPosition() {
        // The cast holds because GridLayoutManager extends LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager)starRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

}
