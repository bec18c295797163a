/*
 * Shows the detail screen for one stage of a plan, identified by the plan uid, plan id and stage
 * id passed in the Intent. An optional header type picks which sub-header is inflated: image grid,
 * long article, video or text. initView builds the header views inside a ListView. onResume then
 * fetches the stage header and the comment list. Tab clicks fetch or redisplay one of three paged
 * lists (recommenders, comments, praisers), all shown through one SerDetailAdapter that is told by
 * index which list to display. Shared state ties the requests together: `type` is the current tab,
 * each list has its own page counter, and the isUpdate flags mark lists that must be reloaded from
 * page 1 on their next tab switch. A private stage hides the tabbed list and shows the info header
 * in a second, empty list instead.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.activity.EditCommentActivity;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.PlayerVideoActivity;
import com.zenreria.ui.activity.ShareRecActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.adapter.DetailImageAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.DetailPraiseEntity;
import com.zenreria.ui.bean.DetailRecEntity;
import com.zenreria.ui.common.DeleteMessage;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.SerDetailAdapter;
import com.zenreria.ui.group.entity.DetailCommentEntity;
import com.zenreria.ui.group.entity.HeaderEntity;
import com.zenreria.ui.play.VideoView;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.LoadListView;
import com.zenreria.ui.view.MyGridView;
import com.zenreria.ui.view.PayArticleDialog;
import com.zenreria.ui.view.TabLayout;
import com.zenreria.ui.view.TabListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own views: button clicks, tab clicks from both tab bars, load-more
 * from the list, and list item clicks.
 */
public class SerDetailActivity extends AbsActivity implements View.OnClickListener, TabLayout.OnItemClickListener, LoadListView.loadListener,
        AdapterView.OnItemClickListener {
    public static final String TAG = "SerDetailActivity";
    /**
     * Intent extra keys written by both startActivity overloads and read back in initView.
     */
    static final String KEY_EXTRA_PLAN_UID = "planUid";
    static final String KEY_EXTRA_PLAN_ID = "planId";
    static final String KEY_EXTRA_STAGE_ID = "stageId";
    private TabLayout tabLayout;
    private TabListView listView;
    private ListView privacyListView;
    private TabLayout scrollTabLayout;
    View back, commit;
    private View headerLongView, headerTextView, videoHeaderView;
    private FrameLayout frameLayout;
    private MyGridView gridView;
    private ImageView rec, praise, collect, iv_avatar, iv_long_cover, iv_text_cover, videoCover;
    TextView tv_time, tv_dec, tv_goal;
    private TextView tv_name, tv_long_name, tv_long_goal, tv_long_dec, tv_text_dec, tv_text_goal, tv_text_name, location,
            tv_payMoney, tv_payDec;
    private LinearLayout locationLinear;
    private View comment, emptyView, pay, lock, videoPlayer;
    private VideoView videoView;
    /**
     * Set once in initView from the "type" extra, defaulting to TYPE_NOMAL. setHeaderView, the
     * header response and initEvent each branch on it, so the sub-header inflated and the fields
     * later filled must belong to the same value.
     */
    private int header_type = 0;//1:image 2:webView 4:video 5:text
    String planUid, planId, stageId;
    ArrayList<DetailRecEntity> mRecData;
    ArrayList<DetailCommentEntity> mCommentData;
    ArrayList<DetailPraiseEntity> mPraiseData;
    SerDetailAdapter mAdapter;
    HeaderEntity entity;
    /**
     * Next page to request for each list. A successful response increments its counter, and
     * resetting a counter to 1 makes the next response replace that list instead of appending.
     */
    int recCurPage = 1, commentCurPage = 1, praiseCurPage = 1;
    private View ppw_rec;
    private PopupWindow popupWindow;
    private LoadDialog dialog;
    // current tab: 0 recommend, 1 comment, 2 praise
    private int type = TYPE_NOMAL;
    /**
     * Header type 5 (text) has no constant and is compared as a literal. TYPE_NOMAL is 1, so
     * `type` starts on the comment tab, matching the tab highlighted by the first header response.
     */
    public static final int TYPE_NOMAL = 1, TYPE_LONG = 2, TYPE_VIDEO = 4;
    /**
     * First visible list position saved per tab by the scroll listener and restored when that tab
     * is shown again from cached data.
     */
    private int recPosition = 0, commentPosition = 0, praisePosition = 0;
    private View headerTabView;
    private View headerInfoView;
    /**
     * When isUpdateHeader is false, header responses skip refilling the header views. The other
     * three flags mark a list as stale, so the next switch to its tab refetches page 1 instead of
     * showing the cached entries.
     */
    private boolean isUpdateHeader = true, isUpdateRec = false, isUpdateComment = false, isUpdatePraise = false;

    @Override
    protected boolean getEnabled() {
        return true;
    }

    /**
     * Without a type extra, initView falls back to TYPE_NOMAL, so the screen opens with the
     * image-grid header.
     */
    public static void startActivity(Activity activity, String planUid, String planId, String stageId) {
        Intent intent = new Intent(activity, SerDetailActivity.class);
        intent.putExtra(KEY_EXTRA_PLAN_UID, planUid);
        intent.putExtra(KEY_EXTRA_PLAN_ID, planId);
        intent.putExtra(KEY_EXTRA_STAGE_ID, stageId);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, String planUid, String planId, String stageId, int type) {
        Intent intent = new Intent(activity, SerDetailActivity.class);
        intent.putExtra(KEY_EXTRA_PLAN_UID, planUid);
        intent.putExtra(KEY_EXTRA_PLAN_ID, planId);
        intent.putExtra(KEY_EXTRA_STAGE_ID, stageId);
        // Stored under the literal "type" key, which initView reads with TYPE_NOMAL as the
        // default.
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvent, because the listeners are set on views that initView
        // inflates. No request starts here; onResume issues the first header and comment requests.
        setContentView(R.layout.activity_ser_detail);
        initView();
        initData();
        initEvent();
    }

    private void initData() {

    }

    /**
     * True until the first successful non-private header response, which highlights tab 1 on both
     * tab bars; later responses only refresh the titles.
     */
    private boolean isFirst = true;

    /**
     * Posts for page commentCurPage with 10 entries per page. On success it merges the results
     * into mCommentData and shows them with adapter index 1, advances the page, and ends paging
     * when "hasRecords" is false. For example, with commentCurPage 1 the list is replaced and the
     * counter becomes 2, so the next loadMore appends page 2.
     */
    private void commentRequest() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.app-host.example/app/CommentCtrl/showPlanComment")
                .queue(MyApp.getQueue())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("planId", planId)
                .add("planUid", planUid)
                .add("stageId", stageId)
                .add("curPage", "" + commentCurPage)
                .add("pageSize", "10")
                .build()
                .postJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.json("" + response.toString());
                        try {
                            if (response.getBoolean("success")) {
                                JSONArray jsonArray = response.getJSONArray("results");
                                ArrayList<DetailCommentEntity> list = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<DetailCommentEntity>>() {
                                }.getType());

                                // Page 1 means a fresh load (first open, onResume or a stale tab),
                                // so older entries are dropped first.
                                if (commentCurPage == 1)
                                    mCommentData.clear();
                                mCommentData.addAll(list);
                                if (mAdapter == null) {
                                    // The adapter is built with the recommend list, and the
                                    // following notify call switches it to the comment list.
                                    mAdapter = new SerDetailAdapter(SerDetailActivity.this, "" + UserManager.getInstance().getUserID(), planUid, mRecData);
                                    listView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged(1, mRecData, mCommentData, mPraiseData);
                                } else
                                    mAdapter.notifyDataSetChanged(1, mRecData, mCommentData, mPraiseData);

                                commentCurPage++;
                                listView.complete();
                                if (!response.getBoolean("hasRecords"))
                                    listView.noMore();
                                // Row heights changed, so the padding footer is recomputed.
                                getListViewHeight();
                            } else {
                                // A response with success false stops further paging. The empty
                                // placeholder inside the footer is shown only when no comment has
                                // ever been loaded.
                                if (mAdapter == null) {
                                    mAdapter = new SerDetailAdapter(SerDetailActivity.this, "" + UserManager.getInstance().getUserID(), planUid, mRecData);
                                    listView.setAdapter(mAdapter);
                                } else
                                    mAdapter.notifyDataSetChanged(1, mRecData, mCommentData, mPraiseData);
                                listView.noMore();
                                getListViewHeight();
                                if (mCommentData.size() == 0)
                                    emptyView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs whether parsing succeeded or threw, so the loading dialog never
                            // stays up after a reply.
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }

                    }
                });
    }

    /**
     * Called by EventBus on the main thread when a DeleteMessage is posted, so the header counts
     * are refetched. It leaves isUpdateHeader as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteMessgae(DeleteMessage msg) {
        headerRequest();
    }

    /**
     * Same paging scheme as commentRequest but with adapter index 2 and without planUid. The
     * adapter is created before success is checked, so both branches can notify it.
     */
    private void praiseRequest() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.app-host.example/app/PraiseCtrl/showPraiseUser")
                .queue(MyApp.getQueue())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("planId", planId)
                .add("stageId", stageId)
                .add("curPage", "" + praiseCurPage)
                .add("pageSize", "10")
                .build()
                .postJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.json("" + response.toString());
                        try {
                            if (mAdapter == null) {
                                mAdapter = new SerDetailAdapter(SerDetailActivity.this, "" + UserManager.getInstance().getUserID(), planUid, mRecData);
                                listView.setAdapter(mAdapter);
                            }
                            if (response.getBoolean("success")) {

                                JSONArray jsonArray = response.getJSONArray("results");
                                ArrayList<DetailPraiseEntity> list = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<DetailPraiseEntity>>() {
                                }.getType());
                                // Page 1 replaces the praise list; later pages append to it.
                                if (praiseCurPage == 1)
                                    mPraiseData.clear();
                                mPraiseData.addAll(list);
                                mAdapter.notifyDataSetChanged(2, mRecData, mCommentData, mPraiseData);
                                praiseCurPage++;
                                listView.complete();
                                getListViewHeight();
                                if (!response.getBoolean("hasRecords"))
                                    listView.noMore();
                            } else {
                                mAdapter.notifyDataSetChanged(2, mRecData, mCommentData, mPraiseData);
                                listView.noMore();
                                getListViewHeight();
                                // The placeholder appears only when the praise list is empty after
                                // a failed page.
                                if (mPraiseData.size() == 0)
                                    emptyView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches recommenders with GET and parses the raw string itself, using adapter index 0. When
     * this response creates the adapter, the adapter receives mRecData directly and is not
     * notified afterwards.
     */
    private void recRequest() {

        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.app-host.example/api/v2/stage/recommendUser")
                .queue(MyApp.getQueue())
                .add("stageId", stageId)
                .add("curPage", "" + recCurPage)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("pageSize", "10")
                .build()
                .get(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resp) {
                        Logger.json(resp);
                        JSONObject response = null;
                        try {
                            // A body that is not JSON, or lacks "success" or "results", goes to
                            // the catch, which only logs; the finally still dismisses the dialog.
                            response = new JSONObject(resp);
                            if (response.getBoolean("success")) {
                                JSONArray jsonArray = response.getJSONArray("results");
                                ArrayList<DetailRecEntity> list = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<DetailRecEntity>>() {
                                }.getType());
                                // Page 1 replaces the list; later pages append to it.
                                if (recCurPage == 1)
                                    mRecData.clear();
                                mRecData.addAll(list);
                                if (mAdapter == null) {
                                    mAdapter = new SerDetailAdapter(SerDetailActivity.this, "" + UserManager.getInstance().getUserID(), planUid, mRecData);
                                    listView.setAdapter(mAdapter);
                                } else
                                    mAdapter.notifyDataSetChanged(0, mRecData, mCommentData, mPraiseData);
                                listView.complete();
                                if (!response.getBoolean("hasRecords"))
                                    listView.noMore();
                                recCurPage++;
                                getListViewHeight();
                            } else {
                                if (mAdapter == null) {
                                    mAdapter = new SerDetailAdapter(SerDetailActivity.this, "" + UserManager.getInstance().getUserID(), planUid, mRecData);
                                    listView.setAdapter(mAdapter);
                                } else
                                    mAdapter.notifyDataSetChanged(0, mRecData, mCommentData, mPraiseData);
                                listView.noMore();
                                getListViewHeight();
                                // An empty list after a failed page reveals the placeholder inside
                                // the footer.
                                if (mRecData.size() == 0)
                                    emptyView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }


                    }
                });

    }

    /**
     * Pads the tabbed list so that its headers can always scroll off the top. It drops the padding
     * footer, measures the rows, and re-adds the footer sized to the shortfall. Because header
     * views are present, ListView.getAdapter returns a wrapper whose positions begin with the
     * headers, so position 0 (firstHeight) is the info header. The loop measures every position
     * except the last.
     */
    private void getListViewHeight() {
        // Removed first so that its own height is not measured and it is never added twice.
        listView.removeFooterView(emptyView);
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int firstHeight = 0;
            for (int i = 0; i < listAdapter.getCount() - 1; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec
                                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measureHeight = listItem.getMeasuredHeight();
                totalHeight += measureHeight;
                if (i == 0) {
                    firstHeight = measureHeight;
                }
            }
            // Screen height used for the footer size. It is the same value the condition below
            // reads again.
            int dHeight = ScreenUtils.getHeight(this);
            // pad the list with the empty footer so the tab header can still scroll to the top
            if (totalHeight < (ScreenUtils.getHeight(this) + firstHeight - DensityUtils.dp2px(this, 114))) {
                // Footer height makes the total reach exactly the threshold. For example, with a
                // screen of 1920px, an info header of 600px, 114dp = 342px and measured rows of
                // 1000px: the threshold is 1920 + 600 − 342 = 2178, and the footer becomes 1178px
                // tall.
                emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dHeight + firstHeight - totalHeight - DensityUtils.dp2px(this, 114)));
                listView.addFooterView(emptyView);
            }
        }

    }

    /**
     * GETs the stage detail and replaces `entity` with the parsed "results" on every reply. It
     * fills the header views only while isUpdateHeader is true, then either switches to the
     * privacy list or refreshes the tab titles. A missing "results" throws JSONException, which is
     * logged, and `entity` keeps its previous value.
     */
    private void headerRequest() {
        VolleyUtils.init()
                .tag(TAG)
                .queue(MyApp.getQueue())
                .url("https://www.app-host.example/api/v2/stage/viewSingle")
                .add("uid", "" + UserManager.getInstance().getUserID())
                .add("uidSid", "" + UserManager.getInstance().getUserSid())
                .add("planId", planId)
                .add("stageId", stageId)
                .build()
                .get(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resp) {
                        Logger.json(resp);
                        JSONObject response = null;
                        try {
                            response = new JSONObject(resp);
                            JSONObject jsonObject = response.getJSONObject("results");
                            // Assigned before the isUpdateHeader check, so click handlers always
                            // read the latest praised, collection and payment state.
                            entity = MyApp.getGson().fromJson(jsonObject.toString(), HeaderEntity.class);
                            // Nothing in this class sets the flag back to true. After a praise or
                            // recommend, later header replies (including those from onResume) only
                            // update `entity`, the privacy handling and the tab titles.
                            if (isUpdateHeader) {

                                tv_name.setText(entity.baseStageInfo.nickName);
                                Glide.with(SerDetailActivity.this)
                                        .load(ImgConstant.getImgUrl(entity.baseStageInfo.avatar, 400, 400, 0))
                                        .bitmapTransform(new GlideCircleTransform(SerDetailActivity.this))
                                        .into(iv_avatar);
                                tv_goal.setText(entity.baseStageInfo.goal);
                                // An empty HTML description hides the text view; otherwise the
                                // URLs in the text are turned into tappable links.
                                if (TextUtils.isEmpty(entity.baseStageInfo.html)) {
                                    tv_dec.setVisibility(View.GONE);
                                } else {
                                    tv_dec.setVisibility(View.VISIBLE);
                                    getClickableHtml(tv_dec, entity.baseStageInfo.html);
                                }

                                if (TextUtils.isEmpty(entity.baseStageInfo.location)) {
                                    locationLinear.setVisibility(View.GONE);
                                } else {
                                    location.setText(entity.baseStageInfo.location);
                                    locationLinear.setVisibility(View.VISIBLE);
                                }

                                tv_time.setText(TimeUtils.format(entity.baseStageInfo.publishTs, "yyyy/MM/dd HH:mm"));
                                collect.setImageResource(entity.collection ? R.mipmap.icon_collect_active : R.mipmap.icon_collect_default);
                                praise.setImageResource(entity.praised ? R.mipmap.icon_praise_active : R.mipmap.icon_praise_default);
                                // The image field is a comma-separated list of URLs. One image
                                // gives a full-width square; four images give 2 columns, two
                                // thirds of (screen − 23dp) wide; any other count gives 3 columns.
                                // For example, at 1080px width and 23dp = 69px, the 4-image grid
                                // is (1011 / 3) * 2 = 674px, using integer division.
                                if (!TextUtils.isEmpty(entity.baseStageInfo.img) && header_type == TYPE_NOMAL) {
                                    ArrayList<String> urls = new ArrayList<>();
                                    String[] images = entity.baseStageInfo.img.split(",");
                                    for (String s : images)
                                        urls.add(s);
                                    int size = urls.size();
                                    ViewGroup.LayoutParams params = gridView.getLayoutParams();
                                    if (size == 1) {
                                        gridView.setNumColumns(1);
                                        params.width = ScreenUtils.getWidth(SerDetailActivity.this);
                                        params.height = ScreenUtils.getWidth(SerDetailActivity.this);
                                        gridView.setLayoutParams(params);
                                    } else if (size == 4) {
                                        gridView.setNumColumns(2);
                                        params.width = (ScreenUtils.getWidth(SerDetailActivity.this) - DensityUtils.dp2px(SerDetailActivity.this, 23)) / 3 * 2;
                                        gridView.setLayoutParams(params);
                                    } else {
                                        gridView.setNumColumns(3);
                                    }
                                    gridView.setAdapter(new DetailImageAdapter(SerDetailActivity.this, urls, R.layout.list_item_image));
                                } else {
                                    // Reached for every non-image header too; the type branches
                                    // below make the frame visible again.
                                    frameLayout.setVisibility(View.GONE);
                                }
                                // Long-article header: author name, article title, an optional
                                // summary and a pay badge.
                                if (header_type == TYPE_LONG) {
                                    frameLayout.setVisibility(View.VISIBLE);
                                    tv_long_name.setText(entity.baseStageInfo.nickName);
                                    tv_long_goal.setText(entity.articleInfo.title);
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_long_goal.getLayoutParams();
                                    // With no summary the summary view is hidden, and the title
                                    // gets a 12dp bottom margin to take up its space.
                                    if (TextUtils.isEmpty(entity.articleInfo.summary)) {
                                        tv_long_dec.setVisibility(View.GONE);
                                        params.bottomMargin = DensityUtils.dp2px(SerDetailActivity.this, 12);
                                    } else
                                        tv_long_dec.setText(entity.articleInfo.summary);
                                    tv_long_goal.setLayoutParams(params);

                                    // Only payMode 1 reveals the pay badge, with the price and a
                                    // paid or unpaid label taken from `payed`.
                                    if (entity.articleInfo.payMode == 1) {
                                        pay.setVisibility(View.VISIBLE);
                                        tv_payMoney.setText("¥" + entity.articleInfo.money);
                                        if (entity.articleInfo.payed)
                                            tv_payDec.setText("已支付");
                                        else
                                            tv_payDec.setText("付费看");
                                    }

                                    Glide.with(SerDetailActivity.this)
                                            .load(ImgConstant.getImgUrl(entity.articleInfo.cover, ScreenUtils.getWidth(SerDetailActivity.this), ScreenUtils.getWidth(SerDetailActivity.this) / 16 * 9, 0))
                                            .centerCrop()
                                            .into(iv_long_cover);
                                }

                                // Video header: only the cover image is loaded here; playback
                                // starts from a click.
                                if (header_type == TYPE_VIDEO) {
                                    frameLayout.setVisibility(View.VISIBLE);
                                    Glide.with(SerDetailActivity.this)
                                            .load(entity.planVideo.cover)
                                            .centerCrop()
                                            .into(videoCover);
                                }
                                // Text header: the trimmed title and a 16:9 cover with a
                                // placeholder until it loads.
                                if (header_type == 5) {
                                    frameLayout.setVisibility(View.VISIBLE);
                                    tv_text_goal.setText(entity.lightArticleInfo.title.trim());
                                    // The lock icon shows only for privacy value 1.
                                    if (entity.baseStageInfo.privacy == 1)
                                        lock.setVisibility(View.VISIBLE);
                                    else
                                        lock.setVisibility(View.GONE);
                                    Glide.with(SerDetailActivity.this)
                                            .load(ImgConstant.getImgUrl(entity.lightArticleInfo.cover, ScreenUtils.getWidth(SerDetailActivity.this), ScreenUtils.getWidth(SerDetailActivity.this) / 16 * 9, 0))
                                            .placeholder(R.mipmap.default_lang)
                                            .centerCrop()
                                            .into(iv_text_cover);
                                }
                            }
                            // Any non-zero privacy value hides the tabbed list. The privacy list's
                            // adapter has no rows, so the info header is all that list shows.
                            if (entity.baseStageInfo.privacy != 0) {
                                listView.setVisibility(View.GONE);
                                // The info header can have only one parent, so it leaves the
                                // tabbed list before the privacy list shows it.
                                listView.removeHeaderView(headerInfoView);
                                listView.removeViewInLayout(headerInfoView);
                                privacyListView.setVisibility(View.VISIBLE);
                                privacyListView.setAdapter(new PrivacyAdapter());
                            } else {
                                // Both tab bars get identical titles with each count appended, so
                                // the sticky bar and the scrolling bar stay in step.
                                tabLayout.setTitle(new String[]{"推荐 " + entity.baseStageInfo.recommendCount, "评论 " + entity.baseStageInfo.commentCount, "点赞 " + entity.baseStageInfo.praiseCount});
                                scrollTabLayout.setTitle(new String[]{"推荐 " + entity.baseStageInfo.recommendCount, "评论 " + entity.baseStageInfo.commentCount, "点赞 " + entity.baseStageInfo.praiseCount});
                                // Highlights index 1 on the first public reply, matching the
                                // comment tab that `type` starts on.
                                if (isFirst) {
                                    scrollTabLayout.setColor(1);
                                    tabLayout.setColor(1);
                                    isFirst = false;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void getClickableHtml(TextView tv, String text) {
        int start = 0;
        String string = text;
        String url;
        ArrayList<String> imgUrlList = new ArrayList<>();
        do {
            url = getCompleteUrl(string);
            Log.e(TAG, url);
            if (TextUtils.isEmpty(url))
                break;
            imgUrlList.add(url);
            // Searching from the end of the previous match makes a URL that appears twice map to
            // its later occurrence, not the first one again.
            start = text.indexOf(url, start) + url.length();
            string = text.substring(start);
        } while (!TextUtils.isEmpty(string));

        SpannableString spannableString = new SpannableString(text);
        int urlPosition = 0;
        for (String str : imgUrlList) {
            // The second pass walks the text in the same order, so each span lands on the
            // occurrence found in the first pass.
            int position = text.indexOf(str, urlPosition);
            urlPosition = position + str.length();
            webClickableSpan clickableSpan = new webClickableSpan(str);
            spannableString.setSpan(clickableSpan, position, position + str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        tv.setText(spannableString);
        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        tv_dec.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the first case-insensitive match of a scheme (http, https or ftp), a host (a domain
     * ending in 2–6 letters, or a dotted four-number address), optional ports and an optional
     * path. It returns "" when nothing matches, which ends the loop in getClickableHtml.
     */
    public static String getCompleteUrl(String str) {
        String strPattern = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        Pattern p = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

    /**
     * Link span drawn in the app's blue without an underline; a tap opens its URL in WebActivity.
     */
    public class webClickableSpan extends ClickableSpan {

        private String url;

        public webClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            WebActivity.startActivity(SerDetailActivity.this, url);
        }
    }

    /**
     * Reports zero rows, so a list using it shows only its header views, and getView is never
     * called.
     */
    private static class PrivacyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /**
     * Handles tab clicks from both tab bars, keeping their highlight in step. A tab refetches page
     * 1 when its list is empty or marked stale. Otherwise it redisplays the cached list,
     * recomputes the padding and restores the saved scroll position.
     */
    @Override
    public void onItemClick(View v, int position) {
        scrollTabLayout.setColor(position);
        tabLayout.setColor(position);
        // The placeholder belongs to the shared footer, so it is hidden before the new tab decides
        // whether it is empty.
        emptyView.findViewById(R.id.emptyView).setVisibility(View.GONE);
        switch (position) {
            case 0:
                type = 0;
                // An empty list also triggers a refetch, so a tab whose last load returned nothing
                // asks the server again each time it is selected.
                if (mRecData.size() == 0 || isUpdateRec) {
                    isUpdateRec = false;
                    recCurPage = 1;
                    recRequest();
                } else {
                    // A non-empty list means a response already filled it, and that response also
                    // created mAdapter.
                    mAdapter.notifyDataSetChanged(0, mRecData, mCommentData, mPraiseData);
                    getListViewHeight();
                    // Position 0 is the top, so restoring is skipped for it.
                    if (recPosition != 0)
                        listView.setSelection(recPosition);
                }
                break;
            case 1:
                type = 1;
                if (mCommentData.size() == 0 || isUpdateComment) {
                    isUpdateComment = false;
                    commentCurPage = 1;
                    commentRequest();
                } else {
                    mAdapter.notifyDataSetChanged(1, mRecData, mCommentData, mPraiseData);
                    getListViewHeight();
                    if (commentPosition != 0)
                        listView.setSelection(commentPosition);
                }
                break;
            case 2:
                type = 2;
                if (mPraiseData.size() == 0 || isUpdatePraise) {
                    isUpdatePraise = false;
                    praiseCurPage = 1;
                    praiseRequest();
                } else {
                    mAdapter.notifyDataSetChanged(2, mRecData, mCommentData, mPraiseData);
                    getListViewHeight();
                    if (praisePosition != 0)
                        listView.setSelection(praisePosition);
                }
                break;
        }
    }

    /**
     * Attaches listeners to the views inflated by initView. The header-type branch matches the one
     * in setHeaderView, so only the sub-header that exists gets a listener.
     */
    private void initEvent() {
        back.setOnClickListener(this);
        collect.setOnClickListener(this);
        tabLayout.setOnItemClickListener(this);
        listView.setLoadListener(this);
        scrollTabLayout.setOnItemClickListener(this);
        rec.setOnClickListener(this);
        comment.setOnClickListener(this);
        praise.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Tapping the goal text opens the timeline for the whole plan.
        if (tv_goal != null)
            tv_goal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimeAxisAct.start(SerDetailActivity.this, planId, planUid);
                }
            });
        if (header_type == TYPE_NOMAL) {
            if (gridView != null)
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the preview with the full comma-separated image string and the
                        // tapped grid index.
                        ImagePreviewActivity.start(entity.baseStageInfo.img, position, entity.baseStageInfo.nickName + " | 示例应用");
                    }
                });
        } else if (header_type == TYPE_LONG) {
            if (headerLongView != null)
                headerLongView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An unpaid article in pay mode 1 opens the payment dialog; any other case
                        // opens the article page in WebActivity.
                        if (entity.articleInfo.payMode == 1 && !entity.articleInfo.payed) {
                            PayArticleDialog.show(SerDetailActivity.this, entity.articleInfo.id, entity.articleInfo.money, new PayArticleDialog.OnPayListener() {
                                @Override
                                public void onFinish(boolean isSuccess) {
                                    if (isSuccess) {
                                        // The dialog opens only while unpaid, so on success this
                                        // toggle turns `payed` to true and the label to the paid
                                        // text.
                                        entity.articleInfo.payed = !entity.articleInfo.payed;
                                        tv_payDec.setText(entity.articleInfo.payed ? "已支付" : "付费看");
                                    }
                                }
                            });
                        } else
                            WebActivity.startActivity(SerDetailActivity.this, Utils.getArticleUrl(Long.valueOf(entity.articleInfo.id), entity.articleInfo.payMode, Long.valueOf(entity.baseStageInfo.uid)));
                    }
                });
        } else if (header_type == TYPE_VIDEO) {
            if (videoHeaderView != null) {
                videoHeaderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayerVideoActivity.startActivity(SerDetailActivity.this, entity.planVideo.url);
                    }
                });
            }
        } else {
            if (headerTextView != null) {
                headerTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the part of the session id before the first '-' goes into the sid
                        // parameter. The page path is built from the stage's planId and stageId,
                        // and the uid, sid and viewer are passed as query parameters.
                        String[] s = UserManager.getInstance().getUserSid().split("-");
                        WebActivity.startActivity(SerDetailActivity.this, String.format("%sp/%s/%s.html?uid=%s&sid=%s&viewer=%s", "https://www.app-host.example/", entity.baseStageInfo.planId, entity.baseStageInfo.stageId, entity.baseStageInfo.uid, s[0], UserManager.getInstance().getUserID()));
                    }
                });
            }
        }


        // Remembers the first visible row under the current tab. The sticky tab bar is shown once
        // the info header starts leaving the screen and hidden at the top, where the tab header
        // inside the list is visible instead.
        listView.setScrollListener(new TabListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                switch (type) {
                    case 0:
                        recPosition = firstVisibleItem;
                        break;
                    case 1:
                        commentPosition = firstVisibleItem;
                        break;
                    case 2:
                        praisePosition = firstVisibleItem;
                        break;
                }
                if (firstVisibleItem == 0) {
                    // Back at the top, every saved position is cleared, so switching tabs
                    // afterwards opens each list at its start.
                    recPosition = commentPosition = praisePosition = 0;
                }
                if (firstVisibleItem > 0)
                    tabLayout.setVisibility(View.VISIBLE);
                else
                    tabLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Extras are read first because setHeaderView branches on header_type. listView and
     * privacyListView must be found before setHeaderView adds header views to them.
     */
    @SuppressLint("WrongViewCast")
    private void initView() {
        Intent intent = getIntent();
        planUid = intent.getStringExtra(KEY_EXTRA_PLAN_UID);
        planId = intent.getStringExtra(KEY_EXTRA_PLAN_ID);
        stageId = intent.getStringExtra(KEY_EXTRA_STAGE_ID);
        header_type = intent.getIntExtra("type", TYPE_NOMAL);

        back = findViewById(R.id.back);
        listView = (TabListView) findViewById(R.id.listView);
        privacyListView = (ListView) findViewById(R.id.privacyListView);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        rec = (ImageView) findViewById(R.id.detail_iv_rec);
        comment = findViewById(R.id.detail_tv_comment);
        praise = (ImageView) findViewById(R.id.detail_iv_praise);
        collect = (ImageView) findViewById(R.id.detail_iv_collect);

        // The lists exist before any request, so responses and tab clicks can read their sizes.
        mRecData = new ArrayList<>();
        mCommentData = new ArrayList<>();
        mPraiseData = new ArrayList<>();

        setHeaderView();

        // Popup content for recommending; its R.id.rec button is handled in onClick, which
        // dismisses the popup before posting.
        ppw_rec = getLayoutInflater().inflate(R.layout.ppw_rec, null);
        View rec = ppw_rec.findViewById(R.id.rec);
        rec.setOnClickListener(this);
    }

    /**
     * Inflates the shared info header and puts the sub-header for header_type into its frame. It
     * adds the info and tab headers to the tabbed list and the info header to the privacy list. It
     * also prepares the padding footer. Header type values other than 1, 2, 4 and 5 leave the
     * frame empty.
     */
    private void setHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.list_header_ser_detail, null);
        headerInfoView = headerView;
        tv_goal = (TextView) headerView.findViewById(R.id.goal);
        tv_name = (TextView) headerView.findViewById(R.id.name);
        iv_avatar = (ImageView) headerView.findViewById(R.id.avatar);
        tv_time = (TextView) headerView.findViewById(R.id.time);
        tv_dec = (TextView) headerView.findViewById(R.id.dec);
        frameLayout = (FrameLayout) headerView.findViewById(R.id.frameLayout);
        locationLinear = (LinearLayout) headerView.findViewById(R.id.locationLinear);
        location = (TextView) headerView.findViewById(R.id.location);

        if (header_type == TYPE_NOMAL) {
            View headerImageView = getLayoutInflater().inflate(R.layout.list_header_detail_image, null);
            gridView = (MyGridView) headerImageView.findViewById(R.id.gridView);
            frameLayout.addView(headerImageView);
        } else if (header_type == TYPE_LONG) {
            headerLongView = getLayoutInflater().inflate(R.layout.list_header_detail_web, null);
            tv_long_name = (TextView) headerLongView.findViewById(R.id.name);
            iv_long_cover = (ImageView) headerLongView.findViewById(R.id.cover);
            tv_long_goal = (TextView) headerLongView.findViewById(R.id.goal);
            tv_long_dec = (TextView) headerLongView.findViewById(R.id.dec);
            pay = headerLongView.findViewById(R.id.pay);
            tv_payMoney = (TextView) headerLongView.findViewById(R.id.payMoney);
            tv_payDec = (TextView) headerLongView.findViewById(R.id.payDec);

            ViewGroup.LayoutParams params = iv_long_cover.getLayoutParams();
            // Cover height is 16:9 of the screen width; for example, 1080px gives 603px.
            params.height = ScreenUtils.getWidth(this) / 16 * 9;
            iv_long_cover.setLayoutParams(params);
            frameLayout.addView(headerLongView);
        } else if (header_type == TYPE_VIDEO) {
            videoHeaderView = getLayoutInflater().inflate(R.layout.list_header_detail_video, null);
            videoView = (VideoView) videoHeaderView.findViewById(R.id.videoView);
            videoCover = (ImageView) videoHeaderView.findViewById(R.id.videoCover);
            videoPlayer = videoHeaderView.findViewById(R.id.videoPlayer);

            ViewGroup.LayoutParams params = videoCover.getLayoutParams();
            ViewGroup.LayoutParams params0 = videoView.getLayoutParams();
            // The video view and its cover are square, at screen width minus 32dp; for example, at
            // 1080px with 32dp = 96px, they are 984px by 984px.
            params0.width = ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 32);
            params0.height = ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 32);
            videoPlayer.setOnClickListener(this);
            videoView.setLayoutParams(params0);
            params.width = ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 32);
            params.height = ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 32);
            videoCover.setLayoutParams(params);
            frameLayout.addView(videoHeaderView);
        } else if (header_type == 5) {
            headerTextView = getLayoutInflater().inflate(R.layout.list_header_detail_text, null);
            tv_text_name = (TextView) headerTextView.findViewById(R.id.name);
            iv_text_cover = (ImageView) headerTextView.findViewById(R.id.cover);
            tv_text_goal = (TextView) headerTextView.findViewById(R.id.goal);
            tv_text_dec = (TextView) headerTextView.findViewById(R.id.dec);
            lock = headerTextView.findViewById(R.id.lock);

            ViewGroup.LayoutParams params = iv_text_cover.getLayoutParams();
            params.height = ScreenUtils.getWidth(this) / 16 * 9;
            iv_text_cover.setLayoutParams(params);
            frameLayout.addView(headerTextView);
        }
        // Info header first, tab header second, so list positions 0 and 1 are headers and data
        // rows start at position 2, which onItemClick relies on.
        listView.addHeaderView(headerView);
        headerTabView = getLayoutInflater().inflate(R.layout.list_header_ser_detail_tab, null);
        scrollTabLayout = (TabLayout) headerTabView.findViewById(R.id.tabLayout);
        listView.addHeaderView(headerTabView);
        privacyListView.addHeaderView(headerView);
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_item, null);
        // Starts at full screen height; getListViewHeight replaces these params with the computed
        // shortfall.
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getHeight(this)));
    }

    /**
     * Before the first header reply, `entity` is null and only the back and popup recommend
     * buttons act; every other click returns here.
     */
    @Override
    public void onClick(View v) {
        if (entity == null && v.getId() != R.id.back && v.getId() != R.id.rec)
            return;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.videoPlayer:
                PlayerVideoActivity.startActivity(SerDetailActivity.this, entity.planVideo.url);
                break;
            case R.id.detail_tv_comment:
                emptyView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                EditCommentActivity.startActivity(this, "" + UserManager.getInstance().getUserID(), entity.baseStageInfo.nickName, planUid, planId, stageId, "", "", "");
                break;
            case R.id.detail_iv_rec:

                // The default share cover is replaced by the first comma-separated stage image
                // when there is one.
                String cover = "http://img.app-host.example/appCoverImg16.jpg";
                if(!TextUtils.isEmpty(entity.baseStageInfo.img)){
                    String[] img = entity.baseStageInfo.img.split(",");
                    cover = img[0];
                }
                // The share kind depends on which extra info the header carries: an article passes
                // kind 3 with its id, pay mode and privacy; a light article passes kind 5 with
                // privacy; otherwise the short overload is used.
                if (entity.articleInfo != null)
                    ShareRecActivity.start(this, entity.baseStageInfo.uid, entity.baseStageInfo.planId, entity.baseStageInfo.stageId, entity.baseStageInfo.goal, cover, entity.baseStageInfo.nickName,
                            entity.baseStageInfo.html, 3, Long.parseLong(entity.articleInfo.id),entity.articleInfo.payMode,entity.baseStageInfo.privacy);
                else if (entity.lightArticleInfo != null)
                    ShareRecActivity.start(this, entity.baseStageInfo.uid, entity.baseStageInfo.planId, entity.baseStageInfo.stageId, entity.baseStageInfo.goal, cover, entity.baseStageInfo.nickName,
                            entity.baseStageInfo.html, 5,entity.baseStageInfo.privacy);
                else
                    ShareRecActivity.start(this, entity.baseStageInfo.uid, entity.baseStageInfo.planId, entity.baseStageInfo.stageId, entity.baseStageInfo.goal, cover, entity.baseStageInfo.nickName,
                            entity.baseStageInfo.html);
                break;
            case R.id.detail_iv_collect:
                // Adds a favorite when not collected and removes it otherwise. The icon and
                // `collection` flip only when the reply succeeds.
                if (!entity.collection) {
                    VolleyUtils.init()
                            .tag(TAG)
                            .queue(MyApp.getQueue())
                            .url("https://www.app-host.example/api/v2/user/favorite/addItem")
                            .add("uid", UserManager.getInstance().getUserID())
                            .add("uidSid", UserManager.getInstance().getUserSid())
                            .add("type", "1")
                            .add("key", entity.baseStageInfo.stageId)
                            .build()
                            .post(new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Logger.d("收藏：" + entity.collection + "\n" + response);
                                    // Success is detected by the raw reply containing "true". The
                                    // returned "results" value is kept as favoriteItemId, and the
                                    // state flips even if that value cannot be parsed.
                                    if (response.contains("true")) {
                                        try {
                                            String id = new JSONObject(response).getString("results");
                                            entity.favoriteItemId = id;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        entity.collection = !entity.collection;
                                        collect.setImageResource(entity.collection ? R.mipmap.icon_collect_active : R.mipmap.icon_collect_default);
                                    }
                                }
                            });
                } else {
                    VolleyUtils.init()
                            .tag(TAG)
                            .queue(MyApp.getQueue())
                            .url("https://www.app-host.example/api/v2/user/favorite/deleteItem")
                            .add("uid", UserManager.getInstance().getUserID())
                            .add("uidSid", UserManager.getInstance().getUserSid())
                            .add("id", entity.baseStageInfo.stageId)
                            .build()
                            .post(new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Logger.d("取消收藏：" + entity.collection + "\n" + response);
                                    if (response.contains("true")) {
                                        entity.collection = !entity.collection;
                                        collect.setImageResource(entity.collection ? R.mipmap.icon_collect_active : R.mipmap.icon_collect_default);
                                    }
                                }
                            });
                }

                break;
            // praiseType "-1" removes the praise and "1" adds it, based on the current state. On
            // success the header is refreshed with its views untouched, and the praise list
            // reloads now if its tab is showing, otherwise it is marked stale.
            case R.id.detail_iv_praise:
                emptyView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                VolleyUtils.init()
                        .tag(TAG)
                        .url("https://www.app-host.example/app/PraiseCtrl/modifyUserPraise")
                        .queue(MyApp.getQueue())
                        .add("planId", planId)
                        .add("planUid", planUid)
                        .add("uid", "" + UserManager.getInstance().getUserID())
                        .add("praiseType", entity.praised ? "-1" : "1")
                        .add("stageId", stageId)
                        .add("uidSid", UserManager.getInstance().getUserSid())
                        .build()
                        .post(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response.contains("true")) {
                                    entity.praised = !entity.praised;
                                    praise.setImageResource(entity.praised ? R.mipmap.icon_praise_active : R.mipmap.icon_praise_default);
                                    // Only the counts in the tab titles need refreshing, so the
                                    // header views are not refilled.
                                    isUpdateHeader = false;
                                    headerRequest();
                                    if (type == 2) {
                                        praiseCurPage = 1;
                                        praiseRequest();
                                    } else
                                        isUpdatePraise = true;
                                }
                            }
                        });
                break;
            // On success, shows a toast and refreshes the header counts. The recommend list
            // reloads immediately when its tab is current; otherwise it is marked stale.
            case R.id.rec:
                popupWindow.dismiss();
                emptyView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                VolleyUtils.init()
                        .tag(TAG)
                        .url("https://www.app-host.example/app/UserRecommendStageCtrl/recommendStage")
                        .queue(MyApp.getQueue())
                        .add("uid", "" + UserManager.getInstance().getUserID())
                        .add("planId", planId)
                        .add("planUid", planUid)
                        .add("stageId", stageId)
                        .add("uidSid", UserManager.getInstance().getUserSid())
                        .build()
                        .post(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response.contains("true")) {
                                    ToastUtils.showS("推荐成功");
                                    isUpdateHeader = false;
                                    headerRequest();
                                    if (type == 0) {
                                        recCurPage = 1;
                                        recRequest();
                                    } else
                                        isUpdateRec = true;
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void loadMore() {
        switch (type) {
            case 0:
                recRequest();
                break;
            case 1:
                commentRequest();
                break;
            case 2:
                praiseRequest();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerRequest();
        if (type == 1){
            commentCurPage = 1;
            commentRequest();
        } else
            isUpdateComment = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (type) {
                case 0:
                    DetailRecEntity recEntity = mRecData.get(position - 2);
                    UserInfoActivity.start(this, recEntity.uid);
                    break;
                case 1:
                    DetailCommentEntity commentEntity = mCommentData.get(position - 2);
                    // Opens the comment editor as a reply, passing the tapped comment's id, author
                    // nickname and text.
                    EditCommentActivity.startActivity(this, "" + UserManager.getInstance().getUserID(), UserManager.getInstance().getNickName(), planUid, planId, stageId, commentEntity.commentId, commentEntity.commentAuthorNick, commentEntity.comment);
                    break;
                case 2:
                    DetailPraiseEntity praiseEntity = mPraiseData.get(position - 2);
                    UserInfoActivity.start(this, praiseEntity.praiseUid);
                    break;
            }
        } catch (Exception e) {

        }
    }
}
