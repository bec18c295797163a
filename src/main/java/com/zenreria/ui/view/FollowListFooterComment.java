/*
 * Renders up to five comment rows plus an optional "all comments" footer below a list item.
 * setDatas reuses row views cached by index and fills each one with a styled TextView built by
 * getClickableSpan. It then hides leftover rows and re-appends the footer at the end.
 * addNewComment prepends to the same list and runs setDatas again. Tapping a nickname opens that
 * user's profile, tapping the body calls the registered OnItemClickListener, and the footer opens
 * the comment screen using IDs from the first comment.
 */
package com.zenreria.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.CommentActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.PlanCommentDtosBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这个区域只展示前5条
 *
 */
public class FollowListFooterComment extends LinearLayout {

	private final int dp60;
	/**
	 * Row holders keyed by position 0 to 4. They are filled lazily and kept across setDatas calls,
	 * so each row is inflated and added only once.
	 */
	HashMap<Integer, CommonViewHolder> commentViews;
	private LinearLayout.LayoutParams footerLayoutParams;
	private List<PlanCommentDtosBean> data;
	private View footerView;
	private long commentCount;
	private OnItemClickListener listener;
	private int dp12;
	Activity mActivity;

	public FollowListFooterComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		commentViews = new HashMap<Integer, CommonViewHolder>();
		// The footer is 40dp tall with a 6dp gap above it.
		footerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(context,
						40f));
		dp12 = (int) DensityUtils.dp2px(context, 12f);
		footerLayoutParams
				.setMargins(0, (int) DensityUtils.dp2px(context, 6f), 0, 0);
		dp60 = (int) DensityUtils.dp2px(context, 60f);
	}

	public void setDatas(final Activity activity,List<PlanCommentDtosBean> data, long commentCount) {
		this.data = data;
		this.mActivity=activity;
		this.commentCount = commentCount;
		// The footer is detached first so that newly inflated rows land before it and it can be
		// re-added as the last child.
		if (footerView != null) {
			removeView(footerView);
		}

		if (this.data != null) {
			int count = this.data.size() > 5 ? 5 : this.data.size();
			for (int i = 0; i < count; i++) {
				CommonViewHolder holder = commentViews.get(i);
				if (holder == null) {
					View arrange_view = View
							.inflate(getContext(), R.layout.followlist_comment, null);
					holder = new CommonViewHolder(arrange_view);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					int top = (int) DensityUtils.dp2px(getContext(), 4f);
					// The first row gets an 8dp top margin and later rows get 4dp. Every row is
					// indented 60dp on the left and 12dp on the right.
					if (i == 0) {
						top = (int) DensityUtils.dp2px(getContext(), 8f);
					}
					layoutParams.setMargins(dp60, top, dp12, 0);
					addView(arrange_view, layoutParams);
					commentViews.put(i, holder);
				}
				holder.getContentView().setVisibility(View.VISIBLE);
				final PlanCommentDtosBean comment = this.data.get(i);
				TextView comment_TextView = ((TextView) holder.getContentView());
				comment_TextView.setText(getClickableSpan(comment));
				comment_TextView
						.setMovementMethod(LinkMovementMethod.getInstance());
				// The long-press copy dialog is attached only when the current user ID equals this
				// constant.
				if(UserManager.getInstance().getUserID()==56789L){
					holder.getContentView().setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							showCopyWindow(activity.getFragmentManager(),comment.getComment());
							return true;
						}
					});
				}
			}

		}
		// Hides cached rows beyond the current list size. For example, 2 comments after an earlier
		// 5 hides rows 2, 3 and 4. With 5 or more comments, start is at least 5 and nothing is
		// hidden.
		int start = this.data == null ? 0 : this.data.size();
		for (int i = start; i < 5; i++) {
			CommonViewHolder holder = commentViews.get(i);
			if (holder != null) {
				holder.getContentView().setVisibility(View.GONE);
			}
		}
		if (this.commentCount > 0) {
			if (footerView == null) {
				footerView = View.inflate(getContext(),
						R.layout.followlist_comment_footer, null);
			}
			TextView item_tv = (TextView) footerView.findViewById(R.id.item_tv);
			item_tv.setText("所有评论 " + this.commentCount);
			footerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The plan, stage and plan-owner IDs come from the first comment and are
					// passed as strings.
					long planID = data.get(0).getPlanId();
					long stageID = data.get(0).getStageId();
					long planUID = data.get(0).getPlanUid();

					Intent i = new Intent(MyApp.getInstance(),
							CommentActivity.class);
					i.putExtra("planID", planID + "");
					i.putExtra("stageID", stageID + "");
					i.putExtra("planUID", planUID + "");
					// NEW_TASK lets the activity start even from a context that is not an
					// Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(i);

				}
			});
			addView(footerView, footerLayoutParams);
			setPadding(0, 0, 0, 0);
		} else {
			// Without a footer, the existing padding is kept and 12dp is added at the bottom.
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), dp12);
		}
	}

	/**
	 * Shows a full-width, untitled dialog with a copy button. It puts the comment on the
	 * clipboard, toasts success or failure, and then closes.
	 */
	private void showCopyWindow(FragmentManager mFragmentManager,final String comment){
		new DialogFragment(){
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				Dialog dialog = new Dialog(mActivity);
				View v = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_copy_text, null);
				v.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
							cm.setPrimaryClip(ClipData.newPlainText(null, comment));
							ToastUtils.showS("复制成功!");
						} catch (Exception e) {
							ToastUtils.showS("复制失败!");
						}
						dismiss();
					}
				});
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(v);
				return dialog;
			}

			@Override
			public void onStart() {
				super.onStart();
				// Stretches the dialog to the full screen width. This must run in onStart, after
				// the window exists.
				if(getDialog().getWindow()!=null){
					getDialog().getWindow().setLayout(Utils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		}.show(mFragmentManager, "copy");
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the comment whose body text was tapped.
	 */
	public interface OnItemClickListener {
		public void onClick(PlanCommentDtosBean comment);
	}

	/**
	 * Builds "author[回复parent] :body" with three click regions: author, optional parent, and body.
	 */
	private SpannableString getClickableSpan(final PlanCommentDtosBean comment) {
		OnClickListener lAuthor = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyApp.getInstance(), UserInfoActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("userID", comment.getCommentAuthorUid() + "");
				MyApp.getInstance().startActivity(i);

			}
		};

		OnClickListener lParent = null;
		String parentNick = comment.getCommentParentNick();
		String comsstr = comment.getComment();
		StringBuffer sb = new StringBuffer();
		double count = 0;
		// newLine starts at 4, so the first '\n' raises it to 5 and ends the text there. Newlines
		// are never copied into the output.
		int newLine = 4;
		boolean isMutile = false;
		for (int i = 0; i < comsstr.length(); i++) {
			char s = comsstr.charAt(i);
			if (s != '\n') {
				sb.append(s);
			} else {
				newLine++;
			}
			// CJK characters weigh 1 and others weigh 0.5, and a character is appended before the
			// limit check. With 290 ASCII characters, the count first exceeds 144 at the 289th
			// character, so 289 characters plus "..." are shown.
			count += isChinese(s) ? 1 : 0.5;
			isMutile = (count > 144 || newLine > 4);
			if (isMutile)
				break;
		}
		if (isMutile) {
			sb.append("...");
		}
		comsstr = sb.toString();
		SpannableString spannableInfo = null;
		spannableInfo = new SpannableString(comment.getCommentAuthorNick()
				+ (TextUtils.isEmpty(parentNick) ? "" : ("回复" + parentNick))
				+ " :" + comsstr);

		// The author nickname span covers 0 to the nickname length and opens the author's profile.
		spannableInfo.setSpan(new Clickable(lAuthor, false), 0, comment
				.getCommentAuthorNick().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		boolean isReply = false;
		int star = 0;
		if (!TextUtils.isEmpty(parentNick)) {
			isReply = true;
			lParent = new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MyApp.getInstance(), UserInfoActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("userID", comment.getCommentParentUid() + "");
					MyApp.getInstance().startActivity(i);

				}
			};
			// Skips the two-character "回复". For author "Amy" and parent "Bob", the text is
			// "Amy回复Bob :hi", so the parent span is 5 to 8.
			star = comment.getCommentAuthorNick().length() + 2;
			spannableInfo.setSpan(new Clickable(lParent, false), star,
					parentNick.length()+star,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		OnClickListener lClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(comment);
				}

			}
		};
		// The body span starts after " :". In the example above it starts at 10; with no parent it
		// starts at the author length plus 2. It runs to the end and uses the themed colour.
		spannableInfo.setSpan(new Clickable(lClick, true), isReply ? star + 2
				+ parentNick.length() : comment.getCommentAuthorNick().length() + 2,
				spannableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableInfo;

	}

	/**
	 * Prepends the comment, increments the total, and re-renders with the activity saved by the
	 * last setDatas. Returns true only when no list existed before.
	 */
	public boolean addNewComment(PlanCommentDtosBean comment) {
		boolean isCreated = false;
		if (data == null) {
			isCreated = true;
			data = new ArrayList<>();
		}
		data.add(0, comment);
		setDatas(mActivity,data, ++commentCount);
		return isCreated;
	}
	
	/**
	 * 字符是否为中文
	 * 
	 * @param c
	 *            字符
	 * @return 是否为中文
	 */
	private static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// Besides ideographs, CJK punctuation, half- and full-width forms, and general punctuation
		// also count as full width in the truncation weight.
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

	/**
	 * Span that forwards taps to a wrapped listener. isNormal chooses themed body colouring over
	 * blue link colouring.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final OnClickListener mListener;
		private final boolean isNormal;

		public Clickable(OnClickListener l, boolean isNormal) {
			this.isNormal = isNormal;
			this.mListener = l;
		}

		@Override
		public void onClick(View v) {
			// Clears the tap highlight to fully transparent after the listener runs.
			mListener.onClick(v);
			((TextView) v).setHighlightColor(Color.argb(0, 0, 0, 0));
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			if (isNormal) {
				// Theme 0 uses middleDark and any other theme uses nightTextColor2. Link spans are
				// always blue, and neither kind is underlined.
				int i = ThemeManager.getShowThemeNumber() == 0 ? R.color.middleDark
						: R.color.nightTextColor2;
				ds.setColor(getResources().getColor(i));
			} else {
				ds.setColor(getResources().getColor(R.color.blue));
			}
			ds.setUnderlineText(false);
		}
	}
}
