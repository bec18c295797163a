/*
 * Shows a paged list of plans for one category taken from the launching intent, which also becomes
 * the title. getData asks the server for page step with ten items each, sorting by creation time
 * or by heat for two special names and filtering by the mapped category number otherwise. Each
 * successful reply appends the parsed items to list and advances step. updateListview builds the
 * adapter the first time list has items and afterwards only notifies it, with boo recording which.
 * Tapping a row opens timerActivity with that plan's details.
 */
package com.zenreria.guangcgang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.guangcgang.entity.otherEntity;
import com.zenreria.guangchang.adapter.otherAdapter;
import com.zenreria.tuijian.ui.timerActivity;
import com.zenreria.ui.R;
import com.zenreria.utils.Utils;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;
import zlistview.widget.ZListViewFooter;

public class OtherActivity extends Activity {
	
	public static final String TAG = "OtherActivity";

	@ViewInject(R.id.other_listview)
	private ZListView listview;

	@ViewInject(R.id.other_textview)
	private TextView tv;

	/**
	 * Looked up by id in onCreate, unlike the injected views.
	 */
	private TextView title;

	/**
	 * Handed to the adapter; cleared and refilled in place, so the adapter keeps reading the same
	 * object.
	 */
	private List<otherEntity> list;

	private otherAdapter mAdapter;

	private String category;

	/**
	 * Page number to request next; starts at 1 and only rises after a successful reply.
	 */
	private int step = 1;
	private String url = "lianzai/IndexCtrl/showIndexRecommendOrSquare";

	/**
	 * True once the adapter is attached; decides between creating it and notifying it.
	 */
	private boolean boo = false;

	/**
	 * Sent only for names other than the two sort-only ones.
	 */
	private int categoryFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);
		ViewUtils.inject(this);

		title = (TextView) findViewById(R.id.other_title);

		list = new ArrayList<otherEntity>();

		category = getIntent().getStringExtra("category");

		title.setText(category);
		
		// Computed before getData, which reads it for ordinary categories.
		categoryFlag = Utils.selectCategory(category);

		getData();

		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);

		listview.setXListViewListener(new ZListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh resets the page counter, and the page 1 response replaces the items
				// already shown.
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

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header
				otherEntity entity = list.get(position - 1);
				Intent intent = new Intent(OtherActivity.this,
						timerActivity.class);
				String cover = entity.cover;
				if (!TextUtils.isEmpty(cover)) {
					// cover may hold several paths joined by |; only the first is passed on, while
					// an empty or null cover is passed unchanged.
					cover = (cover.split("\\|"))[0];
				}
				intent.putExtra("cover", cover);
				// Appending "" turns the ids into strings for the receiving screen.
				intent.putExtra("PlanId", entity.planId + "");
				intent.putExtra("PlanUid", entity.uid + "");
				intent.putExtra("flag", category);
				intent.putExtra("witnessCount", entity.witnessCount);
				intent.putExtra("category", entity.category);
				intent.putExtra("privacy", -1);
				startActivity(intent);
			}
		});

	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("curPage", step+"");
		params.addBodyParameter("pageSize", "10");

		// The two sort names send no category, so they list plans across all categories.
		if (category.equals("最新")) {
			params.addBodyParameter("orderByCreatedTsAZ", "false");
		} else if (category.equals("最热")) {
			params.addBodyParameter("orderByPlanHotAZ", "false");
		} else {
			params.addBodyParameter("category", categoryFlag + "");
		}
		// A fresh callback per request that reads step when the reply arrives: a page 1 reply
		// empties the list before adding. A reply without success, or one that fails to parse,
		// leaves list and step unchanged.
		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
			
			@Override
			public void getIOAuthCallBack(String result) {
				Log.d("广场", result);
				try {
					boolean success = new JSONObject(result).getBoolean("success");
					if (success) {
						if (step == 1) {
							list.clear();
						}
						getJsonString(result);
						updateListview();
						step++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+url, params, iOAuthCallBack);
	}

	private void updateListview() {

		if (!boo) {
			if (list.size() == 0) {
				return;
			} else {
				tv.setVisibility(View.GONE);
				mAdapter = new otherAdapter(this, list,
						R.layout.item_listview_other);
				listview.setAdapter(mAdapter);
				boo = true;
			}
		} else if (boo) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each results entry is turned into an otherEntity by Gson and appended; a JSONException is
	 * printed and stops the loop, keeping the entries already added.
	 */
	protected void getJsonString(String result) {
		Log.d("广场", result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray array = jsonObject.getJSONArray("results");
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject j = array.getJSONObject(i);
				otherEntity entity = gson.fromJson(j.toString(),
						otherEntity.class);
				list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@OnClick(value = { R.id.other_back1 })
	public void IntentOnclick(View v) {
		switch (v.getId()) {
		case R.id.other_back1:
			finish();
			break;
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
		// Puts the shared footer label back to its load-more text when the screen is left.
		ZListViewFooter.changeState("上拉加载更多");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// boo is cleared and pending requests are cancelled through xUtilsHttpRequest.
		boo = false;
		xUtilsHttpRequest.cancel();
		MobclickAgent.onKillProcess(this);
	}
}
