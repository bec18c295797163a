/*
 * Hosts the four bottom tabs of the app, but first sends the user elsewhere when needed: a welcome
 * flag from WeclomeShaPrefrences and a stored uid decide whether the welcome or login screen opens
 * instead. Each tab index ties together one fragment in frag, its icon pair in images and
 * imageszhong, its label, and the fragment tag "0" to "3". TabFlag holds the selected index and
 * survives restarts through the "tab" key. On start the activity also asks the server for the
 * latest version and offers a download when the version names differ.
 */
package com.zenreria.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenreria.base.MyApplictions;
import com.zenreria.fragments.lianzaiFragment;
import com.zenreria.fragments.meFragment;
import com.zenreria.fragments.shouyeFragment;
import com.zenreria.fragments.xiaoxiFragment;
import com.zenreria.shaPre.WeclomeShaPrefrences;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.umeng.analytics.MobclickAgent;

import db.dbHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout shouye, lianzai, xiaoxi, wode;
	private ImageView[] imgs = new ImageView[4];
	private TextView[] textViews = new TextView[4];
	/**
	 * These are fresh instances; init swaps in any that the fragment manager recreated after a
	 * restart, so the array and the manager refer to the same objects.
	 */
	private Fragment[] frag = { new shouyeFragment(), new lianzaiFragment(), new xiaoxiFragment(),new meFragment() };
	/**
	 * Unselected icons, indexed like frag; imageszhong holds the selected icon for the same index.
	 */
	private int[] images = { R.drawable.shouye_3x, R.drawable.lianzai_3x,
			 R.drawable.xiaoxi_3x,  R.drawable.wo_3x};
	private int[] imageszhong = { R.drawable.shouye2_3x,
			R.drawable.lianzai2_3x,  R.drawable.xiaoxi2_3x,
		 R.drawable.wo2_3x };
	/**
	 * The transaction is shared between onClick and setTab: onClick must begin it before setTab
	 * hides, adds or shows fragments and commits.
	 */
	private FragmentTransaction tran;
	private int TabFlag = 0;
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set; if it redirected and finished, returning here skips
		// inflating views, adding to MyApplictions.list and the update check.
		isFirst();
		if (isFinishing()) {
			return;
		}
		MyApplictions.list.add(this);
		setContentView(R.layout.activity_main);

		// Restores the selected tab so init highlights and shows the same one.
		if (savedInstanceState != null) {
			TabFlag = savedInstanceState.getInt("tab");
		}
		init();
	}

	/**
	 * A false flag means first launch: storing true makes the welcome screen appear once.
	 * Otherwise a null uid from dbHelp opens login, and any exception there is swallowed so the
	 * main screen stays.
	 */
	private void isFirst() {
		WeclomeShaPrefrences wspf = new WeclomeShaPrefrences(MainActivity.this);
		isFirst = wspf.getWeclomeFlag();
		if (!isFirst) {
			wspf.setWeclomeFlag(true);
			Intent tent = new Intent(MainActivity.this, WelcomeActivity.class);
			startActivity(tent);
			finish();
		} else {
			try {
				String uid = dbHelp.getUid(MainActivity.this);
				if (uid == null) {
					Intent i = new Intent(MainActivity.this,
							LoginAllActivity.class);
					startActivity(i);
					finish();
				}
			} catch (Exception e) {
			}
		}

	}

	@SuppressLint("NewApi")
	private void init() {
		shouye = (LinearLayout) findViewById(R.id.m_shouye);
		lianzai = (LinearLayout) findViewById(R.id.m_lianzai);
		xiaoxi = (LinearLayout) findViewById(R.id.m_xiaoxi);
		wode = (LinearLayout) findViewById(R.id.m_me);
		imgs[0] = (ImageView) findViewById(R.id.m_img_shouye);
		imgs[1] = (ImageView) findViewById(R.id.m_img_lianzai);
		imgs[2] = (ImageView) findViewById(R.id.m_img_xiaoxi);
		imgs[3] = (ImageView) findViewById(R.id.m_img_me);
		textViews[0] = (TextView) findViewById(R.id.m_textview_shouye);
		textViews[1] = (TextView) findViewById(R.id.m_textview_lianzai);
		textViews[2] = (TextView) findViewById(R.id.m_textview_xiaoxi);
		textViews[3] = (TextView) findViewById(R.id.m_textview_me);
		// After a restart the fragment manager brings back the tabs it held (found by their
		// tags), and the saved tab is the one marked.
		for (int i = 0; i < frag.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("" + i);
			if (restored != null) {
				frag[i] = restored;
			}
			// Example: with TabFlag 2, tab 2 gets imageszhong[2] and the selected colour, while
			// the other three get images[i] and the unselected colour.
			imgs[i].setImageResource(i == TabFlag ? imageszhong[i] : images[i]);
			textViews[i].setTextColor(Color.parseColor(i == TabFlag ? "#65c995" : "#a0a0a0"));
		}
		// Only the selected fragment is added at start; other tabs are added by setTab on their
		// first click. Skipping the add for a restored fragment avoids a second copy in the
		// container.
		if (!frag[TabFlag].isAdded()) {
			tran = getSupportFragmentManager().beginTransaction();
			tran.add(R.id.m_fraglayout, frag[TabFlag], "" + TabFlag).commit();
		}
		shouye.setOnClickListener(this);
		lianzai.setOnClickListener(this);
		xiaoxi.setOnClickListener(this);
		wode.setOnClickListener(this);
		// 检测版本更新
		try {
			// A failure to read the app's own package info is only logged; the tabs still work.
			checkUpdate();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void checkUpdate() throws PackageManager.NameNotFoundException {
		// 从应用清单中获取当前版本名称
		PackageManager pm = getPackageManager();
		PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
		final String versionName = pInfo.versionName;

		RequestParams params = new RequestParams();
		// The server gets the app type and the installed version name from the manifest.
		params.addBodyParameter("appType", "1");
		params.addBodyParameter("appVersion", versionName);

		xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL
				+ "lianzai/AppVersionCtrl/checkoutLastVersion", params,
				new xUtilsHttpRequest.iOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(String result) {
						try {
							Log.d("更新", result);
							JSONObject json = new JSONObject(result)
									.getJSONObject("results");
							final String appVersion = json
									.getString("appVersion");
							final String url = json.getString("url");

							// Any difference counts, not only a higher number: local "1.2" against
							// server "1.3" shows the dialog, and so would "1.4" against "1.3";
							// equal strings show nothing.
							if (!versionName.equals(appVersion)) {
								// 弹出对话框 显示版本更新内容
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MainActivity.this);
								builder.setTitle("有新版本更新");
								builder.setMessage(json
										.getString("versionUpdateInfo"));
								builder.setPositiveButton("更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The address from the response is opened by
												// whichever app handles ACTION_VIEW for it.
												Uri uri = Uri.parse(url);
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												MainActivity.this
														.startActivity(intent);
											}
										});

								// A null listener just closes the dialog.
								builder.setNegativeButton("取消", null);
								builder.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Begun for every click and committed in setTab; frag[TabFlag] is read as the outgoing
		// fragment before setTab changes TabFlag.
		tran = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.m_shouye:
			setTab(0, frag[TabFlag], frag[0]);
			break;
		case R.id.m_lianzai:
			setTab(1, frag[TabFlag], frag[1]);
			break;
		case R.id.m_xiaoxi:
			setTab(2, frag[TabFlag], frag[2]);
			break;
		case R.id.m_me:
			setTab(3, frag[TabFlag], frag[3]);
			break;

		default:
			break;
		}
	}

	// 按返回键回到桌面 不销毁activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Starting the home screen moves this task to the background, so the activity and its
		// fragments stay alive. Other keys return false without reaching super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	private void setTab(int index, Fragment from, Fragment to) {
		// Resets the old tab's look before TabFlag moves, then marks the new one.
		imgs[TabFlag].setImageResource(images[TabFlag]);
		textViews[TabFlag].setTextColor(Color.parseColor("#a0a0a0"));
		TabFlag = index;
		imgs[index].setImageResource(imageszhong[index]);
		textViews[index].setTextColor(Color.parseColor("#65c995"));
		// On a tab's first visit its fragment is added under its index tag, so init can find it
		// after a restart. Later visits only toggle visibility, so the fragment keeps its state.
		if (!to.isAdded()) {
			tran.hide(from).add(R.id.m_fraglayout, to, "" + index).commit();
		} else {
			tran.hide(from).show(to).commit();
		}
	}

	// 保存当前选中的标签
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate under the same key.
		outState.putInt("tab", TabFlag);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent sees each visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}
}
