/*
 * Drives a RecyclerView that lays out one serial's timeline: a header row with the serial's cover,
 * author, status and tags, one row per stage, and a loading footer once any stage is present. The
 * host activity feeds stages through addData or insertItem and the serial's details through
 * setTopInfo. getItemViewType picks a layout for each stage, and onBindViewHolder runs
 * commonHandler for the shared parts and then a handler for that type. The header and footer
 * holders are kept when first bound, so later calls can redraw them outside a bind pass. Network
 * actions (witness, praise, urge, tags) update the beans and then those views; sort, delete and
 * insert cast the context to TimeAxisAct.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.CommentActivity;
import com.zenreria.ui.activity.ContinueRecordActivity;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.LightArticleActivity;
import com.zenreria.ui.activity.PlayerVideoActivity;
import com.zenreria.ui.activity.PraisedPeoplesActivity;
import com.zenreria.ui.activity.ShareRecActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisShareActivity;
import com.zenreria.ui.activity.timeaxis.msg.TimeAxisShareMsg;
import com.zenreria.ui.activity.userinfo.UrgeMeActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.bean.LightArticleBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ShareEntity;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.listeners.AnimationListener;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.UpdateUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.PayArticleDialog;
import com.zenreria.ui.view.PlaytourDialog;
import com.zenreria.ui.view.RecordTypeDialog;
import com.zenreria.ui.view.StretchTextView;
import com.zenreria.ui.view.UrgePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAxisAdapter extends RecyclerView.Adapter<CommonViewHolder> {


    /**
     * Header, unknown and footer view types are negative, which keeps them apart from the
     * non-negative layout types chosen for stages.
     */
    public static final int TOP_VIEW_TYPE    = -1;
    public static final int UNKNOWN_TYPE     = -8;
    public static final int LOAD_MORE_TYPE   = -4;
    private static final int TEXT_IMAGE_TYPE  = 0;
    private static final int MULTI_IMAGE_TYPE = 1;
    private static final int LONG_ARTICLE_TYPE= 2;
    private static final int VIDEO_TYPE = 4;
    private static final int LIGHT_ARTICLE_TYPE = 5;
    /**
     * Threshold for getItemViewType: a stage whose server type is above 2 is shown with the
     * unknown layout, unless it is a video (4) or light article (5) that carries its payload.
     */
    public static final int KNOWN_TYPE = LONG_ARTICLE_TYPE;
    private static final String TAG =  "TimeAxisAdapter" ;
    /**
     * Any value other than 0 hides each stage's interaction row in commonHandler and pads its
     * parent instead.
     */
    private final int planPrivacy;
    /**
     * Width handed to every MultiImageAdapter for sizing its grid: screen width minus 44dp. For
     * example, a 1080px screen at density 3 gives 1080 - 132 = 948px.
     */
    private int multiImageViewWidth;
    /**
     * Adapter position of the stage whose more button was last tapped, or -1 before any tap.
     * deleteOpenStage and editStage subtract 1 from it to reach the matching index in mDatas.
     */
    private int openShareStagePosition;

    /**
     * Holder of the footer row, kept from its last bind so setFooterViewStatus can change the
     * progress view directly.
     */
    private CommonViewHolder footerViewHolder;
    /**
     * Holder of the header row, set only on its first bind. setTopInfo, openShareActivity,
     * setTags, getTopHeight and the goal helpers all reach header views through it.
     */
    private CommonViewHolder topViewHolderd;
    /**
     * 阶段的数量
     */
    private int                                stageCount;
    /**
     * Holds only stages: adapter position p maps to index p - 1 because the header takes position
     * 0. It stays null until addData or insertItem creates it.
     */
    private List<StageBean>                    mDatas;
    private final BaseActivity                 mContext;
    private BaseTimeAxisBean                   serialInfo;
    /**
     * Flipped by the header's sort button. Inside this adapter it changes only the sort label and
     * how stage numbers are computed; the activity's repetition() is called to reload.
     */
    private boolean                            isOrderByCreatedTsDesc;
    /**
     * Set while a witness change request is in flight, so repeated taps send no second request
     * before the first one answers.
     */
    boolean                                    isModifyWitness;
    /**
     * Collapsed (2) or expanded (Integer.MAX_VALUE) line limit of the header description, toggled
     * on each tap.
     */
    private int                                maxLines = 2;
    /**
     * One MultiImageAdapter per grid RecyclerView instance, so recycled rows reuse their adapter
     * and add the spacing decoration only once.
     */
    private HashMap<RecyclerView,MultiImageAdapter> multiImageAdapters = new HashMap<>();

    public boolean isOrderByCreatedTsDesc(){
        return isOrderByCreatedTsDesc;
    }

    /**
     * planPrivacy is fixed for the adapter's life. The multi-image width is computed once from the
     * screen width at construction.
     */
    public TimeAxisAdapter(BaseActivity context, int planPrivacy) {
        this.mContext = context;
        this.planPrivacy = planPrivacy;
        multiImageViewWidth = Utils.getScreenWidth() - DensityUtils.dp2px(mContext, 44);
        openShareStagePosition = -1;
    }

    /**
     * Appends a page of stages and redraws everything. It creates the list on first use, so the
     * item count goes from 1 (header only) to size + 2 once stages exist.
     */
    public synchronized void addData(List<StageBean> mDatas) {
        if (this.mDatas == null)
            this.mDatas = new ArrayList<>();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * Drops all stages; getItemCount then returns 1 and only the header is shown until data is
     * added again.
     */
    public void clseDatas() {
        this.mDatas = null;
    }

    public void setStageCount(int stageCount) {
        this.stageCount = stageCount;
    }

    /**
     * Always stores the serial first. If the header has not been bound yet it returns there, and
     * onBindViewHolder replays the call on the header's first bind. changeWitnessStatus also calls
     * it again to redraw the header after a change.
     */
    public void setTopInfo(final BaseTimeAxisBean serialInfo) {
        this.serialInfo = serialInfo;
        if (topViewHolderd == null) return;
        try {
            // Image loads sit in a try so a failure there skips only the pictures; the click
            // handlers and texts below are still applied. The cover is requested at 1000x563,
            // close to 16:9.
            Glide.with((Activity) mContext)
                    .load(QNUtils.formatUrl(serialInfo.getCover(), 1, 1000, 563, false))
                    .placeholder(R.mipmap.area_img2)
                    .dontAnimate()
                    .centerCrop()
                    .into(topViewHolderd.getIv(R.id.cover));
            // The avatar is requested square at the pixel size of 32dp, for example 96px at
            // density 3.
            int formatSize = DensityUtils.dp2px(mContext, 32);
            Glide.with((Activity) mContext)
                    .load(QNUtils.formatUrl(serialInfo.getAvatar(), 1, formatSize, formatSize, false))
                    .transform(new GlideRoundTransform(mContext,2))
                    .placeholder(R.mipmap.area_img3)
                    .into(topViewHolderd.getIv(R.id.avatar));
        } catch (Exception e) {
            e.printStackTrace();
        }
        topViewHolderd.getIv(R.id.avatar).setOnClickListener(V -> {
            UserInfoActivity.start(mContext, serialInfo.getUid() + "");
        });
        //专栏标识
        if (serialInfo.category == 1) {
            topViewHolderd.getV(R.id.specialColumn).setVisibility(View.VISIBLE);
        } else {
            topViewHolderd.getV(R.id.specialColumn).setVisibility(View.GONE);
        }
        // Tapping the cover shares the whole serial (castCard true, no stage).
        topViewHolderd.getIv(R.id.cover).setOnClickListener((view) -> openShareActivity(true, null, null, null, 0));
        //特殊状态
        if (serialInfo.getUid() != UserManager.getInstance().getUserID()) {
            if (serialInfo.isWitnessed()) {
                topViewHolderd.getTextView(R.id.record).setText("正在见证");
                topViewHolderd.getTextView(R.id.record).setTextColor(Color.parseColor("#d9ffffff"));
                topViewHolderd.getIv(R.id.status).setImageResource(R.mipmap.icon_witness_ing);
            } else {
                topViewHolderd.getTextView(R.id.record).setText("加入见证");
                topViewHolderd.getTextView(R.id.record).setTextColor(Color.parseColor("#ffc000"));
                topViewHolderd.getIv(R.id.status).setImageResource(R.mipmap.icon_join_witness);
            }
            ((ViewGroup) topViewHolderd.getTextView(R.id.record).getParent()).setOnClickListener((V) -> {
                changeWitnessStatus();
            });
        } else {
            topViewHolderd.getTextView(R.id.record).setText("继续记录");
            topViewHolderd.getTextView(R.id.record).setTextColor(Color.parseColor("#ffc000"));
            topViewHolderd.getIv(R.id.status).setImageResource(R.mipmap.icon_write_stage);
            ((ViewGroup) topViewHolderd.getTextView(R.id.record).getParent()).setOnClickListener((v) -> {
                // Choice 0 of the record dialog continues a normal record; choice 1 opens the
                // light article editor with the current user's avatar and nickname.
                RecordTypeDialog.show(mContext, (position) -> {
                    if (position == 0) {
                        if (serialInfo != null)
                            ContinueRecordActivity.start(mContext, serialInfo.getPlanId() + "", serialInfo.getGoal(), serialInfo.getCover(), false, null, 1);
                    } else if (position == 1) {
                        LightArticleActivity.start(mContext, serialInfo.getGoal(), UserManager.getInstance().getAvatar(),
                                UserManager.getInstance().getNickName(), serialInfo.getPlanId() + "", serialInfo.getPrivacy());
                    }
                });
            });
        }

        topViewHolderd.getTextView(R.id.record).setVisibility(View.VISIBLE);
        topViewHolderd.getTextView(R.id.title).setText(serialInfo.getGoal());
        TextView description = topViewHolderd.getTextView(R.id.description);
        description.setText(serialInfo.getNickName() + "：“" + serialInfo.getPlanDescription() + "”");
        description.setOnClickListener((v -> {
            // Each tap swaps between 2 and Integer.MAX_VALUE, so a second tap collapses the text
            // again.
            maxLines = maxLines == 2 ? Integer.MAX_VALUE : 2;
            description.setMaxLines(maxLines);
        }));

        // Public serials (privacy 0) show a tappable witness count and hide the first child of the
        // label's parent; private serials show a fixed label, make that child visible and attach
        // no click.
        if (serialInfo.getPrivacy() == 0) {
            topViewHolderd.getTextView(R.id.witness_count).setText(serialInfo.getWitnessCount() + "人见证");
            topViewHolderd.getTextView(R.id.witness_count).setTextColor(Color.parseColor("#d9ffffff"));
            ((ViewGroup) topViewHolderd.getTextView(R.id.witness_count).getParent()).getChildAt(0).
                    setVisibility(View.GONE);
            topViewHolderd.getTextView(R.id.witness_count).setOnClickListener((v) -> {
                PraisedPeoplesActivity.start(mContext, serialInfo.getPlanId() + "", serialInfo.getUid() + "", true);
            });
        } else {
            topViewHolderd.getTextView(R.id.witness_count).setText("隐私连载");
            topViewHolderd.getTextView(R.id.witness_count).setTextColor(Color.parseColor("#d9ffffff"));
            ((ViewGroup) topViewHolderd.getTextView(R.id.witness_count).getParent()).getChildAt(0).
                    setVisibility(View.VISIBLE);
        }

        // The read count is appended only for public serials; both branches start with the
        // finished or ongoing label.
        if (serialInfo.getPrivacy() == 0) {
            topViewHolderd.getTextView(R.id.heat_count).setText((serialInfo.isFinish() ? "已完结" : "连载中") + " · 阅读量 " + serialInfo.getReadCount());
        } else {
            topViewHolderd.getTextView(R.id.heat_count).setText((serialInfo.isFinish() ? "已完结" : "连载中"));
            ViewGroup parent = ((ViewGroup) topViewHolderd.getTextView(R.id.heat_count).getParent());
        }
        //催更
        topViewHolderd.getV(R.id.urge).setOnClickListener((v) -> {
            // The owner opens the urge list with the plan id as a string extra; a visitor is
            // stopped by a toast on a finished serial and otherwise goes through sendUrge.
            if (serialInfo.getUid() == UserManager.getInstance().getUserID()) {
                //跳转至催更页面
                Intent intent = new Intent(mContext, UrgeMeActivity.class);
                //planID
                intent.putExtra("planID", "" + serialInfo.getPlanId());
                Utils.startActivity(mContext, intent);
            } else {
                if (serialInfo.isFinish()) {
                    ToastUtils.showS("这个连载已经完结了哦");
                } else {
                    sendUrge(v);
                }
            }
        });
        //排序

        topViewHolderd.getV(R.id.sort).setOnClickListener((v) -> {
            // Flips the order flag, sets the label to the order the next tap will switch to, and
            // asks the activity to reload.
            isOrderByCreatedTsDesc = !isOrderByCreatedTsDesc;
            topViewHolderd.getTextView(R.id.sortTv).setText(isOrderByCreatedTsDesc ? "正序" : "倒序");
            ((TimeAxisAct) mContext).repetition();
        });
        //tags
        RecyclerView tag = (RecyclerView) topViewHolderd.getView(R.id.tagsRecyclerView);
        // The layout manager and spacing decoration are added only while the list has no adapter,
        // so later calls to setTopInfo do not stack decorations; each tag gets 4dp of left
        // spacing.
        if (tag.getAdapter() == null) {
            tag.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            tag.addItemDecoration(new RecyclerView.ItemDecoration() {
                //记录间距
                int size = DensityUtils.dp2px(mContext, 4);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    //每个item左侧留出size距离
                    outRect.left = size;
                }
            });

        }

        // A fresh tag adapter is built from the serial on every call, so the tags always match the
        // latest serialInfo.
        tag.setAdapter(new TimeAxisTagAdapter(mContext, serialInfo));
        if (tag.getAdapter().getItemCount() > 0) {
        }
        tag.setVisibility(View.VISIBLE);

    }

    /**
     * Inflates a layout per view type and sizes its media area from the screen width, so the sizes
     * are fixed once per holder and not on each bind. Any view type not listed falls back to the
     * unknown layout.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TOP_VIEW_TYPE) {
            itemView = inflater.inflate(R.layout.item_time_axis_top, parent, false);
            // The cover's parent is made 16:9 plus 24dp: on a 1080px screen, 1080 / 16 * 9 =
            // 607.5, cast to 607, then plus 24dp.
            int height = (int) (Utils.getScreenWidth() / 16f * 9f);
            View cover = (View) itemView.findViewById(R.id.cover).getParent();
            cover.getLayoutParams().height = height + DensityUtils.dp2px(mContext, 24);
            cover.setLayoutParams(cover.getLayoutParams());
        } else if (viewType == LOAD_MORE_TYPE) {
            itemView = inflater.inflate(R.layout.list_item_footer, parent, false);
        } else if (viewType == UNKNOWN_TYPE) {
            itemView = inflater.inflate(R.layout.item_unknown1, parent, false);
        } else if (viewType == TEXT_IMAGE_TYPE) {
            itemView = inflater.inflate(R.layout.stage_item1, parent, false);
            View getParent = (View) itemView.findViewById(R.id.stage_iv_img).getParent();
            // The single image is a square three quarters of the screen width minus 37dp. On a
            // 1080px screen at density 3: 1080 - 111 = 969, and 969 * 0.75 = 726.75, cast to
            // 726px.
            int width = Utils.getScreenWidth() - DensityUtils.dp2px(mContext, 37);
            width = (int) (width * 0.75);
            ViewGroup.LayoutParams layoutParams = getParent.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            getParent.setLayoutParams(layoutParams);
        } else if (viewType == MULTI_IMAGE_TYPE) {
            itemView = inflater.inflate(R.layout.stage_item2, parent, false);
        } else if (viewType == LONG_ARTICLE_TYPE) {
            itemView = inflater.inflate(R.layout.stage_item3, parent, false);
            View ivImg = itemView.findViewById(R.id.stage_iv_long_article_img);
            ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
            int width = Utils.getScreenWidth() - DensityUtils.dp2px(mContext, 54);
            // The article cover height is 9/16 of the screen width minus 54dp. On 1080px at
            // density 3: (1080 - 162) / 16 * 9 = 516.375, cast to 516px; its width stays as the
            // layout sets it.
            width = (int) ((width * 1f / 16) * 9);
            layoutParams.height = width;
            ivImg.setLayoutParams(layoutParams);
        } else if (viewType == VIDEO_TYPE) {
            itemView = inflater.inflate(R.layout.stage_item5, parent, false);
            View video = itemView.findViewById(R.id.stage_fl_video);
            // The video frame is a square three quarters of the screen width minus 34dp, the same
            // method as the single-image layout.
            int width = Utils.getScreenWidth() - DensityUtils.dp2px(mContext, 34);
            width = (int) (width * 0.75);
            ViewGroup.LayoutParams layoutParams = video.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            video.setLayoutParams(layoutParams);
        } else if (viewType == LIGHT_ARTICLE_TYPE) {
            itemView = inflater.inflate(R.layout.stage_item6, parent, false);
            View ivImg = itemView.findViewById(R.id.stage_iv_long_article_img);
            ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
            int width = Utils.getScreenWidth() - DensityUtils.dp2px(mContext, 54);
            width = (int) ((width * 1f / 16) * 9);
            layoutParams.height = width;
            ivImg.setLayoutParams(layoutParams);
        } else {
            itemView = inflater.inflate(R.layout.item_unknown1, parent, false);
        }
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The header holder is captured once on first bind and reused by setTopInfo,
        // openShareActivity and setTags; serial info that arrived before it is bound here.
        if (getItemViewType(position) == TOP_VIEW_TYPE) {
            if (topViewHolderd == null) {
                topViewHolderd = holder;
                if (serialInfo != null) setTopInfo(serialInfo);
            }
        } else if (getItemViewType(position) == LOAD_MORE_TYPE) {
            // The footer may be bound after setFooterViewStatus was called, so the stored flag is
            // applied again here.
            footerViewHolder = holder;
            setFooterViewStatus(footerViewStatus);
        } else {
            // Stage rows map to mDatas[position - 1]. commonHandler runs first for the date,
            // number and actions, then the type handler fills in the media.
            StageBean info = mDatas.get(position - 1);
            commonHandler(holder, position, info);
            switch (getItemViewType(position)) {
                case MULTI_IMAGE_TYPE:
                    handlerType1(holder, position, info);
                    break;
                case TEXT_IMAGE_TYPE:
                    handlerType0(holder, position, info);
                    break;
                case LONG_ARTICLE_TYPE:
                    handlerType2(holder, position, info);
                    break;
                case VIDEO_TYPE:
                    handlerType4(holder, position, info);
                    break;
                case LIGHT_ARTICLE_TYPE:
                    handlerType5(holder, position, info);
                    break;
                // Unknown stages only get the update button; commonHandler has already run for
                // them.
                case UNKNOWN_TYPE:
                default:
                    handlerUnKnownType(holder, position);
                    break;
            }
        }
    }


    /**
     * Position 0 is always the header and the last position is the footer. Stages are sorted as
     * video, light article, unknown, long article, then by image count. For example, img
     * "a.jpg,b.jpg" gives MULTI_IMAGE_TYPE, while "a.jpg" or an empty img gives TEXT_IMAGE_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0)
            type = TOP_VIEW_TYPE;
        else if (position == getItemCount() - 1)
            type = LOAD_MORE_TYPE;
        else {
            StageBean info = mDatas.get(position - 1);
            // Types 4 and 5 need their payload; without it they fall to the next test, where any
            // type above 2 becomes UNKNOWN_TYPE.
            if (info.getType() == 4 && (info.getPlanVideo() != null)) {
                type = VIDEO_TYPE;
            } else if (info.getType() == LIGHT_ARTICLE_TYPE && (info.getLightArticleInfo() != null)) {
                type = LIGHT_ARTICLE_TYPE;
            } else if (info.getType() > KNOWN_TYPE) {
                //未知的类型
                type = UNKNOWN_TYPE;
            } else if (info.getLongArticle() != null)
                type = LONG_ARTICLE_TYPE;
            else {
                // Only a comma-separated img string with two or more entries gets the grid layout.
                String[] imgs = null;
                if (!TextUtils.isEmpty(info.getImg()))
                    imgs = info.getImg().split(",");
                if (imgs != null && imgs.length > 1) {
                    if (imgs != null && imgs.length >= 2)
                        type = MULTI_IMAGE_TYPE;
                    else
                        type = UNKNOWN_TYPE;
                } else {
                    type = TEXT_IMAGE_TYPE;
                }
            }
        }
        return type;
    }


    /**
     * The footer row is added only when stages exist. With null or empty data the count is 1; with
     * 3 stages it is 3 + 1 + 1 = 5, meaning header 0, stages 1 to 3 and footer 4.
     */
    @Override
    public int getItemCount() {
        int size = mDatas == null ? 1 : mDatas.size() + 1;
        return (mDatas != null && !mDatas.isEmpty()) ? size + 1 : size;
    }

    /**
     * The unknown layout may not contain the update button, so it is null-checked before a
     * listener that runs an update check is attached.
     */
    private void handlerUnKnownType(CommonViewHolder holder, int position) {
        View updateView = (holder.getV(R.id.item_update));
        if (updateView != null) {
            updateView.setOnClickListener((v) -> {
                UpdateUtils.checkVersion(mContext, true);
            });
        }
    }

    /**
     * Fills a light article row: privacy badge when the stage's privacy is 1, title, author
     * nickname, cover, and a tap that opens the article page in WebActivity.
     */
    private void handlerType5(CommonViewHolder holder, int position, StageBean info) {
        LightArticleBean longArticle = info.getLightArticleInfo();
        ImageView img = (ImageView) holder.getIv(R.id.stage_iv_long_article_img);
        View parent = (View) img.getParent().getParent();
        //私密显示
        holder.getV(R.id.stage_fl_privacy).setVisibility(info.getPrivacy() == 1 ? View.VISIBLE : View.GONE);
        //文章标题
        holder.getTextView(R.id.stage_tv_long_article_title).setText(longArticle.getTitle());
        //作者
        holder.getTextView(R.id.stage_tv_long_article_author).setText(info.getNickName());
        // Posting waits until the image view has been laid out, so getWidth and getHeight give
        // real pixel sizes for the resized cover request. No request is made when the cover is
        // empty.
        img.post(() -> {
            int width = img.getWidth();
            int height = img.getHeight();
            if (!TextUtils.isEmpty(longArticle.getCover())) {
                String url = longArticle.getCover();
                try {
                    Glide.with(mContext)
                            .load(QNUtils.formatUrl(url, 1, width, height, false))
                            .placeholder(R.mipmap.default_lang)
                            .into(img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The click target is the image's grandparent, so the whole card opens the page. The
        // serial's privacy, not the stage's, goes into the URL.
        parent.setOnClickListener((v) -> {
            WebActivity.startActivity(mContext, Utils.getLightArticleUrl(info.getPlanId(), info.getStageId(), info.getUid(), serialInfo.getPrivacy()));
        });
    }

    /**
     * Shows the video cover and plays the video through the local caching proxy when tapped.
     */
    private void handlerType4(CommonViewHolder holder, int position, StageBean info) {
        Glide.with(mContext)
                .load(info.getPlanVideo().cover)
                .asBitmap()
                .placeholder(R.mipmap.area_img1)
                .into(holder.getIv(R.id.stage_video_iv));
        // The proxy URL is worked out at bind time, and the click handler reuses it to start the
        // player.
        HttpProxyCacheServer proxy = MyApp.getProxy(mContext.getApplicationContext());
        String proxyUrl = proxy.getProxyUrl(info.getPlanVideo().url);
        holder.getV(R.id.stage_video_iv).setOnClickListener((v -> {
            PlayerVideoActivity.startActivity(mContext, proxyUrl);
        }));
    }

    /**
     * Fills a long article row: title, summary (hidden when empty), author, cover, pay badge, and
     * a tap that either asks for payment or opens the article.
     */
    private void handlerType2(CommonViewHolder holder, int position, StageBean info) {
        StageBean.LongArticleBean longArticle = info.getLongArticle();
        ImageView img = (ImageView) holder.getIv(R.id.stage_iv_long_article_img);
        View parent = (View) img.getParent().getParent();
        //文章标题
        holder.getTextView(R.id.stage_tv_long_article_title).setText(longArticle.getTitle());
        //文章描述
        holder.getTextView(R.id.stage_tv_long_article_desc).setText(longArticle.getSummary());
        //作者  如果文章作者为空 显示阶段作者
        holder.getTextView(R.id.stage_tv_long_article_author)
                .setText(TextUtils.isEmpty(longArticle.author) ? info.getNickName() : longArticle.author);
        //文章描述是否显示
        holder.getV(R.id.stage_tv_long_article_desc).setVisibility(TextUtils.isEmpty(longArticle.getSummary()) ? View.GONE : View.VISIBLE);
        img.post(() -> {
            int width = img.getWidth();
            int height = img.getHeight();
            if (!TextUtils.isEmpty(longArticle.getCover())) {
                String url = longArticle.getCover();
                try {
                    Glide.with(mContext)
                            .load(QNUtils.formatUrl(url, 1, width, height, false))
                            .placeholder(R.mipmap.default_lang)
                            .into(img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Pay mode 1 marks a paid article: the price is shown with a currency sign, plus a paid or
        // pay-to-read label.
        if (longArticle.getPayMode() == 1) {
            holder.getV(R.id.pay).setVisibility(View.VISIBLE);
            holder.setText(R.id.price, "￥" + info.getLongArticle().getMoney());
            holder.setText(R.id.payed, info.getLongArticle().isPayed() ? "已支付" : "付费看");
        } else {
            holder.getV(R.id.pay).setVisibility(View.GONE);
        }
        parent.setOnClickListener((v) -> {
            // Only an unpaid, pay mode 1 article opens the payment dialog; any other case opens
            // the article page straight away.
            if (!longArticle.isPayed() && longArticle.getPayMode() == 1) {
                PayArticleDialog.show(mContext, info.getLongArticle().getId() + "", info.getLongArticle().getMoney() + "", (isSuccess) -> {
                    //支付成功
                    if (isSuccess) {
                        // After a successful payment the bean is marked paid and all rows are
                        // redrawn, so the label changes and the next tap opens the article.
                        info.getLongArticle().setPayed(isSuccess);
                        notifyDataSetChanged();
                    }
                });
            } else {
                WebActivity.startActivity(mContext, Utils.getArticleUrl(info.getLongArticle().getId(), info.getLongArticle().getPayMode(),
                        info.getLongArticle().getUid()));
            }
        });
    }

    /**
     * Sets up the three-column image grid of a multi-image row with scrolling and nested scrolling
     * turned off, so the outer timeline does all the scrolling.
     */
    private void handlerType1(CommonViewHolder holder, int position, StageBean info) {
        RecyclerView rv = (RecyclerView) holder.getView(R.id.stage_rv_multi_img);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new GridLayoutManager(MyApp.getInstance(), 3, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter and its decoration are created once per grid view instance; the layout
        // manager above is replaced on each bind.
        MultiImageAdapter adapter = multiImageAdapters.get(rv);
        if (adapter == null){
            adapter = new MultiImageAdapter(mContext, serialInfo);
            multiImageAdapters.put(rv,adapter);
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                //记录间距
                int size = DensityUtils.dp2px(MyApp.getInstance(), 2);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // With size equal to 2dp, density 3 gives size 6, so each cell gets 6 / 4 =
                    // 1px on the left (integer division) and 6px on top.
                    outRect.left = size / 4;
                    outRect.top = size;
                }
            });
        }
        adapter.setImgs(info.getImg(),multiImageViewWidth);
        rv.setAdapter(adapter);
    }

    /**
     * An empty img hides the whole image frame. Otherwise it shows the GIF badge, loads one
     * 800x800 center-cropped image, and opens the preview on tap.
     */
    private void handlerType0(CommonViewHolder holder, int position, StageBean info) {
        if (holder != null) {
            ImageView img = (ImageView) holder.getIv(R.id.stage_iv_img);
            if (TextUtils.isEmpty(info.getImg())) {
                ((View) img.getParent()).setVisibility(View.GONE);
            } else {
                ((View) img.getParent()).setVisibility(View.VISIBLE);
                isGif(info.getImg(), holder);
                int formatSize = 800;
                Glide.with(mContext).load(QNUtils.formatUrl(info.getImg(), 1, formatSize, formatSize, false))
                        .placeholder(R.mipmap.area_img1)
                        .dontAnimate()
                        .centerCrop()
                        .into(img);
                img.setOnClickListener((v) -> {
                    startPreviewAct(info.getImg(), 0);
                });
            }
        }
    }

    /**
     * The preview title is built from the serial author's nickname, so serialInfo must already be
     * set.
     */
    public void startPreviewAct(String img, int position) {
        ImagePreviewActivity.start(img, position, serialInfo.getNickName() + " | 轻想连载");
    }

    /**
     * The badge is chosen by a plain substring test for ".gif" anywhere in the URL.
     */
    private void isGif(String img, CommonViewHolder holder) {
        if (img.contains(".gif")) {
            holder.getV(R.id.item_tv_is_gif).setVisibility(View.VISIBLE);
        } else {
            holder.getV(R.id.item_tv_is_gif).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the parts every stage row shares: connector line, stage number, publish date, and for
     * supported types the more button, comments, text, counts, praise, recommend, location and the
     * interaction row.
     */
    private void commonHandler(CommonViewHolder holder, int position, StageBean info) {
        if (holder != null) {
            View lastLine = (View) holder.getView(R.id.stage_view_lastLine);
            // position equals mDatas.size() only on the last stage row, which hides the connector
            // line below it.
            if (position == mDatas.size()) {
                lastLine.setVisibility(View.INVISIBLE);
            } else {
                lastLine.setVisibility(View.VISIBLE);
            }
            try {
                Utils.setTTF("kirvyregular.ttf", holder.getTextView(R.id.stage_tv_stage_size));
                Utils.setTTF("kirvyregular.ttf", holder.getTextView(R.id.stage_tv_stage_date));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the flag is true the number is the row position; otherwise it counts down from
            // stageCount. With stageCount 10, row 1 shows 10 and row 3 shows 8.
            holder.getTextView(R.id.stage_tv_stage_size).setText("" + (isOrderByCreatedTsDesc ? position : stageCount - position + 1));
            // A publish time later than now marks a scheduled stage: its date gets a scheduled
            // prefix and the gray clock icon.
            holder.getTextView(R.id.stage_tv_stage_date).setText((info.getPublishTs() > System.currentTimeMillis() ?
                    "定时发布 : " : "") + formatDate(info.getPublishTs()));
            holder.getIv(R.id.stage_iv_tv1).setImageResource(info.getPublishTs() > System.currentTimeMillis() ? R.mipmap.icon_publish_time_gray : R.mipmap.icon_stage_rili);
            // Types above 2 other than 4 and 5 skip every action below, so those rows show only
            // their number and date.
            if (info.getType() > 2 && info.getType() != 4 && info.getType() != LIGHT_ARTICLE_TYPE) {
                //任何事也不做,不需要开放分享功能
            } else {
                try {
                    holder.getIv(R.id.stage_iv_more).setOnClickListener((view) -> {
                        // Remembers which row was opened, so deleteOpenStage or editStage can act
                        // on it after the share screen returns.
                        openShareStagePosition = position;
                        openShareActivity(false, info, info.getStageId() + "", info.getLongArticle() == null ? null : info.getLongArticle().getId() + "", info.getType());
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.getV(R.id.stage_ll_comment).setOnClickListener((v) -> {
                    CommentActivity.start(mContext, serialInfo.getPlanId() + "", info.getStageId() + "", serialInfo.getUid() + "");
                });
                StretchTextView stv = (StretchTextView) holder.getView(R.id.stage_stv_html);
                String text;
                // Long article stages show the article's short description; light articles and all
                // other stages show the stage html.
                if ((info.getLongArticle() != null) && (info.getType() != LIGHT_ARTICLE_TYPE))
                    text = info.getLongArticle().getSimpleDescr();
                else
                    text = info.getHtml();
                stv.setString(text, (v) -> {
                    if (info.getType() > 2 && info.getType() != 4 && info.getType() != LIGHT_ARTICLE_TYPE) {
                        //任何事也不做,不需要开放点击功能
                    } else {
                        SerDetailActivity.startActivity(mContext, serialInfo.getUid() + "", serialInfo.getPlanId() + "", info.getStageId() + "", info.getType());
                    }
                });
                holder.getTextView(R.id.stage_tv_recommend).setText(info.getRecommendCount() == 0 ? "" : info.getRecommendCount() + "");
                holder.getTextView(R.id.stage_tv_comment).setText(info.getCommentCount() == 0 ? "" : info.getCommentCount() + "");
                holder.getTextView(R.id.stage_tv_praise).setText(info.getPraiseCount() == 0 ? "" : info.getPraiseCount() + "");
                // The tag records which stage this icon currently shows; sendPraiseRequest
                // compares it when the reply arrives, because the holder may have been recycled
                // for another stage by then.
                holder.getIv(R.id.stage_iv_praise).setTag(info.toString());
                holder.getIv(R.id.stage_iv_praise).setImageResource(info.isPraised() ? R.mipmap.icon_stage_zan2 : R.mipmap.icon_stage_zan1);
                View praise = (View) holder.getView(R.id.stage_ll_praise);
                praise.setOnClickListener((v) -> {
                    sendPraiseRequest(info, holder.getIv(R.id.stage_iv_praise), holder.getTextView(R.id.stage_tv_praise));
                });
                View recommend = (View) holder.getView(R.id.stage_ll_recommend);
                recommend.setOnClickListener((v) -> {
                    if (info.getType() == 3) {
                        ShareRecActivity.start(mContext, serialInfo.getUid() + "", serialInfo.getPlanId() + "", "" + info.getStageId(), serialInfo.getGoal(),
                                serialInfo.getCover(), serialInfo.getNickName(), serialInfo.getPlanDescription(), 3, info.getLongArticle().getId(),
                                info.getLongArticle().getPayMode(), info.getPrivacy());
                    } else if (info.getType() == LIGHT_ARTICLE_TYPE) {
                        ShareRecActivity.start(mContext, serialInfo.getUid() + "", serialInfo.getPlanId() + "", info.getStageId() + "", serialInfo.getGoal(),
                                serialInfo.getCover(), serialInfo.getNickName(), serialInfo.getPlanDescription(), LIGHT_ARTICLE_TYPE, info.getPrivacy());
                    } else {
                        ShareRecActivity.start(mContext, serialInfo.getUid() + "", serialInfo.getPlanId() + "", info.getStageId() + "", serialInfo.getGoal(),
                                serialInfo.getCover(), serialInfo.getNickName(), serialInfo.getPlanDescription());
                    }
                });
                // The same type rule as above decides whether tapping the row's content opens the
                // stage detail screen.
                if (info.getType() > 2 && info.getType() != 4 && info.getType() != LIGHT_ARTICLE_TYPE) {
                    //任何事也不做,不需要开放点击功能
                } else {
                    View.OnClickListener jump = (v) -> {
                        SerDetailActivity.startActivity(mContext, serialInfo.getUid() + "", serialInfo.getPlanId() + "", info.getStageId() + "", info.getType());
                    };
                    holder.setContentClick(jump);
                }
                //显示地址
                if (!TextUtils.isEmpty(info.getLocation()) && !"不显示位置".equals(info.getLocation())) {
                    View v = holder.getV(R.id.stage_location_ll);
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                        holder.setText(R.id.location, info.getLocation());
                    }
                } else {
                    View v = holder.getV(R.id.stage_location_ll);
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }

                //点赞评论数

                View interaction = holder.getV(R.id.interaction);
                // For non-public plans the interaction row is hidden and its parent gets 15dp more
                // bottom padding. The padding is added only while it is below 15dp, so rebinding a
                // recycled row does not keep adding more.
                if (interaction != null && planPrivacy != 0) {
                    ViewGroup vg = (ViewGroup) (interaction.getParent());
                    int dp12 = DensityUtils.dp2px(mContext, 15);
                    if (vg.getPaddingBottom() < dp12)
                        vg.setPadding(vg.getPaddingLeft(),
                                vg.getPaddingTop(),
                                vg.getPaddingRight(),
                                vg.getPaddingBottom() + dp12);
                    interaction.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Created lazily by formatDate and reused after that.
     */
    SimpleDateFormat format;

    /**
     * Formats a millisecond timestamp as year/month/day hour:minute in the device's default time
     * zone.
     */
    private String formatDate(long time) {
        if (format == null) {
            format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }
        return format.format(new Date(time));
    }


    /**
     * Sends -1 to leave the witness list when the serial is already witnessed, and 1 to join
     * otherwise. The guard flag drops taps while a request is in flight.
     */
    private void changeWitnessStatus() {
        if (!isModifyWitness) {
            isModifyWitness = true;
            VU.post("https://www.storyhub.example/storyhub/WitnessCtrl/modifyWitness").tag("TimeAxisAct")
                    .addParams("uid", "" + (UserManager.getInstance().getUserID()))
                    .addParams("uidSid", UserManager.getInstance().getUserSid())
                    .addParams("planId", "" + (serialInfo.getPlanId()))
                    .addParams("planUid", serialInfo.getUid() + "")
                    .addParams("type", (serialInfo.isWitnessed() ? "-1" : "1"))
                    .respListener((obj) -> {
                        try {
                            if (obj.getBoolean("success")) {
                                serialInfo.setWitnessed(!serialInfo.isWitnessed());
                                // The count follows the new state: after flipping to witnessed it
                                // goes up by 1, and after flipping back it goes down by 1.
                                // setTopInfo then redraws the header.
                                int count = serialInfo.getWitnessCount() + (serialInfo.isWitnessed() ? 1 : -1);
                                serialInfo.setWitnessCount(count);
                                setTopInfo(serialInfo);
                            } else {
                                ToastUtils.showS(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared after the try so that a JSON error also releases the guard; the
                        // error listener clears it as well.
                        isModifyWitness = false;
                    })
                    .errorListener((error) -> {
                        ToastUtils.showS("网络错误.");
                        isModifyWitness = false;
                    }).execute(mContext.getQueue());

        }
    }

    /**
     * Posts a recommendation for one stage. On success it adds one to the local count and redraws
     * only that row's position.
     */
    private void sendRecommendRequest(StageBean info, int position) {
        VU.post("https://www.storyhub.example/storyhub/UserRecommendStageCtrl/recommendStage")
                .tag("TimeAxisAct")
                .addParams("uid", "" + (UserManager.getInstance().getUserID()))
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", "" + (serialInfo.getPlanId()))
                .addParams("planUid", serialInfo.getUid() + "")
                .addParams("stageId", "" + info.getStageId())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener((obj) -> {
                    try {
                        if (obj.getBoolean("success")) {
                            ToastUtils.showS("推荐成功!~");
                            info.setRecommendCount(info.getRecommendCount() + 1);
                            notifyItemChanged(position);
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener((error) -> {
            ToastUtils.showS("你的网络出现异常 !~");
        }).execute(mContext.getQueue());
    }

    /**
     * Toggles the user's praise: praiseType -1 removes a praise and 1 adds one, chosen from the
     * bean's current state.
     */
    private void sendPraiseRequest(StageBean info, ImageView iv, TextView tv) {
        VU.post("https://www.storyhub.example/storyhub/PraiseCtrl/modifyUserPraise")
                .tag("TimeAxisAct")
                .addParams("uid", "" + (UserManager.getInstance().getUserID()))
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", "" + (serialInfo.getPlanId()))
                .addParams("planUid", serialInfo.getUid() + "")
                .addParams("praiseType", info.isPraised() ? "-1" : "1")
                .addParams("stageId", "" + info.getStageId())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener((obj) -> {
                    try {
                        if (obj.getBoolean("success")) {
                            // The state is flipped first, so the count change uses the new value:
                            // +1 after praising, -1 after removing.
                            info.setPraised(!info.isPraised() ? true : false);
                            info.setPraiseCount(info.getPraiseCount() + (info.isPraised() ? 1 : -1));
                            // Views are touched only when the icon's tag still matches this stage,
                            // so a recycled row showing another stage is left alone; the bean is
                            // updated either way.
                            if (info.toString().equals((String) iv.getTag())) {
                                if (info.isPraised()) {
                                    iv.setImageResource(R.mipmap.icon_stage_zan2);
                                    startPraiseAnim(iv, true);
                                } else {
                                    iv.setImageResource(R.mipmap.icon_stage_zan1);
                                    startPraiseAnim(iv, false);
                                }
                                // A count of zero or less shows an empty label, the same as at
                                // bind time.
                                tv.setText(info.getPraiseCount() <= 0 ? "" : info.getPraiseCount() + "");
                            }
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener((error) -> {
            ToastUtils.showS("你的网络出现问题,点赞失败!~");
        }).execute(mContext.getQueue());
    }

    /**
     * Shows a +1 (green) or -1 (white) label next to the praise icon that fades out while moving
     * up, over 200 ms. The label must be a sibling of the icon.
     */
    private void startPraiseAnim(View v, boolean isAdd) {
        View getParent = (View) v.getParent();
        final TextView anim = (TextView) getParent.findViewById(R.id.stage_iv_praise_anim);
        anim.setText(isAdd ? "+1" : "-1");
        anim.setTextColor(isAdd ? mContext.getResources().getColor(R.color.green) : mContext.getResources().getColor(R.color.white));
        AnimationSet set = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(200);
        set.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                anim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim.setVisibility(View.INVISIBLE);
                anim.clearAnimation();
            }
        });
        // Moves up by the label's own height (-1 relative to self) while the alpha animation fades
        // it.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        translateAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        anim.startAnimation(set);
    }

    /**
     * Expects the header to have been bound; it does not check for null.
     */
    public int getTopHeight() {
        return topViewHolderd.itemView.getHeight();
    }

    /**
     * Returns the title's y position on screen, or -1 while no header holder exists yet.
     */
    public int getGoalTop() {
        if (topViewHolderd == null)
            return -1;
        int[] pos = new int[2];
        topViewHolderd.getTextView(R.id.title).getLocationOnScreen(pos);
        return pos[1];
    }

    /**
     * Does nothing until the header has been bound.
     */
    public void setGoalTextViewVisibility(int visibility) {
        if (topViewHolderd != null)
            topViewHolderd.getTextView(R.id.title).setVisibility(visibility);
    }

    public boolean isEmpty() {
        return mDatas == null || mDatas.isEmpty();
    }

    /**
     * Reads the real visibility of the progress view, so it is false while no footer has been
     * bound, even if a status has been stored.
     */
    public boolean getFooterViewStatus() {
        return footerViewHolder != null && footerViewHolder.getV(R.id.footer_progress).getVisibility() == View.VISIBLE;
    }

    private boolean footerViewStatus;

    /**
     * Stores the flag even without a footer, so the next footer bind applies it; true shows the
     * spinner and loading text in green, false shows the done text in gray.
     */
    public void setFooterViewStatus(boolean visible) {
        footerViewStatus = visible;
        if (footerViewHolder != null) {
            footerViewHolder.getV(R.id.footer_progress).setVisibility(visible ? View.VISIBLE : View.GONE);
            footerViewHolder.getTextView(R.id.footer_tv).setText(visible ? "加载中..." : "加载完毕");
            int color = visible ? R.color.green : R.color.gray;
            footerViewHolder.getTextView(R.id.footer_tv).setTextColor(mContext.getResources().getColor(color));
        }

    }

    /**
     * First asks the server which urge options remain, then opens a popup below the tapped view.
     * Button 1 sends a free urge if allowed; button 2 opens the paid dialog if allowed. Otherwise
     * each shows a toast.
     */
    private void sendUrge(View v) {
        VU
                .get("https://www.storyhub.example/api/v2/urge/canUrgent")
                .tag("TimeAxisAct")
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("planId", serialInfo.getPlanId() + "")
                .respListener((obj) -> {
                    try {
                        if (obj.getBoolean("success")) {
                            JSONObject jsonObject = obj.getJSONObject("results");
                            // Both flags are read when the popup opens and captured by the button
                            // handlers, so they are not checked again at tap time.
                            boolean canPayUrgent = jsonObject.getBoolean("canPayUrgent");
                            boolean canUrgent = jsonObject.getBoolean("canUrgent");
                            View mContentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_urge, null);
                            //创建并显示popWindow
                            UrgePopupWindow window = new UrgePopupWindow(mContentView);
                            window.btn1.setOnClickListener((view) -> {
                                window.dismiss();
                                if (canUrgent) {
                                    sendUrgeRequest();
                                } else {
                                    ToastUtils.showS("你今天已经催更过了哟!");
                                }
                            });
                            window.btn2.setOnClickListener((view) -> {
                                window.dismiss();
                                if (canPayUrgent) {
                                    PlaytourDialog dialog = new PlaytourDialog(serialInfo.getPlanId() + "", serialInfo.getUid() + "");
                                    dialog.setmOnPaySuccess(() -> {
                                        //支付成功
                                        serialInfo.setUrgentCount(serialInfo.getUrgentCount() + 1);
                                        ToastUtils.showS("作者大大已经收到了你的打赏催更!");
                                    });
                                    dialog.show(mContext.getSupportFragmentManager(), "playtour");
                                } else {
                                    ToastUtils.showS("你今天已经打赏催更过了哟!");
                                }
                            });
                            // Restores full window opacity when the popup closes, undoing the
                            // dimming set just below.
                            window.setOnDismissListener(() -> {
                                WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                                params.alpha = 1f;
                                mContext.getWindow().setAttributes(params);
                            });
                            // Dims the activity window to 0.7 alpha while the popup is open.
                            WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                            params.alpha = 0.7f;
                            mContext.getWindow().setAttributes(params);
                            window.showAsDropDown(v);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                })
                .errorListener((e) -> {
                    ToastUtils.showS("请检查你的网络!");
                }).execute(mContext.getQueue());
    }

    /**
     * Sends the free daily urge. On success the serial is marked unable to urge again and its
     * local urge count goes up by 1.
     */
    private void sendUrgeRequest() {
        VU.post("https://www.storyhub.example/storyhub/UserUrgentPlanCtrl/urgent")
                .tag("TimeAxisAct")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", "" + serialInfo.getPlanId())
                .addParams("planUid", serialInfo.getUid() + "")
                .respListener((obj) -> {
                    try {
                        if (obj.getBoolean("success")) {
                            serialInfo.setCanUrgent(false);
                            serialInfo.setUrgentCount(serialInfo.getUrgentCount() + 1);
                            ToastUtils.showS("作者大大已经收到你的催更消息啦!~");
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener((error) -> {
            ToastUtils.showS("你的网络出现问题,无法催更!~");
        }).execute(mContext.getQueue());
    }

    /**
     * Builds the share screen's intent and share content. A header holder must exist because the
     * bitmap is copied from the header cover. With castCard the whole serial is shared; otherwise
     * the stage, its id and any long article id are added.
     */
    public void openShareActivity(boolean castCard, StageBean stage, String stageId, String longArticleId, int type) {
        if (serialInfo == null)
            return;
        Intent intent = new Intent(mContext, TimeAxisShareActivity.class);
        intent.putExtra("serial", serialInfo);
        if (stage != null) {
            // Long article stages (type 2) are sent as type 3 together with the article id and pay
            // mode; other types pass through unchanged.
            if (stage.getType() == 2)
                intent.putExtra("type", stage.getType() + 1);
            else
                intent.putExtra("type", stage.getType());
            if (stage.getType() == 2) {
                intent.putExtra("id", stage.getLongArticle().getId());
                intent.putExtra("payMode", stage.getLongArticle().getPayMode());
            }
        }
        if (castCard) {
            intent.putExtra("isSerial", true);
        } else {//stage
            if (!TextUtils.isEmpty(stageId)) {//短文
                intent.putExtra("stageID", stageId);
            }
            if (stage != null) {
                // The stage bean gets the serial's goal written into it before it is put in the
                // intent, so the share screen can show it.
                stage.setGoal(serialInfo.getGoal());
                intent.putExtra("stage", stage);
            }
            if (!TextUtils.isEmpty(longArticleId)) {//长文
                intent.putExtra("longArticleId", longArticleId);
            }
        }
        ShareEntity shareEntity = new ShareEntity();
        // The drawing cache is turned on just long enough to copy the cover into a new bitmap,
        // then turned off again.
        ImageView cover = topViewHolderd.getIv(R.id.cover);
        cover.setDrawingCacheEnabled(true);
        shareEntity.bitmap = Bitmap.createBitmap(cover.getDrawingCache());
        cover.setDrawingCacheEnabled(false);
        shareEntity.title = serialInfo.getGoal() + "|" + serialInfo.getNickName();
        shareEntity.dec = "分享一个有趣的连载，来自" + serialInfo.getNickName() + "的" + serialInfo.getGoal() + "，快来看看吧！" + serialInfo.getNickName() + "：“" + serialInfo.getPlanDescription() + "”。（阅读全文：https://www.storyhub.example/planDetail/"
                + serialInfo.getUid() + "/" + serialInfo.getPlanId() + ".html）";
        // Only the part of the cover string before the first "|" is used as the share image.
        shareEntity.imageUrl = serialInfo.getCover().split("\\|")[0];
        shareEntity.imageUrls = new ArrayList<>();
        shareEntity.imageUrls.add(shareEntity.imageUrl);
        // Sharing a stage replaces the serial's description and link with ones built from the
        // stage's plan and stage ids.
        if (stage != null) {
            shareEntity.dec = "分享一个有趣的连载阶段，来自" + stage.getNickName() + "的连载" + stage.getGoal() + "，（阅读全文：https://www.storyhub.example/post/" + stage.getPlanId() + "/" + stage.getStageId() + ".html）";
            shareEntity.linkUrl = "http://www.storyhub.example/post/" + stage.getPlanId() + "/" + stage.getStageId() + ".html";
        } else {
            shareEntity.linkUrl = "http://www.storyhub.example/planDetail/"
                    + serialInfo.getUid() + "/" + serialInfo.getPlanId() + ".html";
        }
        //以粘性事件把分享信息发给分享页
        EventBus.getDefault().postSticky(new TimeAxisShareMsg(shareEntity));
        // Request code 4 lets the activity match the result from the share screen, which can lead
        // to deleteOpenStage or editStage.
        mContext.startActivityForResult(intent, 4);
    }

    /**
     * Joins the tags with commas and no spaces, for example ["a","b"] becomes "a,b"; null or empty
     * gives "". Only after the server confirms does it update serialInfo and the header's tag
     * list, which needs a bound header.
     */
    public void setTags(ArrayList<String> tags) {
        StringBuffer sb = new StringBuffer();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                sb.append(tags.get(i));
                if (i != tags.size() - 1) {
                    sb.append(",");
                }
            }
        }
        VU.post("https://www.storyhub.example/api/v2/plan/tag")
                .tag("TimeAxisAct")
                .addParams("planId", "" + serialInfo.getPlanId())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("tags", sb.toString())
                .respListener(obj -> {
                    try {
                        if (!obj.getBoolean("success")) {
                            L.i(TAG, "修改标签失败" + obj.getString("message"));
                            ToastUtils.showS("连载标签添加失败.");
                        } else {
                            L.i(TAG, "修改标签成功");
                            serialInfo.setTag(sb.toString());
                            RecyclerView tag = (RecyclerView)
                                    topViewHolderd.getView(R.id.tagsRecyclerView);
                            TimeAxisTagAdapter adapter = (TimeAxisTagAdapter) tag.getAdapter();
                            // Updates the tag adapter that setTopInfo already installed, rather
                            // than building a new one.
                            adapter.setTags(tags);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener((error) -> {
            ToastUtils.showS("网络错误,修改失败!");
        }).execute(mContext.getQueue());
    }

    /**
     * Removes the stage last opened through its more button: mDatas index position - 1, and
     * stageCount goes down by one. When no stage is left the activity reloads.
     */
    public void deleteOpenStage() {
        if (openShareStagePosition != -1) {
            stageCount--;
            mDatas.remove(openShareStagePosition - 1);//移除内容
            notifyItemRemoved(openShareStagePosition);
            notifyDataSetChanged();
            if (mDatas == null || mDatas.isEmpty())
                ((TimeAxisAct) mContext).repetition();
        }
    }

    //插入一个Item
    public void insertItem(StageBean bean) {
        // New stages go to the front of the list and count toward stageCount. The first stage also
        // adds the footer, so the count jumps from 1 to 3.
        stageCount++;
        if (mDatas == null)
            mDatas = new ArrayList<>();
        mDatas.add(0, bean);
        notifyItemInserted(0);
        notifyDataSetChanged();
        //如果从无到有
        if (mDatas.size() == 1)
            ((TimeAxisAct) mContext).repetition();
    }

    //编辑Item
    public void editStage(StageBean info) {
        // Replaces the stage last opened through its more button. It requires
        // openShareStagePosition to have been set from a stage row, since it indexes position - 1.
        mDatas.set(openShareStagePosition - 1, info);
        notifyDataSetChanged();
    }

}
