/*
 * Shows a paged list of comments made on the current user's posts, plus a popup with details of a
 * tapped comment. getData posts the uid, curPage=step and a page size of 10. The shared
 * iOAuthCallBack parses the reply into list, updates the list view, then advances step.
 * updateListview builds the adapter on the first non-empty result, tracked by boo, and after that
 * only notifies it. Tapping a row fills the popup from that entry and requests the plan/stage
 * detail. The popup appears only when that reply arrives, and its reply button opens the comment
 * editor for the entry.
 */
package com.zenreria.xiaoxi.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenreria.friends.ui.WriteCommentActivity;
import com.zenreria.ui.R;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.utils.Utils;
import com.zenreria.utils.dateHelp;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xiaoxi.adapter.CommentAdapter;
import com.zenreria.xiaoxi.entity.CommentEntity;
import com.umeng.analytics.MobclickAgent;

import db.dbHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;
import zlistview.widget.ZListViewFooter;

public class CommentActivity extends Activity {
	/**
	 * Endpoint path appended to xUtilsHttpRequest.URL in getData.
	 */
	private String CommentedMe = "lianzai/CommentCtrl/showCommentedMe"; //评论我的
	/**
	 * Receives listview and no_content from this activity's layout in init, and its back method
	 * finishes this activity.
	 */
	CommentInjectId Instance;
	/**
	 * These views live in the popup layout, not the activity layout; they are filled by
	 * ViewUtils.inject(this, contentView1) in init.
	 */
	@ViewInject(R.id.line_pop_replyComment_cancel) LinearLayout lineCancel;
	@ViewInject(R.id.id_poprelycomment_tv_reply) TextView commentReply;
	@ViewInject(R.id.id_poprelycomment_tv_commentContent) TextView commentContent;
	@ViewInject(R.id.id_poprelycomment_tv_commentTime) TextView commen1tTime;
	@ViewInject(R.id.id_poprelycomment_iv_shadow) ImageView shadow;
	@ViewInject(R.id.id_poprelycomment_tv_title) TextView title;
	@ViewInject(R.id.id_poprelycomment_tv_type) TextView type;
	@ViewInject(R.id.id_poprelycomment_iv_cover) ImageView cover;
	@ViewInject(R.id.id_poprelycomment_tv_coverCount) TextView coverCount;
	@ViewInject(R.id.id_poprelycomment_tv_content) TextView content;
	@ViewInject(R.id.id_poprelycomment_iv_avatar) ImageView avatar;
	@ViewInject(R.id.id_poprelycomment_tv_date) TextView tv_date;
	private PopupWindow popupWindow;
	private View contentView1;
	private BitmapUtils bitmapUtils1;
	CommentAdapter mAdapter;
	List<CommentEntity> list;
	/**
	 * Stays false until an adapter exists; onRefresh sets it back so the next non-empty page
	 * installs a fresh adapter.
	 */
	private boolean boo = false; //判断是否已经第一次加载了数据并更新listview.setAdapter(not update)
	/**
	 * Page number sent as curPage: it starts at 1, rises by one after each handled reply and is
	 * reset to 1 on refresh; after two replies it is 3.
	 */
	private int step = 1;
	/**
	 * Order matters here: entries are appended before the adapter is touched, and step rises even
	 * when the reply had success false or failed to parse.
	 */
	xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
		@Override
		public void getIOAuthCallBack(String result) {
			parseJson(result);
			updateListview(); 
			step++;
		}
	};
	/**
	 * Total reported by the server; -1 until the first successful reply, so onScroll's comparison
	 * with list.size() cannot match before then.
	 */
	private int count = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);
		init();
	}

	// 初始化界面/事件
	private void init() {
		// Instance must be created and injected before any use of Instance.listview below.
		Instance = CommentInjectId.getInstance(this);
		ViewUtils.inject(Instance, this);
		list = new ArrayList<CommentEntity>();
		// 获取bitmapUtils1，用来加载pop中的头像和封面
		bitmapUtils1 = BitmapHelp.getBitmapUtils(CommentActivity.this);
		// Inflated once and reused by the single popupWindow for every tap.
		contentView1 = LayoutInflater.from(this).inflate(
				R.layout.pop_reply_comment, null);
		ViewUtils.inject(this, contentView1); // 注解
		getData(); 
		Instance.listview.setPullLoadEnable(true);
		Instance.listview.setPullRefreshEnable(false);
		Instance.listview.setXListViewListener(new ZListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Clearing the list and resetting step and boo makes the next reply start again
				// from page 1 with a new adapter.
				list.clear();
				step = 1;
				boo = false;
				getData();
				Instance.listview.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
				// Requests page step; stopLoadMore runs at once, without waiting for the reply.
				getData();
				Instance.listview.stopLoadMore();
				
			}
		});
		Instance.listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once every item the server counted is loaded, the footer is switched to its end
				// state; with count 23, pages of 10, 10 and 3 bring list.size() to 23.
				if (count == list.size()) {
					ZListViewFooter.changeState("已无更多");
				}
			}
		});
		// Full-screen and focusable, so it takes input while shown.
		popupWindow = new PopupWindow(contentView1,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		Instance.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				// 点击listview item时，弹出pop
				xUtilsHttpRequest.cancel();
				// Position includes the list view's leading row, so position 1 maps to list index
				// 0.
				CommentEntity entity = list.get(position-1);
				// The appended query asks for a 200 by 200 image; on success it is drawn rounded,
				// and on failure the previous bitmap stays.
				bitmapUtils1.display(avatar, entity.getAvatar()+"?imageView2/0/w/200/h/200", new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						avatar
								.setImageBitmap(MyGetSystemResources
										.toRoundBitmap(bitmap));
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						
					}
				});
				commentContent.setText(entity.getNickName()+":"+entity.getCommentContent());
				commen1tTime.setText(dateHelp.getDate(entity.getCommentedTs(), "MM-dd HH:mm"));
				RequestParams params = new RequestParams();
				params.addBodyParameter("planId", entity.getPlanId());
				params.addBodyParameter("stageId", entity.getStageId());
				// Detail is looked up by the entry's planId and stageId; the popup is shown only
				// from this callback.
				xUtilsHttpRequest.postCallData(xUtilsHttpRequest.URL+"lianzai/PlanCtrl/viewSingle", params, new xUtilsHttpRequest.iOAuthCallBack() {
					
					@Override
					public void getIOAuthCallBack(String result) {
						try {
							JSONObject j = new JSONObject(result);
							JSONObject js = j.getJSONObject("results");
							String goal = js.getString("goal");
							// An empty goal falls back to a fixed title string.
							if(TextUtils.isEmpty(goal)){
								title.setText("你分享的连载图片");
							}else{
								title.setText(goal);
							}
							content.setText(js.getString("html"));
							// The key is read as "cateory", exactly as the reply spells it.
							type.setText(Utils.getCategory(js.getInt("cateory")));
							String img = js.getString("img");
							SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
							// stageCreatedTs is taken as epoch milliseconds, the unit Date(long)
							// expects.
							String dateTime = df.format(new Date(js.getLong("stageCreatedTs")));
							tv_date.setText(dateTime);
							// img is a comma-separated list whose entries may hold "|"-separated
							// parts; for "a|x,b|y" the badge shows 2 and the cover loads from "a".
							if(!TextUtils.isEmpty(img)){
								List<String> imgList = new ArrayList<String>();
								String[] imgs = img.split(",");
								for(int i=0;i<imgs.length;i++){
									imgList.add(imgs[i]);
								}
								// With one image, the shadow and the count badge are hidden.
								if(imgList.size() == 1){
									shadow.setVisibility(View.GONE);
									coverCount.setVisibility(View.GONE);
								}
								coverCount.setText(imgList.size()+"");
								String[] str = imgList.get(0).split("\\|");
								bitmapUtils1.display(cover, str[0]+"?imageView2/0/w/200/h/200");
							}else{
								shadow.setVisibility(View.GONE);
								cover.setImageResource(R.drawable.icon_wenzi);
							}
							// The reply can arrive after the user has left, and showing a popup on
							// a finishing activity must be avoided.
							if (!CommentActivity.this.isFinishing()) {
								popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// Re-registered on every tap, so it always uses the most recently tapped position.
				commentReply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//回复评论我的人
						CommentEntity entity = list.get(position-1);
						Intent intent = new Intent(CommentActivity.this,WriteCommentActivity.class);
						intent.putExtra("planId", entity.getPlanId());
						// The commenter's uid is passed as planUid, and the comment id as
						// commentParentId.
						intent.putExtra("planUid", entity.getUid());
						intent.putExtra("flag", 2);
						intent.putExtra("commentParentId", entity.getCommentId());
						intent.putExtra("stageId", entity.getStageId());
						// The popup is closed before the new screen starts.
						if(popupWindow.isShowing()){
							popupWindow.dismiss();
						}
						startActivity(intent);
					}
				});
			}
		});
		lineCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	// 获取数据
	private void getData() {
		// Request body: the uid stored by dbHelp, the current step as curPage, and a fixed page
		// size of 10.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", dbHelp.getUid(CommentActivity.this));
		params.addBodyParameter("curPage", step + "");
		params.addBodyParameter("pageSize", "10");
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + CommentedMe, params,
				iOAuthCallBack);
	}

	/**
	 * Never clears list; that is left to onRefresh. With success false it shows the empty-state
	 * view and adds nothing; otherwise it stores count and appends each results element as a
	 * CommentEntity. On a JSONException, entries appended before the error stay in the list.
	 */
	protected void parseJson(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// This local flag is separate from the field boo used by updateListview.
			boolean boo = json.getBoolean("success");
			if (!boo) {
				Instance.no_content.setVisibility(View.VISIBLE);
			}else{
				count = json.getInt("count");
				JSONArray array = json.getJSONArray("results");
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = array.getJSONObject(i);
					Gson gson = new Gson();
					CommentEntity entity = gson.fromJson(j.toString(),
							CommentEntity.class);
					list.add(entity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Until the list has items, nothing is changed, so the empty-state view parseJson may have
	 * shown stays visible.
	 */
	protected void updateListview() {
		if (!boo) {
			if (list.size() != 0) {
				Instance.no_content.setVisibility(View.GONE);
				mAdapter = new CommentAdapter(CommentActivity.this, list);
				Instance.listview.setAdapter(mAdapter);
				Instance.listview.setVisibility(View.VISIBLE);
				boo = true;
			}
		} else if (boo) {
			Instance.no_content.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			Instance.listview.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// changeState is called on the class, so this resets the footer text that onScroll may
		// have set.
		ZListViewFooter.changeState("上拉加载更多");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}
}
