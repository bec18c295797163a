/*
 * Renders the comments under one group dynamic entry as text lines with colored names, and posts a
 * CommentMessage on EventBus when a line is tapped. One adapter is built per entry and keeps that
 * entry and its list position, so the event can tell which entry and which comment were tapped.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.common.CommentMessage;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentAdapter extends CommonAdapter<GroupDynamicEntity.PlanCommentDtosEntity> {

    private GroupDynamicEntity mEntity;
    private int position;

    public CommentAdapter(Context context, GroupDynamicEntity entity,
                          int position, List<GroupDynamicEntity.PlanCommentDtosEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        mEntity = entity;
        this.position = position;
    }

    @Override
    public void convert(final ViewHolder holder, GroupDynamicEntity.PlanCommentDtosEntity entity) {
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#92b3e1"));
        // A comment with no parent nick reads author, colon, comment; a reply inserts the
        // two-character reply word and the parent nick between the author and the colon.
        String text = TextUtils.isEmpty(entity.commentParentNick) ?
                entity.commentAuthorNick + "：" + entity.comment :
                entity.commentAuthorNick + "回复" + entity.commentParentNick + "：" + entity.comment;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The author nick always starts at 0. In a reply, the parent nick begins after the author
        // nick plus the two-character reply word: with author "Amy" (3 characters) and parent
        // "Bo", the spans cover 0 to 3 and 5 to 7.
        spannableString.setSpan(fcs, 0, entity.commentAuthorNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(entity.commentParentNick)) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#92b3e1")),
                    entity.commentAuthorNick.length() + 2, entity.commentAuthorNick.length() + 2 + entity.commentParentNick.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView tv_comment = (TextView) holder.getView(R.id.comment);
        tv_comment.setText(spannableString);

        tv_comment.setMovementMethod(LinkMovementMethod.getInstance());
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries this entry's list position, the entry itself, true, and the
                // tapped comment's position within this list.
                EventBus.getDefault().post(new CommentMessage(
                        position, mEntity, true, holder.getPosition()));
            }
        });
    }
}
