/*
 * Shows the current user's witness records in a RecyclerView, loaded from a server ten per page.
 * onViewCreated first builds the list, its scroll listener and pull-to-refresh, then marks witness
 * messages read, clears a notification and requests page 1. getWitnesses posts the request. Its
 * callback appends the results, or replaces them on page 1, shows or hides the footer row, and
 * resets the spinner and isLoading. Scrolling to the last row while the footer is visible requests
 * the next page, so page, isLoading, witnesses and footView are shared between the listener, the
 * callback and the adapter.
 */
package com.zenreria.ui.activity.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.WitnessBean;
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

public class MsgWitnessActivity extends BaseActivity {
    public static final String TAG = "MsgWitnessActivity";

    @BindView(R.id.witness_iv_back)
    ImageView witnessIvBack;
    @BindView(R.id.witness_fl_title)
    FrameLayout witnessFlTitle;
    @BindView(R.id.witness_rv)
    RecyclerView witnessRv;
    @BindView(R.id.witness_swipe)
    SwipeRefreshLayout witnessSwipe;
    private List<WitnessBean> witnesses;
    /**
     * Shown or hidden as a side effect of the adapter's getItemCount, depending on whether
     * witnesses is empty.
     */
    private View emptyView;
    private MyAdapter mAdapter;
    /**
     * Holds the last requested page number. Starting at 0 makes the first request send curPage 1.
     */
    int page = 0;
    /**
     * Keeps the scroll listener from starting a second request while one is in flight. Both
     * callbacks set it back to false.
     */
    private boolean isLoading;
    /**
     * Stays null until the adapter inflates the footer row. Its visibility is what allows further
     * page loads.
     */
    private View footView;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_msg_witness;
    }

    @Override
    public void onViewCreated() {
        initView();
        // initView runs first because the request callback uses mAdapter and witnessSwipe. The
        // adapter copes with witnesses still being null until initData creates it.
        initData();
    }

    @OnClick(R.id.witness_iv_back)
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.witness_iv_back:
                finish();
                break;
        }
    }

    private void initData() {
        // The list must exist before the first response arrives, because the callback calls addAll
        // on it.
        witnesses = new ArrayList<>();

        MessageManager.getInstance().sendReadedWitnessMsg();
        NotifyManager.getInstance().clearNotification(4);

        getWitnesses();
    }


    private void initView() {
        setTitleViewHeight(witnessFlTitle);

        emptyView = findViewById(R.id.letter_empty);


        mAdapter = new MyAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        witnessRv.setLayoutManager(manager);
        witnessRv.setAdapter(mAdapter);
        witnessRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 10 rows plus the footer at position 10, reaching position 9 or 10
                // gives a value of at least 9, which triggers a load, but only if the footer is
                // visible and no load is running.
                if (getLastVisibleViewPosition() >= witnesses.size() - 1 && !isLoading) {
                    if (footView != null && footView.getVisibility() == View.VISIBLE) {
                        getWitnesses();
                        isLoading = true;
                    }
                }
            }
        });
        // Pull-to-refresh stays disabled until the first response or error re-enables it, so a
        // refresh cannot overlap the initial load.
        witnessSwipe.setEnabled(false);

        witnessSwipe.setOnRefreshListener(() -> {
            // Resetting to 0 makes the request send page 1, and the success path then clears the
            // old rows instead of appending to them.
            page = 0;
            getWitnesses();
        });
        witnessSwipe.setColorSchemeColors(getResources().getColor(R.color.green));

        //显示转圈
        witnessSwipe.post(() -> witnessSwipe.setRefreshing(true));
    }


    /**
     * Requests are tagged with this activity so OkHttpUtils can cancel them by that tag.
     */
    private void getWitnesses() {

        // The page counter is pre-incremented while the parameters are built; it is rolled back
        // on error, so a failed page is requested again on the next try.
        OkHttpUtils.post().tag(this).url("https://app.example/api/WitnessCtrl/showWitnessMe")
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("curPage", ++page + "")
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showS("网络出现问题~");
                        page--;
                        witnessSwipe.setRefreshing(false);
                        // Refresh is enabled even after a failure, so the user can pull to retry.
                        witnessSwipe.setEnabled(true);
                        isLoading = false;

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean success = obj.getBoolean("success");
                            if (success) {
                                String results = obj.getString("results");
                                List<WitnessBean> witnessList = MyApp.getGson().fromJson(results, new TypeToken<List<WitnessBean>>() {
                                }.getType());
                                // Page 1 means either the first load or a refresh, so the current
                                // rows are replaced.
                                if (page == 1) {
                                    witnesses.clear();
                                }
                                witnesses.addAll(witnessList);
                                mAdapter.notifyDataSetChanged();
                                if (footView != null) {
                                    // An empty page hides the footer, which stops the scroll
                                    // listener from asking for more.
                                    footView.setVisibility(witnessList.isEmpty() ? View.GONE : View.VISIBLE);
                                }
                            } else {
                                ToastUtils.showS("没有更多评论啦~");
                                if (footView != null) {
                                    footView.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged. The lines below still stop the
                            // spinner and clear isLoading.
                            e.printStackTrace();
                        }
                        witnessSwipe.setRefreshing(false);
                        witnessSwipe.setEnabled(true);
                        isLoading = false;
                    }
                });
    }

    /**
     * Each row below witnesses.size() is a witness item of type 0. Once there are at least 10
     * witnesses, one extra footer row of type 1 sits at position size().
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * dp sizes are converted to pixels once per adapter. They are sent as the requested image
         * width and height in the URLs below.
         */
        private int size50 = DensityUtils.dp2px(getApplicationContext(), 50);
        private int size64 = DensityUtils.dp2px(getApplicationContext(), 64);

        private MyAdapter() {
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommonViewHolder holder;
            View v;
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            if (viewType == 0) {
                v = inflater.inflate(R.layout.item_notice, parent, false);
            } else {
                v = inflater.inflate(R.layout.listview_footer, parent, false);
                TextView textview = (TextView) v.findViewById(R.id.listview_foot_more);
                textview.setTextColor(getResources().getColor(R.color.green));
                // Capturing the inflated footer lets the activity toggle its visibility from the
                // request callback.
                footView = v;
                footView = v;
            }
            holder = new CommonViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // Footer rows of type 1 need no binding, so only type 0 rows are filled in.
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                final WitnessBean witnessBean = witnesses.get(position);
                holder.getTextView(R.id.item_tv1).setText(witnessBean.getNickName());
                holder.getTextView(R.id.item_tv1).setOnClickListener(v -> UserInfoActivity.start(MsgWitnessActivity.this, witnessBean.getWitnessUid() + ""));
                holder.getTextView(R.id.item_tv2).setText("见证了你的连载\"" + witnessBean.getGoal() + "\"");
                holder.getTextView(R.id.item_tv3).setText(dataFormat(witnessBean.getWitnessedTs()));


                // The avatar URL gets a query suffix carrying size50 as both width and height and
                // 75 as q.
                Glide.with(MsgWitnessActivity.this)
                        .load(witnessBean.getAvatar() + "?imageView2/1/w/" + size50 + "/h/" + size50 + "/q/75")
                        .transform(new GlideRoundTransform(MsgWitnessActivity.this, 2))
                        .placeholder(R.mipmap.area_img1)
                        .into(holder.getIv(R.id.item_iv1));

                holder.getIv(R.id.item_iv1).setOnClickListener(v -> UserInfoActivity.start(MsgWitnessActivity.this, witnessBean.getWitnessUid() + ""));

                // The cover may hold several URLs separated by '|'. Only the first is shown, and a
                // value with no '|' is used whole.
                String cover = witnessBean.getCover().split("\\|")[0];
                Glide.with(MsgWitnessActivity.this)
                        .load(cover + "?imageView2/1/w/" + size64 + "/h/" + size64 + "/q/75")
                        .placeholder(R.mipmap.area_img1)
                        .into(holder.getIv(R.id.item_iv2));

                // A tap on the row opens the time axis for this witness's planId, viewed as the
                // current user.
                holder.getContentView().setOnClickListener(v -> {
                    TimeAxisAct.start(MsgWitnessActivity.this, witnessBean.getPlanId() + "", UserManager.getInstance().getUserID() + "");
                });
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Position size() is only reached when getItemCount adds the footer row.
            if (position == witnesses.size()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemCount() {
            // This runs whenever RecyclerView asks for the count, for example after
            // notifyDataSetChanged, which keeps the empty view in step with the data.
            if (emptyView != null) {
                if ((witnesses == null || witnesses.size() == 0) && emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if (emptyView.getVisibility() != View.GONE && witnesses != null) {
                    if (witnesses.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
            // Example: 7 witnesses give 7 rows and no footer, while 10 give 11 rows with the
            // footer at position 10. Under 10 rows footView is never created, so scrolling never
            // loads another page.
            return witnesses == null ? 0 : witnesses.size() < 10 ? witnesses.size() : witnesses.size() + 1;
        }

        private String dataFormat(long time) {
            // A new formatter is built on each call. It formats month, day, hour and minute in the
            // default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            Date date2 = new Date(time);
            return sdf.format(date2);
        }
    }

    private int getLastVisibleViewPosition() {
        // This cast holds because initView sets a LinearLayoutManager on witnessRv.
        LinearLayoutManager layoutManager = (LinearLayoutManager) witnessRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }
}
