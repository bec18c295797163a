/*
 * Renders stage comments as rows: an avatar thumbnail, a two-line header, the comment text and the
 * creation date. The header holds the author nick, then either the comment or "回复", the parent
 * nick and the comment, with the second part greyed. The reply icon starts WriteCommentActivity
 * with ids taken from the row's entity, and the avatar opens MeHomepageActivity for the author.
 * Each getView rebinds every view and attaches fresh listeners, so a recycled row keeps nothing
 * from its earlier entity.
 */
package com.zenreria.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenreria.friends.entity.StageCommentEntity;
import com.zenreria.friends.ui.WriteCommentActivity;
import com.zenreria.me.ui.MeHomepageActivity;
import com.zenreria.ui.R;
import com.zenreria.xUtils.BitmapHelp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StageCommentAdapter extends BaseAdapter {
    private List<StageCommentEntity> list;
    private Context context;
    private BitmapUtils mBitmapUtils;

    /**
     * Keeps the caller's list by reference, not a copy; it also sets a 3 s connect timeout and a
     * five-thread pool on the BitmapUtils.
     */
    public StageCommentAdapter(Context context, List<StageCommentEntity> data) {
        list = data;
        this.context = context;
        mBitmapUtils = BitmapHelp.getBitmapUtils(context);
        mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        mBitmapUtils.configDefaultConnectTimeout(3000);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_default);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.ico_default);
        mBitmapUtils.configThreadPoolSize(5);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the entity; code needing the entity must index
        // the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHoulder vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
            vh = new viewHoulder();
            ViewUtils.inject(vh, view);
            view.setTag(vh);
        } else {
            vh = (viewHoulder) view.getTag();
        }
        // Final so the click listeners below can capture the entity of this row.
        final StageCommentEntity entity = list.get(i);
        mBitmapUtils.display(vh.iv_avatar, entity.getAvatar() + "?imageView2/1/w/100/h/100");
        String ParentNick = entity.getCommentParentNick();
        // An empty parent nick or the text "null" marks a top-level comment, not a reply.
        if (TextUtils.isEmpty(ParentNick) || ParentNick.equals("null")) {
            String commentAuthorNick = entity.getCommentAuthorNick();
            String comment = entity.getComment();
            String tab = commentAuthorNick + ":" + "\n" + comment;
            // Example: author "ab" and comment "hi" give "ab:\nhi" of length 6, with the newline
            // at 3, so the grey span covers 4 to 6, which is "hi".
            int begin = tab.indexOf("\n");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tab);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#919191"));
            // SPAN_EXCLUSIVE_INCLUSIVE lets text later appended at the end take the grey colour
            // too.
            spannableStringBuilder.setSpan(colorSpan, begin + 1, tab.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            vh.tv_name.setText(spannableStringBuilder);
        } else {
            String commentAuthorNick = entity.getCommentAuthorNick();
            String comment = entity.getComment();
            String tab = commentAuthorNick + "\n" + "回复" + ParentNick + ":" + comment;
            // Example: author "ab", parent "cd" and comment "hi" give "ab\n回复cd:hi" of length 10,
            // so the grey starts at 3. indexOf finds the first "回复", so an author nick that
            // contains it moves the grey start earlier.
            int begin = tab.indexOf("回复");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tab);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#919191"));
            spannableStringBuilder.setSpan(colorSpan, begin, tab.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            vh.tv_name.setText(spannableStringBuilder);

        }
        vh.tv_content.setText(entity.getComment());
        // Date reads the value as milliseconds since the epoch; the day is formatted in the
        // device's default time zone, with a new formatter built for each row.
        long time = entity.getCreatedTs();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date(time));
        vh.tv_time.setText(date);

        vh.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WriteCommentActivity.class);
                intent.putExtra("planId", entity.getPlanId());
                intent.putExtra("stageId", entity.getStageId());
                // planUid is filled with the comment author's uid, and commentParentId with this
                // comment's id.
                intent.putExtra("planUid", entity.getCommentAuthorUid());
                intent.putExtra("commentParentId", entity.getCommentId());
                intent.putExtra("flag", 2);
                context.startActivity(intent);
            }
        });

        vh.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MeHomepageActivity.class);
                // The uid is turned into a String by concatenation before it is put in the extra.
                intent.putExtra("uid", entity.getCommentAuthorUid() + "");
                context.startActivity(intent);
            }
        });
        return view;
    }

    class viewHoulder {
        @ViewInject(R.id.tv_comment_name)
        TextView tv_name;
        @ViewInject(R.id.tv_comment_content)
        TextView tv_content;
        @ViewInject(R.id.iv_comment_avatar)
        ImageView iv_avatar;
        @ViewInject(R.id.iv_comment_icon)
        ImageView iv_icon;
        @ViewInject(R.id.tv_comment_time)
        TextView tv_time;
    }
}
