/*
 * Renders a list of ItemEntity rows, each with a number, text, age, praise and comment counts, and
 * one body: an article card, an audio card with a play button, or an image grid. The constructor
 * keeps the caller's list, builds one playing flag per item and hands a Handler to MusicService.
 * getView reuses row views through ViewHolder and rebinds every listener on each call, so a
 * recycled view never keeps another row's actions. A praise tap posts to the server, and the
 * callback flips praised and praiseCount on the entity and on the row's views. An audio tap
 * toggles the row's flag and starts or stops MusicService through one shared Intent, and a
 * what==200 message carrying a URL clears the flag of the first matching row.
 */
package com.zenreria.WatchPicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenreria.WatchPicture.ItemEntity.AudioUserInfo;
import com.zenreria.WatchPicture.ItemEntity.LongArticleUserInfo;
import com.zenreria.friends.ui.FriendsDetailsActivity;
import com.zenreria.service.MusicService;
import com.zenreria.shaPre.IsComment;
import com.zenreria.ui.ArticleWebActivity;
import com.zenreria.ui.R;
import com.zenreria.utils.DensityUtil;
import com.zenreria.utils.Utils;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;

import db.UserInfo;
import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ItemEntity> items;
	private BitmapUtils bitmapUtils;
	/**
	 * Used only when boo is false, to number rows downward as count - position. For example, with
	 * count 10, row 0 shows "10" and row 9 shows "1".
	 */
	int count;
	/**
	 * When true, rows are numbered upward from 1 (position + 1) and count is ignored.
	 */
	boolean boo;
	/**
	 * Index-aligned with items: true means that row's audio was started and shows the stop icon.
	 * It is filled once in the constructor with false for each item present at that time.
	 */
	private List<Boolean> play = new ArrayList<Boolean>();
	/**
	 * width and height are filled in pixels by getScreen() during construction.
	 */
	int width;
	int height;
	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the adapter.
	 * On what 200 it stops the music service, then clears the playing flag of only the first item
	 * whose audio url equals msg.obj and redraws the list. Other messages are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				mContext.stopService(service);
				String MusicUrl = (String) msg.obj;
				for (int i = 0; i < items.size(); i++) {
					AudioUserInfo mAudioUserInfo = items.get(i).getAudio();
					if (mAudioUserInfo != null) {
						if (mAudioUserInfo.getUrl().equals(MusicUrl)) {

							play.set(i, false);
							notifyDataSetChanged();
							return;
						}

					}
				}
			}
		};
	};
	/**
	 * One Intent reused for every start and stop. Each start overwrites its "url" extra.
	 */
	private Intent service;

	public ListItemAdapter(Context ctx, ArrayList<ItemEntity> items, int count,
			boolean boo) {

		this.count = count;
		this.boo = boo;
		this.mContext = ctx;
		// Stored by reference, not copied: the praise callback writes entities back into this same
		// list.
		this.items = items;

		service = new Intent(mContext, MusicService.class);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 but has no alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		getScreen();
		for (int i = 0; i < items.size(); i++) {
			play.add(false);
		}
		// Passes the handler above to MusicService. Only messages with what 200 have any effect on
		// it.
		MusicService.communication(handler);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemEntity itemEntity = items.get(position);
		ViewHolder holder = null;
		// Inflates and injects a new holder only when no view is being recycled; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 gets a white background on tv and every other row gets line_grey. Both branches
		// are set because a recycled view keeps its previous colour.
		if (position == 0) {
			holder.tv.setBackgroundResource(R.color.white);
		} else {
			holder.tv.setBackgroundResource(R.color.line_grey);
		}

		if (boo) {
			holder.tv_title.setText(position + 1 + "");
		} else {
			holder.tv_title.setText("" + (count - position));
		}
		if (TextUtils.isEmpty((String) itemEntity.getHtml())) {
			holder.tv_content.setVisibility(View.GONE);
		} else {
			holder.tv_content.setVisibility(View.VISIBLE);
			// Each "<br/>" becomes two newlines. For example, "a<br/>b" is shown as "a", a blank
			// line, then "b".
			String content = ((String) itemEntity.getHtml()).replace("<br/>",
					"\n\n");
			Utils.setText(holder.tv_content, content, mContext);
		}

		// Appends the suffix "前" to the text that Utils.getUpdateTime builds from updatedTs.
		holder.tv_time.setText(Utils.getUpdateTime(itemEntity.getUpdatedTs())
				+ "前");

		holder.praiseCount.setText(itemEntity.getPraiseCount() + "");
		holder.commentCount.setText(itemEntity.getCommentCount() + "");
		if (itemEntity.isPraised()) {
			holder.praiseIcon.setImageResource(R.drawable.zan2_3x);
		} else {
			holder.praiseIcon.setImageResource(R.drawable.zan1_3x);
		}
		// A new listener is attached on every bind, capturing this row's entity, views and
		// position.
		holder.line.setOnClickListener(new click(itemEntity, holder.praiseIcon,
				holder.praiseCount, position));
		holder.lineComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this comment path stores true in IsComment before opening the details
				// screen; skipToNext opens the same screen without setting it.
				IsComment.save(mContext, true);
				Intent i = new Intent(mContext, FriendsDetailsActivity.class);
				i.putExtra("uid", itemEntity.getUid() + "");
				i.putExtra("planId", itemEntity.getPlanId() + "");
				i.putExtra("stageId", itemEntity.getStageId() + "");
				mContext.startActivity(i);
			}
		});
		holder.skipToNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, FriendsDetailsActivity.class);
				i.putExtra("uid", itemEntity.getUid() + "");
				i.putExtra("planId", itemEntity.getPlanId() + "");
				i.putExtra("stageId", itemEntity.getStageId() + "");
				mContext.startActivity(i);
			}
		});
		// Chooses exactly one body. An article takes priority over audio, and the image grid is
		// used only when both are null.
		if (itemEntity.getLongArticle() != null) {
			holder.line_imageTextAudio.setVisibility(View.VISIBLE);

			LongArticleUserInfo Article = itemEntity.getLongArticle();// 长文对象
			// trim() is called directly, so a null title or summary throws here.
			String title = (String) Article.getTitle().trim();
			String summary = (String) Article.getSummary().trim();// 内容
			String cover = Article.getCover();// 图片
			final long id = Article.getId();// 长文id
			holder.tv_imageText_audio_title.setText(title);
			holder.tv_id_imageText_audio_content.setText(summary);
			// Replaces any html text set above and forces the text row visible, even when html was
			// empty.
			holder.tv_content.setText(Article.getSimpleDescr());
			holder.tv_content.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(cover)) {
				holder.iv_imageText_audio_img
						.setImageResource(R.drawable.icon_changwenmoren);
			} else {
				// The cover URL is requested with the fixed suffix "?imageView2/1/w/300/h/300"
				// appended to it.
				bitmapUtils.display(holder.iv_imageText_audio_img, cover
						+ "?imageView2/1/w/300/h/300");
			}
			holder.gridview.setVisibility(View.GONE);
			// Removes the play listener a recycled audio row may have left. Setting the listener
			// to null does not reset clickability, so setClickable(false) is also needed to let
			// taps reach line_imageTextAudio.
			holder.iv_imageText_audio_img.setOnClickListener(null);
			holder.iv_imageText_audio_img.setClickable(false);
			holder.line_imageTextAudio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ArticleWebActivity.class);
					intent.putExtra("ID", id);
					mContext.startActivity(intent);
				}
			});
		} else if (itemEntity.getAudio() != null) {// 音频
			holder.line_imageTextAudio.setVisibility(View.VISIBLE);
			// The icon comes from the play flag on every bind, so a recycled view shows this row's
			// state, not the previous row's.
			if (play.get(position)) {
				holder.iv_imageText_audio_img
						.setImageResource(R.drawable.icon_tingzhi);
			} else {
				holder.iv_imageText_audio_img
						.setImageResource(R.drawable.icon_bofang);
			}

			AudioUserInfo Audio = itemEntity.getAudio();

			String url = Audio.getUrl();
			// Drops any article-opening listener left on a recycled view, so only the image acts
			// as a play button.
			holder.line_imageTextAudio.setOnClickListener(null);
			holder.iv_imageText_audio_img
					.setOnClickListener(new isStartService(position, url,
							holder.iv_imageText_audio_img));
			String Author = Audio.getAuthor();
			String title = Audio.getTitle();
			holder.tv_imageText_audio_title.setText(title);
			holder.tv_id_imageText_audio_content.setText("作者:" + Author);
			holder.gridview.setVisibility(View.GONE);
		} else {
			holder.line_imageTextAudio.setVisibility(View.GONE);
			holder.gridview.setVisibility(View.VISIBLE);
			// img must be a String or null. Splitting "a,b,c" gives three URLs.
			String str = (String) itemEntity.getImg();
			final ArrayList<String> imageUrls = new ArrayList<String>();
			if (!TextUtils.isEmpty(str)) {
				String[] imgs = str.split(",");
				for (int i = 0; i < imgs.length; i++) {
					imageUrls.add(imgs[i]);
				}
			}
			// For one image the grid gets one column, and its layout params are set back
			// unchanged.
			if (imageUrls.size() == 1)// 一张图
			{
				holder.gridview.setNumColumns(1);// 设置列数
				LinearLayout.LayoutParams params = (LayoutParams) holder.gridview
						.getLayoutParams();
				holder.gridview.setLayoutParams(params);// 宽度根据图片大小而定
			} else if (imageUrls.size() == 4)// 四张图分两行2列
			{
				holder.gridview.setNumColumns(2);// 设置列数
				LinearLayout.LayoutParams params = (LayoutParams) holder.gridview
						.getLayoutParams();
				int W = DensityUtil.dip2px(mContext, 96) * 2;
				int J = DensityUtil.dip2px(mContext, 4);

				params.width = W + J;
				holder.gridview.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = (LayoutParams) holder.gridview
						.getLayoutParams();
				int W = DensityUtil.dip2px(mContext, 96) * 3;
				int J = DensityUtil.dip2px(mContext, 4) * 2;

				params.width = W + J;
				holder.gridview.setLayoutParams(params);
				holder.gridview.setNumColumns(3);// 设置列数
			}
			holder.gridview.setAdapter(new NoScrollGridAdapter(mContext,
					imageUrls));

			holder.gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This position is the tapped image's index in the grid; it shadows the row
					// position of getView.
					imageBrower(position, imageUrls);

				}
			});
		}

		return convertView;
	}

	/**
	 * 点赞请求
	 */
	protected void sendRequest(final ItemEntity itemEntity,
			final ImageView icon, final TextView count, final int position) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("planId", itemEntity.getPlanId() + "");
		params.addBodyParameter("planUid", itemEntity.getUid() + "");

		params.addBodyParameter("uid", dbHelp.getUid(mContext)); // 发言者id

		// -1 withdraws an existing praise and 1 adds one, based on the entity's current praised
		// flag.
		int type = 1;
		if (itemEntity.isPraised()) {
			type = -1;
		} else {
			type = 1;
		}

		// The session value "uidSid" comes from the first UserInfo row in the local database.
		DbUtils dbUtils = dbHelp.getDbUtils(mContext);
		UserInfo userInfo = null;
		try {
			userInfo = dbUtils.findFirst(UserInfo.class);
		} catch (DbException e) {

			e.printStackTrace();
		}
		// findFirst may return null when no user row exists, or after a caught DbException, and
		// then no request is sent.
		if (userInfo == null) {
			return;
		}
		params.addBodyParameter("uidSid", userInfo.getUidSid());

		params.addBodyParameter("praiseType", type + ""); // 赞、否的标志
		params.addBodyParameter("stageId", itemEntity.getStageId() + "");

		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {

				// The response text is not read; each callback flips the current state. For
				// example, praised false with a count of 5 becomes praised true with a count of 6.
				boolean isPraised = itemEntity.isPraised();
				if (isPraised) {
					icon.setImageResource(R.drawable.zan1_3x);
					long pc = itemEntity.getPraiseCount();
					long c = pc - 1;

					count.setText(c + "");
					itemEntity.setPraised(false);
					itemEntity.setPraiseCount(c);
					// Writes the same, now updated, object back at its index in the caller's list.
					items.set(position, itemEntity);
				} else {
					icon.setImageResource(R.drawable.zan2_3x);
					long pc = itemEntity.getPraiseCount();
					long c = pc + 1;

					count.setText(c + "");
					itemEntity.setPraised(true);
					itemEntity.setPraiseCount(c);
					items.set(position, itemEntity);
				}

			}
		};

		// The endpoint path is appended to the base URL held in xUtilsHttpRequest.URL.
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL
				+ "lianzai/PraiseCtrl/modifyUserPraise", params,
				iOAuthCallBack);

	}

	/**
	 * Opens ImagePagerActivity with the full URL list and the tapped index as the starting page.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	class ViewHolder {
		@ViewInject(R.id.iten_list_textview)
		private TextView tv;
		@ViewInject(R.id.tv_title)
		private TextView tv_title;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		/** 图片 */
		@ViewInject(R.id.NoScrollgridview)
		private NoScrollGridView gridview;
		/** 时间 */
		@ViewInject(R.id.layout_timer_stage_time)
		private TextView tv_time;

		/** 赞：line */
		@ViewInject(R.id.layout_timer_stage_Line_praise)
		private LinearLayout line;
		/** 赞图标 */
		@ViewInject(R.id.layout_timer_stage_praiseIcon)
		private ImageView praiseIcon;
		/** 赞数量 */
		@ViewInject(R.id.layout_timer_stage_praiseCount)
		private TextView praiseCount;
		/** 评论 */
		@ViewInject(R.id.layout_timer_stage_comment)
		private LinearLayout lineComment;

		/** 评论数量 */
		@ViewInject(R.id.layout_timer_stage_commentCount)
		private TextView commentCount;

		@ViewInject(R.id.skipToNext)
		private LinearLayout skipToNext;
		// 音频、文章
		@ViewInject(R.id.id_line_imageText_audio)
		LinearLayout line_imageTextAudio;
		@ViewInject(R.id.id_imageText_audio_img)
		ImageView iv_imageText_audio_img;
		@ViewInject(R.id.id_imageText_audio_title)
		TextView tv_imageText_audio_title;
		@ViewInject(R.id.id_imageText_audio_content)
		TextView tv_id_imageText_audio_content;

	}

	/**
	 * Keeps the entity, views and position that were current when getView bound the row, and
	 * forwards them to sendRequest on each tap.
	 */
	class click implements OnClickListener {
		private ItemEntity itemEntity;
		private ImageView icon;
		private TextView count;
		private int position;

		public click(ItemEntity itemEntity, ImageView img, TextView count,
				int position) {

			this.itemEntity = itemEntity;
			this.icon = img;
			this.count = count;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			sendRequest(itemEntity, icon, count, position);
		}

	}

	/**
	 * Play button for one audio row. Each tap toggles that row's play flag and icon, starting
	 * MusicService with the url extra, or stopping it.
	 */
	class isStartService implements OnClickListener {
		private String url;
		private int pos;
		private ImageView iv;

		public isStartService(int pos, String url, ImageView iv) {
			this.pos = pos;
			this.url = url;
			this.iv = iv;
		}

		@Override
		public void onClick(View v) {
			if (play.get(pos)) {
				iv.setImageResource(R.drawable.icon_bofang);
				mContext.stopService(service);
				play.set(pos, false);
			} else {
				iv.setImageResource(R.drawable.icon_tingzhi);
				service.putExtra("url", url);
				mContext.startService(service);
				play.set(pos, true);
			}
		}
	}

	/**
	 * Stores the default display's size in pixels into width and height.
	 */
	private void getScreen() {
		// 获取手机分辨率

		WindowManager wManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wManager.getDefaultDisplay();

		width = display.getWidth();

		height = display.getHeight();

	}
}
