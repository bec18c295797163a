/*
 * Shows the comments of one plan stage in a pull-to-refresh list that loads ten per page, and lets
 * the user post a comment or reply to one. start() passes planID, stageID and planUID as extras.
 * onViewCreated reads them in initView, builds the list and scroll handling, then initData fetches
 * the first page, so the extras are read before any request is built. getComments, the scroll
 * listener and the adapter share the comments list, the page counter, the isLoading flag and the
 * footer view the adapter inflates. Tapping a comment stores it in the parentComment fields, which
 * addCommentRequest sends as the reply target and closeInput resets.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.ActCommentBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    @BindView(R.id.comment_act_rv)
    RecyclerView commentActRv;
    @BindView(R.id.comment_act_et_input)
    EditText commentActEtInput;
    @BindView(R.id.comment_act_fl_title)
    FrameLayout commentActFlTitle;
    @BindView(R.id.comment_act_swr)
    SwipeRefreshLayout commentActSwr;

    /**
     * Newest-first list backing the adapter: created in initData, filled by getComments, prepended
     * by a successful post and shortened in onActivityResult.
     */
    private List<ActCommentBean> comments;
    private MyAdapter mAdapter;
    private static final String TAG = "CommentActivity";
    private View footView;
    /**
     * True while a page request is in flight, so the scroll listener does not start a second
     * request at the same time.
     */
    private boolean isLoading;
    /**
     * Last page number requested, 0 before the first load; getComments pre-increments it before
     * sending and the error handler steps it back.
     */
    private int page;

    /**
     * The back view closes the screen and the send view posts the typed input.
     */
    @OnClick({R.id.comment_act_iv_back, R.id.comment_act_tv_input})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.comment_act_iv_back: {
                finish();
            }
            break;

            case R.id.comment_act_tv_input:{
                addCommentRequest();
            }
            break;
        }
    }



    /**
     * Sends the typed text as a new comment, or as a reply when parentCommentID is set, and on
     * success inserts a local copy at the top instead of reloading the list.
     */
    private void addCommentRequest() {
        final String content = commentActEtInput.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and shows no message.
        if (!TextUtils.isEmpty(content)) {
            VU post = VU.post("https://www.serial.example/app/CommentCtrl/addPlanComment")
                    .tag(TAG)
                    .addParams("uid", "" + UserManager.getInstance().getUserID())
                    .addParams("uidSid", UserManager.getInstance().getUserSid())
                    .addParams("nickName", UserManager.getInstance().getNickName())
                    .addParams("content", content).addParams("planId", planID)
                    .addParams("planUid", planUID).addParams("stageId", stageID);
            // A value of 0 means a top-level comment; any positive id turns the post into a reply
            // to that comment.
            if (parentCommentID>0) {
                post.addParams("commentParentId",""+parentCommentID);
            }
            post.respListener(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject obj) {
                    // The input is cleared and the keyboard hidden only after the server accepts
                    // the comment, so the typed text is kept when the comment is rejected.
                    try {
                        if (obj.getBoolean("success")) {
                            ToastUtils.showS("评论发表成功~");
                            // 刷新本地
                            ActCommentBean bean = new ActCommentBean();
                            // The server returns only the new commentId, so the rest of the item
                            // is built from the current user, the screen's extras and the sent
                            // text.
                            bean.setCommentAuthorNick(UserManager.getInstance().getNickName());
                            bean.setCommentAuthorUid(UserManager.getInstance().getUserID());
                            bean.setComment(content);
                            // Both ids come from the string extras and are parsed as longs here.
                            bean.setPlanId(Long.parseLong(planID));
                            bean.setCanDel(true);
                            bean.setStageId(Long.parseLong(stageID));
                            bean.setCreatedTs(System.currentTimeMillis());
                            bean.setCreatedTsStr(toStr(System.currentTimeMillis()));
                            bean.setAvatar(UserManager.getInstance().getAvatar());
                            // The server's id is stored so the new item can itself be replied to
                            // or passed to CommentMoreAct.
                            bean.setCommentId(obj.getJSONObject("results").getLong("commentId"));
                            if (parentCommentID>0) {
                                bean.setCommentParentId(parentCommentID);
                                bean.setCommentParentUid(parentCommentUID);
                                bean.setCommentParentNick(parentCommentNICK);
                            }

                            // Index 0 places the new comment first, matching the newest-first
                            // list; the page counter is left unchanged.
                            comments.add(0, bean);

                            mAdapter.notifyDataSetChanged();
                            closeInput();
                        }else{
                            // On a rejected post the server's message is shown, and the text and
                            // reply target stay as they were.
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).errorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    ToastUtils.showS("你的网络出现问题~");
                }
            }).execute(mQueue);
        }
    }

    /**
     * Resets the composer to a new top-level comment: clears the text, restores the default hint,
     * drops the reply id and hides the keyboard.
     */
    private void closeInput() {
        commentActEtInput.setText("");
        commentActEtInput.setHint("说两句~");
        parentCommentID = 0;
        InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentActEtInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Full timestamp with seconds for createdTsStr; the list itself shows createdTs through
     * formatTs, which drops the seconds.
     */
    private String toStr(long l) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        return format.format(new Date(l));
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_comment;
    }

    @Override
    public void onViewCreated() {
        initView();
        initData();
    }

    private void initData() {
        comments = new ArrayList<>();
        getComments();
    }

    /**
     * Requests the next page of ten comments; page 1 replaces the list, later pages append to it.
     */
    private void getComments() {
        isLoading = true;
        // ++page runs before the request is built, so a counter of 0 sends curPage 1 and a counter
        // of 1 sends 2.
        VU.post("https://www.serial.example/app/CommentCtrl/showPlanComment")
                .tag(TAG)
                .addParams("planId",planID)
                .addParams("stageId",stageID)
                .addParams("curPage",""+(++page))
                .addParams("pageSize","10")
                .respListener(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    if (obj.getBoolean("success")) {
                        String results = obj.getString("results");
                        // results is a JSON array string turned into beans by the app's shared
                        // Gson instance.
                        List<ActCommentBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<ActCommentBean>>() {
                        }.getType());
                        // Page 1 comes from the first load or a pull-to-refresh, which resets page
                        // to 0, so old items are dropped only once the new first page has arrived.
                        if (page == 1) {
                            comments.clear();
                        }
                        comments.addAll(list);
                        mAdapter.notifyDataSetChanged();

                    } else {
                        // A response with success false hides the footer, which stops the scroll
                        // listener from asking for more pages.
                        if (footView != null) {
                            footView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commentActSwr.setRefreshing(false);
                isLoading = false;
                // After any first-page response the footer is shown again, even if it was just
                // hidden above, so a refresh re-enables loading more.
                if (footView != null) {
                    if (page == 1) {
                        footView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoing the increment makes the next attempt ask for the same page.
                page--;
                commentActSwr.setRefreshing(false);
                isLoading = false;
            }
        }).execute(mQueue);
    }

    @Override
    protected void setSystemBarTine(boolean enable) {
        // Tinting runs only on KITKAT (API 19) and later; older versions skip all of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // true sets the translucent-status bit and false clears it, leaving the other window
            // flags untouched.
            if (enable) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // Theme number 0 gets the green tint; any other theme gets the night background
            // colour.
            if (ThemeManager.getShowThemeNumber() == 0) {
                tintManager.setStatusBarTintColor(getResources().getColor(R.color.green));
            } else {
                tintManager.setStatusBarTintColor(getResources().getColor(R.color.nightBackground));
            }
        }
    }

    /**
     * Reads the three extras and wires the refresh layout, list and scroll listener; must run
     * before initData, which uses planID, stageID and mAdapter.
     */
    private void initView() {
        planID=getIntent().getStringExtra("planID");
        stageID=getIntent().getStringExtra("stageID");
        planUID=getIntent().getStringExtra("planUID");

        commentActSwr.setColorSchemeColors(getResources().getColor(R.color.green));
        commentActSwr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getComments send page 1 and clear the list on success.
                page=0;
                getComments();
            }
        });
        // Posted to the view's message queue, so the spinner is switched on after this setup
        // returns, showing progress for the first load that initData starts.
        commentActSwr.post(new Runnable() {
            @Override
            public void run() {
                commentActSwr.setRefreshing(true);
            }
        });

        // Vertical and not reversed, so index 0 of comments is drawn at the top.
        commentActRv.setLayoutManager(new LinearLayoutManager(MyApp.getInstance(),
                LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        commentActRv.setAdapter(mAdapter);

        commentActRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int dy;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                this.dy += dy;
                // Each scroll toward the end of the list (dy > 0) hides the keyboard and drops a
                // pending reply target.
                if (dy > 0) {
                    parentCommentID=0;
                    closeInput();
                }
                // Loads more once the last visible position reaches the last comment. Example:
                // with 10 comments the footer sits at position 10, and showing position 9 or 10
                // satisfies 9 >= 9. The footer must also exist and be visible, and no request may
                // be running.
                if (getLastVisibleViewPosition()>=comments.size()-1) {
                    if (!CommentActivity.this.isLoading
                            && footView != null
                            && footView.getVisibility() == View.VISIBLE) {
                        getComments();
                    }
                }

            }
        });
    }

    /**
     * Binds each comment to a row of type 0 and, once there are ten or more comments, one footer
     * row of type 1 after the last comment.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * 40dp converted to pixels once, then written as the width and height in each avatar URL.
         */
        private int size40 = DensityUtils.dp2px(MyApp.getInstance(), 40);

        private MyAdapter() {}

        /**
         * The footer occupies position comments.size(), which getItemCount includes only when
         * there are ten or more comments.
         */
        @Override
        public int getItemViewType(int position) {
            return position == comments.size() ? 1 : 0;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
            if (viewType == 0) {
                view = inflater.inflate(R.layout.comment_item, parent, false);
            } else {
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                // Kept in footView so getComments and the scroll listener can show, hide and test
                // it; it stays null until a footer row is first created.
                footView = view;
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, final int position) {
            // Footer rows need no binding.
            if (getItemViewType(position) == 0) {

                final ActCommentBean comment = comments.get(position);

                // Avatar and nickname both open the author's profile, passing the uid as a string
                // extra.
                View.OnClickListener jumo2User = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyApp.getInstance(), UserInfoActivity.class);
                        intent.putExtra("userID", ""+comment.getCommentAuthorUid());
                        Utils.startActivity(CommentActivity.this, intent);
                    }
                };

                // Glide shows the placeholder head until the image loads, then crops it to a
                // circle.
                Glide.with(CommentActivity.this)
                        .load(comment.getAvatar() + "?imageView2/1/w/" + size40 + "/h/" + size40 + "/q/75")
                        .placeholder(R.mipmap.icon_head_area)
                        .transform(new GlideCircleTransform(MyApp.getInstance()))
                        .into(holder.getIv(R.id.item_iv_head));
                holder.getIv(R.id.item_iv_head).setOnClickListener(jumo2User);
                holder.getTextView(R.id.item_tv_nick).setText(comment.getCommentAuthorNick());
                holder.getTextView(R.id.item_tv_nick).setOnClickListener(jumo2User);

                // The comment text's parent is the whole content area; tapping it makes this
                // comment the reply target.
                final View contentLayout = (View)holder.getTextView(R.id.item_tv_comment).getParent();
                View.OnClickListener jumo2Comment = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentActEtInput.setHint("回复 "+ comment.getCommentAuthorNick());
                        parentCommentID=comment.getCommentId();
                        parentCommentNICK=comment.getCommentAuthorNick();
                        parentCommentUID=comment.getCommentAuthorUid();
                        showInputBox();
                    }
                };
                contentLayout.setOnClickListener(jumo2Comment);
                // A reply (non-empty parent nick) gets span text with two clickable parts; a
                // top-level comment shows plain text with the same reply listener as the row.
                if (TextUtils.isEmpty(comment.getCommentParentNick())) {
                    holder.getTextView(R.id.item_tv_comment).setText(comment.getComment());
                    holder.getTextView(R.id.item_tv_comment).setOnClickListener(jumo2Comment);
                }else{
                    // The view's own listener is removed so taps on reply text reach the spans
                    // through LinkMovementMethod.
                    holder.getTextView(R.id.item_tv_comment).setOnClickListener(null);
                    holder.getTextView(R.id.item_tv_comment).setText(getClickableSpan(comment));
                    holder.getTextView(R.id.item_tv_comment).setMovementMethod(LinkMovementMethod.getInstance());
                }
                holder.getTextView(R.id.item_tv_time).setText(formatTs(comment.getCreatedTs()));
                // Remembers this row's position so onActivityResult can remove it when the action
                // screen reports success.
                holder.getV(R.id.item_iv_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPosition =position;
                        CommentMoreAct.start(CommentActivity.this,""+comment.getCommentId(),
                                ""+comment.getCommentAuthorUid(),""+comment.getPlanId(),
                                ""+comment.getPlanUid(),""+comment.getStageId());
                    }
                });


                // vipStatus 1 shows the badge and a red nickname; any other value hides the badge
                // and uses blue.
                boolean isVip = comment.getVipStatus()==1;
                holder.getV(R.id.isVip).setVisibility(isVip?View.VISIBLE:View.GONE);
                holder.getTextView(R.id.item_tv_nick).setTextColor(
                        getResources().getColor(isVip?R.color.vipRed:R.color.blue));
                // userType 0 hides the sign, 1 shows a yellow one, 2 a blue one; other values show
                // the sign without setting its image here.
                int userType = comment.getUserType();
                if (userType==0) {
                    holder.getV(R.id.sign_iv).setVisibility(View.GONE);
                }else{
                    holder.getV(R.id.sign_iv).setVisibility(View.VISIBLE);
                    if (userType==1) {
                        holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_yellow);
                    }else if(userType==2){
                        holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_blue);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds one footer row only when ten or more comments are loaded. Example: 10 comments
            // give 11 rows, while 7 give 7 rows and no footer.
            int size = comments == null ? 0 : comments.size();
            if (size >= 10)
                return size + 1;
            return size;
        }
    }

    /**
     * List timestamp as month-day and hour:minute in the device's default time zone.
     */
    private String formatTs(long createdTs) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(new Date(createdTs));
    }

    /**
     * 弹出键盘
     */
    private void showInputBox() {
        // toggleSoftInput flips the keyboard's visibility, then focus moves to the input box so
        // typing goes there.
        InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        commentActEtInput.requestFocus();

    }


    /**
     * Reply target set by tapping a comment, with 0 meaning a top-level comment. closeInput resets
     * only the id, and the uid and nick are read only while the id is positive.
     */
    private long parentCommentID;
    private long parentCommentUID;
    private String parentCommentNICK;
    /**
     * Read from the launch intent in initView and sent with the requests.
     */
    private String planID;
    private String stageID;
    private String planUID;

    /**
     * 点击 回复哦
     */
    private SpannableString getClickableSpan(final ActCommentBean comment){
        // The nick span opens the profile of the parent comment's author.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyApp.getInstance(), UserInfoActivity.class);
                intent.putExtra("userID", ""+comment.getCommentParentUid());
                Utils.startActivity(CommentActivity.this, intent);
            }
        };

        // The body span makes this comment's author the reply target, the same as tapping the row.
        View.OnClickListener nromalL = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentActEtInput.setHint("回复 "+ comment.getCommentAuthorNick());
                parentCommentID=comment.getCommentId();
                parentCommentNICK=comment.getCommentAuthorNick();
                parentCommentUID=comment.getCommentAuthorUid();
                showInputBox();
            }
        };

        // Builds "回复" + parent nick + ": " + text; the span offsets below depend on "回复" and ": "
        // each being two characters.
        SpannableString spannableInfo = new SpannableString("回复" + comment.getCommentParentNick() 
                + ": " + comment.getComment());
        // The nick span covers [2, nick length + 2). Example: for nick "Amy", "回复Amy: hi" gets a
        // span from 2 to 5.
        spannableInfo.setSpan(new Clickable(l,false), 2, comment.getCommentParentNick().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The body starts after ": ", at nick length + 4, and runs to the end: 7 to 9 for "Amy"
        // and "hi".
        spannableInfo.setSpan(new Clickable(nromalL,true), comment.getCommentParentNick().length()+4,
                spannableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableInfo;

    }


    /**
     * Span that forwards taps to a plain click listener and draws its text dark gray for the body
     * or blue for the nick, without underline.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener{

        private View.OnClickListener mListener;
        private boolean isNormal;
        public Clickable(View.OnClickListener l,boolean isNormal){
            this.mListener = l;
            this.isNormal =isNormal;
        }

        @Override
        public void onClick(View view) {
            // After forwarding, the TextView's highlight is set fully transparent so the tapped
            // span shows no selection colour.
            mListener.onClick(view);
            ((TextView) view).setHighlightColor(Color.argb(0, 0, 0, 0));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (isNormal) {
                ds.setColor(getResources().getColor(R.color.darkGray));
            }else{
                ds.setColor(getResources().getColor(R.color.blue));
            }
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 321 with RESULT_OK removes anything; the row removed is the one stored
        // in selectPosition by the action button.
        if (requestCode == 321&&resultCode==Activity.RESULT_OK) {
            comments.remove(selectPosition);
            mAdapter.notifyDataSetChanged();
        }
    }

    private int selectPosition;

    /**
     * Casts to LinearLayoutManager because that is the manager initView installs.
     */
    private int getLastVisibleViewPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) commentActRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Launches this screen with the three ids that initView reads back from the intent.
     */
    public static void start(Activity activity,String planID,String stageID,String planUID) {
        Intent intent = new Intent(activity,CommentActivity.class);
        intent.putExtra("planID",planID);
        intent.putExtra("stageID",stageID);
        intent.putExtra("planUID",planUID);
        Utils.startActivity(activity,intent);
    }
}
