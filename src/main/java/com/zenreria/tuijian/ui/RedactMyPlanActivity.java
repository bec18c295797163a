/*
 * Edits an existing plan: the launching Intent supplies the plan's fields, which prefill the
 * title, content, privacy toggle, category button and cover image. During setup the screen also
 * asks the server for an upload token and keeps it in `token`. A new cover comes from the camera
 * or gallery, goes through cropping, and the image file at `path` is decoded into `bitmap` under
 * request code 40. On finish, if `bitmap` is set it is first uploaded to Qiniu under a generated
 * key, and the edit request is posted only after a 200 upload; otherwise the edit is posted at
 * once with the old cover string. The screen closes when the server reports success.
 */
package com.zenreria.tuijian.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.base.MyApplictions;
import com.zenreria.ui.R;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.utils.Utils;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import cropUtils.CropHelp;

import db.UserInfo;
import db.dbHelp;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑我的计划页面
 */
public class RedactMyPlanActivity extends Activity {

	@ViewInject(R.id.redact_caver)//封面
	private ImageView caver;
	@ViewInject(R.id.redact_title)//标题
	private EditText title;
	@ViewInject(R.id.redact_content)//内容
	private EditText content;
	@ViewInject(R.id.redact_check)//计划是否公开
	private ImageView check;
	@ViewInject(R.id.redact_live)//生活
	private Button live;
	@ViewInject(R.id.redact_challenge)//挑战
	private Button challenge;
	@ViewInject(R.id.redact_study)//学习
	private Button study;
	@ViewInject(R.id.redact_trip)//旅行
	private Button travel;
	@ViewInject(R.id.redact_creation)//创作
	private Button creation;
	
	/**
	 * Fixed file on external storage that is decoded when a result arrives under request code 40.
	 */
	String path  = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zenreria/img.jpg";
	private String planId;//计划ID
	private String cover1;//封面
	private String title1;//标题
	private String content1;//内容
	/**
	 * `category1` is the numeric category from the Intent, or -1 when it is absent; `category` is
	 * a text label that takes precedence over it in getData whenever it is non-null.
	 */
	private int category1;//分类
	private String category = null;//分类
	/**
	 * 0 means private and 1 public; -1 (no extra) is displayed as public because only 0 counts as
	 * private.
	 */
	private int privacy;//计划是否公开
	/**
	 * Kept in step with `privacy` and the checkbox image; the toggle reads this flag, not
	 * `privacy`.
	 */
	private boolean isCheck = false;
	private String url = "lianzai/PlanCtrl/editMyPlan";//编辑计划接口
	private String TokenUrl = "auth/AuthCtrl/getToken";
	private BitmapUtils bitmapUtils;
	private Bitmap bitmap;
	/**
	 * Set asynchronously by the token request in init, and null until that reply has been parsed.
	 */
	private String token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_redact_my_plan);
		ViewUtils.inject(this);
		init();
	}
	private void init() {
		bitmapUtils= BitmapHelp.getBitmapUtils(this);
		// RGB_565 stores two bytes per pixel instead of four, which halves memory for the cover
		// preview.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_default);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ico_default);
		// Must run after ViewUtils.inject in onCreate, because it writes straight into the
		// injected views.
		getIntentData();
		iOAuthCallBack iOAuthCallBack=new iOAuthCallBack() {
			
			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json=new JSONObject(result);
					token = json.getString("uptoken");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
		// The reply's "uptoken" field becomes the Qiniu upload token; a reply that is not valid
		// JSON leaves `token` unset.
		xUtilsHttpRequest.postCallData(xUtilsHttpRequest.URL+TokenUrl,iOAuthCallBack);
	}
	
	private void getIntentData() {
		//解析Intent数据
		Intent i=getIntent();
		planId = i.getStringExtra("planId");
		cover1 = i.getStringExtra("cover");
		title1 = i.getStringExtra("title");
		content1 = i.getStringExtra("content");
		// With the -1 default no category button is highlighted, since setCategory handles only 1
		// to 5.
		category1 = i.getIntExtra("category", -1);
		privacy = i.getIntExtra("privacy", -1);	
		title.setText(title1);
		content.setText(content1);
		// The label produced here seeds `category`, which getData maps back to a number through
		// Utils.selectCategory whenever it is non-null.
		category = Utils.getCategory(category1);
		// Only 0 shows the unchecked (private) image; any other value, including -1, shows the
		// checked one.
		if(privacy==0){//本地是否公开
			check.setImageResource(R.drawable.xuankuang_3x);
			isCheck = false;
		}else{
			check.setImageResource(R.drawable.xuankuang2_3x);
			isCheck = true;
		}
		setCategory();//设置那个设置得按钮发生变化
		String coverUrl = cover1;
		if(!TextUtils.isEmpty(cover1)){
			// A stored cover carries a "|width*height" suffix; only the part before the first "|"
			// is a loadable URL, while the full value is what gets resent when no new image is
			// picked.
			String[] str = cover1.split("\\|");
			coverUrl = str[0];
		}
		bitmapUtils.display(caver, coverUrl);
	}
	
	/**
	 * Maps 1 to 5 onto live, challenge, study, trip and creation and paints that button green;
	 * other values leave every button in its layout style.
	 */
	private void setCategory() {//设置那个设置得按钮发生变化
		switch (category1) {
		case 1:
			live.setBackgroundResource(R.drawable.button_green);
			live.setTextColor(Color.WHITE);
			break;
		case 2:
			challenge.setBackgroundResource(R.drawable.button_green);
			challenge.setTextColor(Color.WHITE);
			break;
		case 3:
			study.setBackgroundResource(R.drawable.button_green);
			study.setTextColor(Color.WHITE);
			break;
		case 4:
			travel.setBackgroundResource(R.drawable.button_green);
			travel.setTextColor(Color.WHITE);
			break;
		case 5:
			creation.setBackgroundResource(R.drawable.button_green);
			creation.setTextColor(Color.WHITE);
			break;
		}
	}
	@OnClick({R.id.redact_back,R.id.redact_getimg,R.id.redact_check,R.id.redact_finish})
	public void IntentOnclick(View v){
		switch (v.getId()) {
		case R.id.redact_back:finish();break;
		case R.id.redact_getimg://打开相册和相机
			// The camera or gallery result comes back through onActivityResult with request code
			// 20 or 30.
			CropHelp.Photo(this);
			break;
		case R.id.redact_check://计划是否公开
			// Each tap flips privacy between 0 and 1 and swaps the image to match.
			if(isCheck){
				privacy = 0;
				check.setImageResource(R.drawable.xuankuang_3x);
				isCheck=false;
			}else{
				privacy = 1;
				check.setImageResource(R.drawable.xuankuang2_3x);
				isCheck=true;
			}
			break;
		case R.id.redact_finish:
			// `bitmap` is set only after a successful crop result, so without one the existing
			// cover string is resubmitted unchanged.
			if(bitmap!=null){
				uploadingPic();
			}else{
				getData(null);
			}
			break;
		}
	}
	private void uploadingPic(){
		// The bitmap is encoded to bytes and stored under getKey's key; only a 200 status leads on
		// to getData(key), and any other status shows a toast without saving.
		UploadManager uploadManager=new UploadManager();
		byte[] data = MyGetSystemResources.Bitmap2Bytes(bitmap);
		final String key = getKey();
		
		uploadManager.put(data, key, token,
				new UpCompletionHandler() {
					
					@Override
					public void complete(String firstkey, ResponseInfo info,
							JSONObject response) {
						if(info.statusCode == 200){
							getData(key);
						}else{
							Toast toast = Toast.makeText(getApplicationContext(), "网络故障", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER,0,0);
							toast.show();
						}
					}
				},null);
	}
	/**
	 * Builds three random digits, appends them to uid and the current time, hashes the result and
	 * prefixes "plan/". Example: uid "15", time 1000 and digits "472" give md5("151000472") under
	 * "plan/".
	 */
	private String getKey(){
		String key="";
		long time = System.currentTimeMillis();
		String uid = dbHelp.getUid(this);
			for(int i=0;i<3;i++){
				// Math.random() is in [0,1), so truncating ×10 yields a digit from 0 to 9.
				int random = (int)(Math.random()*10);
				key+=random;
				Log.d("TAG", key);
		}
		key = MyGetSystemResources.md5(uid+time+key);
		return "plan/"+key;
	}
	
	/**
	 * `key` is null when no new cover was chosen, and it is then unused because the else branch
	 * sends `cover1`.
	 */
	private void getData(String key) {//给网络请求数据
		String uid = dbHelp.getUid(this);//获取创建计划的uid
		String titles = title.getText().toString().trim();//计划的标题
		String contents = content.getText().toString().trim();//计划的内容
		RequestParams params=new RequestParams();//设置请求参数
		params.addBodyParameter("uid",uid);//计划的uid
		params.addBodyParameter("planId", planId);//计划ID
		if(bitmap!=null){
			// Rebuilds the stored cover format that getIntentData splits. Example: a 640×480
			// bitmap with key "plan/ab" becomes Domain + "plan/ab|640*480".
			params.addBodyParameter("cover", MyApplictions.Domain+key+"|"+bitmap.getWidth()+"*"+bitmap.getHeight());
		}else{
			params.addBodyParameter("cover", cover1);//计划的封面
		}
		
		params.addBodyParameter("goal", titles);//标题
		params.addBodyParameter("description",contents);//内容
		// With no label, the category number from the Intent is sent back exactly as it was
		// received.
		if(category==null){
			params.addBodyParameter("category", category1+"");
		}else{
			params.addBodyParameter("category", Utils.selectCategory(category)+"");//计划分类
		}	
		params.addBodyParameter("privacy", privacy+"");//计划是否公开 0：保密；1：公开
		//取出数据库内的uidSid
		DbUtils dbUtils= dbHelp.getDbUtils(this);
		UserInfo userInfo = null;
		try {
			userInfo = dbUtils.findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
        // findFirst may leave userInfo null if the query fails or the table is empty, and then
        // nothing is sent.
		if(userInfo==null){
			return;
		}
        params.addBodyParameter("uidSid", userInfo.getUidSid());
		// Closes the screen when "success" is true and shows a toast when it is false; any parse
		// error is swallowed, so nothing is shown.
		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {
			
			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json=new JSONObject(result);
					boolean boo = json.getBoolean("success");
					if(boo)  finish();
					else if(!boo){
						Toast toast = Toast.makeText(getApplicationContext(), "网络故障", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
					}
				} catch (Exception e) {
								}
			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+url, params, iOAuthCallBack);//提交网络请求
	}
	
	@OnClick({R.id.redact_live,R.id.redact_challenge,R.id.redact_study,R.id.redact_trip,R.id.redact_creation})
	public void ButtonOnclick(View v){//设置分类内容
		switch (v.getId()) {
		case R.id.redact_live://生活
			setButtonColor(live);
			break;
		case R.id.redact_challenge://挑战
			setButtonColor(challenge);
			break;
		case R.id.redact_study://学习
			setButtonColor(study);
			break;
		case R.id.redact_trip://旅行
			setButtonColor(travel);
			break;
		case R.id.redact_creation://创作
			setButtonColor(creation);
			break;
		}
	}
	/**
	 * Resets all five buttons to the gray stroked style before highlighting the tapped one, so
	 * only one ever looks selected. Its visible text becomes `category`.
	 */
	private void setButtonColor(Button b){
		// setTextColor expects a color value, not a resource id
		int gray = getResources().getColor(R.color.icon灰);
		live.setBackgroundResource(R.drawable.add_serialize_stoke_item);
		live.setTextColor(gray);
		challenge.setBackgroundResource(R.drawable.add_serialize_stoke_item);
		challenge.setTextColor(gray);
		study.setBackgroundResource(R.drawable.add_serialize_stoke_item);
		study.setTextColor(gray);
		travel.setBackgroundResource(R.drawable.add_serialize_stoke_item);
		travel.setTextColor(gray);
		creation.setBackgroundResource(R.drawable.add_serialize_stoke_item);
		creation.setTextColor(gray);
		
		b.setBackgroundResource(R.drawable.button_green);
		b.setTextColor(Color.WHITE);
		category = b.getText().toString();
	}
	protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    protected void onDestroy() {
    	super.onDestroy();
    	MobclickAgent.onKillProcess(this);
    }

	// 处理回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果拍摄照片返回
		if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				//拿到照片存放地址
                String imgPath = CropHelp.getPath(this, data.getData());
               
                //裁剪图片
                Utils.cropPicture1(this,Uri.fromFile(new File(imgPath)));
			}
		}else if(requestCode == 30){
			//图库图片返回 
			if (resultCode ==RESULT_OK) {
				Utils.cropPicture(RedactMyPlanActivity.this,data.getData());
			}
				
		}else if(requestCode==40){
			if (resultCode ==RESULT_OK) {
				// decodeFile returns null when the file cannot be decoded, which leaves `bitmap`
				// null, so finish then resubmits the old cover.
				Bitmap it=BitmapFactory.decodeFile(path);
				caver.setImageBitmap(it);
				bitmap = it;
			}
		}
	}
}
