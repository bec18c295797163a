/*
 * Bottom sheet that opens over a serial (a series of stages) and offers two horizontal rows of
 * actions: share targets on top, and a role-dependent manage row below. onViewCreated reads the
 * serial, stage and display options from the launching Intent, decides whether the current user
 * owns the serial, then builds both rows and plays the entry animation. Share actions fetch the
 * cover image where needed and hand a ShareEntity to the ShareManager. Manage actions either open
 * another screen and close this one, or confirm in a dialog and then send a request whose success
 * sets a result Intent and finishes. Every exit path goes through the overridden finish, which
 * suppresses the closing transition.
 */
package com.zenreria.ui.activity.timeaxis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.CardShareActivity;
import com.zenreria.ui.activity.ContinueRecordActivity;
import com.zenreria.ui.activity.EditLightArticleActivity;
import com.zenreria.ui.activity.EditSerialActivity;
import com.zenreria.ui.activity.SearchSerActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.msg.TimeAxisShareMsg;
import com.zenreria.ui.bean.AlarmBean;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.AlarmManager;
import com.zenreria.ui.engine.ShareEntity;
import com.zenreria.ui.engine.ShareManager;
import com.zenreria.ui.engine.ShareManagerImpl;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.ReportActivity;
import com.zenreria.ui.listeners.AnimationListener;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAxisShareActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "TimeAxisShareActivity";
    @BindView(R.id.share_rv_share)
    RecyclerView shareRvShare;
    @BindView(R.id.share_rv_edit)
    RecyclerView shareRvEdit;
    @BindView(R.id.share_bg)
    FrameLayout shareBg;
    @BindView(R.id.share_ll_bottom)
    LinearLayout shareLlBottom;
    /**
     * Serial passed under the "serial" extra; required, because onViewCreated finishes at once
     * when it is missing, and every share and manage action reads its uid, planId, goal or cover.
     */
    BaseTimeAxisBean serial;
    StageBean stage;
    /**
     * True when the sheet was opened for the serial as a whole rather than for one stage; it hides
     * the card item in the share row and changes which manage items appear.
     */
    boolean isSerial;
    /**
     * Set in onViewCreated by comparing the serial's uid with the logged-in user's id; owners get
     * edit and delete items, other users get report and recommend.
     */
    boolean isMine;
    /**
     * Stage id string from the launching Intent, sent as-is to report and delete-stage requests;
     * it is not checked for null here.
     */
    String stageID;
    private int stageType;
    private ShareManager shareManager;
    private ShareEntity shareEntity;

    /**
     * Article id and pay mode, both defaulting to -1, used only to build the article web URL when
     * the share row's first item is tapped with type 3.
     */
    long id;
    int payMode;
    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * Content kind from the "type" extra, default -1; only the share row reads this field, because
     * initView declares a local type that hides it inside the manage row.
     */
    int type;

    /**
     * Optional long-article id; deleteStage adds it to the request only when it is not empty.
     */
    private String longArticleId;

    @Override
    public int getContentViewID() {
        return R.layout.activity_time_axis_share;
    }

    /**
     * Reads all extras before building views; missing ints and longs fall back to 0 or -1, and
     * missing objects or strings stay null.
     */
    @Override
    public void onViewCreated() {
        serial = (BaseTimeAxisBean) getIntent().getSerializableExtra("serial");
        isSerial = getIntent().getBooleanExtra("isSerial", false);
        stage = (StageBean) getIntent().getSerializableExtra("stage");
        longArticleId = getIntent().getStringExtra("longArticleId");
        stageID = getIntent().getStringExtra("stageID");
        stageType = getIntent().getIntExtra("stageType", 0);
        type = getIntent().getIntExtra("type", -1);
        id = getIntent().getLongExtra("id", -1);
        payMode = getIntent().getIntExtra("payMode", -1);
        // Without a serial nothing on the sheet can work, so it logs, closes and returns before
        // initView, which would otherwise dereference serial.
        if (serial == null) {
            L.e(TAG, "请传入连载信息");
            finish();
            return;
        }
        // isMine must be set before initView, because the manage row's item set and count are both
        // chosen from it.
        isMine = serial.getUid() == UserManager.getInstance().getUserID();

        initView();
        startAnimation();
    }

    /**
     * Builds both RecyclerViews: horizontal layout managers, spacing decorations, the fixed
     * five-item share adapter and the role-dependent manage adapter.
     */
    private void initView() {

        shareRvShare.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shareRvEdit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final int size16 = DensityUtils.dp2px(this, 16);
        // Share row spacing: each item gets a 16dp right gap, and the first item also gets a left
        // gap, but only when it is visible, i.e. when isSerial is false.
        RecyclerView.ItemDecoration shareItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // When isSerial is true, item 0 is shrunk to zero size in onBindViewHolder, so the
                // visible first item is position 1 and a left gap on position 0 is skipped.
                if (parent.getChildPosition(view) == 0 && !isSerial) {
                    outRect.left = size16;
                }
                outRect.right = size16;
            }
        };
        // Manage row spacing has no hidden item, so position 0 always gets the 16dp left gap plus
        // the usual right gap.
        RecyclerView.ItemDecoration editItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildPosition(view) == 0) {
                    outRect.left = size16;
                }
                outRect.right = size16;
            }
        };
        shareRvShare.addItemDecoration(shareItemDecoration);
        shareRvEdit.addItemDecoration(editItemDecoration);
        shareManager = new ShareManagerImpl(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Labels (generate card, WeChat, Moments, QQ, Qzone) and icons are parallel arrays, so
        // position n picks label n and icon n; both must keep five entries in the same order as
        // the click switch below.
        final String[] shareStrs = new String[]{"生成卡片", "微信", "朋友圈",
                "QQ", "QQ空间"};
        final int[] shareImgs = new int[]{R.mipmap.icon_more_pic, R.mipmap.icon_more_weixin,
                R.mipmap.icon_more_pengyouquan,
                R.mipmap.icon_more_qq,
                R.mipmap.icon_more_zoom
        };
        // The share adapter's click switch keys on the adapter position captured at bind time, so
        // positions 0 to 4 map directly to the five entries above.
        shareRvShare.setAdapter(new RecyclerView.Adapter<CommonViewHolder>() {
            @Override
            public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.share_item, parent, false);
                return new CommonViewHolder(view);
            }

            @Override
            public void onBindViewHolder(CommonViewHolder holder, final int position) {
                holder.setText(R.id.item_tv, shareStrs[position])
                        .getIv(R.id.item_iv).setImageResource(shareImgs[position]);
                // For a whole serial the card item is not offered: its layout params are set to 0
                // by 0, so it stays in the list but takes no space.
                if (isSerial && position == 0) {
                    ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                    lp.height = 0;
                    lp.width = 0;
                    holder.itemView.setLayoutParams(lp);
                }
                holder.setContentClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position 0 chooses a card or web page from the field type; positions 1
                        // and 2 share to WeChat chat or Moments; 3 and 4 share to QQ and Qzone.
                        switch (position) {
                            //生成卡片
                            case 0:
                                // Here type is the activity field from the Intent: 3 opens the
                                // article page built from id, payMode and the author uid; 5 opens
                                // the light-article page; any other value opens CardShareActivity.
                                if(type == 3){
                                    WebActivity.startActivity(TimeAxisShareActivity.this, Utils.getArticleUrl(id, payMode, serial.getUid()), 1);
                                }else if(type  == 5){
                                    WebActivity.startActivity(TimeAxisShareActivity.this, Utils.getLightArticleUrl(serial.getPlanId(), stage.getStageId(), serial.getUid(), serial.getPrivacy()), 1);
                                } else {
                                    // This branch and the type 5 branch read stage.getStageId(),
                                    // so the launching screen must pass a "stage" extra whenever
                                    // the card item can be reached.
                                    CardShareActivity.start(
                                            TimeAxisShareActivity.this,
                                            serial.getPlanId() + "",
                                            stage.getStageId() + "");
                                    }
                                break;
                            // share2weixin maps 0 to a chat share and 1 to a Moments share through
                            // the boolean it passes to wxWebShare.
                            case 1:
                                share2weixin(0);
                                break;
                            case 2:
                                share2weixin(1);
                                break;
                            case 3://qq
                                share2qq();
                                break;
                            case 4://qzone
                                share2qzone();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return shareStrs.length;
            }
        });
        // titles and imgs are filled in parallel for the manage row; position n uses titles.get(n)
        // and imgs.get(n).
        final List<String> titles = new ArrayList<>();
        final List<Integer> imgs = new ArrayList<>();

        // Local role code that hides the type field for the rest of initView: 1 is a plain viewer,
        // 2 is either a stage owner or a viewer with intern rights, 3 and 4 are serial owners (4
        // when the intern level is not -1).
        final int type;
        if (isMine) {
            if (isSerial) {
                // Example: the owner of a serial with intern level 2 gets type 4; the same owner
                // with level -1 gets type 3. A non-owner of a serial with level 0 gets type 2, and
                // with level -1 gets type 1.
                type = UserManager.getInstance().getInternLevel() != -1 ? 4 : 3;
            } else{
                type = 2;
            }
        } else {
            if (isSerial) {
                type = UserManager.getInstance().getInternLevel() != -1 ? 2 : 1;
            } else{
                type = 1;
            }
        }
        // Type 1 shows only report; type 2 shows edit/delete stage for an owner, or
        // report/recommend for a non-owner with intern rights; types 3 and 4 get the full
        // five-item serial list.
        if (type == 1) {
            titles.add("举报");
            imgs.add(R.mipmap.icon_more_report);
        } else if (type == 2) {
            if (isMine) {
                titles.add("编辑阶段");
                titles.add("删除阶段");

                imgs.add(R.mipmap.icon_more_edit);
                imgs.add(R.mipmap.icon_more_delete);
            } else {
                titles.add("举报");
                titles.add("推荐");

                imgs.add(R.mipmap.icon_more_report);
                imgs.add(R.mipmap.icon_more_manage);
            }
        } else {
            titles.add("删除连载");
            titles.add("编辑连载");
            // The third serial item is labelled by the current finish flag: "continue recording"
            // for a finished serial, "finish serial" otherwise; finishSerial toggles the same
            // flag.
            titles.add(serial.isFinish() ? "继续记录" : "完结连载");
            titles.add("推荐");
            titles.add("搜索");

            imgs.add(R.mipmap.icon_more_delete);
            imgs.add(R.mipmap.icon_more_edit);
            imgs.add(R.mipmap.icon_more_finish);
            imgs.add(R.mipmap.icon_more_manage);
            imgs.add(R.mipmap.icon_more_search);
        }
        // The manage adapter always fills all titles, but getItemCount below decides how many are
        // shown, so later items can be cut off.
        shareRvEdit.setAdapter(new RecyclerView.Adapter<CommonViewHolder>() {
            @Override
            public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.share_item, parent, false);
                return new CommonViewHolder(view);
            }

            @Override
            public void onBindViewHolder(CommonViewHolder holder, final int position) {
                holder.setText(R.id.item_tv, titles.get(position))
                        .getIv(R.id.item_iv).setImageResource(imgs.get(position));
                holder.setContentClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Positions carry different actions depending on the local role code, so
                        // each case checks type (and, for type 2, isMine) before acting.
                        switch (position) {
                            /**
                             * 举报 / 编辑阶段 / 删除连载
                             */
                            case 0:
                                // Report is opened with the planId for a whole serial and without
                                // it for a single stage; the sheet closes right after.
                                if (type == 1) {
                                    if (isSerial) {
                                        ReportActivity.startActivity(TimeAxisShareActivity.this, serial.getUid() + "", serial.getPlanId() + "", stageID);
                                    } else {
                                        ReportActivity.startActivity(TimeAxisShareActivity.this, serial.getUid() + "", stageID);
                                    }
                                    finish();
                                } else if (type == 2) {
                                    if (isMine) {
                                        // Editing a stage depends on its content: a light article
                                        // goes to EditLightArticleActivity, a long article is
                                        // refused with a toast and the sheet stays open, and any
                                        // other stage reopens ContinueRecordActivity with the
                                        // stage.
                                        if (stage.getLightArticleInfo() != null) {
                                            EditLightArticleActivity.start(TimeAxisShareActivity.this, serial.getPlanId() + "", stageID + "", "", serial.getPrivacy());
                                            finish();
                                        } else if (stage.getLongArticle() != null){
                                            ToastUtils.showS("暂不支持长文编辑!");
                                        } else {
                                            ContinueRecordActivity.start(TimeAxisShareActivity.this, serial.getPlanId() + "", serial.getGoal(), serial.getCover(),
                                                false, stage, -1);
                                            finish();
                                        }
                                    } else {
                                        ReportActivity.startActivity(TimeAxisShareActivity.this, serial.getUid() + "", serial.getPlanId() + "", stageID);
                                        finish();
                                    }
                                } else if (type > 2) {
                                    // Deleting a serial asks first; the listener acts only on
                                    // button 1 (the confirm button), and any other value does
                                    // nothing, so cancel just closes the dialog.
                                    EnquireDialog enquireDialog = new EnquireDialog(
                                            TimeAxisShareActivity.this,
                                            "你确定要删除这个连载嘛?",
                                            "取消",
                                            "确认");
                                    enquireDialog.setOnDialogClickListener(new EnquireDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClick(int num) {
                                            switch (num) {
                                                case 1:
                                                    deleteSerial();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    enquireDialog.show();
                                }
                                break;
                            /**
                             * 删除阶段 / 推荐 / 编辑连载
                             */
                            case 1:
                                // For type 2, position 1 is delete stage for an owner and
                                // recommend for an intern non-owner; for types 3 and 4 it opens
                                // EditSerialActivity with the serial passed on.
                                if (type == 2) {
                                    if (isMine) {
                                        final EnquireDialog enquireDialog = new EnquireDialog(
                                                TimeAxisShareActivity.this,
                                                "你确定要删除这个阶段嘛?",
                                                "取消",
                                                "确认");
                                        enquireDialog.setOnDialogClickListener(new EnquireDialog.OnDialogClickListener() {
                                            @Override
                                            public void onClick(int num) {
                                                switch (num) {
                                                    case 1:
                                                        deleteStage();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        enquireDialog.show();
                                    } else {
                                        // The recommend page URL carries the planId and the
                                        // current intern level, so the page receives the level the
                                        // menu was built from.
                                        WebActivity.startActivity(TimeAxisShareActivity.this,
                                                "https://www.serial-app.example/manage/plan.html?planId=" + serial.getPlanId() + "&level=" + UserManager.getInstance().getInternLevel());
                                        finish();
                                    }
                                } else if (type > 2) {
                                    Intent intent = new Intent(TimeAxisShareActivity.this, EditSerialActivity.class);
                                    intent.putExtra("serial", serial);
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                            /**
                             * 完结连载 / 继续记录
                             */
                            case 2:
                                // The prompt and the request both depend on the current finish
                                // flag: a finished serial is asked about continuing, an open one
                                // about finishing. Position 2 only exists in the type 3 and 4
                                // lists, so no type check is made.
                                EnquireDialog finishEnquireDialog = new EnquireDialog(
                                        TimeAxisShareActivity.this,
                                        "你确定要" + (serial.isFinish() ? "继续记录" : "完结") + "这个连载麽?",
                                        "取消",
                                        "确定");
                                finishEnquireDialog.setOnDialogClickListener(new EnquireDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(int num) {
                                        switch (num) {
                                            case 1:
                                                finishSerial();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                finishEnquireDialog.show();
                                break;
                            /**
                             * 推荐
                             */
                            case 3:
                                // Position 3 exists only for types 3 and 4, where the label is
                                // recommend; it opens the same management page as the type 2
                                // non-owner branch.
                                WebActivity.startActivity(TimeAxisShareActivity.this,
                                        "https://www.serial-app.example/manage/plan.html?planId=" + serial.getPlanId() + "&level=" + UserManager.getInstance().getInternLevel());
                                finish();
                                break;
                            /**
                             * 搜索
                             */
                            case 4:
                                // Search is the fifth item, shown only when the owner's intern
                                // level is not -1 (type 4); it opens SearchSerActivity scoped to
                                // this serial's planId and goal.
                                SearchSerActivity.start(TimeAxisShareActivity.this, "", serial.getPlanId() + "", serial.getGoal(), serial);
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            // The count must match the role code above: a non-serial owner sees 2, a serial owner
            // 5 or 4, a serial non-owner 2 or 1, and a non-serial non-owner 1.
            @Override
            public int getItemCount() {
                //编辑 删除
                int result = 2;
                if (isMine) {
                    if (isSerial) {
                        // Example: a serial owner with intern level -1 gets 4, so of the five
                        // titles built for type 3 the last one, search, is never bound.
                        result = UserManager.getInstance().getInternLevel() != -1 ? 5 : 4;
                    }
                } else {
                    result = 1;
                    if (isSerial) {
                        result = UserManager.getInstance().getInternLevel() != -1 ? 2 : 1;
                    }
                }
                return result;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sticky EventBus subscriber: a TimeAxisShareMsg posted before this subscriber is registered
     * is still delivered on registration, on the posting thread, and replaces shareEntity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onSetEntity(TimeAxisShareMsg msg) {
        shareEntity = msg.shareEntity;
    }

    /**
     * Both the close icon and a tap on the dimmed background close the sheet, as does any other id
     * routed here.
     */
    @OnClick({R.id.share_iv_edit, R.id.share_bg})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_iv_edit:
            case R.id.share_bg:
            default:
                finish();
                break;
        }
    }

    /**
     * Fetches the cover at 800x800 via ImgConstant, then builds a Weibo text of goal, author
     * nickname and detail link, and passes the full downloaded bitmap to wbWebShare; a failed
     * download does nothing.
     */
    private void share2sina() {
        String imgUrl = ImgConstant.getImgUrl(serial.getCover(), 800, 800, 0);
        OkHttpUtils.post().tag(TAG).url(imgUrl).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Bitmap response) {
                String linkUrl = String.format("https://www.serial-app.example/planDetail/%s/%s.html", serial.getUid(), serial.getPlanId());
                String desc = "分享连载:【" + serial.getGoal() + "】，作者【" + serial.getNickName() + "】" +
                        "[" + linkUrl + "]（via @示例应用）";
                shareManager.wbWebShare(TimeAxisShareActivity.this, new ShareEntity(
                        serial.getGoal(), desc, linkUrl, response));
            }
        });
    }

    /**
     * Qzone takes a list of image URLs, so the single cover URL is wrapped in a list rather than
     * downloaded.
     */
    final void share2qzone() {
        ArrayList<String> list = new ArrayList<>();
        list.add(serial.getCover());
        shareManager.qqZoneWebShare(this, new ShareEntity(serial.getGoal(),
                serial.getPlanDescription(),
                String.format("https://www.serial-app.example/planDetail/%s/%s.html", serial.getUid(), serial.getPlanId()),
                list));
    }

    /**
     * QQ gets the cover URL directly with the title, description and detail link built from uid
     * and planId.
     */
    final void share2qq() {
        shareManager.qqWebShare(this, new ShareEntity(serial.getGoal(), serial.getPlanDescription(),
                String.format("https://www.serial-app.example/planDetail/%s/%s.html", serial.getUid(), serial.getPlanId()),
                serial.getCover()));
    }

    /**
     * The parameter type hides the activity field: 0 shares to a WeChat chat, any other value to
     * Moments.
     */
    final void share2weixin(final int type) {
        String imgUrl = ImgConstant.getImgUrl(serial.getCover(), 800, 800, 0);
        OkHttpUtils.post().tag(TAG).url(imgUrl).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Bitmap bitmap) {
                // The cover is fetched at 800x800 and then scaled down to a 48x48 thumbnail before
                // being put into the ShareEntity.
                Bitmap thumpBmp = Bitmap.createScaledBitmap(bitmap, 48, 48, false);
                ShareEntity shareEntity = new ShareEntity(serial.getGoal(),
                        serial.getPlanDescription(),
                        String.format("https://www.serial-app.example/planDetail/%s/%s.html", serial.getUid(), serial.getPlanId()),
                        thumpBmp);
                // If the image request fails, onError does nothing, so no share starts and the
                // sheet stays open.
                shareManager.wxWebShare(shareEntity, type == 0 ? false : true);
            }
        });
    }

    //完结/继续记录
    final void finishSerial() {
        // Sends the inverse of the current finish flag, so one call either finishes an open serial
        // or reopens a finished one, along with the user id and session id.
        VU.post("https://www.serial-app.example/lianzai/PlanCtrl/modifyPlanStatus")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("planId", serial.getPlanId() + "")
                .addParams("isFinish", serial.isFinish() ? "false" : "true")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            // Only a response with success true changes local state; otherwise the
                            // server message is shown as a toast and the sheet stays open.
                            if (object.getBoolean("success")) {
                                // The local flag is flipped only after the server confirms, so the
                                // checks below see the new state.
                                serial.setFinish(
                                        serial.isFinish() ? false : true
                                );
                                Intent intent = new Intent();
                                intent.putExtra("deleteSerial", true);
                                intent.putExtra("isChangeStage", true);
                                setResult(RESULT_OK, intent);
                                // After the flip: a reopened serial is announced with an
                                // EventBusMessage carrying this activity's TAG and the serial,
                                // while a finished one has its alarm cancelled by uid and planId.
                                // The result Intent also marks deleteSerial and isChangeStage
                                // true.
                                if (!serial.isFinish()) {
                                    EventBus.getDefault().post(new EventBusMessage(TAG, 56789, serial));
                                } else {
                                    AlarmBean bean = new AlarmBean();
                                    bean.setUid(UserManager.getInstance().getUserID());
                                    bean.setPlanId(serial.getPlanId());
                                    AlarmManager.getInstance().cancelAlarm(bean);
                                }
                                finish();
                            } else {
                                ToastUtils.showS("设置完结失败!~" + object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .execute(mQueue);
    }

    //删除连载
    final void deleteSerial() {
        // Sends status "0" for this planId with the user id and session id; on success it returns
        // RESULT_OK with deleteSerial and isChangeStage set, cancels the serial's alarm and
        // closes.
        VU.post("https://www.serial-app.example/lianzai/PlanCtrl/modifyRecycleStatus")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid() + "")
                .addParams("planId", serial.getPlanId() + "")
                .addParams("status", "0")
                .respListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            if (object.getBoolean("success")) {
                                Intent intent = new Intent();
                                intent.putExtra("deleteSerial", true);
                                intent.putExtra("isChangeStage", true);
                                setResult(RESULT_OK, intent);
                                // The alarm is identified only by uid and planId, matching the
                                // bean built in finishSerial.
                                AlarmBean bean = new AlarmBean();
                                bean.setUid(UserManager.getInstance().getUserID());
                                bean.setPlanId(serial.getPlanId());
                                AlarmManager.getInstance().cancelAlarm(bean);
                                finish();
                            } else {
                                ToastUtils.showS(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .execute(mQueue);
    }

    //删除阶段
    final void deleteStage() {
        // Builds the delete-stage request with user, session, planId and stageID; the builder is
        // kept in a variable so the optional long-article id can be added before the listeners.
        VU builder = VU.post("https://www.serial-app.example/lianzai/PlanCtrl/deletePlanStage")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", serial.getPlanId() + "")
                .addParams("stageId", stageID);
        // A null or empty longArticleId is left out of the request entirely.
        if (!TextUtils.isEmpty(longArticleId)) {
            builder.addParams("longArticleId", longArticleId);
        }
        builder.respListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            if (object.getBoolean("success")) {
                                Intent intent = new Intent();
                                intent.putExtra("deleteStage", true);
                                intent.putExtra("isChangeStage", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.showS(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
            // A network failure shows a toast and closes the sheet, while a response with success
            // false only shows the server message and keeps it open.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showS("网络错误,删除失败!");
                finish();
            }
        }).execute(mQueue);
    }

    /**
     * Every close path calls this, and passing 0, 0 after super.finish removes the exit transition
     * so the sheet disappears at once.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Passes new intents to the share manager so share flows it started can process what comes
     * back to this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareManager.onNewIntent(intent);
    }

    /**
     * Forwards activity results to the share manager for the same reason.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Entry animation in two steps: the background fades in over 100 ms, and only when that ends
     * does the bottom panel slide up over another 100 ms.
     */
    private void startAnimation() {
        // The panel starts invisible so it is not seen at rest before its slide begins.
        shareLlBottom.setVisibility(View.INVISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(100);
        alphaAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Moves from one panel height below (y delta 1 relative to self) to its resting
                // position, with no horizontal movement.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0
                );
                translateAnimation.setDuration(100);
                translateAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible at the start of the slide, so the first frame shows it at
                        // the offset position.
                        shareLlBottom.setVisibility(View.VISIBLE);
                    }
                });
                shareLlBottom.startAnimation(translateAnimation);
            }
        });
        shareBg.startAnimation(alphaAnimation);
    }
}
