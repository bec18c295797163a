/*
 * Shows the current user's wish list from the server, ten per page, with pull to refresh and load
 * more. getData posts the stored uid with page step, and every reply goes to one callback that
 * appends the results to list, updates the list view and advances step. The first time the window
 * gains focus while the stored wish hint flag is set, a full-screen hint image is shown and the
 * flag is cleared.
 */
package com.zenreria.guangcgang.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.guangcgang.entity.wishEntity;
import com.zenreria.guangchang.adapter.WishAdapter;
import com.zenreria.shaPre.FirstLoginHint;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.umeng.analytics.MobclickAgent;

import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;

public class WishActivity extends Activity {

	public static final String TAG = "WishActivity";

	@ViewInject(R.id.wish_listview)
	private ZListView listview;

	private List<wishEntity> list;
	
	private WishAdapter mAdapter;

	@ViewInject(R.id.wish_textview)
	private TextView tv;
	
	private String url = "lianzai/IndexCtrl/showWish";

	private int step = 1;
	
	/**
	 * True after the adapter is attached; refresh sets it back so a new adapter wraps the new
	 * list.
	 */
	private boolean boo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wish);
		ViewUtils.inject(this);
		init();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		final FirstLoginHint flt = FirstLoginHint.getInstance(this);
		// The flag is saved as false before the popup shows, so later focus changes do not show
		// the hint again.
		if (flt.getWish()) {
			flt.saveWish(false);
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			iv.setImageResource(R.drawable.hint_wish);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setBackgroundColor(Color.parseColor("#00000000"));// 透明
			// Focusable popup over the whole window; a tap on the image dismisses it.
			final PopupWindow ppw = new PopupWindow(iv, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, true);
			ppw.showAtLocation(findViewById(R.id.line_wishList_parent), Gravity.CENTER, 0, 0);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ppw.dismiss();
				}
			});
		}
	}

	private void init() {
		list = new ArrayList<wishEntity>();
		getData();
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new ZListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh clears boo and starts a fresh list, so a new adapter is built over page 1 only.
				boo = false;
				// Replacing the object leaves the old adapter on the old items until the page 1
				// reply arrives and a new adapter is set.
				list = new ArrayList<wishEntity>();
				step = 1;
				getData();
				listview.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				
				getData();
				listview.stopLoadMore();
			}
		});
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// The uid is read from the local database on every page request.
		params.addBodyParameter("uid", dbHelp.getUid(this));
		params.addBodyParameter("curPage", step+"");
		params.addBodyParameter("pageSize", "10");

		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+url, params, iOAuthCallBack);
	}

	@OnClick(value = { R.id.wish_back })
	public void back(View v) {
		finish();
	}

	protected void updateListview() {
		if (!boo) {
			
			// An empty page leaves the placeholder text visible and sets no adapter; boo stays
			// false, so the next reply tries again.
			if (list == null || list.size() == 0) {
				return;
			} else {
				tv.setVisibility(View.GONE);
				mAdapter = new WishAdapter(WishActivity.this, list);
				listview.setAdapter(mAdapter);
				boo = true;
			}
		}else if (boo) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each results entry becomes a wishEntity and is appended; a JSONException is printed and
	 * stops the loop, keeping the entries already added.
	 */
	protected void parseJsonString(String result) {
		Log.d(TAG, result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.getJSONObject(i);
				Log.d("愿望", j.toString());
				Gson gson = new Gson();
				wishEntity entity = gson.fromJson(j.toString(),
						wishEntity.class);
				list.add(entity);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One callback serves every page, and step rises after each reply without a check of its
	 * content.
	 */
	private xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
		
		@Override
		public void getIOAuthCallBack(String result) {
			parseJsonString(result);
			updateListview();
			step++;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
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
}
