/*
 * Shows a paged list of comments the signed-in user has received and lets them reply to any one of
 * them. Creation marks comment messages as read, clears a notification and requests page 1. After
 * that, reaching the footer row loads the next page and pull-to-refresh reloads from page 1. The
 * page counter, the isLoading flag and the footer view are shared between the scroll listener, the
 * refresh listener and the network callbacks. Tapping a row opens a reply bar that a layout
 * listener keeps above the soft keyboard, and sending posts the reply to the selected comment.
 */
package com.zenreria.ui.activity.message;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.zenreria.ui.bean.CommentBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.NotifyManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.theme.MyLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCommentActivity extends BaseActivity {
    @BindView(R.id.comment_fl_title)
    FrameLayout commentFlTitle;
    @BindView(R.id.comment_rv)
    RecyclerView commentRv;
    @BindView(R.id.comment_swipe)
    SwipeRefreshLayout commentSwipe;

    /**
     * Backing list for the adapter; it is created in initData, so adapter methods that run before
     * then see null, which getItemCount treats as zero items.
     */
    private List<CommentBean> comments;
    /**
     * view shown if the list is empty
     */
    private View emptyView;
    private MyAdapter mAdapter;
    /**
     * Set at the start of getComments and cleared in both callbacks, so the scroll listener cannot
     * start a second page request while one is in flight.
     */
    private boolean isLoading;
    /**
     * the listview's footview//加载更多
     */
    private View footView;
    @BindView(R.id.comment_et_input)
    EditText commentEtInput;
    @BindView(R.id.comment_tv_input)
    TextView commentTvInput;
    @BindView(R.id.comment_ll_input)
    MyLinearLayout commentLlInput;
    /**
     * 记录屏幕高度，以防止在布局回调中重复取屏幕高度
     */
    private int screenHeight;

    /**
     * Set by showInputBox; sendComment reads its plan, stage and comment ids as the reply target.
     */
    private CommentBean selectedComment;
    public static final String TAG = "MsgCommentActivity";

    /**
     * Number of the last page requested. getComments pre-increments it before sending, so 0 means
     * nothing is loaded yet; failures decrement it back so the same page is retried.
     */
    int page = 0;


    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_msg_comment;
    }

    @Override
    public void onViewCreated() {
        // initView must run first because it creates the adapter and listeners that the first
        // fetch from initData updates.
        initView();
        initData();
    }

    @OnClick({R.id.comment_iv_back})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.comment_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initData() {
        comments = new ArrayList<>();
        MessageManager.getInstance().sendReadedCommentMsg();
        NotifyManager.getInstance().clearNotification(3);
        getComments();
    }

    private void initView() {
        setTitleViewHeight(commentFlTitle);
        emptyView = findViewById(R.id.letter_empty);
        mAdapter = new MyAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,
                false);
        commentRv.setLayoutManager(manager);
        commentRv.setAdapter(mAdapter);
        // Any vertical scroll hides the reply bar. A new page is loaded when the last visible
        // position reaches the last comment, the footer is showing and no request is pending; for
        // example, with 10 comments the footer sits at position 10, and seeing position 9 or later
        // triggers page 2.
        commentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0 && commentLlInput.getVisibility() == View.VISIBLE) {
                    closeInputBox();
                }
                if (getLastVisibleViewPosition() >= comments.size() - 1 && !isLoading) {
                    if ((footView != null && footView.getVisibility() == View.VISIBLE)) {
                        // <---- run to end
                        getComments();
                    }
                }
            }
        });

        // When the soft keyboard opens, the visible display frame's bottom shrinks, so screen
        // height minus r.bottom gives the keyboard height. For example, a 1920 screen with
        // r.bottom at 1200 gives a 720 bottom margin, lifting the bar above the keyboard. A zero
        // or negative difference resets the margin to 0.
        commentRv.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getContentView().getWindowVisibleDisplayFrame(r);

            if (commentLlInput.getVisibility() == View.VISIBLE) {
                if (screenHeight <= 0) {
                    screenHeight = Utils.getScreenHeight();
                }
                //计算出键盘的高度
                int keyboardHeight = screenHeight - r.bottom;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentLlInput.getLayoutParams();
                if (keyboardHeight > 0) {
                    layoutParams.bottomMargin = keyboardHeight;
                } else {
                    layoutParams.bottomMargin = 0;
                }
                commentLlInput.setLayoutParams(layoutParams);
            }
        });


        // Refresh stays disabled until the first load finishes, because both callbacks re-enable
        // it; the spinner is started through post so the call runs after layout.
        commentSwipe.setEnabled(false);
        // Resetting page to 0 makes getComments request page 1, and the page-1 branch in
        // onResponse then clears the old list before adding the new rows.
        commentSwipe.setOnRefreshListener(() -> {
            closeInputBox();
            page = 0;
            getComments();
        });
        commentSwipe.setColorSchemeColors(getResources().getColor(R.color.green));
        commentSwipe.post(() -> commentSwipe.setRefreshing(true));

        commentTvInput.setOnClickListener(v -> sendComment());


    }

    //发送评价
    private void sendComment() {
        String content = commentEtInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showS("请输入评论内容!~");
            return;
        }
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://www.server.example/api/CommentCtrl/addPlanComment")
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("nickName", UserManager.getInstance().getNickName())
                .addParams("content", content)
                .addParams("planId", selectedComment.getPlanId() + "")
                .addParams("planUid", selectedComment.getPlanUid() + "")
                .addParams("stageId", selectedComment.getStageId() + "")
                .addParams("commentParentId", selectedComment.getCommentId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showS("你的网络无情的抛弃了你.");
                        closeInputBox();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only a parseable body with success true counts as sent; a JSON error or
                        // a false flag falls through to the failure toast.
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("success")) {
                                ToastUtils.showS("成功的回复了他哟~");
                                closeInputBox();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastUtils.showS("不知道发生了什么，回复失败了.");
                        closeInputBox();
                    }
                });
    }

    /**
     * show editText
     *
     * @param comment the comment to reply to
     */
    private void showInputBox(CommentBean comment) {
        commentLlInput.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        commentEtInput.requestFocus();
        commentEtInput.setHint("回复 " + comment.getNickName());
        selectedComment = comment;
    }

    /**
     * Clearing the text and hint means the next reply starts empty, and the keyboard is hidden
     * through the edit text's window token.
     */
    private void closeInputBox() {
        commentLlInput.setVisibility(View.GONE);
        commentEtInput.setText("");
        commentEtInput.setHint("");

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEtInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Requests 10 rows per page, the same threshold getItemCount uses to decide whether to show
     * the footer.
     */
    private void getComments() {
        isLoading = true;
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://www.server.example/api/CommentCtrl/showCommentedMe")
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("curPage", "" + (++page))
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showS("网络出现问题~");
                        page--;
                        commentSwipe.setRefreshing(false);
                        commentSwipe.setEnabled(true);
                        isLoading = false;
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The response is applied only if the server echoes the current page.
                            // For example, if a refresh resets page to 1 while a page-2 request is
                            // still pending, that late response carries curPage 2 and is dropped.
                            if (object.getBoolean("success") && page == object
                                    .getInt("curPage")) {
                                String data = object.getString("results");
                                List<CommentBean> list =
                                        MyApp.getGson().fromJson(data, new TypeToken<List<CommentBean>>() {
                                        }.getType());
                                // Page 1 replaces the list and later pages append to it.
                                if (page == 1) {
                                    comments.clear();
                                }
                                comments.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // An empty page hides the footer, and a hidden footer stops
                                // further load-more calls from the scroll listener.
                                if (footView != null) {
                                    footView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                                }
                            } else {
                                // Unlike the error paths, this branch keeps page at its
                                // incremented value; the "no more" toast appears only past page 1.
                                if (page > 1) {
                                    ToastUtils.showS("没有更多评论啦~");
                                }
                                if (footView != null) {
                                    footView.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            // Decrementing page lets the next attempt request the same page again.
                            e.printStackTrace();
                            page--;
                        }
                        // Shared cleanup for both branches of onResponse: stop the spinner, allow
                        // refresh and unlock load-more.
                        commentSwipe.setRefreshing(false);
                        commentSwipe.setEnabled(true);
                        isLoading = false;
                    }
                });

    }

    private int getLastVisibleViewPosition() {
        // The cast holds because initView installs a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) commentRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }


    /**
     * Uses view type 0 for comment rows and view type 1 for the single footer row at position
     * comments.size().
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            if (viewType == 0)//item
            {
                v = inflater.inflate(R.layout.item_message, parent, false);
            } else//footview
            {
                // The footer inflated here is stored in footView, which is what the scroll
                // listener and onResponse read.
                v = inflater.inflate(R.layout.listview_footer, parent, false);
                TextView tv = (TextView) v.findViewById(R.id.listview_foot_more);
                tv.setTextColor(getResources().getColor(R.color.green));
                footView = v;
            }
            return new CommonViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                // Both the nickname and the avatar open the commenter's profile, the post image
                // opens the plan detail, and a click anywhere else on the row opens the reply bar.
                final CommentBean comment = comments.get(position);
                TextView nickName = holder.getTextView(R.id.item_tv1);
                nickName.setText(comment.getNickName());
                holder.getTextView(R.id.item_tv1).setOnClickListener(view -> {
                    UserInfoActivity.start(MsgCommentActivity.this, comment.getUid()+"");
                });
                holder.getTextView(R.id.item_tv2).setMaxLines(10);
                holder.getTextView(R.id.item_tv2).setText(comment.getCommentContent());
                holder.getTextView(R.id.item_tv3).setText(dataFormat(comment.getCommentedTs()));
                // A fixed query string is appended to the avatar URL before loading, and the image
                // is rounded by GlideRoundTransform with argument 2.
                Glide.with(MsgCommentActivity.this)
                        .load(comment.getAvatar() + "?imageView2/1/w/200/h/200/q/75")
                        .transform(new GlideRoundTransform(MyApp.getInstance(), 2))
                        .placeholder(R.mipmap.area_img1)
                        .into(holder.getIv(R.id.item_iv1));
                holder.getIv(R.id.item_iv1).setOnClickListener(view -> {
                    UserInfoActivity.start(MsgCommentActivity.this,comment.getUid()+"");
                });

                //优先使用img，为空时使用cover
                String url = comment.getImg();
                if (TextUtils.isEmpty(url)) {
                    url = comment.getCover();
                }
                // Keeps only the first entry of a '|'-separated list; for example, "a.jpg|b.jpg"
                // becomes "a.jpg", and then the query string is appended.
                url = url.split("\\|")[0];
                url += "?imageView2/1/w/400/h/400/q/75";
                Glide.with(MsgCommentActivity.this)
                        .load(url)
                        .placeholder(R.mipmap.area_img1)
                        .into(holder.getIv(R.id.item_iv2));
                holder.getIv(R.id.item_iv2).setOnClickListener(view -> {
                    SerDetailActivity.startActivity(MsgCommentActivity.this,
                            comment.getPlanUid() + "",
                            comment.getPlanId() + "",
                            comment.getStageId() + "");
                });

                holder.getContentView().setOnClickListener(v -> {
                    showInputBox(comment);
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == comments.size()) {
                return 1;
            } else
                return 0;
        }

        @Override
        public int getItemCount() {
            if (emptyView != null) {
                if ((comments == null || comments.size() == 0)) {
                    if (emptyView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (emptyView.getVisibility() != View.GONE && comments != null && comments.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
            return comments != null ? (comments.size() < 10 ? comments.size() :
                    comments.size() + 1) : 0;
        }

        /**
         * Formats an epoch-millisecond timestamp as month, day, hour and minute in the device's
         * default time zone, creating a new formatter on each call.
         */
        private String dataFormat(long ts) {
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
            return format.format(new Date(ts));
        }
    }


}
