/*
 * Shows one user's wishes, whose id comes from the "userID" intent extra, as a list that pages
 * through the server ten at a time. A pull to refresh reloads from page 1. Scrolling to the end
 * loads the next page while the footer row is visible. Each row shows the wish's status icon,
 * content and praise count, and tapping it toggles the praise through a server request. When the
 * viewer owns the list, a long press can delete the row and a tap opens WishListOperateActivity.
 * EventBus subscribers put a newly created wish at the top and update a row's status. The `wishs`
 * list, the `page` counter and the in-flight flags are shared by the adapter, the scroll listener
 * and the response callbacks, all on the main thread.
 */
package com.zenreria.ui.activity.userinfo;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.CreateWishActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.WishBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListActivity extends BaseActivity {
    private static final String TAG = "WishListActivity";
    @BindView(R.id.wish_list_fl_title)
    FrameLayout mWishListFlTitle;
    @BindView(R.id.wish_list_rv)
    RecyclerView mWishListRv;
    @BindView(R.id.wish_list_swr)
    SwipeRefreshLayout mWishListSwr;
    /**
     * True while a list page request is in flight; getWishs ignores calls until either response
     * listener clears it.
     */
    private boolean isGetData;
    /**
     * Lets only one praise toggle run at a time across all rows; both listeners clear it.
     */
    private boolean isPraiseing;
    /**
     * Number of the page last asked for. It is incremented before each request, so 0 means the
     * next request fetches page 1.
     */
    private int page;
    private String userID;
    /**
     * Adapter positions 0 to size-1 map to this list, and position size is the footer row when one
     * exists.
     */
    private List<WishBean> wishs;
    private MyAdapter mAdapter;
    /**
     * The first footer holder the adapter creates. Its visibility is the only signal that another
     * page may exist.
     */
    private CommonViewHolder footerView;
    private View emptyView;

    @Override
    protected boolean enableSetTitleColor() {
        return false;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_wish_list;
    }

    @Override
    public void onViewCreated() {
        // Without a logged-in user or a non-empty userID extra the activity finishes before
        // building the list.
        if (UserManager.getInstance().getUser() == null) {
            finish();
        } else {
            userID = getIntent().getStringExtra("userID");
            if (TextUtils.isEmpty(userID)) {
                finish();
            } else {
                // The ids are compared as strings, so the add button is hidden whenever the shown
                // list belongs to someone other than the viewer.
                if (!userID.equals("" + UserManager.getInstance().getUserID())) {
                    findViewById(R.id.wish_list_addWish).setVisibility(View.GONE);
                }
                initView();
                initData();
            }
        }
    }

    private void initData() {
        wishs = new ArrayList<>();
        getWishs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateWish(WishBean wish) {
        // The new wish goes to index 0, so it is shown first and every existing row moves down one
        // position.
        wishs.add(0, wish);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEventMsg(EventBusMessage msg) {
        // Only this category with what 0 is handled. arg_int1 is used directly as the list index
        // and arg_int2 as the new status value.
        if ("WishListOperateActivity".equals(msg.category) && msg.what == 0) {
            wishs.get(msg.arg_int1).setStatus(msg.arg_int2);
            mAdapter.notifyItemChanged(msg.arg_int1);
        }
    }

    private void getWishs() {
        if (!isGetData) {
            isGetData = true;
            // The pre-increment makes a fresh load (page 0) send curPage 1 and each later load
            // send the next number. The page size of 10 matches the last-page test below and the
            // footer threshold in getItemCount.
            VU.post("https://www.wishboard.example/app/WishCtrl/showUserWish").tag(TAG).addParams("uid", userID).addParams("loginUid", "" + UserManager.getInstance().getUserID()).addParams("curPage", "" + (++page)).addParams("pageSize", "" + 10).respListener(response -> {
                JSONObject obj = (JSONObject) response;
                try {
                    String results = obj.getString("results");
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        List<WishBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<WishBean>>() {
                        }.getType());
                        // On a refresh the old wishes are cleared only when page 1 arrives, so
                        // they stay on screen while it loads.
                        if (page == 1 && wishs != null && wishs.size() > 0) {
                            wishs.clear();
                        }
                        if (list != null) {
                            // Fewer than 10 results marks the last page: hiding the footer stops
                            // the scroll listener from loading more. Example: 23 wishes arrive as
                            // 10, 10 and 3, and the footer is hidden after the third page. With
                            // exactly 20 wishes, a third request returns 0 items and hides it.
                            if (list.size() < 10) {
                                if (footerView != null) footerView.getContentView().setVisibility(View.GONE);
                            } else if (footerView != null) {
                                footerView.getContentView().setVisibility(View.VISIBLE);
                            }
                            wishs.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A reply with success false also hides the footer, which ends paging
                        // until the next refresh.
                        if (footerView != null) footerView.getContentView().setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner and the guard are reset even when parsing threw, so a malformed
                // reply does not block later loads.
                mWishListSwr.setRefreshing(false);
                isGetData = false;
            }).errorListener(error -> {
                isGetData = false;
                mWishListSwr.setRefreshing(false);
                // The error text is shown only for a failed first page; a failed later page leaves
                // the footer as it was and a later scroll can retry; the page counter is moved
                // back so that page is asked for again.
                if (page == 1) {
                    if (footerView != null) {
                        footerView.getV(R.id.listview_foot_progress).setVisibility(View.GONE);
                        footerView.getTextView(R.id.listview_foot_more).setText("网络错误,加载失败..");
                    }
                }
                page--;
            }).execute(mQueue);
        }
    }

    private void initView() {
        setTitleViewHeight(mWishListFlTitle);
        emptyView = findViewById(R.id.letter_empty);
        mWishListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        mWishListRv.setAdapter(mAdapter);
        mWishListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires once the last visible position reaches the last wish, which includes the
                // footer row at index size. Nothing loads while footerView is null, which holds
                // until at least 10 wishes have been shown.
                if (getLastVisible() >= wishs.size() - 1 && !isGetData) {
                    if (footerView != null) {
                        if (footerView.getContentView().getVisibility() == View.VISIBLE) {
                            getWishs();
                        }
                    }
                }
            }
        });
        mWishListSwr.setColorSchemeColors(getResources().getColor(R.color.green));
        mWishListSwr.setProgressBackgroundColorSchemeColor(Color.argb(150, 255, 255, 255));
        // Posted so that the indicator is set after the layout is attached; the spinner then shows
        // during the first load.
        mWishListSwr.post(() -> mWishListSwr.setRefreshing(true));
        mWishListSwr.setOnRefreshListener(() -> {
            // Resetting to 0 makes getWishs request page 1, whose reply then replaces the list.
            page = 0;
            getWishs();
        });
    }

    @OnClick({R.id.wish_list_iv_back, R.id.wish_list_addWish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wish_list_iv_back:
                finish();
                break;
            case R.id.wish_list_addWish:
                Intent intent = new Intent(this, CreateWishActivity.class);
                startActivity(intent);
                break;
        }
    }

    private boolean isDeleteWish;

    private void sendDeleteWishRequest(WishBean wish) {
        if (!isDeleteWish) {
            isDeleteWish = true;
            // A single delete can run at a time. On success the wish is taken out with
            // List.remove(Object), which matches by equals, and the whole list is redrawn.
            VU.post("https://www.wishboard.example/app/WishCtrl/deleteUserWish").tag(TAG).addParams("uid", userID).addParams("uidSid", UserManager.getInstance().getUserSid()).addParams("wishId", "" + wish.getWishId()).addParams("userSid", UserManager.getInstance().getUserSid()).respListener(response -> {
                JSONObject obj = (JSONObject) response;
                try {
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        wishs.remove(wish);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isDeleteWish = false;
            }).errorListener(error -> {
                isDeleteWish = false;
                ToastUtils.showS("网络出现问题,删除失败!~");
            }).execute(mQueue);
        }
    }

    private void sendPraisedRequest(WishBean wish) {
        if (!isPraiseing) {
            isPraiseing = true;
            // Type "2" is sent when the wish is already praised and "1" otherwise, based on its
            // state when the request is built.
            VU.post("https://www.wishboard.example/app/WishCtrl/modifyWishPraise").tag(TAG).addParams("uid", "" + UserManager.getInstance().getUserID()).addParams("uidSid", UserManager.getInstance().getUserSid()).addParams("wishId", "" + wish.getWishId()).addParams("wishUid", userID).addParams("type", wish.isPraised() ? "2" : "1").respListener(response -> {
                JSONObject obj = (JSONObject) response;
                try {
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        // The flag flips first, so the count moves toward the new state. Example:
                        // 4 praises, not yet praised, becomes praised with 5. Undoing it from 5
                        // gives 4.
                        wish.setPraised(!wish.isPraised());
                        wish.setPraiseCount(wish.getPraiseCount() + (!wish.isPraised() ? -1 : 1));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On failure the server's message text is shown as a toast and the wish is
                        // left unchanged.
                        String message = obj.getString("message");
                        ToastUtils.showS(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isPraiseing = false;
            }).errorListener(error -> {
                isPraiseing = false;
                ToastUtils.showS("你的网络粗显问题,点赞失败~");
            }).execute(mQueue);
        }
    }

    private int getLastVisible() {
        // Relies on the LinearLayoutManager set in initView. It returns RecyclerView.NO_POSITION
        // (-1) when no row is visible.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mWishListRv.getLayoutManager());
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * View type 0 is a wish row and type 1 is the load-more footer. Both use CommonViewHolder to
     * look up child views.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
            CommonViewHolder holder = null;
            View view;
            if (viewType == 0) {
                view = inflater.inflate(R.layout.wish_list_item, parent, false);
                holder = new CommonViewHolder(view);
            } else if (viewType == 1) {
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                TextView textView = ((TextView) view.findViewById(R.id.listview_foot_more));
                textView.setTextColor(Color.WHITE);
                holder = new CommonViewHolder(view);
                // Only the first footer holder is kept, and every later visibility change in
                // getWishs goes to that one.
                if (footerView == null) {
                    footerView = holder;
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                WishBean wish = wishs.get(position);
                ImageView ivStatus = holder.getIv(R.id.item_iv1);
                // Status 0, 1 and 2 each pick an icon. Any other value sets no image on this bind.
                if (wish.getStatus() == 0) {
                    ivStatus.setImageResource(R.mipmap.icon_wish_wishmoer);
                } else if (wish.getStatus() == 1) {
                    ivStatus.setImageResource(R.mipmap.icon_wish_wishing);
                } else if (wish.getStatus() == 2) {
                    ivStatus.setImageResource(R.mipmap.icon_wish_wishfinish);
                }
                holder.getTextView(R.id.item_tv1).setText(wish.getWishContent());
                // A count of zero or less shows a text label instead of the number.
                if (wish.getPraiseCount() <= 0) {
                    holder.getTextView(R.id.item_tv2).setText("鼓掌");
                } else {
                    holder.getTextView(R.id.item_tv2).setText("" + wish.getPraiseCount());
                }
                if (wish.isPraised()) {
                    holder.getIv(R.id.item_iv2).setImageResource(R.mipmap.icon_xin_shi);
                } else {
                    holder.getIv(R.id.item_iv2).setImageResource(R.mipmap.icon_xin_kong);
                }
                // Listeners are set again on every bind so that they act on the wish now at this
                // position.
                holder.getV(R.id.item_ll).setOnClickListener(v -> {
                    sendPraisedRequest(wish);
                });
                // Delete and the operate screen are offered only when the viewer owns the list.
                if (userID.equals("" + UserManager.getInstance().getUserID())) {
                    holder.getContentView().setOnLongClickListener(v -> {
                        final EnquireDialog dialog = new EnquireDialog(WishListActivity.this, "你确认删除这条愿望么?", "取消", "确认");
                        dialog.setOnDialogClickListener(requestCode -> {
                            // Only requestCode 1 from the dialog sends the delete; any other code
                            // just closes it.
                            if (requestCode == 1) {
                                sendDeleteWishRequest(wish);
                            }
                        });
                        dialog.show();
                        return true;
                    });
                    holder.getContentView().setOnClickListener(v -> {
                        Intent data = new Intent(WishListActivity.this, WishListOperateActivity.class);
                        data.putExtra("userID", userID);
                        data.putExtra("wish", wish);
                        data.putExtra("position", position);
                        startActivity(data);
                    });
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Index size exists only when getItemCount adds the footer row, so type 1 never
            // appears for lists shorter than 10.
            return position == wishs.size() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // The empty view is updated here because RecyclerView calls getItemCount after each
            // notify. It then follows every change to the list's size, including an empty first
            // page or the last deletion.
            if (emptyView != null) {
                if (wishs == null || wishs.size() == 0) {
                    if (emptyView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (emptyView.getVisibility() != View.GONE && wishs != null && wishs.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
            // Example: 15 wishes give 16 rows with the footer at position 15. 7 wishes give 7 rows
            // and no footer.
            int count = wishs != null ? wishs.size() : 0;
            // a full page gets an extra row for the load-more footer
            if (count >= 10) {
                return count + 1;
            }
            return count;
        }
    }
}
