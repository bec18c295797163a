/*
 * Shows the stages of one plan as swipeable pages and lets the viewer praise or comment on the
 * current stage, share it to Weibo, WeChat, QQ or Qzone, or, as the plan's owner, delete it.
 * onCreate calls init, which reads the intent and then posts a request. The request's callback
 * parses the stages into mList, finds the starting page whose stage id matches the intent's, and
 * only then creates the pager adapter. The field cIndex tracks the selected page, and the praise,
 * comment, share and delete handlers act on mList.get(cIndex). The field pop holds the popup that
 * is open; menu buttons dismiss it and replace it with the next one.
 */
package com.zenreria.friends.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.base.MyApplictions;
import com.zenreria.friends.entity.friendsDetailsEntity;
import com.zenreria.shaPre.isflush;
import com.zenreria.ui.R;
import com.zenreria.utils.ImgHelp;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import db.UserInfo;
import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

/**
 * Implements IWeiboHandler.Response so the Weibo SDK can hand share results back through
 * onResponse, which here does nothing with them.
 */
public class FriendsDetailsActivity extends FragmentActivity implements IWeiboHandler.Response {
	/**
	 * Holds further views, among them title and viewPager, injected in init from this activity's
	 * layout.
	 */
	FDetailsInjectId Instance;
	PopupWindow pop; // menu弹出框
	/**
	 * Position of the selected pager page, used as an index into mList. It is set by the load
	 * callback and by onPageSelected.
	 */
	int cIndex; // 当前位置的索引
	// 是否是自己的计划
	boolean isMe = false;
	Gson gson = new Gson();
	@ViewInject(R.id.public_title_share)
	private ImageView iv_share;
	@ViewInject(R.id.layout_iv_praiseIcon)
	private ImageView praiseIcon;
	@ViewInject(R.id.More_redact)
	private LinearLayout line_redact;
	/**
	 * These are static fields filled by injection, so they refer to the views of the most recently
	 * created instance.
	 */
	@ViewInject(R.id.layout_line_praise)
	public static LinearLayout praise;
	@ViewInject(R.id.layout_line_comment)
	public static LinearLayout comment;
	// 菜单
	private View More;
	private View share;
	private View delete;
	private MyAdapter mAdapter;
	/**
	 * Filled once by parseJson; every pager fragment is built from this list and a position.
	 */
	List<friendsDetailsEntity> mList;
	/**
	 * Taken from the response's top-level "count" and reported by the adapter as its page count.
	 */
	private int count;
	/**
	 * Index in mList of the stage whose id equals mStateId; it stays 0 when no stage matches.
	 */
	private int mIndex;
	private String planUid;
	private String planId;
	private String mStateId;
	private String mCover;
	private String mTilte;
	// SSO 授权认证
	private Tencent mTencent;
	// 微博分享
	private IWeiboShareAPI mWeiboShareAPI;
	// 封面图片
	private Bitmap bitmapCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since a window feature can't be requested once
		// content is set.
		this.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friends_details);
		init();
		// 初始化
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// 微博
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// On a restored instance the current intent may still carry a Weibo share response. Later
		// responses arrive through onNewIntent.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	// XUtil初始化控件
	private void init() {
		// Fills this activity's @ViewInject fields and binds its @OnClick handlers from the
		// content view.
		ViewUtils.inject(this);
		Instance = FDetailsInjectId.getInstance(this);
		ViewUtils.inject(Instance, this);
		// 分享页面初始化
		share = LayoutInflater.from(FriendsDetailsActivity.this).inflate(
				R.layout.popupwindow_share, null);
		// The popup layouts aren't part of the content view, so each one is injected separately to
		// bind shareOnClick to the buttons inside it.
		ViewUtils.inject(this, share);
		// 更多页面初始化
		More = getLayoutInflater().inflate(R.layout.item_tuijianpop_more, null);
		ViewUtils.inject(this, More);

		delete = getLayoutInflater().inflate(
				R.layout.item_tuijianpop_delete, null);
		ViewUtils.inject(this, delete);
		
		// Hides the edit entry in the More menu.
		line_redact.setVisibility(View.GONE);
		// Must run before getData, which sends the planId and planUid read here.
		getIntentData();
		mList = new ArrayList<friendsDetailsEntity>();
		Instance.title.setText("详情");
		getData();
		// The owner gets the More menu and others get the share panel. Both are opened as
		// non-focusable popups, unlike the focusable ones opened from menu buttons.
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMe) {
					FriendsDetailsActivity.this.pop = new PopupWindow(More,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, false);
					pop.showAtLocation(findViewById(R.id.friendsdetails_parent),
							Gravity.CENTER, 0, 0);

				} else {
					FriendsDetailsActivity.this.pop = new PopupWindow(share,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, false);
					pop.showAtLocation(findViewById(R.id.friendsdetails_parent),
							Gravity.CENTER, 0, 0);

				}

			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns to this activity with a new intent carrying the share result.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	// 获取Intent数据
	private void getIntentData() {
		Intent intent = getIntent();
		// getStageIndex calls equals on mStateId, so a stageId extra is needed before any stages
		// are parsed.
		if (intent.getExtras() != null) {
			planUid = intent.getStringExtra("uid");
			planId = intent.getStringExtra("planId");
			mStateId = intent.getStringExtra("stageId");
			String mUid = dbHelp.getUid(this);
			if (mUid.equals(planUid)) {
				isMe = true;
				// The owner's title button shows a "more" icon instead of the share icon.
				iv_share.setImageResource(R.drawable.gengduo_3x);
			}
			// 封面加载
			BitmapUtils bitmapUtils = BitmapHelp
					.getBitmapUtils(FriendsDetailsActivity.this);
			// A null target view means the image is only loaded. The callback keeps the bitmap for
			// share thumbnails, and bitmapCover stays null until onLoadCompleted runs.
			bitmapUtils.display(null, mCover, new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {

				}

				@Override
				public void onLoadCompleted(View arg0, String arg1,
						Bitmap bitmap, BitmapDisplayConfig arg3,
						BitmapLoadFrom arg4) {
					bitmapCover = bitmap;

				}
			});
		}

	}

	// 获取网络数据
	private void getData() {
		// Relative path; it is appended to xUtilsHttpRequest.URL when posted.
		String url = "lianzai/PlanCtrl/showPlanStage";
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginUid", dbHelp.getUid(this));
		params.addBodyParameter("planId", planId);
		params.addBodyParameter("planUid", planUid);
		// The largest int value, so that a single request asks for every stage at once.
		params.addBodyParameter("pageSize", "2147483647");
		xUtilsHttpRequest.iOAuthCallBack callBack = new xUtilsHttpRequest.iOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String responseInfo) {
				// Parsing fills mList, count and mIndex before the adapter exists, so its first
				// getCount and the setCurrentItem call below see final values.
				parseJson(responseInfo);
				// 适配器
				mAdapter = new MyAdapter(getSupportFragmentManager());
				Instance.viewPager.setAdapter(mAdapter);
				Instance.viewPager.setCurrentItem(mIndex, true);
				// 初始化赞图片
				cIndex = mIndex;
				// If the response held no stages, mList is empty and this get throws.
				friendsDetailsEntity entity = mList.get(cIndex);
				boolean isPraised = entity.isPraised();
				if (isPraised) {
					praiseIcon.setImageResource(R.drawable.zan2_3x);
				} else {
					praiseIcon.setImageResource(R.drawable.zan1_3x);
				}
				Instance.viewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int position) {
								// Keeps cIndex in step with swipes so that actions apply to the
								// visible stage, and redraws the praise icon from that stage's
								// flag.
								cIndex = position;
								boolean isP = mList.get(cIndex).isPraised();
								if (isP) {
									praiseIcon.setImageResource(R.drawable.zan2_3x);
								} else {
									praiseIcon.setImageResource(R.drawable.zan1_3x);
								}
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {

							}

							@Override
							public void onPageScrollStateChanged(int arg0) {

							}
						});
			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + url, params, callBack);
	}

	protected void parseJson(String responseInfo) {
		try {
			// Expects a top-level "count" and a "results.planStages" array. A JSONException is
			// only logged, and any stages parsed before it stay in mList.
			JSONObject json = new JSONObject(responseInfo);
			// 获取总数
			getCount(json);
			JSONObject jsonObject = json.getJSONObject("results");
			// 获取所有阶段
			JSONArray array = jsonObject.getJSONArray("planStages");
			for (int i = 0; i < array.length(); i++) {
				JSONObject js = array.getJSONObject(i);
				friendsDetailsEntity entity = gson.fromJson(js.toString(),
						friendsDetailsEntity.class);
				// The numeric stage id is turned into a string to compare it with the intent
				// extra. For example, intent stageId "42" and a third element with stageId 42 give
				// mIndex 2; if several elements match, the last one wins.
				getStageIndex(entity.getStageId() + "", i);
				mList.add(entity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getCount(JSONObject json) throws JSONException {
		count = json.getInt("count");
	}

	private void getStageIndex(String state, int index) {
		if (mStateId.equals(state)) {
			Log.d("TAG", index + "-----");
			mIndex = index;
			Log.d("TAG", mIndex + "==============");
		}
	}

	// 点赞
	@OnClick(R.id.layout_line_praise)
	public void praiseOnClick(View view) {
		// Captured as final so the response callback toggles this same entity object.
		final friendsDetailsEntity entity = mList.get(cIndex);
		RequestParams params = new RequestParams();
		DbUtils db = dbHelp.getDbUtils(this);
		UserInfo userInfo = null;
		try {
			userInfo = db.findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Without a stored UserInfo row the click does nothing and no request is sent.
		if (userInfo == null) {
			return;
		}
		params.addBodyParameter("uidSid", userInfo.getUidSid());
		params.addBodyParameter("planId", entity.getPlanId() + "");
		params.addBodyParameter("planUid", entity.getUid() + "");
		params.addBodyParameter("uid", dbHelp.getUid(this));
		int type;
		// praiseType is -1 when the stage is already praised and 1 when it isn't.
		if (entity.isPraised()) {
			type = -1;
		} else {
			type = 1;
		}
		params.addBodyParameter("praiseType", type + "");
		params.addBodyParameter("stageId", entity.getStageId() + "");
		xUtilsHttpRequest.iOAuthCallBack callBack = new xUtilsHttpRequest.iOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String responseInfo) {
				// The response text isn't read. Local state flips from the entity's flag: a
				// praised stage with count 5 becomes unpraised with count 4, and the pager is told
				// the data changed.
				boolean isPraised = entity.isPraised();
				if (isPraised) {
					praiseIcon.setImageResource(R.drawable.zan1_3x);
					long pc = entity.getPraiseCount();
					pc--;
					entity.setPraised(false);
					entity.setPraiseCount(pc);
					mList.set(cIndex, entity);
					mAdapter.notifyDataSetChanged();

				} else {
					praiseIcon.setImageResource(R.drawable.zan2_3x);
					long pc = entity.getPraiseCount();
					pc++;
					entity.setPraised(true);
					entity.setPraiseCount(pc);
					mList.set(cIndex, entity);
					mAdapter.notifyDataSetChanged();
				}

			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + "lianzai/PraiseCtrl/modifyUserPraise",
				params, callBack);
	}

	// 评论
	@OnClick(R.id.layout_line_comment)
	public void commentOnClick(View view) {
		// The ids are passed as strings to WriteCommentActivity, together with an int flag of 1.
		friendsDetailsEntity entity = mList.get(cIndex);
		Intent intent = new Intent(this, WriteCommentActivity.class);
		intent.putExtra("planId", entity.getPlanId() + "");
		intent.putExtra("planUid", entity.getUid() + "");
		intent.putExtra("stageId", entity.getStageId() + "");
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

	/**
	 * Builds the Weibo webpage card for the current stage. The thumbnail is bitmapCover passed
	 * through ImgHelp.getBitmap, and the link and default text are the same share URL built from
	 * the stage's uid and planId.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// Each media object gets a fresh random identifier from the SDK utility.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "轻想连载-" + mList.get(cIndex).getHtmlFormat() + "|"
				+ mTilte;
		mediaObject.description = (String) mList.get(cIndex).getHtml();
		mediaObject.setThumbImage(ImgHelp.getBitmap(bitmapCover));
		mediaObject.actionUrl = "http://share.lianzai.me/"
				+ mList.get(cIndex).getUid() + "/"
				+ mList.get(cIndex).getPlanId() + ".html?from=android";
		mediaObject.defaultText = "http://share.lianzai.me/"
				+ mList.get(cIndex).getUid() + "/"
				+ mList.get(cIndex).getPlanId() + ".html?from=android";
		return mediaObject;
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "轻想连载-" + mList.get(cIndex).getHtmlFormat() + "|"
				+ mTilte;
		return textObject;
	}

	/**
	 * Uses the same cover bitmap as the webpage thumbnail, so it depends on the cover load having
	 * completed.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(ImgHelp.getBitmap(bitmapCover));
		return imageObject;
	}

	/**
	 * One handler serves the title button and every popup button; bindings in the popups come from
	 * the separate injections in init.
	 */
	@OnClick({ R.id.public_title_share, R.id.share_back, R.id.More_back,
			R.id.share_weixin, R.id.share_pengyouquan, R.id.share_qq,
			R.id.share_qqkongjian, R.id.share_weibo, R.id.More_share,
			R.id.More_delete, R.id.delete_no, R.id.delete_yes })
	public void shareOnClick(View view) {
		switch (view.getId()) {
		case R.id.More_delete:// 显示删除确认页面
			// pop is set whenever these menu buttons are visible, because they are only reachable
			// through a popup shown via pop.
			if (pop.isShowing()) {
				pop.dismiss();
			}
			// Delete confirmation replaces the More menu and is focusable, unlike the first popup.
			pop = new PopupWindow(delete, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation(findViewById(R.id.friendsdetails_parent),
					Gravity.CENTER, 0, 0);

			break;
		case R.id.More_share:// 分享
			if (pop.isShowing()) {
				pop.dismiss();
			}
			pop = new PopupWindow(share, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation(findViewById(R.id.friendsdetails_parent),
					Gravity.CENTER, 0, 0);

			break;
		// Cancelling the delete goes back to the More menu rather than closing everything.
		case R.id.delete_no:// 重新显示more 页面
			if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
			}
			pop = new PopupWindow(More, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation(findViewById(R.id.friendsdetails_parent),
					Gravity.CENTER, 0, 0);

			break;
		case R.id.delete_yes:// 删除
			// The delete request is sent as a GET with the current stage's stageId and planId.
			String url = "lianzai/PlanCtrl/deletePlanStage";
			RequestParams params = new RequestParams();
			params.addBodyParameter("stageId", mList.get(cIndex).getStageId()
					+ "");
			params.addBodyParameter("planId", mList.get(cIndex).getPlanId() + "");
			xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL + url, params,
					new xUtilsHttpRequest.iOAuthCallBack() {

						@Override
						public void getIOAuthCallBack(String responseInfo) {
							// The popup closes on any reply. A "success" of true saves false
							// through isflush and finishes the activity, false shows an error
							// toast, and malformed JSON is only logged.
							if (pop.isShowing()) {
								pop.dismiss();
							}
							try {
								if (new JSONObject(responseInfo).getBoolean("success")) {
									// 返回
									(new isflush(FriendsDetailsActivity.this))
											.saveState(false);
									FriendsDetailsActivity.this.finish();
								} else {
									ToastHelp.errorToast(FriendsDetailsActivity.this, "网络故障");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
			break;
		case R.id.share_weibo:
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = getTextObj();
			weiboMessage.imageObject = getImageObj();
			weiboMessage.mediaObject = getWebpageObj();
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds tags the request's transaction.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(this, request);
			break;
		case R.id.share_pengyouquan:
			// 微信朋友圈
			WXWebpageObject WebpageObj = new WXWebpageObject();
			WebpageObj.webpageUrl = "http://share.lianzai.me/"
					+ mList.get(cIndex).getUid() + "/"
					+ mList.get(cIndex).getPlanId() + ".html?from=android";
			WXMediaMessage msg = new WXMediaMessage(WebpageObj);
			msg.title = "轻想连载-" + mList.get(cIndex).getHtmlFormat() + "|"
					+ mTilte;
			msg.description = (String) mList.get(cIndex).getHtml();
			msg.setThumbImage(ImgHelp.getBitmap(bitmapCover));
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			// Sends to the WeChat timeline; the chat share below leaves scene unset, so the
			// request's default scene is used.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			req.transaction = String.valueOf(System.currentTimeMillis());
			MyApplictions.api.sendReq(req);
			break;
		case R.id.share_weixin:
			// 微信聊天
			WXWebpageObject WebpageObj1 = new WXWebpageObject();
			WebpageObj1.webpageUrl = "http://share.lianzai.me/"
					+ mList.get(cIndex).getUid() + "/"
					+ mList.get(cIndex).getPlanId() + ".html?from=android";
			WXMediaMessage msg1 = new WXMediaMessage(WebpageObj1);
			msg1.title = "轻想连载-" + mList.get(cIndex).getHtml() + "|" + mTilte;
			msg1.description = (String) mList.get(cIndex).getHtml();
			msg1.setThumbImage(ImgHelp.getBitmap(bitmapCover));
			SendMessageToWX.Req req1 = new SendMessageToWX.Req();
			req1.message = msg1;
			// Unlike the timeline case, the title here uses getHtml rather than getHtmlFormat.
			req1.transaction = String.valueOf(System.currentTimeMillis());
			MyApplictions.api.sendReq(req1);
			break;
		case R.id.share_qq:
			// QQ
			Bundle paramsqq = new Bundle();
			paramsqq.putInt("req_type", 1);
			paramsqq.putString("title", "轻想连载-"
					+ mList.get(cIndex).getHtml() + "|" + mTilte);
			paramsqq.putString("summary", (String) mList.get(cIndex)
					.getHtml());
			paramsqq.putString(
					"targetUrl",
					"http://share.lianzai.me/"
							+ mList.get(cIndex).getUid()
							+ "/"
							+ mList.get(cIndex).getPlanId()
							+ ".html?from=android");
			// QQ takes the cover as a URL (mCover) rather than as the loaded bitmap.
			paramsqq.putString("imageUrl", mCover);
			paramsqq.putString("appName", "轻想连载");
			mTencent.shareToQQ(FriendsDetailsActivity.this, paramsqq,
					qqShareListener);
			break;
		case R.id.share_qqkongjian:
			// QQ空间
			Bundle params1 = new Bundle();
			params1.putInt("req_type", 1);
			params1.putString("title", "轻想连载-"
					+ mList.get(cIndex).getHtml() + "|" + mTilte);
			params1.putString("summary",
					(String) mList.get(cIndex).getHtml());
			params1.putString(
					"targetUrl",
					"http://share.lianzai.me/"
							+ mList.get(cIndex).getUid()
							+ "/"
							+ mList.get(cIndex).getPlanId()
							+ ".html?from=android");
			// Qzone expects the image URLs as a string list, here holding only the cover URL.
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(mCover);
			params1.putStringArrayList("imageUrl",
					imageUrls);
			mTencent.shareToQzone(FriendsDetailsActivity.this, params1,
					qqShareListener);
			break;
		// Both back buttons only dismiss the open popup; pop keeps pointing at it.
		case R.id.share_back:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			break;
		case R.id.More_back:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			break;

		}

	}

	/**
	 * Weibo share results are received here but ignored.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {

	}

	// 把QQ分享的结果交给Tencent SDK处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first passed to the Tencent SDK. For the two request codes checked
		// below, a successful result is also handed to handleResultData with the same listener.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				qqShareListener);

		if (requestCode == 10103) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (requestCode == 10104 && resultCode == RESULT_OK) {
			Tencent.handleResultData(data, qqShareListener);
		}
	}

	// QQ分享
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {

		}
	};

	// 内部类
	class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new fragment given the list and its own position.
			return new friendsDetailsFragment(mList, position);

		}

		@Override
		public int getCount() {
			// Uses the server's count rather than mList.size(), so the two must agree for every
			// page to have an entry.
			return count;
		}

		/**
		 * This override and the two below only delegate to the superclass and change no behaviour.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

}
