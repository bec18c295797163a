/*
 * A two-page form that creates a plan. Page one (vs1) takes a title, content and cover image, and
 * page two (vs2) takes a category and a privacy flag. Setup loads the first stored UserInfo,
 * requests an upload token in the background, and builds the cover's storage name from the uid.
 * finished() uploads the image at path under that name with that token; on upload success it saves
 * a tempAddSerialize row and sends the plan fields, and the shared iOAuthCallBack closes the
 * screen if the server reports success. The field pop is reused for the discard dialog and the
 * progress hint, and back-key or hint taps call xUtilsHttpRequest.cancel() before dismissing it.
 */
package com.zenreria.serialize.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.base.MyApplictions;
import com.zenreria.ui.OnlyTextActivity;
import com.zenreria.ui.R;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.utils.UploadHelp;
import com.zenreria.utils.UploadHelp.Response;
import com.zenreria.utils.Utils;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.umeng.analytics.MobclickAgent;

import cropUtils.CropHelp;

import db.UserInfo;
import db.dbHelp;
import db.tempAddSerialize;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

public class AddSerializeActivity extends Activity {
	/**
	 * The crop result is decoded from this file in onActivityResult, and finished() uploads the
	 * same file.
	 */
	String path =Environment.getExternalStorageDirectory().getAbsolutePath()+"/zenreria/img.jpg";
	private View deleteBack;
	private View hint;//popupwindow_hint视图
	private ViewStub vs1;
	private ViewStub vs2;
	/**
	 * Holds whichever popup was created last: the discard dialog from back() or the progress hint
	 * from finished(). Each new popup replaces the reference.
	 */
	private PopupWindow pop;
	/**
	 * Set only when a request-40 result decodes path. next() treats it as the cover check, and
	 * getRequestParams reads its width and height.
	 */
	private Bitmap bitmap;
	private String token;//上传Token
	private String encryptionKey;//图片存储名称
	/**
	 * String addserlizeURL 添加计划的URL
	 */
	private String addserlizeURL = "lianzai/PlanCtrl/addUserPlan";
	/**
	 * int isPrivacy 隐私设置（0 或 1）
	 */
	private int isPrivacy = 0;
	/**
	 * int type 选中的计划的类型
	 * 1：真的活着
	 * 2：生涯挑战
	 * 3：书山有路
	 * 4：异乡旅人
	 * 5：文艺创作
	 */
	private int type = 1;
	/**
	 * 真的活着
	 */
	private static final int REALLYLIVE = 1;
	/**
	 * 生涯挑战
	 */
	private static final int LIFECHALLENGE = 2;
	/**
	 * 书山有路
	 */
	private static final int KNOWLEDGE = 3;
	/**
	 * 异乡旅人
	 */
	private static final int TRAVELERS = 4;
	/**
	 * 文艺创作
	 */
	private static final int LITERATURE = 5;
	public static final String TAG = "AddSerializeActivity";
	@ViewInject(R.id.tv_title)
	private TextView tv_title;//标题
	@ViewInject(R.id.tv_content)
	private TextView tv_content;//内容
	@ViewInject(R.id.tv_addSerlize_titleText)
	private TextView edit_title;//标题
	@ViewInject(R.id.tv_addSerlize_contentText)
	private TextView edit_content;//内容
	@ViewInject(R.id.iv_addSerlize_Img)
	private ImageView iv_img;//图片
	@ViewInject(R.id.btn_live)
	private Button btn_live;//真的活着
	@ViewInject(R.id.btn_challenge)
	private Button btn_challenge;//生涯挑战
	@ViewInject(R.id.btn_study)
	private Button btn_study;//书山有路
	@ViewInject(R.id.btn_travel)
	private Button btn_travel;//异乡旅人
	@ViewInject(R.id.btn_creation)
	private Button btn_creation;//文艺创作
	@ViewInject(R.id.iv_checked)
	private ImageView iv_checked;//公开按钮


	/**
	 * Loaded once by getUserInfo. getKey and getRequestParams read its uid.
	 */
	private UserInfo user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_serialize);
		// This injection runs after setContentView, so the annotated fields can be found in the
		// content layout.
		ViewUtils.inject(this);		
		initViews();

	}
	/**
	 * @ClassName: initViews
	 * @Description: 初始化视图
	 */
	private void initViews() {
		hint = getLayoutInflater().inflate(R.layout.popupwindow_hint, null);
		// Binds this activity's annotated fields and handlers against the hint layout as well, so
		// that R.id.hint can reach hintDismiss.
		ViewUtils.inject(this, hint);
		vs1 = (ViewStub) findViewById(R.id.ViewStub1);
		vs2 = (ViewStub) findViewById(R.id.ViewStub2);
		// Both stubs are inflated at once, so page two's buttons exist before the injection below
		// runs.
		vs1.inflate();
		vs2.inflate();



		// This second injection picks up views inside the inflated stubs, which the injection in
		// onCreate ran too early to find.
		ViewUtils.inject(this);
		deleteBack = LayoutInflater.from(this).inflate(R.layout.pop_delete_back, null);
		ViewUtils.inject(this,deleteBack);

		// Page one starts visible. next() and backPage1() then swap vs1 and vs2.
		vs1.setVisibility(View.VISIBLE);

		// getUserInfo must run before getKey, because getKey reads user.getUid().
		getUserInfo();
		getToken();
		getKey();
	}
	/**
	 * 
	 * @ClassName: getUserInfo
	 * @Description: 获取用户实体类
	 */
	private void getUserInfo() {
		DbUtils dbUtils = dbHelp.getDbUtils(this);
		try {
			// Takes the first UserInfo row. If a DbException occurs it is only logged and user
			// stays null.
			user = dbUtils.findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.hint)
	public void hintDismiss(View v){
		if (pop.isShowing()) {
			xUtilsHttpRequest.cancel();
			pop.dismiss();
		}
	}
	/**
	 * @ClassName: getKey
	 * @Description: 获取图片存储名称
	 */
	private void getKey() {
		long nowTime = System.currentTimeMillis();
		String mRandom = "";
		// Each pass appends one digit from 0 to 9, because Math.random() is below 1 and the cast
		// truncates.
		for(int i=0;i<3;i++){
			int random = (int) (Math.random()*10);
			mRandom = mRandom+random;
		}
		String uid =user.getUid();
		// Example: uid "7", time 1000 and digits 4, 0, 9 hash the string "71000409", and ".jpg" is
		// appended to the digest.
		encryptionKey = MyGetSystemResources.md5(uid+nowTime+mRandom)+".jpg";
	}
	/**
	 * 
	 * @ClassName: getToken
	 * @Description: 获取Token
	 */
	private void getToken() {
		String tokenURL = "auth/AuthCtrl/getToken";
		// The reply arrives asynchronously, so token stays null until it is parsed. A
		// JSONException leaves token unchanged.
		xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL+tokenURL, new iOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					token = json.getString("uptoken");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 
	 * @ClassName: IntentText
	 * @Description: 点击泼墨
	 * @param v
	 */
	@OnClick({R.id.ll_addSerlize_goToText,R.id.tv_addSerlize_contentText})
	public void IntentText(View v){
		Intent intent = new Intent(this,OnlyTextActivity.class);
		String title = edit_title.getText().toString().trim();
		String content = edit_content.getText().toString().trim();
		// Uses the same extra keys that getExtras reads.
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		startActivity(intent);
	}
	/**
	 * 
	 * @ClassName: back
	 * @Description: 返回
	 * @param v
	 */
	@OnClick({R.id.iv_addserlize_back,R.id.tv_delete_back_cancel,R.id.line_delete_back_cancel,R.id.tv_delete_back_back})
	public void back(View v){
		String title = edit_title.getText().toString();
		String content = edit_content.getText().toString();
		switch (v.getId()) {
		case R.id.iv_addserlize_back:
			// The text is not trimmed here, unlike in next(). Leaving with either field empty
			// finishes at once, and only two filled fields bring up the confirmation.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				finish();
			} else {
				// The popup is focusable, so it takes touches and keys while shown.
				pop = new PopupWindow(deleteBack, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
				pop.showAtLocation(findViewById(R.id.line_addserlize_parent), Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.tv_delete_back_cancel:
		case R.id.line_delete_back_cancel:
			// Both cancel targets sit in the deleteBack layout, which is shown only after the
			// branch above creates pop.
			if (pop.isShowing()) {
				pop.dismiss();
			}
			break;
		case R.id.tv_delete_back_back:
			finish();
			break;
		}
	}
	/**
	 * 
	 * @ClassName: getImg
	 * @Description: 选择图片
	 * @param v
	 */
	@OnClick(R.id.tv_add_serialize_img)
	public void getImg(View v) {
		CropHelp.Photo(this);
	}
	/**
	 * 
	 * @ClassName: next
	 * @Description: 下一步
	 * @param v
	 */
	@OnClick(R.id.btn_addSerlize_next)
	public void next(View v){
		String title = edit_title.getText().toString().trim();
		String content = edit_content.getText().toString().trim();
		// Example: a title of "  " trims to empty, so the toast appears and page one stays.
		if (TextUtils.isEmpty(title)||TextUtils.isEmpty(content)) {
			ToastHelp.errorToast(AddSerializeActivity.this, "标题或内容不能为空");
			return;
		} else {
			if (bitmap==null) {
				ToastHelp.errorToast(this, "请选择封面");
			} else {
				vs1.setVisibility(View.GONE);
				vs2.setVisibility(View.VISIBLE);
			}
		}

	}
	/** 
	 * @ClassName: selectType
	 * @Description: 选择类型
	 * @param v
	 */
	@OnClick({R.id.btn_live,R.id.btn_challenge,R.id.btn_study,R.id.btn_travel,R.id.btn_creation})
	public void selectType(View v){
		switch (v.getId()) {
		case R.id.btn_live://真的活着
			type = AddSerializeActivity.REALLYLIVE;
			setButtonBackground(btn_live);
			break;
		case R.id.btn_challenge://生涯挑战
			type = AddSerializeActivity.LIFECHALLENGE;
			setButtonBackground(btn_challenge);
			break;
		case R.id.btn_study://书山有路
			type = AddSerializeActivity.KNOWLEDGE;
			setButtonBackground(btn_study);
			break;
		case R.id.btn_travel://异乡旅人
			type = AddSerializeActivity.TRAVELERS;
			setButtonBackground(btn_travel);
			break;
		case R.id.btn_creation://文艺创作
			type = AddSerializeActivity.LITERATURE;
			setButtonBackground(btn_creation);
			break;
		}
	}
	/**
	 * 
	 * @ClassName: setButtonBackground
	 * @Description: 设置背景颜色
	 * @param button
	 */
	private void setButtonBackground(Button button){
		// Every button is reset to the plain background before the chosen one is highlighted, so
		// exactly one stays highlighted.
		btn_live.setBackgroundResource(R.drawable.add_serialize_backcolor_item2);
		btn_challenge.setBackgroundResource(R.drawable.add_serialize_backcolor_item2);
		btn_study.setBackgroundResource(R.drawable.add_serialize_backcolor_item2);
		btn_creation.setBackgroundResource(R.drawable.add_serialize_backcolor_item2);
		btn_travel.setBackgroundResource(R.drawable.add_serialize_backcolor_item2);
		button.setBackgroundResource(R.drawable.add_serialize_backcolor_lvse_item);
	}
	/**
	 * 
	 * @ClassName: privacy
	 * @Description: 公开设置
	 * @param v
	 */
	@OnClick(R.id.ll_addplan_timing)
	public void privacy(View v){
		// Toggles isPrivacy between 0 and 1, and the check icon changes with it.
		if (isPrivacy==1) {
			isPrivacy = 0;
			iv_checked.setImageResource(R.drawable.xuankuang_3x);
		} else {
			iv_checked.setImageResource(R.drawable.xuankuang2_3x);
			isPrivacy = 1;
		}
	}
	/**
	 * 
	 * @ClassName: backPage1
	 * @Description: 返回page1
	 * @param v
	 */
	@OnClick(R.id.tv_addSerlize_last_step)
	public void backPage1(View v){
		vs2.setVisibility(View.GONE);
		vs1.setVisibility(View.VISIBLE);
	}
	/**
	 * 
	 * @ClassName: finished
	 * @Description: 点击完成，上传图片及其他信息
	 * @param v
	 */
	@OnClick(R.id.btn_addserlize_finished)
	public void finished(View v){
		View view = getLayoutInflater().inflate(R.layout.popupwindow_hint, null);
		// This popup is not focusable, unlike the discard dialog, so the back key reaches
		// onKeyDown, which cancels and dismisses it.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				false);
		pop.showAtLocation(findViewById(R.id.line_addserlize_parent), Gravity.CENTER, 0, 0);

		// Only ResponseOK is implemented, so the plan request goes out only after a successful
		// upload.
		UploadHelp.Upload(AddSerializeActivity.this, path, encryptionKey, token, new Response() {

			@Override
			public void ResponseOK() {
				// Saves a fixed row with id 1 and flag 1. A DbException is only logged, and the
				// plan request is still sent.
				tempAddSerialize taserlize = new tempAddSerialize();
				taserlize.setFlag(1);
				taserlize.setId(1);
				DbUtils dbUtils = dbHelp.getDbUtils(AddSerializeActivity.this);
				try {
					dbUtils.save(taserlize);
				} catch (DbException e) {
					e.printStackTrace();
				}
				RequestParams params = getRequestParams();
				// Any reply dismisses the popup; only a saved plan closes the screen.
				xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL+addserlizeURL, params, iOAuthCallBack);
			}
		});
	}
	/**
	 * 
	 * @ClassName: onKeyDown
	 * @Description:  监听手机返回键
	 * @param KeyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int KeyCode,KeyEvent event ) {
		boolean home = false;
		// Checking for a repeat count of 0 makes a held key act once. The instanceof test is also
		// false when pop is null.
		if (KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if( pop instanceof PopupWindow && pop.isShowing())
			{
				xUtilsHttpRequest.cancel();
				pop.dismiss();
				home = true;
			}
			else
			{
				home =super.onKeyDown(KeyCode, event);
			}
		}
		else
		{
			home =super.onKeyDown(KeyCode, event);
		}
		return home;
	}
	/**iOAuthCallBack 回调*/
	iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {

		@Override
		public void getIOAuthCallBack(String result) {
			// Stored as a field and used as the callback for the plan request. The popup is
			// dismissed before parsing. Malformed JSON is only logged and the screen stays open.
			if (pop.isShowing()) {
				pop.dismiss();
			}
			try {
				JSONObject json = new JSONObject(result);
				if (json.getBoolean("success")) {
					finish();
				} else {
					ToastHelp.errorToast(AddSerializeActivity.this, json.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		DbUtils dbUtils = dbHelp.getDbUtils(this);
		UserInfo user2 = null;
		try {
			user2 = dbUtils.findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// uidSid comes from a fresh database read, while uid comes from the cached user.
		params.addBodyParameter("uidSid",user2.getUidSid());
		params.addBodyParameter("uid", user.getUid());
		// Example: key "ab.jpg" with a 640 by 480 cover gives Domain + "ab.jpg|640*480".
		params.addBodyParameter("cover", MyApplictions.Domain+encryptionKey+"|"+bitmap.getWidth()+"*"+bitmap.getHeight());
		String title = edit_title.getText().toString().trim();
		params.addBodyParameter("goal", title);
		String content = edit_content.getText().toString().trim();
		params.addBodyParameter("description", content);
		// category is 1 to 5 from selectType, and privacy is 0 or 1 from privacy().
		params.addBodyParameter("category", type+"");
		params.addBodyParameter("privacy", isPrivacy+"");
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 20:
			if (resultCode==RESULT_OK) {
				// Converts the picked content URI to a file path and crops a file URI built from
				// it. Case 30 passes its URI to cropPicture unchanged.
				String str = CropHelp.getPath(this, data.getData());
				Utils.cropPicture1(AddSerializeActivity.this, Uri.fromFile(new File(str)));
			}
			break;
		case 30:
			if (resultCode==RESULT_OK) {
				Uri uri = data.getData();
				Utils.cropPicture(AddSerializeActivity.this, uri);
			}
			break;
		case 40:
			if (resultCode == RESULT_OK) {
				// decodeFile returns null if the file cannot be decoded, which leaves bitmap null
				// and keeps next() blocked.
				Bitmap photo = BitmapFactory.decodeFile(path);
				iv_img.setImageBitmap(photo);
				bitmap = photo;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause to mark the analytics session for this screen.
		MobclickAgent.onResume(this);
		// Every resume copies title and content from the current intent into the fields.
		getExtras(getIntent());
	}
	public void getExtras(Intent i) {
		// A key that is missing gives null, and TextView.setText shows null as empty text.
		if(i.getExtras()!=null){
			String title = i.getStringExtra("title");
			String content = i.getStringExtra("content");
			edit_title.setText(title);
			edit_content.setText(content);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Fills the fields straight from the new intent.
		getExtras(intent);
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
}
