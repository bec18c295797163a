/*
 * Shows a paged list of people who praised a plan stage or a wish, or who witnessed a user's plan,
 * fetched 10 at a time from one of three endpoints chosen by the launch extras. onViewCreated
 * reads the extras, sets up the RecyclerView and refresh spinner, then requests page 1. getPeoples
 * appends each page to peoples and sets footerStatus, and the scroll listener asks for the next
 * page only while that flag is true and no request is running. The adapter adds a footer row after
 * the people, and its getItemCount also toggles the empty view.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.PraisedPeopleBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PraisedPeoplesActivity extends BaseActivity  {

    private static final String TAG = "PraisedPeoplesActivity";
    @BindView(R.id.praised_fl_title)
    FrameLayout praisedFlTitle;
    @BindView(R.id.praised_rv)
    RecyclerView praisedRv;
    @BindView(R.id.praised_swr)
    SwipeRefreshLayout praisedSwr;
    @BindView(R.id.praised_tv_title)
    TextView praisedTvTitle;
    /**
     * Shown or hidden only as a side effect of MyAdapter.getItemCount.
     */
    private View emptyView;


    private MyAdapter mAdapter;
    /**
     * Pages accumulate here in request order, and adapter positions below its size index straight
     * into it.
     */
    private List<PraisedPeopleBean> peoples;

    @Override
    public String setTag() {
        return TAG;
    }

    @OnClick(R.id.praised_iv_back)
    public void backParse(View view) {
        finish();
    }


    private String planID;
    private String stageID;
    private String wishId;
    private String userId;
    private boolean isWitness;
    /**
     * Derived from wishId, and checked before isWitness when picking the endpoint.
     */
    private boolean isWish;
    @Override
    public int getContentViewID() {
        return R.layout.activity_praised_peoples;
    }

    @Override
    public void onViewCreated() {
        getIntentData();
        initView();
        initData();
    }

    public void getIntentData() {
        planID = getIntent().getStringExtra("planID");
        stageID = getIntent().getStringExtra("stageID");
        wishId = getIntent().getStringExtra("wishId");
        userId = getIntent().getStringExtra("userId");
        isWitness = getIntent().getBooleanExtra("isWitness",false);
        isWish = !TextUtils.isEmpty(wishId);
    }

    private void initView() {
        setTitleViewHeight(praisedFlTitle);
        emptyView = findViewById(R.id.letter_empty);
        praisedRv.setLayoutManager(new LinearLayoutManager(PraisedPeoplesActivity.this,
                LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        praisedRv.setAdapter(mAdapter);
        // Infinite scroll: once the last person row is on screen, it requests the next page.
        praisedRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int lastItem = getLastVisibleViewPosition();
                // isLoadMore blocks a second request while one is running, and footerStatus stays
                // false after a short or failed page, so the end of the list triggers no more
                // calls.
                if (lastItem >= peoples.size() - 1
                        && !isLoadMore && footerView != null && footerStatus) {
                    getPeoples();
                }
            }
        });
        praisedSwr.setColorSchemeColors(getResources().getColor(R.color.green));
        // Posted so the spinner is set after the layout has been measured, showing it during the
        // first load.
        praisedSwr.post(() -> praisedSwr.setRefreshing(true));
        praisedSwr.setOnRefreshListener(() -> {
            // Zeroed so getPeoples sends page 1 and the response replaces the list rather than
            // appending to it.
            curPage = 0;
            getPeoples();
        });
        if (isWitness) {
            praisedTvTitle.setText("见证的人");
        }
    }

    private void initData() {
        curPage = 0;
        peoples = new ArrayList<>();
        getPeoples();
    }

    /**
     * Last page number requested, pre-incremented in getPeoples, so 0 means the next request is
     * page 1.
     */
    private int curPage;
    private boolean isLoadMore;
    private View footerView;
    /**
     * True while more pages may exist; kept even before footerView exists so the footer picks it
     * up when created.
     */
    private boolean footerStatus;

    /**
     * Builds one paged POST for the current mode and runs it on mQueue; both listeners clear the
     * spinner and isLoadMore.
     */
    public void getPeoples() {
        isLoadMore = true;
        VU builder = VU.post().tag(TAG);
        // Wish mode sends wishId; witness mode sends uid and planId; otherwise planId and stageId
        // for stage praise.
        if (isWish) {
            builder.url("https://www.service.example/api/WishCtrl/showPraiseUser")
                    .addParams("wishId", wishId);
        } else{
            if (isWitness) {
                builder.url("https://www.service.example/api/WitnessCtrl/showWitnessMe")
                        .addParams("uid", userId).addParams("planId", planID);
            }else{
                builder.url("https://www.service.example/api/PraiseCtrl/showPraiseUser")
                        .addParams("planId", planID).addParams("stageId", stageID);
            }
        }

        // Sends the incremented page, for example curPage 0 becomes "1" for the first call.
        builder.addParams("pageSize", "10")
                .addParams("curPage", "" + ++curPage)
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            String results = obj.getString("results");
                            List<PraisedPeopleBean> list =
                                    MyApp.getGson().fromJson(results,
                                            new TypeToken<List<PraisedPeopleBean>>() {
                                            }.getType());
                            // Page 1 means an initial load or a refresh, so old rows are dropped
                            // before the new ones are added.
                            if (curPage == 1) {
                                peoples.clear();
                            }
                            peoples.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            // Any short page marks the end here. With 10 per page, a page of 7
                            // hides the progress indicator, while a full page leaves loading
                            // enabled.
                            if (list.size() < 10) {
                                setFooterStatus(false);
                            } else {
                                setFooterStatus(true);
                            }

                        } else {
                            // A reply with success false ends paging, because the scroll listener
                            // checks footerStatus.
                            setFooterStatus(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after a parsed reply and after a JSONException, so the spinner never
                    // stays on when the reply arrives.
                    praisedSwr.setRefreshing(false);
                    isLoadMore = false;
                }).errorListener(error -> {
            praisedSwr.setRefreshing(false);
            isLoadMore = false;
            ToastUtils.showS("网络出现了问题!");
        }).execute(mQueue);
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default time zone, making a new
     * formatter on each call.
     */
    private static String parserTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(time));
    }

    /**
     * Opens the praise list for one plan stage; without wishId or isWitness the stage praise
     * endpoint is used.
     */
    public static void start(Context context,String planId,String stageId) {
        Intent starter = new Intent(context, PraisedPeoplesActivity.class);
        starter.putExtra("planID",planId);
        starter.putExtra("stageID",stageId);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Opens the witness list for a plan; the extra isWitness is put as true, selecting the witness
     * endpoint and title.
     */
    public static void start(Context context,String planId,String userId,boolean isWitness) {
        Intent starter = new Intent(context, PraisedPeoplesActivity.class);
        starter.putExtra("planID",planId);
        starter.putExtra("userId",userId);
        starter.putExtra("isWitness",true);
        if (!(context instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Stores the paging flag and, once the footer exists, shows a spinner with loading text for
     * true or the all-loaded text for false.
     */
    private void setFooterStatus(boolean b) {
        footerStatus = b;
        if (footerView != null) {
            footerView.findViewById(R.id.listview_foot_progress).setVisibility(b ? View.VISIBLE :
                    View.GONE);
            TextView tv = (TextView) footerView.findViewById(R.id.listview_foot_more);
            tv.setText(b ? "加载中..." : "已经全部加载完毕");
            if (footerStatus) {

            }
            tv.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    private int getLastVisibleViewPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) praisedRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Rows 0 to size-1 are people (type 0), and position size is the footer (type 1).
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
            if (viewType == 0) {
                view = inflater.inflate(R.layout.urge_me_item, parent, false);
            } else {
                // Only one footer row exists, so the inflated view is kept in footerView for
                // setFooterStatus to update later.
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                TextView tv = (TextView) view.findViewById(R.id.listview_foot_more);
                tv.setTextColor(getResources().getColor(R.color.green));
                footerView = view;
                // Applies the flag already recorded, since a page may have arrived before the
                // footer was inflated.
                setFooterStatus(footerStatus);
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // Footer rows need no binding here; their state comes from setFooterStatus.
            if (getItemViewType(position) == 0) {
                PraisedPeopleBean people = peoples.get(position);
                String url;
                String nickname;
                String uid;
                // Each endpoint returns different field names, so avatar, nickname and uid are
                // picked by mode, with witness checked first.
                if (isWitness) {
                    url = people.getAvatar();
                    nickname = people.getNickName();
                    uid = ""+people.getWitnessUid();
                }else{
                    url = isWish ? people.getAvatar() : people.getPraiseAvatar();
                    nickname = isWish ? people.getNick() : people.getPraiseNickName();
                    uid = ""+(isWish ? people.getUid() : people.getPraiseUid());
                }

                // Hides the divider under the last person so it does not sit above the footer.
                if (position == peoples.size() - 1) {
                    holder.getV(R.id.item_line).setVisibility(View.GONE);
                } else {
                    holder.getV(R.id.item_line).setVisibility(View.VISIBLE);
                }
                Glide.with(PraisedPeoplesActivity.this)
                        .load(url)
                        .transform(new GlideCircleTransform(MyApp.getInstance()))
                        .placeholder(R.mipmap.icon_head_area)
                        .into(holder.getIv(R.id.item_iv1));
                holder.getTextView(R.id.item_tv1).setText(nickname);
                // Witness rows show when the witness happened; praise and wish rows show the
                // creation time.
                holder.getTextView(R.id.item_tv2).setText(parserTime((isWitness ? people.getWitnessedTs() : people.getCreatedTs())));
                holder.getContentView().setOnClickListener(v -> {
                    UserInfoActivity.start(PraisedPeoplesActivity.this,uid);
                });
                // vipStatus 1 shows the badge and switches the nickname color.
                boolean isVip = people.getVipStatus() == 1;
                holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
                holder.getTextView(R.id.item_tv1).setTextColor(getResources()
                        .getColor(isVip ? R.color.vipRed : R.color.middleDark));
                int userType = people.getUserType();
                // userType 0 hides the sign icon; 1 and 2 pick the yellow or blue one.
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
            int type = 0;
            if (position == peoples.size()) {
                type = 1;
            }
            return type;
        }

        @Override
        public int getItemCount() {
            // With 0 people it returns 0 and shows the empty view, with no footer; with 3 people
            // it returns 4.
            int count = 0;
            if (peoples != null) {
                count = peoples.size();
            }
            if (emptyView != null) {
                if ((peoples == null || peoples.size() == 0) && emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);

                } else if (emptyView.getVisibility() != View.GONE && peoples != null && peoples.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                }
            }
            // one extra row for the footer
            if (count > 0) {
                count += 1;
            }
            return count;
        }

    }
}
