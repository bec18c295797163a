/*
 * Binds a list of group activity posts to list rows, choosing one of four row layouts by which
 * content the post's stage carries: a long article, a video, a light article, or plain text with
 * an image grid. getView fills the shared header, praise strip and comment list, then the body for
 * that row type, and wires each tap to another screen or a network request. Popup views are
 * inflated once in the constructor. The row's more button stores the tapped post in the entity
 * field and opens a popup, and the class-level onClick then runs delete, report or recommend
 * against that stored post. Praise taps change the post object in place before the request is
 * sent.
 */
package com.zenreria.ui.group.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.PlayerVideoActivity;
import com.zenreria.ui.activity.ShareRecActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.CommentMessage;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.GroupCommentActivity;
import com.zenreria.ui.group.activity.PraiseActivity;
import com.zenreria.ui.group.activity.ReportActivity;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.utils.ViewHolder;
import com.zenreria.ui.view.InterceptLinearLayout;
import com.zenreria.ui.view.MyGridView;
import com.zenreria.ui.view.MyListView;
import com.zenreria.ui.view.MyPopupWindow;
import com.zenreria.ui.view.PayArticleDialog;
import com.zenreria.ui.view.StretchTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the click listener for the buttons inside the shared popup views, so those
 * buttons are handled by the onClick at the bottom rather than per row.
 */
public class GroupDynamicAdapter extends BaseAdapter implements View.OnClickListener {
    public final static String TAG = "GroupDynamicAdapter";
    /**
     * Backing list shared with the caller and changed in place by praise toggles, article payment
     * and deletion, each followed by notifyDataSetChanged so the list redraws.
     */
    private final ArrayList<GroupDynamicEntity> mData;
    private final Activity mContext;
    /**
     * Current user, read once at construction; its uid decides which popup menu a row shows and is
     * sent with every request.
     */
    private final UserBean user;
    /**
     * Post chosen by the most recent more tap; the popup buttons in onClick act on this value, not
     * on whichever row was drawn last.
     */
    private GroupDynamicEntity entity;

    /**
     * Popup content views, inflated without a parent and reused for every row, so their click
     * listeners are registered only once.
     */
    private View ppw_rec, ppw_more, ppw_delete, ppw_more_report;
    /**
     * Popup currently on screen; onClick dismisses it unconditionally, so a popup button can only
     * be pressed after a more tap has assigned it.
     */
    private android.widget.PopupWindow popupWindow;
    /**
     * Row type values run from 2 to 5; ListView uses the type as an index into its view recycler,
     * so each must stay below the 6 returned by getViewTypeCount.
     */
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_LONG_TEXT = 3;
    private static final int TYPE_VIDEO = 4;
    private static final int TYPE_TEXT = 5;

    /**
     * Inflates the popup views and attaches this adapter as their click listener; if any inflation
     * throws, the exception is printed and the views from that point on stay null.
     */
    public GroupDynamicAdapter(ArrayList<GroupDynamicEntity> data, Activity mContext) {
        this.mData = data;
        this.mContext = mContext;
        user = UserManager.getInstance().getUser();
        try {
            ppw_rec = LayoutInflater.from(mContext).inflate(R.layout.ppw_rec, null);
            ppw_rec.findViewById(R.id.rec).setOnClickListener(this);

            ppw_more = LayoutInflater.from(mContext).inflate(R.layout.ppw_group_item_more, null);
            ppw_delete = LayoutInflater.from(mContext).inflate(R.layout.ppw_delete, null);
            ppw_delete.findViewById(R.id.deletePlan).setOnClickListener(this);

            ppw_more_report = LayoutInflater.from(mContext).inflate(R.layout.ppw_group_item_more_report, null);
            ppw_more_report.findViewById(R.id.report).setOnClickListener(this);

            ppw_more.findViewById(R.id.delete).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing here depends on stable item ids.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        GroupDynamicEntity entity = (GroupDynamicEntity) getItem(position);
        // The checks run in a fixed order, so a stage carrying both a longArticle and a planVideo
        // counts as TYPE_LONG_TEXT; a stage with none of the three fields falls through to
        // TYPE_NORMAL.
        return entity.groupStage.longArticle != null ? TYPE_LONG_TEXT
                : entity.groupStage.planVideo != null ? TYPE_VIDEO
                : entity.groupStage.lightArticleInfo != null ? TYPE_TEXT
                : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay greater than the largest type value, which is 5.
        return 6;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupDynamicEntity entity = (GroupDynamicEntity) getItem(position);
        ViewHolder holder = null;
        // ListView only hands back a convertView that was built for the same view type, so each
        // layout is reused only for rows of its own kind.
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                holder = ViewHolder.get(mContext, convertView, parent, R.layout.list_item_group_dynamic, position);
                break;
            case TYPE_LONG_TEXT:
                holder = ViewHolder.get(mContext, convertView, parent, R.layout.list_item_group_dynamic_long_text, position);
                break;
            case TYPE_VIDEO:
                holder = ViewHolder.get(mContext, convertView, parent, R.layout.list_item_group_dynamic_video, position);
                break;
            case TYPE_TEXT:
                holder = ViewHolder.get(mContext, convertView, parent, R.layout.list_item_group_dynamic_text, position);
                break;
        }

        // Each of the four values getItemViewType can return has a case above, so a holder is
        // always assigned here.
        assert holder != null;
        // Header binding shared by all layouts; the time label is the relative time from createdTs
        // followed by a fixed suffix, and the praise icon reflects hasPraise.
        holder.setText(R.id.name, entity.groupStage.nickName)
                .setTextColor(R.id.name, entity.groupStage.vipStatus == 1 ? Color.parseColor("#f46200") : R.color.colorText1)
                .setText(R.id.time, String.format("%s前", TimeUtils.subTime(entity.groupStage.createdTs)))
                .setText(R.id.goal, entity.groupStage.goal)
                .setImageResource(R.id.praise, entity.hasPraise ? R.mipmap.icon_follow_zan2 : R.mipmap.icon_follow_zan);
        // The location row is shown only when the text is non-empty and differs from one fixed
        // placeholder value; otherwise it is hidden.
        if (!TextUtils.isEmpty(entity.groupStage.location) && !TextUtils.equals(entity.groupStage.location, "不显示位置")) {
            holder.setVisible(R.id.locationLinear, true).setText(R.id.location, entity.groupStage.location);
        } else {
            holder.setVisible(R.id.locationLinear, false);
        }

        final ImageView sign_v = holder.getView(R.id.sign_v);
        final ImageView sign_vip = holder.getView(R.id.sign_vip);
        // userType 1 shows the yellow badge, 2 the blue one, and any other value hides it; the
        // hide has to be explicit because a recycled row keeps the visibility left by its last
        // bind.
        if (entity.groupStage.userType == 1) {
            sign_v.setVisibility(View.VISIBLE);
            sign_v.setImageResource(R.mipmap.icon_sign_v_yellow);
        } else {
            if (entity.groupStage.userType == 2) {
                sign_v.setVisibility(View.VISIBLE);
                sign_v.setImageResource(R.mipmap.icon_sign_v_blue);
            } else {
                sign_v.setVisibility(View.GONE);
            }
        }

        if (entity.groupStage.vipStatus == 1) {
            sign_vip.setVisibility(View.VISIBLE);
            sign_vip.setImageResource(R.mipmap.icon_sign_vip);
        } else {
            sign_vip.setVisibility(View.GONE);
        }

        final ImageView iv_avatar = holder.getView(R.id.avatar);
        // The avatar is requested at 400 by 400 through ImgConstant, then center-cropped and cut
        // to a circle.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.groupStage.avatar, 400, 400, 0))
                .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext)).into(iv_avatar);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.start(mContext, entity.groupStage.uid);
            }
        });

        // Tapping the praise area opens the praiser list for this plan and stage.
        holder.setOnClickListener(R.id.goPraise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PraiseActivity.startActibity(mContext, entity.groupStage.planId, entity.groupStage.stageId);
            }
        });
        // Tapping the goal text opens the author's timeline for this plan.
        holder.setOnClickListener(R.id.goal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeAxisAct.start(mContext, entity.groupStage.planId, entity.groupStage.uid);
            }
        });

        final RecyclerView recyclerView = holder.getView(R.id.recycleView);
        MyListView listView = holder.getView(R.id.listView);
        InterceptLinearLayout showPraise = holder.getView(R.id.showPraise);

        // The praiser strip appears only when the list has entries; userPraiseDtos is not
        // null-checked here, so it must never be null. A new horizontal adapter is attached on
        // every bind.
        if (entity.userPraiseDtos.size() != 0) {
            holder.setText(R.id.praiseCount, "" + entity.groupStage.praiseCount);
            showPraise.setVisibility(View.VISIBLE);
            showPraise.setCallback(new InterceptLinearLayout.Callback() {
                @Override
                public void click() {
                    PraiseActivity.startActibity(mContext, entity.groupStage.planId, entity.groupStage.stageId);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new PraiseAdapter(entity.userPraiseDtos, mContext));
        } else {
            showPraise.setVisibility(View.GONE);
        }

        // The comment list and the all-comments link are hidden together when the comments are
        // null or empty, and a new CommentAdapter is built on each bind otherwise.
        if (entity.planCommentDtos == null || entity.planCommentDtos.size() == 0) {
            holder.setVisible(R.id.allComment, false);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.allComment, true);
            listView.setAdapter(new CommentAdapter(mContext, entity, position, entity.planCommentDtos, R.layout.list_item_comment));
        }

        holder.setOnClickListener(R.id.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves this row's post for onClick before the popup opens, because the shared
                // popup buttons carry no row information of their own.
                GroupDynamicAdapter.this.entity = entity;
                // The post's uid is a string, so the user's uid is turned into a string before
                // comparing; the owner gets the menu with delete, everyone else the report menu.
                if (String.valueOf(user.getUid()).equals(entity.groupStage.uid)) {
                    popupWindow = new MyPopupWindow(mContext, ppw_more);
                    popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);

                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else {
                    popupWindow = new MyPopupWindow(mContext, ppw_more_report);
                    popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);

                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }
        });
        // A tap anywhere else on the row opens the stage detail screen.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerDetailActivity.startActivity(mContext, entity.groupStage.uid, entity.groupStage.planId,
                        entity.groupStage.stageId, entity.groupStage.type);
            }
        });

        // Screen width in pixels; the image grid, cover frames and video frame below are all sized
        // from it.
        int width = ScreenUtils.getWidth(mContext);

        switch (getItemViewType(position)) {
            case TYPE_NORMAL: {
                // Body text for plain posts; tapping the text opens the same detail screen as the
                // row itself.
                StretchTextView stretchTextView = holder.getView(R.id.stretchTextView);
                stretchTextView.setString(entity.groupStage.html, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SerDetailActivity.startActivity(mContext, entity.groupStage.uid, entity.groupStage.planId,
                                entity.groupStage.stageId, entity.groupStage.type);
                    }
                });
                MyGridView gridView = holder.getView(R.id.gridView);
                // img is a comma-separated list of image addresses; an empty value hides the grid.
                if (TextUtils.isEmpty(entity.groupStage.img)) {
                    gridView.setVisibility(View.GONE);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                    ArrayList<String> data = new ArrayList<>();
                    String[] str = entity.groupStage.img.split(",");
                    for (String s : str) data.add(s);

                    ViewGroup.LayoutParams lp = gridView.getLayoutParams();
                    // With width 1080 and 64dp worth 192px, a single image gets (888 / 4) * 3 =
                    // 666px, four images get (888 / 3) * 2 = 592px in two columns, and any other
                    // count gets three columns spanning the width minus 78dp; integer division
                    // happens before the multiply.
                    if (data.size() == 1) {
                        gridView.setNumColumns(1);
                        lp.width = (width - DensityUtils.dp2px(mContext, 64)) / 4 * 3;
                    } else if (data.size() == 4) {
                        gridView.setNumColumns(2);
                        lp.width = (width - DensityUtils.dp2px(mContext, 64)) / 3 * 2;
                    } else {
                        gridView.setNumColumns(3);
                        lp.width = width - DensityUtils.dp2px(mContext, 78);
                    }
                    gridView.setLayoutParams(lp);

                    gridView.setAdapter(new ImgAdapter(mContext, data, R.layout.grid_item_img));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // This position is the tapped image within the grid, which shadows the
                            // row position; the full comma list is passed so the preview can page
                            // through every image.
                            ImagePreviewActivity.start(entity.groupStage.img, position, entity.groupStage.nickName + " | 示例应用");
                        }
                    });
                }

                break;
            }
            case TYPE_LONG_TEXT: {
                // The author nickname goes into the count field and the article's short
                // description into dec.
                holder.setText(R.id.long_text_goal, entity.groupStage.longArticle.title)
                        .setText(R.id.long_text_dec, entity.groupStage.longArticle.summary)
                        .setText(R.id.count, String.format("%s", entity.groupStage.nickName))
                        .setText(R.id.dec, entity.groupStage.longArticle.simpleDescr);
                TextView tv_goal = holder.getView(R.id.long_text_goal);
                final TextView tv_dec = holder.getView(R.id.long_text_dec);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_goal.getLayoutParams();
                // Without a summary the summary view is hidden and the title gets a 12dp bottom
                // margin instead of 5dp, so the gap below the title stays the same either way.
                if (TextUtils.isEmpty(entity.groupStage.longArticle.summary)) {
                    tv_dec.setVisibility(View.GONE);
                    params.bottomMargin = DensityUtils.dp2px(mContext, 12);
                } else {
                    tv_dec.setVisibility(View.VISIBLE);
                    params.bottomMargin = DensityUtils.dp2px(mContext, 5);
                }
                tv_goal.setLayoutParams(params);
                // The pay badge is shown for paid articles and hidden otherwise.
                if (entity.groupStage.longArticle.payMode == 1) {
                    holder.setVisible(R.id.pay, true);
                    holder.setText(R.id.payMoney, "¥" + entity.groupStage.longArticle.money)
                            .setText(R.id.payDec, entity.groupStage.longArticle.payed ? "已支付" : "付费看");

                } else {
                    holder.setVisible(R.id.pay, false);
                }

                // Cover frame held at 16:9 of the width minus 76dp; with width 1080 and 76dp worth
                // 228px, 852 / 16 = 53, giving a height of 53 * 9 = 477px.
                FrameLayout frameLayout = holder.getView(R.id.frameLayout);
                final ImageView iv_cover = holder.getView(R.id.cover);
                ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
                lp.height = ((width - DensityUtils.dp2px(mContext, 76)) / 16) * 9;
                frameLayout.setLayoutParams(lp);
                // The image is requested at the same width and height the frame is given, with a
                // default placeholder while loading.
                Glide.with(mContext).load(ImgConstant.getImgUrl(entity.groupStage.longArticle.cover,
                        width - DensityUtils.dp2px(mContext, 76), (width - DensityUtils.dp2px(mContext, 76))
                                / 16 * 9, 0)).placeholder(R.mipmap.default_lang).centerCrop().into(iv_cover);
                holder.setOnClickListener(R.id.lookToWeb, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A paid article not yet bought opens the payment dialog, which requires
                        // the hosting activity to be a FragmentActivity for the cast. On success
                        // the payed flag flips and the list redraws, so the badge text changes and
                        // the next tap opens the article.
                        if (entity.groupStage.longArticle.payMode == 1 && !entity.groupStage.longArticle.payed) {
                            PayArticleDialog.show((FragmentActivity) mContext, entity.groupStage.longArticleId, entity.groupStage.longArticle.money,
                                    new PayArticleDialog.OnPayListener() {
                                        @Override
                                        public void onFinish(boolean isSuccess) {
                                            if (isSuccess) {
                                                entity.groupStage.longArticle.payed = !entity.groupStage.longArticle.payed;
                                                mData.set(position, entity);
                                                notifyDataSetChanged();
                                            }
                                        }
                                    });
                        } else {
                            // Free or already bought articles open in the web screen;
                            // longArticleId is parsed as a long, so a non-numeric value throws
                            // here.
                            WebActivity.startActivity(mContext, Utils.getArticleUrl(Long.parseLong(entity.groupStage.longArticleId), entity.groupStage.longArticle.payMode, entity.groupStage.longArticle.payMode));
                        }
                    }
                });
                break;
            }
            case TYPE_VIDEO: {
                StretchTextView stretchTextView = holder.getView(R.id.stretchTextView);
                stretchTextView.setString(entity.groupStage.html, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SerDetailActivity.startActivity(mContext, entity.groupStage.uid, entity.groupStage.planId,
                                entity.groupStage.stageId, entity.groupStage.type);
                    }
                });
                // The video frame is a square three quarters of the width minus 64dp, the same
                // width a single grid image gets; with width 1080 and 64dp worth 192px, both sides
                // are 666px.
                FrameLayout videoFrame = (FrameLayout) holder.getView(R.id.videoFrame);
                View videoPlayer = holder.getView(R.id.videoPlayer);
                // Player icon and cover are forced visible because a recycled video row may have
                // had them changed.
                videoPlayer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams flp = videoFrame.getLayoutParams();
                flp.width = (width - DensityUtils.dp2px(mContext, 64)) / 4 * 3;
                flp.height = (width - DensityUtils.dp2px(mContext, 64)) / 4 * 3;
                videoFrame.setLayoutParams(flp);
                ImageView iv_videoCover = holder.getView(R.id.videoCover);
                iv_videoCover.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(entity.groupStage.planVideo.cover).centerCrop().dontAnimate().into(iv_videoCover);

                // Tapping the frame plays the video's url in a separate player screen rather than
                // inside the row.
                videoFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayerVideoActivity.startActivity(mContext, entity.groupStage.planVideo.url);
                    }
                });
                break;
            }
            case TYPE_TEXT: {
                // The light article title is trimmed, so it must not be null; the stage's html is
                // shown as plain text below it.
                holder.setText(R.id.long_text_goal, entity.groupStage.lightArticleInfo.title.trim());
                holder.setText(R.id.dec, entity.groupStage.html);
                FrameLayout frameLayout = holder.getView(R.id.frameLayout);
                final ImageView iv_cover = holder.getView(R.id.cover);
                ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
                lp.height = ((width - DensityUtils.dp2px(mContext, 76)) / 16) * 9;
                frameLayout.setLayoutParams(lp);
                // Cover handling matches the long article case: a 16:9 frame and an image
                // requested at the same size.
                Glide.with(mContext).load(ImgConstant.getImgUrl(entity.groupStage.lightArticleInfo.cover,
                        width - DensityUtils.dp2px(mContext, 76), (width - DensityUtils.dp2px(mContext, 76))
                                / 16 * 9, 0)).placeholder(R.mipmap.default_lang).centerCrop().into(iv_cover);
                holder.setOnClickListener(R.id.lookToWeb, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a page address built from the site root followed by the plan id
                        // and stage id.
                        WebActivity.startActivity(mContext, String.format("%sp/%s/%s.html",
                                "https://www.serial.example/", entity.groupStage.planId, entity.groupStage.stageId));
                    }
                });
                break;
            }
        }

        holder.setOnClickListener(R.id.comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commenting is not done here; the row position and post are posted on the default
                // EventBus for whichever subscriber shows the comment input.
                EventBus.getDefault().post(new CommentMessage(position, entity));
            }
        });

        // Opens the full comment screen for this plan and stage.
        holder.setOnClickListener(R.id.allComment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupCommentActivity.startActivity(mContext, entity.groupStage.uid,
                        entity.groupStage.planId, entity.groupStage.stageId);
            }
        });

        final ImageView iv_praise = holder.getView(R.id.praise);
        iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the icon itself so praise can switch its image before the server answers.
                praise(entity, iv_praise);
            }
        });
        holder.setOnClickListener(R.id.recommend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed cover address is used when the post has no images; otherwise the first
                // address in the comma list.
                String cover = "http:\\/\\/cdn.serial.example\\/appCoverImg16.jpg";
                if (!TextUtils.isEmpty(entity.groupStage.img)) {
                    cover = entity.groupStage.img.split(",")[0];
                }
                // The branch order matches getItemViewType for the first two checks; the long
                // article call also passes the article id parsed as a long and its pay mode, while
                // video and plain posts both take the shortest call.
                if (entity.groupStage.longArticle != null) {
                    ShareRecActivity.start(mContext, entity.groupStage.uid, entity.groupStage.planId,
                            entity.groupStage.stageId, entity.groupStage.goal, cover,
                            entity.groupStage.nickName, entity.groupStage.html, 3,
                            Long.parseLong(entity.groupStage.longArticle.id), entity.groupStage.longArticle.payMode, 0);
                } else if (entity.groupStage.lightArticleInfo != null) {
                    ShareRecActivity.start(mContext, entity.groupStage.uid, entity.groupStage.planId,
                            entity.groupStage.stageId, entity.groupStage.goal, cover,
                            entity.groupStage.nickName, entity.groupStage.html, 5, 0);
                } else {
                    ShareRecActivity.start(mContext, entity.groupStage.uid, entity.groupStage.planId,
                            entity.groupStage.stageId, entity.groupStage.goal, cover,
                            entity.groupStage.nickName, entity.groupStage.html);
                }
            }
        });

        // The holder's root view is returned so the ListView can recycle it.
        return holder.getConvertView();
    }


    // Toggles the praise locally first, then reports it to the server
    private void praise(GroupDynamicEntity entity, final ImageView iv_praise) {
        // Index is captured before the post changes, so the response handler writes back at the
        // same slot.
        final int index = mData.indexOf(entity);
        String praiseType;
        // Undoing a praise removes the first praiser entry, which is where the praise branch below
        // inserts the current user's avatar.
        if (entity.hasPraise) {
            entity.hasPraise = false;
            entity.groupStage.praiseCount--;
            entity.userPraiseDtos.remove(0);
            praiseType = "-1";
        } else {
            GroupDynamicEntity.UserPraiseDtosEntity userPraiseDtosEntity = new GroupDynamicEntity.UserPraiseDtosEntity();
            userPraiseDtosEntity.praiseAvatar = user.getAvatar();
            entity.userPraiseDtos.add(0, userPraiseDtosEntity);
            entity.groupStage.praiseCount++;
            entity.hasPraise = true;
            praiseType = "1";
        }
        // The icon is switched right away instead of waiting for the server.
        iv_praise.setImageResource(entity.hasPraise ? R.mipmap.icon_follow_zan2 : R.mipmap.icon_follow_zan);

        // praiseType is "1" to add and "-1" to remove; the list is redrawn only when the response
        // text contains "true".
        VolleyUtils.init().tag("GroupDynamicFragment")
                .url("https://www.serial.example/api/PraiseCtrl/modifyUserPraise")
                .queue(MyApp.getQueue())
                .add("uid", String.valueOf(user.getUid()))
                .add("uidSid", user.getUidSid())
                .add("planId", entity.groupStage.planId)
                .add("planUid", entity.groupStage.uid)
                .add("stageId", entity.groupStage.stageId)
                .add("praiseType", praiseType)
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.contains("true")) {
                    mData.set(index, entity);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows html in dec clamped to five lines, with fullText as an expand and collapse toggle; an
     * empty html hides both views.
     */
    void setFulltext(String html, final TextView dec, final TextView fullText) {
        if (TextUtils.isEmpty(html)) {
            dec.setVisibility(View.GONE);
            fullText.setVisibility(View.GONE);
        } else {
            dec.setMaxLines(5);
            dec.setText(html);
            dec.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the toggle's space reserved while the line count is
            // still unknown.
            fullText.setVisibility(View.INVISIBLE);
            // Posted to the view's queue because getLineCount only reflects the text after layout
            // has run.
            dec.post(new Runnable() {
                @Override
                public void run() {
                    // For example, 7 lines shows the toggle and gives dec a 24dp bottom margin to
                    // make room for it, while 5 or fewer keep it hidden with a 6dp margin; dec
                    // must sit in a FrameLayout for the casts.
                    int lineCount = dec.getLineCount();
                    fullText.setVisibility(lineCount > 5 ? View.VISIBLE : View.INVISIBLE);
                    if (lineCount > 5) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dec.getLayoutParams();
                        params.bottomMargin = DensityUtils.dp2px(mContext, 24);
                        dec.setLayoutParams(params);
                    } else {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dec.getLayoutParams();
                        params.bottomMargin = DensityUtils.dp2px(mContext, 6);
                        dec.setLayoutParams(params);
                    }
                }
            });
            // The tag holds the expanded state and is reset to collapsed on each call, so a reused
            // view never starts expanded.
            fullText.setTag(Boolean.valueOf(false));
            fullText.setText("全文");
            fullText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap lifts the line limit and shows the collapse label; the next
                    // tap restores five lines and the expand label.
                    if (!(boolean) fullText.getTag()) {
                        dec.setMaxLines(Integer.MAX_VALUE);
                        fullText.setText("收起");
                        fullText.setTag(Boolean.valueOf(true));
                    } else {
                        dec.setMaxLines(5);
                        fullText.setTag(Boolean.valueOf(false));
                        fullText.setText("全文");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Any popup button press closes the popup that was showing before acting on the stored
        // post.
        popupWindow.dismiss();
        switch (v.getId()) {
            // Delete does not remove anything yet; it swaps in a confirmation popup anchored at
            // the pressed view.
            case R.id.delete:
                popupWindow.dismiss();
                popupWindow = new MyPopupWindow(mContext, ppw_delete);
                popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.deletePlan:
                // Sends the stored post's stage, plan and long article id, using an empty string
                // when there is no article. This listener does not inspect the response: it shows
                // the toast and removes the post from the list when called.
                VolleyUtils.init().tag("GroupDynamicFragment")
                        .url("https://www.serial.example/api/PlanCtrl/deletePlanStage")
                        .queue(MyApp.getQueue())
                        .add("uid", String.valueOf(user.getUid()))
                        .add("uidSid", user.getUidSid())
                        .add("stageId", entity.groupStage.stageId)
                        .add("planId", entity.groupStage.planId)
                        .add("longArticleId", TextUtils.isEmpty(entity.groupStage.longArticleId) ? "" : entity.groupStage.longArticleId)
                        .build().post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ToastUtils.showS("删除成功");
                        mData.remove(entity);
                        notifyDataSetChanged();
                    }
                });
                break;
            // Opens the report screen for the author and stage of the stored post.
            case R.id.report:
                ReportActivity.startActivity(mContext, entity.groupStage.uid, entity.groupStage.stageId);
                break;
            case R.id.rec:
                // Recommends the stored post's stage; a toast appears only when the response text
                // contains "true".
                VolleyUtils.init().tag("GroupDynamicFragment")
                        .url("https://www.serial.example/api/UserRecommendStageCtrl/recommendStage")
                        .queue(MyApp.getQueue())
                        .add("uid", String.valueOf(user.getUid()))
                        .add("uidSid", user.getUidSid())
                        .add("planId", entity.groupStage.planId)
                        .add("planUid", entity.groupStage.uid)
                        .add("stageId", entity.groupStage.stageId)
                        .build().post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("true")) {
                            ToastUtils.showS("推荐成功");
                        }
                    }
                });
                break;
        }
    }
}
