/*
 * Shows the signed-in user's notices as a paged list and routes taps on each row to the matching
 * screen. The request overrides supply a POST with the user's id. onResponse fills the inherited
 * datas list using the inherited curPage. MyAdapter binds each NoticeBean to a row and chooses its
 * hint, thumbnail and click target. Opening a group invitation stores that notice in
 * intivedNoticeMsg. A later EventBus message with what 996 then sets its status to 1, so the row
 * stops reopening the apply screen.
 */
package com.zenreria.ui.activity.message;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ModelActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.NoticeBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.ApplyActivity;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NNoticeActivity extends ModelActivity<NoticeBean> {
    private static final String TAG = "NNoticeActivity";
    private MyAdapter mAdapter;
    /**
     * Holds the group invitation last opened from the list, so that handlerInvitedMsg can mark it
     * once the apply screen reports back.
     */
    private NoticeBean intivedNoticeMsg;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public String getTitleText() {
        return "通知";
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    protected String getRequestUrl() {
        return "https://www.app-host.example/app/NotifyCtrl/showUnionNotify";
    }

    @Override
    protected Map<String, String> getRequestParameter() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getInstance().getUserID());
        return params;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Runs after the parent has built the views, so reporting the notices as read happens once
        // the screen is up.
        MessageManager.getInstance().sendReadedNoticeMsg();
    }

    @Override
    protected void onError(Call mCall, Exception e) {
        // Only a failed first page shows the empty view; a failed later page leaves the rows
        // already loaded on screen.
        if (curPage == 1) {
            setEmptyViewVisible(View.VISIBLE);
        }
    }

    @Override
    protected void onResponse(String msg) {
        try {
            JSONObject mJson = new JSONObject(msg);
            if (mJson.getBoolean("success")) {
                String results = mJson.getString("results");
                List<NoticeBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<NoticeBean>>() {
                }.getType());
                // Page 1 replaces the list, and later pages append to it.
                if (curPage == 1) {
                    datas.clear();
                }
                datas.addAll(list);
                // A page of fewer than 10 items sets footer status 1, and a full page sets 0. For
                // example, 7 results give 1 and 10 give 0.
                if (list.size() < 10) {
                    mAdapter.setFooterStatus(1);
                } else {
                    mAdapter.setFooterStatus(0);
                }
                setEmptyViewVisible(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                // A reply whose success flag is false also sets footer status 1. The empty view
                // appears only when this is the first page.
                mAdapter.setFooterStatus(1);
                if (curPage == 1) {
                    setEmptyViewVisible(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, so datas and the footer keep their previous state.
            e.printStackTrace();
        }

    }

    class MyAdapter extends ModelAdapter {

        public MyAdapter(int[] mColorRes) {
            super(mColorRes);
        }

        @Override
        public int getCount() {
            // A null datas list counts as zero rows rather than throwing.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View mView = inflater.inflate(R.layout.item_notice, parent, false);
            return new CommonViewHolder(mView);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, int position) {
            final NoticeBean notice = datas.get(position);
            holder.setText(R.id.item_tv1, notice.getNickName())
                    .setText(R.id.item_tv2, getHint(notice))
                    .setText(R.id.item_tv3, dataFormat(notice.getCreatedTs()));
            Glide.with(NNoticeActivity.this).load(notice.getAvatar() + "?imageView2/1/w/200/h/200/q/75")
                    .transform(new GlideRoundTransform(MyApp.getInstance(), 2))
                    .placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv1));
            // The avatar and the nickname share one listener, and both open the sender's profile.
            View.OnClickListener onClickListener = (View v) ->
                    UserInfoActivity.start(NNoticeActivity.this, "" + notice.getUid());
            holder.setClick(R.id.item_iv1, onClickListener)
                    .setClick(R.id.item_tv1, onClickListener);
            holder.setContentClick((View v) -> {
                // Praise and recommend notices open the serial detail using uid, plan and stage
                // ids. Wish-praise notices match no branch, so tapping their content does nothing.
                if (notice.isPraise() || notice.isRecommend()) {
                    SerDetailActivity.startActivity(NNoticeActivity.this,
                            "" + notice.getUid(), "" + notice.getPlanId(), "" + notice.getStageId());
                } else if (notice.isGroupMsg()) {
                    // Status 0 means the invitation has not been handled yet. Any other status
                    // only shows a toast.
                    if (notice.getMsgStatus() == 0) {
                        ApplyActivity.startActivity(NNoticeActivity.this, "" + notice.getGroupId(),
                                "" + notice.getMsgId(), notice.getNickName(),true);
                        intivedNoticeMsg=notice;
                    }else {
                        ToastUtils.showS("你已经处理过该消息了！");
                    }
                }

            });

            // The right-hand slot shows a fixed icon for group invitations, the notice's html text
            // when the cover is empty, and otherwise an image.
            if (notice.isGroupMsg()) {
                holder.getIv(R.id.item_iv2).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_tv4).setVisibility(View.GONE);
                holder.getIv(R.id.item_iv2).setImageResource(R.mipmap.icon_xiangqing);
            } else if (notice.getCover().equals("")) {
                holder.getIv(R.id.item_iv2).setVisibility(View.GONE);
                holder.getTextView(R.id.item_tv4).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_tv4).setText(notice.getHtml());
            } else {
                holder.getIv(R.id.item_iv2).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_tv4).setVisibility(View.GONE);
                final String url;
                // Both fields may hold several URLs joined by '|', and only the first is used. For
                // example, "a.jpg|b.jpg" gives "a.jpg". An empty firstImg splits to a single empty
                // string, so the first cover URL is used instead.
                String fistImg = notice.getFirstImg().split("\\|")[0];
                if (!TextUtils.isEmpty(fistImg))
                    url = fistImg;
                else
                    url = notice.getCover().split("\\|")[0];
                Glide.with(NNoticeActivity.this).load(url + "?imageView2/1/w/400/h/400/q/75")
                        .placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv2));
            }
        }

        /**
         * Treats times as milliseconds since the epoch and formats it as month, day, hour and
         * minute in the device's default time zone.
         */
        private String dataFormat(long times) {
            SimpleDateFormat mFormat = new SimpleDateFormat("MM月dd日 HH:mm");
            return mFormat.format(new Date(times));
        }

        /**
         * The flags are checked in a fixed order: praise, recommend, wish praise, then group
         * invite. The first true flag picks the text, and null is returned when none is set.
         */
        private String getHint(NoticeBean notice) {
            if (notice.isPraise()) {
                return "赞了你的连载动态";
            } else if (notice.isRecommend()) {
                return "推荐了你的连载动态";
            } else if (notice.isWishPraise()) {
                return "赞了你的愿望";
            } else if (notice.isGroupMsg()) {
                return "邀请你加入圈子\"" + notice.getGroupName() + "\"";
            }
            return null;
        }
    }

    @Override
    public ModelAdapter getModelAdapter() {
        // Creates the adapter lazily under a lock on the class object, so every call returns the
        // same instance built with the two text colours.
        synchronized (this.getClass()) {
            if (mAdapter == null) {
                int[] col = {
                        getResources().getColor(R.color.colorText1),
                        getResources().getColor(R.color.colorText2)
                };

                mAdapter = new MyAdapter(col);
            }
            return mAdapter;
        }
    }

    /**
     * Runs on the main thread. It only marks the stored invitation as handled when the message's
     * what is 996 and an invitation has been opened from this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerInvitedMsg(Message message){
        if (message.what==996&&intivedNoticeMsg!=null){
            intivedNoticeMsg.setMsgStatus(1);
        }
    }
}
