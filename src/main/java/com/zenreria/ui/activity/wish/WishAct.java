/*
 * Shows one user's wishes in a paged, pull-to-refresh list and lets the viewer act on them. The
 * owner id arrives as the "uid" intent extra. initView wires the views and the refresh listener,
 * then initData resets paging, and getWishs fetches pages of 20 from the server into the shared
 * wishs list that MyAdapter renders. Whether the owner id equals the logged-in user id decides the
 * UI: the owner gets the add button, delete on long press and an operate screen on tap, while
 * other viewers can only toggle praise. EventBus handlers on the main thread insert new wishes and
 * update an item's status in place.
 */
package com.zenreria.ui.activity.wish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.CreateWishActivity;
import com.zenreria.ui.activity.find.DesireActivity;
import com.zenreria.ui.activity.userinfo.WishListOperateActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.WishBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.recycleView.LoadRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 许愿
 */
public class WishAct extends BaseActivity implements View.OnClickListener, LoadRecycleView.loadListener {
    /**
     * Serves as the activity tag from setTag and as the tag on every request this screen sends.
     */
    public static final String TAG = "WishAct";
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.add)
    ImageView add;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    LoadRecycleView mRecyclerView;

    /**
     * Id of the user whose wishes are listed, read from the "uid" extra; compared as a string with
     * the logged-in id to decide owner-only actions.
     */
    private String userID;
    /**
     * Number of the last page requested. getWishs pre-increments it before sending, so 0 means the
     * next request asks for page 1.
     */
    private int page;
    /**
     * Backing list for MyAdapter, created in initData and changed by the network callbacks and
     * both EventBus handlers.
     */
    private List<WishBean> wishs;

    private MyAdapter mAdapter;

    /**
     * Set true when getWishs starts a request, and reset in both the response and the error
     * callback.
     */
    private boolean isLoading;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android requires a
     * new task to start an activity from a non-activity context.
     */
    public static void start(Context mContext, String uid) {
        Intent targetIntent = new Intent(mContext, WishAct.class);
        targetIntent.putExtra("uid", uid);
        if (!(mContext instanceof Activity)) {
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(targetIntent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_wish;
    }

    @Override
    protected boolean enableSetTitleColor() {
        return false;
    }

    @Override
    public void onViewCreated() {
        initView();
        initData();

    }

    private void initView() {
        setTitleViewHeight(title);
        back.setOnClickListener(this);
        add.setOnClickListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green));
        // 设置圆圈的背景色
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.argb(150, 255, 255, 255));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setLoadListener(this);

        @SuppressWarnings("deprecation") int[] cc = new int[]{
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.colorText2),
        };
        mAdapter = new MyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Starts in the no-more state before any data; a full page in the first response switches
        // it to complete.
        mRecyclerView.noMore();

        userID = getIntent().getStringExtra("uid");
        // Without an owner id there is nothing to list, so the activity finishes.
        if (TextUtils.isEmpty(userID)) {
            finish();
        } else {
            // The id is turned into a string with "" + so it can be compared with the string
            // extra; only the owner keeps the add button.
            if (!userID.equals("" + UserManager.getInstance().getUserID())) {    // 所有者不是当前登录用户
                add.setVisibility(View.GONE);
            }

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resetting to 0 makes getWishs ask for page 1, and the response then clears
                    // the list instead of appending to it.
                    page = 0;
                    getWishs();
                    // Hides the spinner after 1500 ms even if the response has not arrived yet;
                    // the callbacks also hide it when they run.
                    mSwipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1500);
                }
            });

            // Posted so the spinner is turned on after the layout is attached; the response turns
            // it off.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });

        }
    }

    /**
     * Runs after initView, so the owner id and the adapter already exist when the first request
     * goes out.
     */
    private void initData() {
        page = 0;
        wishs = new ArrayList<>();
        getWishs();
    }

    private void getWishs() {
        isLoading = true;
        // Sends the owner id, the logged-in id, the pre-incremented page number and a page size of
        // 20; the callbacks run on the main thread and update the list and the load-more state.
        VU.post("https://www.app.example/app/WishCtrl/showUserWish")
                .tag(TAG)
                .addParams("uid", userID)
                .addParams("loginUid", "" + UserManager.getInstance().getUserID())
                .addParams("curPage", "" + (++page))
                .addParams("pageSize", "20")
                .respListener(new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result = response.getString("results");
                            boolean success = response.getBoolean("success");
                            if (success) {
                                // "results" is read as a string and then parsed by Gson into the
                                // list of wishes.
                                List<WishBean> vs = MyApp.getGson().fromJson(result, new TypeToken<List<WishBean>>() {
                                }.getType());
                                // A page 1 response comes from the first load or a refresh, so it
                                // replaces the old items instead of adding to them.
                                if (page == 1 && wishs != null && wishs.size() > 0) {
                                    wishs.clear();
                                }
                                if (vs != null) {
                                    // A short page marks the end: with 45 wishes, pages 1 and 2
                                    // return 20 each and call complete, and page 3 returns 5 and
                                    // calls noMore.
                                    if (vs.size() < 20) {
                                        mRecyclerView.noMore();
                                    } else {
                                        mRecyclerView.complete();
                                    }
                                    wishs.addAll(vs);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An unsuccessful answer stops further load-more requests.
                                mRecyclerView.noMore();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try block, so the spinner and the loading flag are
                        // reset even when parsing throws.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                    }
                })
                .errorListener(new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed request also stops load-more; a pull to refresh starts again
                        // from page 1.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.noMore();
                        isLoading = false;
                    }
                })
                .execute(mQueue);
    }

    @Override
    @OnClick(R.id.square)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.square:
                Utils.startActivity(this, DesireActivity.class);
                break;
            case R.id.add:
                Utils.startActivity(this, CreateWishActivity.class);
                break;
        }
    }

    /**
     * Called by LoadRecycleView when more rows are wanted; getWishs advances page by one, so this
     * requests the next page.
     */
    @Override
    public void loadMore() {
        getWishs();
    }

    /**
     * A newly created wish is put at the top of the list, and at 10 items or fewer the load-more
     * footer is set to no-more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateWish(WishBean wvb) {
        wishs.add(0, wvb);
        if (wishs.size() <= 10) {
            mRecyclerView.noMore();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEventMsg(EventBusMessage msg) {
        // Only messages whose category is "WishAct" are handled. For what 0, arg_int1 is the list
        // index and arg_int2 the new status, and only that row is redrawn.
        if ("WishAct".equals(msg.category)) {
            switch (msg.what) {
                case 0:
                    wishs.get(msg.arg_int1).setStatus(msg.arg_int2);
                    mAdapter.notifyItemChanged(msg.arg_int1);
                    break;
            }
        }
    }

    /**
     * 点赞
     */
    private void sendPraisedRequest(final WishBean wish) {
        // type is "2" when the wish is already praised and "1" otherwise, so one tap toggles
        // praise.
        VU.post("https://www.app.example/app/WishCtrl/modifyWishPraise")
                .tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("wishId", "" + wish.getWishId())
                .addParams("wishUid", "" + userID)
                .addParams("type", wish.isPraised() ? "2" : "1")
                .respListener(new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                // The flag is flipped first, and the count then moves by its new
                                // value: with 5 praises and not praised, success gives praised
                                // true and a count of 6.
                                wish.setPraised(!wish.isPraised());
                                wish.setPraiseCount(wish.getPraiseCount() + (wish.isPraised() ? 1 : -1));
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // The server's own message is shown when the request is rejected.
                                ToastUtils.showS(response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .errorListener(new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showS("你的网络粗显问题,点赞失败~");
                    }
                })
                .execute(mQueue);
    }

    /**
     * 删除愿望
     */
    private void sendDeleteWishRequest(final WishBean wish) {
        // Sent only from the owner's long-press dialog; uid is the list owner, who is also the
        // logged-in user in that case.
        VU.post("https://www.app.example/app/WishCtrl/deleteUserWish")
                .tag(TAG)
                .addParams("uid", userID)
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("wishId", "" + wish.getWishId())
                .addParams("userSid", UserManager.getInstance().getUserSid())
                .respListener(new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                // Removes the wish captured when the row was bound, matched by
                                // List.remove(Object), then redraws the whole list.
                                wishs.remove(wish);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .errorListener(new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showS("网络出现问题,删除失败!~");
                    }
                })
                .execute(mQueue);
    }

    /**
     * Renders wishs rows and attaches click handlers that depend on whether the viewer owns the
     * list.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.wish_list_item, parent, false);
            return new CommonViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, final int position) {
            // The position is captured as final so the click handlers can use the wish and its
            // index.
            final WishBean wish = wishs.get(position);

            try {
                // Applies the custom font to the praise count; a failure is only logged and
                // binding goes on.
                Utils.setTTF("kirvyregular.ttf", holder.getTextView(R.id.item_tv2));
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageView ivStatus = holder.getIv(R.id.item_iv1);

            // Status 0, 1 and 2 map to waiting, in progress and finished icons; any other value
            // leaves the image the recycled view already had.
            if (wish.getStatus() == 0) {
                ivStatus.setImageResource(R.mipmap.icon_wish_wait);
            } else if (wish.getStatus() == 1) {
                ivStatus.setImageResource(R.mipmap.icon_wish_ing);
            } else if (wish.getStatus() == 2) {
                ivStatus.setImageResource(R.mipmap.icon_wish_finish);
            }
            holder.getTextView(R.id.item_tv1).setText(wish.getWishContent());
            holder.getTextView(R.id.item_tv2).setText("" + wish.getPraiseCount());
            holder.getIv(R.id.item_iv2).setImageResource(wish.isPraised() ? R.mipmap.icon_wish_heart : R.mipmap.icon_wish_heart0);

            // Non-owners can only praise, by tapping the item_ll area of the row.
            if (!userID.equals("" + UserManager.getInstance().getUserID())) {    // 所有者不是当前登录用户,不能删除愿望,只能点赞
                holder.getV(R.id.item_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPraisedRequest(wish);
                    }
                });
            }

            // Owner rows get delete on long press and the operate screen on tap, and no praise
            // handler.
            if (userID.equals("" + UserManager.getInstance().getUserID())) {

                holder.getContentView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        EnquireDialog dialog = new EnquireDialog(WishAct.this, "你确认删除这条愿望么?", "取消", "确认");
                        dialog.setOnDialogClickListener(new EnquireDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(int num) {
                                // Only choice 1 from the dialog sends the delete request; any
                                // other choice does nothing.
                                if (num == 1) {
                                    sendDeleteWishRequest(wish);
                                }
                            }
                        });
                        dialog.show();

                        // Returning true consumes the long press, so the row's click handler does
                        // not also open the operate screen.
                        return true;
                    }
                });

                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the owner id, the wish and its adapter position; handlerEventMsg
                        // indexes wishs by arg_int1 in the same index space.
                        Intent data = new Intent(WishAct.this, WishListOperateActivity.class);
                        data.putExtra("userID", userID);
                        data.putExtra("wish", wish);
                        data.putExtra("position", position);
                        startActivity(data);
                    }
                });
            }

        }


        @Override
        public int getItemCount() {
            // Returns 0 while wishs is still null, before initData has created it.
            return wishs == null ? 0 : wishs.size();
        }
    }
}
