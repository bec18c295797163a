/*
 * Lets the user photograph a plan stage, upload the photo through the Qiniu UploadManager, and
 * record the stage on the server. As soon as the screen opens it starts the camera, which writes
 * the shot to a fixed file on external storage, and it asynchronously fetches an upload token.
 * Pressing issue reads that file back and uploads its bytes under a generated key. Only when the
 * upload returns status 200 does it post the stage with the text, the image key, the finished flag
 * and a timestamp; on success it opens timerActivity.
 */
package com.zenreria.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.base.MyApplictions;
import com.zenreria.getImgs.Bimp;
import com.zenreria.tuijian.ui.timerActivity;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import db.dbHelp;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends Activity {
	@ViewInject(R.id.camera_iv_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.camera_edit_content)
	private EditText edit_content;
	@ViewInject(R.id.camera_iv_check)
	private ImageView iv_check;

	private String uid;
	private String planId;
	/**
	 * Filled by the token request's callback; uploadPictures passes it to the uploader, so it
	 * stays null until that response has been parsed.
	 */
	private String token;
	private String getTokenUrl = "auth/AuthCtrl/getToken";
	/**
	 * Full image address, MyApplictions.Domain plus the upload key. It is set before each upload
	 * and read by sendData, which runs only after an upload succeeds.
	 */
	private String key1;
	private String url = "lianzai/PlanCtrl/addPlanStage";

	/**
	 * Whether the stage is marked finished; the check icon toggles it and it is sent as "true" or
	 * "false".
	 */
	boolean isCheck = false;

	private Bitmap bitmap;

	/**
	 * The camera writes here, and both the preview and the upload read from here, so every shot
	 * overwrites the last one.
	 */
	private String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "zhaoxiang.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.activity_camera);
		ViewUtils.inject(this);
		planId = getIntent().getStringExtra("planId");
		File fos = null;
		try {
			// 创建文件用来存拍摄图片
			fos = new File(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ File.separator
							+ "zhaoxiang.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 转换为Uri
		Uri u = Uri.fromFile(fos);
		// 启动摄像头拍摄，用来激活摄像头创建文件
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		// Request code 1 is what onActivityResult matches before showing the preview.
		startActivityForResult(intent, 1);

		// 获取token
		uid = dbHelp.getUid(this);
		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// A reply that fails to parse or lacks "uptoken" is swallowed, which leaves
					// token unchanged.
					token = json.getString("uptoken");
				} catch (Exception e) {
				}
			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + getTokenUrl, iOAuthCallBack);
	}

	@OnClick({ R.id.camera_iv_back, R.id.camera_btn_issue, R.id.camera_iv_pic,
			R.id.camera_iv_check })
	public void OnClickListenter(View v) {
		switch (v.getId()) {
		case R.id.camera_iv_back:// 返回
			finish();
			break;
		case R.id.camera_btn_issue:// 上传图片
			uploadPictures();
			break;
		case R.id.camera_iv_pic:
			File fos = null;
			try {
				// 创建文件用来存拍摄图片
				fos = new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ File.separator + "zhaoxiang.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 转换为Uri
			Uri u = Uri.fromFile(fos);
			// 启动摄像头拍摄，用来激活摄像头创建文件
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(intent, 1);
			break;
		case R.id.camera_iv_check:
			// Flips the flag and then swaps the icon to match its new state.
			isCheck = isCheck ? false : true;
			iv_check.setImageResource(isCheck ? R.drawable.xuankuang2_3x
					: R.drawable.xuankuang_3x);
		default:
			break;
		}
	}

	private void uploadPictures() {
		try {
			// Reads the image back from path rather than using the bitmap field, so it uploads
			// whatever the last capture wrote there.
			byte[] b = MyGetSystemResources.Bitmap2Bytes(Bimp
					.revitionImageSize(path));
			String key = getKey();
			key1 = MyApplictions.Domain + key;
			UploadManager uploadManager = new UploadManager();
			UpCompletionHandler completionHandler = new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info,
						JSONObject response) {
					// Any other status ends silently; the stage is posted only after a 200.
					if (info.statusCode == 200) {
						// 上传
						sendData();
					}
				}

			};

			uploadManager.put(b, key, token, completionHandler, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传到服务器
	 */
	protected void sendData() {
		long createdTs = System.currentTimeMillis();
		String html = edit_content.getText().toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("planId", planId);
		if (!TextUtils.isEmpty(html))// 阶段心情可以不填
			params.addBodyParameter("html", html);
		params.addBodyParameter("img", key1.toString());
		params.addBodyParameter("isFinish", isCheck + "");
		// Millisecond timestamp taken when the stage is posted, not when the photo was taken.
		params.addBodyParameter("createdTs", createdTs + "");
		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					boolean mark = json.getBoolean("success");
					if (mark) {// 请求成功
						startActivity(new Intent(CameraActivity.this,timerActivity.class));
					} else {// 请求失败
						Toast toast = Toast.makeText(getApplicationContext(),
								"网络故障", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		xUtilsHttpRequest
				.xUtilsPost(xUtilsHttpRequest.URL + url, params, iOAuthCallBack);

	}

	/**
	 * 获取图片名称
	 */
	private String getKey() {

		// 获取系统时间
		long time = System.currentTimeMillis();
		// 三个0~9的整数之和
		String random = "" + (((int) (Math.random() * 10))
				+ ((int) (Math.random() * 10)) + ((int) (Math.random() * 10)));
		// The random part is the sum of three digits from 0 to 9, so it ranges over 0 to 27. For
		// uid "7", time 1000 and digits 3, 0 and 9, the hash input is "7100012" and the key is
		// "plan/" followed by its md5.
		return "plan/" + MyGetSystemResources.md5(uid + time + random);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled capture leaves the previous preview in place.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				bitmap = Bimp.revitionImageSize(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			iv_pic.setImageBitmap(bitmap);
		}
	}

}
