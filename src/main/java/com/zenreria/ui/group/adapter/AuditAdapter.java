/*
 * Feeds a ListView of group notices, each row built from an AuditEntity in one of two layouts: a
 * plain message row when applyPlanInfo is null, and a join-request row with plan details
 * otherwise. getItemViewType picks the layout. getView inflates or recycles a row, caches its
 * views in a tagged holder, then binds text, spans, button states and click handlers. Button
 * clicks go to the AuditCallback set through setCallback, with a flag telling plain rows (false)
 * from request rows (true), plus the row position and entity. Names in plain rows can link to a
 * user profile through NameClick.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.group.entity.AuditEntity;
import com.zenreria.ui.interfaces.AuditCallback;
import com.zenreria.ui.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 通知
 */

public class AuditAdapter extends BaseAdapter {

    /**
     * Backing list held by reference; getCount, getItem and getView read it directly, so changes
     * to it show once the adapter is notified.
     */
    final ArrayList<AuditEntity> mData;
    final Context mContext;
    /**
     * View type values returned by getItemViewType; each must stay below the count from
     * getViewTypeCount, because ListView indexes its recycled views by type.
     */
    private static final int TYPE_BASE = 1;
    private static final int TYPE_APPLY = 2;

    public AuditAdapter(ArrayList<AuditEntity> data, Context context) {
        this.mData = data;
        this.mContext = context;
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether applyPlanInfo is present, so an entity with both parts
        // set renders as a request row and its baseGroupMsg is ignored.
        AuditEntity entity = (AuditEntity) getItem(position);
        return entity.applyPlanInfo == null ? TYPE_BASE : TYPE_APPLY;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AuditEntity entity = (AuditEntity) getItem(position);
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        // A fresh row inflates the layout for its type and stores the found views in a holder set
        // as the tag, so later binds skip findViewById.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case TYPE_BASE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_audit_base, null);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.tv_dec = (TextView) convertView.findViewById(R.id.dec);
                    viewHolder1.tv_time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder1.cancel = convertView.findViewById(R.id.cancel);
                    viewHolder1.commit = convertView.findViewById(R.id.commit);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_APPLY:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_audit_apply, null);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.tv_time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder2.tv_goal = (TextView) convertView.findViewById(R.id.goal);
                    viewHolder2.tv_dec = (TextView) convertView.findViewById(R.id.dec);
                    viewHolder2.tv_name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder2.cancel = (TextView) convertView.findViewById(R.id.cancel);
                    viewHolder2.commit = (TextView) convertView.findViewById(R.id.commit);
                    // The inflated button labels are saved so the pending branch of the bind step
                    // can restore them after a recycled row showed a final status label.
                    viewHolder2.cancelText = viewHolder2.cancel.getText();
                    viewHolder2.commitText = viewHolder2.commit.getText();
                    viewHolder2.iv_cover = (ImageView) convertView.findViewById(R.id.cover);
                    viewHolder2.ser = convertView.findViewById(R.id.ser);
                    convertView.setTag(viewHolder2);
                    break;
            }
        } else {
            // ListView only hands back a convertView built for the same view type, so the tag can
            // be cast to the holder of the current type.
            switch (getItemViewType(position)) {
                case TYPE_BASE:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_APPLY:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        switch (getItemViewType(position)) {
            case TYPE_BASE:
                assert viewHolder1 != null;
                // The message text comes from getStrByType, and start/end locate the first
                // occurrence of the nick in it; indexOf returns -1 when the nick is absent, as for
                // type 6, whose text has no nick.
                String msgStr = getStrByType(entity.baseGroupMsg.msgType, entity.baseGroupMsg.nick);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#92b3e1"));
                SpannableString spannableString = new SpannableString(msgStr);
                int start = msgStr.indexOf(entity.baseGroupMsg.nick);
                int end = start + entity.baseGroupMsg.nick.length();
                // These types become a link to the uid's profile via NameClick; if the nick is not
                // found, start is clamped to 0, so the span runs from 0 to the nick length minus
                // one.
                if (entity.baseGroupMsg.msgType == 2 || entity.baseGroupMsg.msgType == 3 || entity.baseGroupMsg.msgType == 4 || entity.baseGroupMsg.msgType == 5
                        || entity.baseGroupMsg.msgType == 8 || entity.baseGroupMsg.msgType == 9 || entity.baseGroupMsg.msgType == 10 || entity.baseGroupMsg.msgType == 11
                        || entity.baseGroupMsg.msgType == 14) {
                    NameClick click = new NameClick(mContext, entity.baseGroupMsg.uid);
                    if (start < 0) {
                        start = 0;
                    }
                    spannableString.setSpan(click, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (entity.baseGroupMsg.msgType == 7) {
                        // Type 7 has no nick in its text, so the first two characters are colored
                        // instead.
                        spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Other types only color the nick, and only when it was found, so no span
                        // is set with a negative start.
                        if (start >= 0) {
                            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                viewHolder1.tv_dec.setText(spannableString);
                // LinkMovementMethod routes touches on the text to the ClickableSpan; without it
                // the name link would not react.
                viewHolder1.tv_dec.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder1.tv_time.setText(TimeUtils.format(entity.baseGroupMsg.createdTs, "MM-dd HH:mm"));
                // Accept and decline buttons appear only for type 3; both branches set visibility
                // so a recycled row never keeps another row's buttons.
                if (entity.baseGroupMsg.msgType == 3) {
                    viewHolder1.cancel.setVisibility(View.VISIBLE);
                    viewHolder1.commit.setVisibility(View.VISIBLE);
                } else {
                    viewHolder1.cancel.setVisibility(View.GONE);
                    viewHolder1.commit.setVisibility(View.GONE);
                }
                // Listeners are replaced on every bind so they capture this row's position and
                // entity, not those of the row the view was first built for; false marks a plain
                // notice.
                viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.cancel(false, position, entity);
                        }
                    }
                });
                viewHolder1.commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.commit(false, position, entity);
                        }
                    }
                });
                break;
            case TYPE_APPLY:
                assert viewHolder2 != null;
                viewHolder2.tv_name.setText(entity.applyPlanInfo.nick);
                viewHolder2.tv_goal.setText(entity.applyPlanInfo.goal);
                viewHolder2.tv_dec.setText(entity.applyPlanInfo.descr);
                viewHolder2.tv_time.setText(TimeUtils.format(entity.applyPlanInfo.createdTs, "MM-dd HH:mm"));
                // acceptStatus -1 means refused and 1 means accepted; any other value restores both
                // buttons to their inflated state, so a recycled row never keeps an earlier row's state.
                if (entity.applyPlanInfo.acceptStatus == -1) {
                    viewHolder2.commit.setVisibility(View.GONE);
                    viewHolder2.cancel.setVisibility(View.VISIBLE);
                    viewHolder2.cancel.setEnabled(false);
                    viewHolder2.cancel.setText("已拒绝");
                } else if (entity.applyPlanInfo.acceptStatus == 1) {
                    viewHolder2.cancel.setVisibility(View.GONE);
                    viewHolder2.commit.setVisibility(View.VISIBLE);
                    viewHolder2.commit.setEnabled(false);
                    viewHolder2.commit.setText("已通过");
                } else {
                    viewHolder2.cancel.setVisibility(View.VISIBLE);
                    viewHolder2.cancel.setEnabled(true);
                    viewHolder2.cancel.setText(viewHolder2.cancelText);
                    viewHolder2.commit.setVisibility(View.VISIBLE);
                    viewHolder2.commit.setEnabled(true);
                    viewHolder2.commit.setText(viewHolder2.commitText);
                }
                // The avatar URL gets a query with w and h of 400 appended, and Glide center-crops
                // the result into the cover view.
                Glide.with(mContext).load(entity.applyPlanInfo.avatar +
                        String.format("?imageView2/0/w/%s/h/%s", 400, 400)).centerCrop().into(viewHolder2.iv_cover);
                // true marks a join-request row for the callback.
                viewHolder2.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.cancel(true, position, entity);
                        }
                    }
                });
                viewHolder2.commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.commit(true, position, entity);
                        }
                    }
                });
                // ser opens TimeAxisAct for the request, passing planId first, then uid.
                viewHolder2.ser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeAxisAct.start(mContext, entity.applyPlanInfo.planId, entity.applyPlanInfo.uid);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Maps a notice type to its display text, inserting nick into the types that mention someone.
     * Unlisted types, such as 1, give an empty string, so the row shows no text and no span is
     * set. Types 6, 13 and 15 share one text, as do 12 and 16, and types 2 and 8 differ only by a
     * trailing full stop.
     */
    private String getStrByType(int msgType, String nick) {
        String str = "";
        switch (msgType) {
            case -1:
                str = "剔除" + nick + "成功";
                break;
            case 2:
                str = nick + "加入了圈子。";
                break;
            case 3:
                str = "圈主" + nick + "向你转让圈主之位，请决定是否接管本圈。";
                break;
            case 4:
                str = nick + "拒绝了你的圈主之位。";
                break;
            case 5:
                str = nick + "已成为新的圈主";
                break;
            case 6:
                str = "你的新连载已经被圈主审核通过啦~";
                break;
            case 7:
                str = "圈主将圈子名字更改啦~";
                break;
            case 8:
                str = nick + "加入了圈子";
                break;
            case 9:
                str = nick + "拒绝了你的邀请";
                break;
            case 10:
                str = nick + "退出了圈子";
                break;
            case 11:
                str = nick + "新增了圈内连载";
                break;
            case 12:
                str = "很抱歉，你的新连载没有被圈主通过。";
                break;
            case 13:
                str = "你的新连载已经被圈主审核通过啦~";
                break;
            case 14:
                str = nick + "替换了圈内连载";
                break;
            case 15:
                str = "你的新连载已经被圈主审核通过啦~";
                break;
            case 16:
                str = "很抱歉，你的新连载没有被圈主通过。";
                break;
            case 17:
                str = "你成功完结了一个连载";
                break;
        }
        return str;
    }

    /**
     * Link span for a user name: a click opens UserInfoActivity for the uid given at construction,
     * and updateDrawState draws the span in the same highlight color as plain colored names,
     * without an underline.
     */
    static class NameClick extends ClickableSpan {
        private Context mContext;
        private String uid;

        public NameClick(Context context, String uid) {
            this.mContext = context;
            this.uid = uid;
        }

        @Override
        public void onClick(View widget) {
            UserInfoActivity.start(mContext, uid);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#92b3e1"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Views of a plain row; the buttons are held as plain Views because only their visibility and
     * clicks are set.
     */
    static class ViewHolder1 {
        TextView tv_dec;
        TextView tv_time;
        View cancel;
        View commit;
    }

    /**
     * Views of a request row; cancelText and commitText keep the labels from the inflated layout
     * so pending requests can show them again.
     */
    static class ViewHolder2 {
        ImageView iv_cover;
        TextView tv_dec;
        TextView tv_time;
        TextView tv_name;
        TextView tv_goal;
        TextView cancel;
        TextView commit;
        View ser;
        CharSequence cancelText;
        CharSequence commitText;
    }

    /**
     * Receives button clicks from both row kinds; it may stay null, and then clicks do nothing. It
     * can be set at any time, because each listener reads the field only when clicked.
     */
    public AuditCallback mCallback;

    public void setCallback(AuditCallback callback) {
        this.mCallback = callback;
    }
}
