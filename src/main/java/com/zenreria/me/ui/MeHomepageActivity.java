/*
 * Shows a user's profile page with two switchable lists: that user's plans and that user's wishes.
 * The page also pins and fades a title bar while scrolling and can share a link to the profile.
 * onCreate injects the views and then calls init. init works out whose page this is, builds the
 * shared header views and fires three POST requests: profile info, plans and wishes. Each request
 * callback parses its JSON into list or list1 and creates or refreshes that list's adapter.
 * onScroll and the tab clicks share the state tabMode, isFirst and the header views. The share
 * handlers read the displayed name and sign and planId, so their links reflect whatever the
 * requests have filled in so far.
 */
package com.zenreria.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenreria.entity.lianzaiEntity;
import com.zenreria.me.adapter.meHomepageWishAdapter;
import com.zenreria.me.adapter.meHomepage_adapter;
import com.zenreria.myView.ZoomListView;
import com.zenreria.ui.R;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import db.UserInfo;
import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

import static com.zenreria.xUtils.xUtilsHttpRequest.URL;
import static com.zenreria.xUtils.xUtilsHttpRequest.xUtilsPost;

/**
 * 我的主页
 */
public class MeHomepageActivity extends Activity implements OnScrollListener,IWeiboHandler.Response {

	/**
	 * ViewUtils.inject runs on the activity and again in init on each inflated header and on the
	 * share popup, so a field here may be filled from any of those layouts.
	 */
	@ViewInject(R.id.me_homepage_imgName)
	private ImageView avatar;
	@ViewInject(R.id.me_homepage_name)
	private TextView name;
	@ViewInject(R.id.me_homepage_vslity_name)
	private TextView titleName;
	@ViewInject(R.id.me_homepage_qingxiangnumber)
	private TextView uid;
	@ViewInject(R.id.me_homepage_attentionCount)
	private TextView attentionCount;
	@ViewInject(R.id.me_homepage_fansCount)
	private TextView fansCount;
	/**
	 * listview shows the plans from list, and listview1 shows the wish texts from list1.
	 */
	@ViewInject(R.id.me_homepage_listview)
	private ZoomListView listview;
	@ViewInject(R.id.me_homepage_listview1)
	private ZoomListView listview1;
	@ViewInject(R.id.me_homepage_sign)
	private TextView sign;
	/**
	 * fixedTab is the tab bar pinned under the title bar; onScroll shows it once the scrolling tab
	 * row reaches the title bar.
	 */
	@ViewInject(R.id.me_homepage_fixedTab)
	private RelativeLayout fixedTab;
	/**
	 * This view's alpha follows the scroll position, from 0 at the very top to 1 once the first
	 * row has scrolled away.
	 */
	@ViewInject(R.id.me_homepage_alpha)
	private TextView alpha;
	@ViewInject(R.id.me_homepage_titles)
	private RelativeLayout titles;
	@ViewInject(R.id.me_homepage_scollerTab)
	private LinearLayout scollerTab;

	@ViewInject(R.id.me_homepage_left)
	private TextView fixedLineLeft;
	@ViewInject(R.id.me_homepage_right)
	private TextView fixedLineRight;
	@ViewInject(R.id.me_homepage_concern)
	private Button concern;
	@ViewInject(R.id.me_homepage_scollright)
	private TextView scollRight;
	@ViewInject(R.id.me_homepage_scollleft)
	private TextView scollLeft;

	/**
	 * pop is created again on every share-button click; the share_back button inside it dismisses
	 * the current one.
	 */
	private PopupWindow pop;
	private BitmapUtils bitmapUtils;
	/**
	 * list gathers parsed plans and list1 gathers wish strings; the adapters hold these same list
	 * objects, so appending and then notifying refreshes them.
	 */
	private List<lianzaiEntity> list;
	private List<String> list1;
	/**
	 * url and showUserWish are relative paths that are joined to xUtilsHttpRequest.URL at request
	 * time.
	 */
	private String url = "lianzai/MineCtrl/showUserInfo";
	private String showUserWish = "lianzai/WishCtrl/showUserWish";
	/**
	 * mUid is the id of the user whose page is shown: it comes from the "uid" intent extra, or
	 * from the logged-in uid when there are no extras.
	 */
	private String mUid;
	private meHomepage_adapter mAdapter;
	private meHomepageWishAdapter mAdapter1;
	private View noContent;
	private View personalData;
	private View scoller;
	private boolean isMe;
	/**
	 * step and step1 are the next page numbers for plans and wishes. They start at 1 and are
	 * incremented only after a response has been handled.
	 */
	private int step = 1;
	private int step1 = 1;
	/**
	 * planId holds the id of the last plan parsed. Until plans arrive it is null, so the share
	 * links contain the text "null".
	 */
	private String planId;
	/**
	 * boo and boo1 become true once a non-empty page has removed the noContent placeholder; after
	 * that, updates only notify the adapter.
	 */
	private boolean boo = false;
	private boolean boo1 = false;
	private View popupwindowShare;
	private Tencent mTencent;
	private IWeiboShareAPI mWeiboShareAPI;
	private boolean rightFirst=false;
	/**
	 * This listener is passed to both QQ share calls and to onActivityResult; its callbacks are
	 * empty, so share outcomes are not acted on.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError arg0) {
		}
	};

	/**
	 * left selects the plans list and right selects the wishes list; the current choice is kept in
	 * tabMode.
	 */
	private enum TabMode {
		left, right
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_homepage);
		// The views must be injected before init, because init reads concern and the lists right
		// away.
		ViewUtils.inject(this);
		init();

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); 
		// When the activity is being recreated, a pending Weibo share result may arrive in the
		// launching intent, so it is handled here.
		if (savedInstanceState != null) {  
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	/**
	 * 展示控件的实现
	 */
	private void init() {
		// The activity assumes that when any extras are present, a "uid" extra is among them;
		// otherwise mUid is null and the equals call throws.
		Intent tent = getIntent();
		if (tent.getExtras() != null) {
			mUid = tent.getStringExtra("uid");
			isMe = mUid.equals(dbHelp.getUid(this)) ? true : false;
		} else {
			isMe = true;
			mUid = dbHelp.getUid(this);
		}
		// The follow button appears only on other users' pages; the layout default is used on
		// one's own page.
		if (!isMe) {
			concern.setVisibility(View.VISIBLE);
		}
		// This placeholder header stays in a list until that list's first non-empty page arrives.
		noContent = LayoutInflater.from(this).inflate(
				R.layout.item_no_content, null);
		list = new ArrayList<lianzaiEntity>();
		list1 = new ArrayList<String>();

		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		// RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory at the cost
		// of alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_default);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ico_default);

		personalData = LayoutInflater.from(this).inflate(
				R.layout.me_homepage_img, null);
		// personalData, scoller and popupwindowShare are each injected so that fields and @OnClick
		// ids inside them are bound to this activity.
		ViewUtils.inject(this, personalData);

		scoller = LayoutInflater.from(this).inflate(R.layout.me_homepage_title,
				null);
		ViewUtils.inject(this, scoller);
		popupwindowShare = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_share, null);
		ViewUtils.inject(this, popupwindowShare);
		View interval = LayoutInflater.from(this).inflate(
				R.layout.interval_item, null);

		// The profile request starts before the headers are attached; its callback only sets text
		// and images on views that already exist.
		uploadData();
		// The same header views are added to both lists. Only one list is visible at a time, and
		// right() and left() switch between them; the list that is hidden lets go of the headers.
		listview.setHeadView(personalData, R.id.me_home_imageview_cover);
		listview.setImageRes(R.drawable.me_home);
		listview.addHeaderView(scoller);
		listview.addHeaderView(interval);
		listview.addHeaderView(noContent);

		listview1.setHeadView(personalData, R.id.me_home_imageview_cover);
		listview1.setImageRes(R.drawable.me_home);
		listview1.addHeaderView(scoller);
		listview1.addHeaderView(interval);
		listview1.addHeaderView(noContent);
		// The plans and wishes requests run at the same time; each callback sets only its own
		// list's adapter, so they can finish in either order.
		getData();
		// Both lists use this activity as scroll listener; onScroll decides from tabMode which
		// list's first child to measure.
		listview.setOnScrollListener(this);
		getData1();
		listview1.setOnScrollListener(this);

	}

	/**
	 * Asks for one page of ten wishes for mUid. init is its only caller here, so only page 1 is
	 * requested.
	 */
	private void getData1() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", mUid);
		params.addBodyParameter("curPage", step1 + "");
		params.addBodyParameter("pageSize", "10");
		iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				getJsonData1(result);
				updateListview1();
				step1++;
			}
		};
		xUtilsPost(URL + showUserWish, params, iOAuthCallBack);
	}
	/**
	 * Appends each result's wishContent string to list1. A JSON error stops the loop, and the
	 * entries added before it remain.
	 */
	private void getJsonData1(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A missing "message" key throws and is caught below; any message other than this
			// fixed text is treated as carrying a results array.
			if (!json.getString("message").equals("数据不存在")) {
				JSONArray array = json.getJSONArray("results");
				for (int i = 0; i < array.length(); i++) {
					String wishContent = array.getJSONObject(i).getString(
							"wishContent");
					list1.add(wishContent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for one page of ten plans. It sends both the profile uid and the logged-in uid as
	 * loginUid.
	 */
	private void getData() {
		String MyPlans = "lianzai/PlanCtrl/showMyPlans";
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", mUid);
		params.addBodyParameter("loginUid", dbHelp.getUid(this));
		params.addBodyParameter("curPage", step + "");
		params.addBodyParameter("pageSize", "10");
		iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				getJsonData(result);
				updateListview();
				step++;
			}
		};
		xUtilsPost(URL + MyPlans, params, iOAuthCallBack);
	}

	/**
	 * Each result object is mapped to a lianzaiEntity with Gson. planId is overwritten per item,
	 * so it ends as the id of the last plan in the page.
	 */
	private void getJsonData(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (!json.getString("message").equals("数据不存在")) {
				JSONArray array = json.getJSONArray("results");
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = array.getJSONObject(i);
					Gson gson = new Gson();
					lianzaiEntity entity = gson.fromJson(j.toString(),
							lianzaiEntity.class);
					planId = entity.getPlanId()+"";
					list.add(entity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加联载计划
	 */
	private void updateListview() {
		if (!boo) {
			if (list.size() != 0) {
				listview.removeHeaderView(noContent);
				mAdapter = new meHomepage_adapter(MeHomepageActivity.this, list);
				listview.setAdapter(mAdapter);
				boo = true;
			} else {
				mAdapter = new meHomepage_adapter(MeHomepageActivity.this, list);
				listview.setAdapter(mAdapter);
			}
		} else if (boo) {
			// list has already been appended to by getJsonData, so notifying is enough here.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 添加 愿望
	 */
	private void updateListview1() {
		if (!boo1) {
			if (list1.size() != 0) {
				listview1.removeHeaderView(noContent);
				mAdapter1 = new meHomepageWishAdapter(MeHomepageActivity.this,
						list1);
				listview1.setAdapter(mAdapter1);
				boo1 = true;
			} else {
				mAdapter1 = new meHomepageWishAdapter(MeHomepageActivity.this,
						list1);
				listview1.setAdapter(mAdapter1);
			}
		} else if (boo1) {
			mAdapter1.notifyDataSetChanged();
		}
	}

	/* 请求用户信息 */
	private void uploadData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", mUid);
		iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				getJsonString(result);
			}
		};
		xUtilsPost(URL + url, params, iOAuthCallBack);
	}

	/* 解析用户信息json */
	private void getJsonString(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONObject j = json.getJSONObject("results");
			// The id shown is mUid as passed in, not a value from the response.
			uid.setText(mUid);
			BitmapLoadCallBack<View> callBack = new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					// The loaded bitmap is cropped to a circle before display; when loading fails,
					// the callback does nothing.
					avatar.setImageBitmap(MyGetSystemResources
							.toRoundBitmap(bitmap));
				}

				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {

				}
			};
			// The query appended to the avatar URL asks the image host for a 100 by 100 version.
			bitmapUtils.display(avatar, j.getString("avatar")
					+ "?imageView2/1/w/100/h/100", callBack);
			name.setText(j.getString("nickName"));
			titleName.setText(j.getString("nickName"));
			attentionCount.setText(j.getString("followCount") + "");
			fansCount.setText(j.getString("fansCount") + "");
			sign.setText(j.getString("sign"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.me_homepage_img_back, R.id.me_homepage_concern })
	public void IntentOnclick(View v) {
		switch (v.getId()) {
		case R.id.me_homepage_img_back:
			finish();
			break;
		case R.id.me_homepage_concern:
			String url = "lianzai/UserRelationCtrl/editUserRelation";
			RequestParams params = new RequestParams();
			// The session token is read from the first UserInfo row in the local database; when
			// there is none, the follow click does nothing.
			DbUtils dbUtils = dbHelp.getDbUtils(this);
			UserInfo userInfo = null;
			try {
				userInfo = dbUtils.findFirst(UserInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (userInfo == null) {
				return;
			}
			params.addBodyParameter("uidSid", userInfo.getUidSid());
			params.addBodyParameter("loginUid", dbHelp.getUid(this));
			params.addBodyParameter("otherUid", mUid);
			params.addBodyParameter("relationAction", "1");
			iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(String result) {
					// Success is decided by a substring test on the raw response text, so "true"
					// anywhere in the body counts as success.
					if (result.contains("true")) {
						ToastHelp.errorToast(MeHomepageActivity.this, "关注成功");
					} else {
						ToastHelp.errorToast(MeHomepageActivity.this, "已经关注了");
					}
				}
			};
			xUtilsPost(xUtilsHttpRequest.URL + url, params, iOAuthCallBack);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Builds the Weibo web card from the displayed name, title and sign. The link carries mUid and
	 * the current planId.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "轻想连载-"+name.getText().toString()+"|"+titleName.getText().toString();
		mediaObject.description = sign.getText().toString();
		mediaObject.actionUrl = "http://share.serialapp.example/share.html?uid="
				+ mUid + "&planId=" + planId;
		mediaObject.defaultText = "http://share.serialapp.example/share.html?uid="
				+ mUid + "&planId=" + planId;
		return mediaObject;
	}
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "轻想连载-"+name.getText().toString()+"|"+titleName.getText().toString();
		return textObject;
	}
	/**
	 * Returns an empty ImageObject, so the Weibo message carries no image data of its own.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		return imageObject;
	}
	@OnClick({ R.id.me_homepage_img_share, R.id.share_pengyouquan,
			R.id.share_weibo, R.id.share_weixin, R.id.share_qq,
			R.id.share_back, R.id.share_qqkongjian })
	public void shareOnclick(View v) {
		switch (v.getId()) {
		case R.id.me_homepage_img_share:
			// The popup fills the screen and is focusable. share_back exists only inside it, so
			// pop is already set when that branch runs.
			pop = new PopupWindow(popupwindowShare, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation(findViewById(R.id.me_homepage_parent),
					Gravity.CENTER, 0, 0);
			break;
		case R.id.share_weibo:
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = getTextObj();
			weiboMessage.imageObject = getImageObj();
			weiboMessage.mediaObject = getWebpageObj();
			
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(this, request);
			break;
		case R.id.share_pengyouquan:
			WXWebpageObject webpageObj = new WXWebpageObject();
			webpageObj.webpageUrl = "http://share.serialapp.example/share.html?uid="
					+ mUid + "&planId=" + planId;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpageObj;
			msg.title = "轻想连载-"+name.getText().toString()+"|"+titleName.getText().toString();
			msg.description =sign.getText().toString();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			// Timeline is set for this case. The share_weixin case below leaves scene unset, so
			// that request uses its default scene.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			req.transaction = String.valueOf(System.currentTimeMillis());
			MyApplictions.api.sendReq(req);
			break;
		case R.id.share_weixin:
			WXWebpageObject webpageObj1 = new WXWebpageObject();
			webpageObj1.webpageUrl = "http://share.serialapp.example/share.html?uid="
					+ mUid + "&planId=" + planId;
			WXMediaMessage msg1 = new WXMediaMessage();
			msg1.mediaObject = webpageObj1;
			msg1.title = "轻想连载-"+name.getText().toString()+"|"+titleName.getText().toString();
			msg1.description = sign.getText().toString();
			SendMessageToWX.Req req1 = new SendMessageToWX.Req();
			req1.message = msg1;
			req1.transaction = String.valueOf(System.currentTimeMillis());
			MyApplictions.api.sendReq(req1);
			break;
		case R.id.share_qq:
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "轻想连载-"+name.getText().toString()+"|"+titleName.getText().toString());// 分享（好友）标题
			params.putString("summary", sign.getText().toString());// 分享（好友）摘要
			params.putString("targetUrl",
					"http://share.serialapp.example/share.html?uid=" + mUid
							+ "&planId=" + planId);// 好友中点击分享（好友）跳转的URL
			params.putString("appName", "轻想连载");
			mTencent.shareToQQ(MeHomepageActivity.this, params,
					qqShareListener);
			break;
		case R.id.share_qqkongjian:
			final Bundle params1 = new Bundle();
			params1.putInt("req_type", 1);
			params1.putString("title", "轻想连载-"+name.getText().toString()+"|"+titleName.getText().toString());
			params1.putString("summary", sign.getText().toString());
			params1.putString("targetUrl",
					"http://share.serialapp.example/share.html?uid=" + mUid
							+ "&planId=" + planId);
			// An empty image list is sent, so the Qzone share supplies no images.
			ArrayList<String> imageUrls = new ArrayList<String>();
			params1.putStringArrayList("imageUrl", imageUrls);
			mTencent.shareToQzone(MeHomepageActivity.this, params1,
					qqShareListener);
			break;
		case R.id.share_back:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			break;
		}
	}

	@OnClick({ R.id.me_homepage_lianzai, R.id.me_homepage_yuanwangqingdan,
			R.id.me_homepage_scollserialize, R.id.me_homepage_scollwish })
	public void ButtonOclick(View v) {
		switch (v.getId()) {
		case R.id.me_homepage_lianzai:
			if (tabMode != TabMode.left) {
				tabMode = TabMode.left;
				left();
			}
			break;
		case R.id.me_homepage_yuanwangqingdan:
			if (tabMode != TabMode.right) {
				tabMode = TabMode.right;
				right();
			}
			break;
		case R.id.me_homepage_scollserialize:

			if (tabMode != TabMode.left) {
				tabMode = TabMode.left;
				left();
			}

			break;
		case R.id.me_homepage_scollwish:

			if (tabMode != TabMode.right) {
				tabMode = TabMode.right;
				right();
			}
			break;
		}
	}
	
	/**
	 * Switches to the wishes list. Setting mAdapter again on the hidden plans list resets it.
	 * fixedTab and titleName are hidden until the next onScroll call decides again.
	 */
	private void right() {
		listview.setVisibility(View.GONE);
		listview.setAdapter(mAdapter);
		listview1.setVisibility(View.VISIBLE);
		scollLeft.setVisibility(View.INVISIBLE);
		scollRight.setVisibility(View.VISIBLE);
		fixedLineLeft.setVisibility(View.INVISIBLE);
		fixedLineRight.setVisibility(View.VISIBLE);
		fixedTab.setVisibility(View.GONE);
		titleName.setVisibility(View.GONE);
		if (rightFirst) {
			int pos1 = listview1.getFirstVisiblePosition();		
			if (pos1 == 0 && listview1.getChildAt(0).getTop() > titles.getHeight()) {
				fixedTab.setVisibility(View.GONE);
			}		
			if (pos1 > 0) {
				fixedTab.setVisibility(View.VISIBLE);
			}
			rightFirst=true;
		}
	}
	/**
	 * Switches to the plans list and resets the hidden wishes list by setting its adapter again.
	 * fixedTab is shown only when the plans list has scrolled past its first item, or hidden when
	 * that first row sits below the title bar.
	 */
	private void left(){
		listview.setVisibility(View.VISIBLE);
		listview1.setVisibility(View.GONE);
		listview1.setAdapter(mAdapter1);
		scollLeft.setVisibility(View.VISIBLE);
		scollRight.setVisibility(View.INVISIBLE);
		fixedLineLeft.setVisibility(View.VISIBLE);
		fixedLineRight.setVisibility(View.INVISIBLE);
		int pos = listview.getFirstVisiblePosition();
		// getChildAt(0) is null until the list, reset by right(), is laid out again at its top.
		if (pos == 0 && listview.getChildAt(0) != null && listview.getChildAt(0).getTop() > titles.getHeight()) {
			fixedTab.setVisibility(View.GONE);
		}
		if (pos > 0) {
			fixedTab.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	int LastVisibleItem;
	int ItemCount;
	/**
	 * isFirst starts true. The first onScroll with top at or below the title height does nothing.
	 * Once top reaches the title height or more, the tab is hidden and the flag becomes false.
	 * When top then drops to the height or less, the tab is shown and the flag returns to true.
	 * Each crossing therefore toggles visibility only once.
	 */
	boolean isFirst = true;
	int firstVisibleItemTop = 0;
	TabMode tabMode = TabMode.left;

	/**
	 * Tracks the shared header row against the title bar to pin the tab and fade the title. It
	 * runs for whichever list is scrolling, using the active list's first child for the alpha
	 * decision.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		LastVisibleItem = firstVisibleItem + visibleItemCount;
		ItemCount = totalItemCount;

		/** 判断显示固定的整体titleTab */
		int top = scollerTab.getTop();// 获取滑动模块到顶部的距离
		// height is the title bar's height and top is where the scrolling tab row currently sits;
		// both are measured in pixels in their parents.
		int height = titles.getHeight(); // 获取固定顶部的整体位置的距离

		if (top <= height && !isFirst) {// 当top距离小于顶部其他部件的距离时，固定顶部整体模块的位置
			fixedTab.setVisibility(View.VISIBLE);
			titleName.setVisibility(View.VISIBLE);
			alpha.setAlpha(1);
			isFirst = !isFirst;
		} else if (top >= height && isFirst) {
			fixedTab.setVisibility(View.GONE);
			titleName.setVisibility(View.GONE);
			isFirst = !isFirst;
		}
		
		// Only the visible list's first child is measured; while a list is laid out again its
		// first child can be null, and then the previous value is kept.
		if (tabMode == TabMode.left) {
			View v = listview.getChildAt(0);
			if (v != null) {
				firstVisibleItemTop = listview.getChildAt(0).getTop();
			}
		} else if (tabMode == TabMode.right) {
			View v = listview1.getChildAt(0);
			if (v != null) {
				firstVisibleItemTop = listview1.getChildAt(0).getTop();
			}		
		}
		

		/** 判断头部titleTab的颜色变化效果 */
		if ((firstVisibleItem == 0) && (firstVisibleItemTop == 0)) {// 当第一项处于第一个的时候，alpha设置成透明
			alpha.setAlpha(0);
		} else {
			if (firstVisibleItem < 1) {// 第一项仍可见时按滑动距离设置透明度
				// Example: height 120 and top 240 give an alpha of 0.5; as top shrinks toward 120,
				// the ratio grows toward 1.
				alpha.setAlpha((float) height / top);
			}
			if (firstVisibleItem > 0) {// 当跳转过listview的头个item时，alpha设为1 不透明
				alpha.setAlpha(1);
				titleName.setVisibility(View.VISIBLE);
			}

		}

	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent gets matching resume and pause calls, so each visit to this page is timed.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data,
				qqShareListener);
		if (requestCode == 10103) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (requestCode == 10104) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		}
	}
	@Override
	public void onResponse(BaseResponse baseResponse) {
		switch (baseResponse.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
