/*
 * Shows the current user's witness records, fetched from the server in pages of 10. getData posts
 * the uid and the current page held in step. The shared callback then parses the reply into list,
 * updates the view, advances step and clears loading. updateListview attaches the adapter on the
 * first non-empty reply and only notifies it after that. The scroll listener switches the footer
 * label once list.size() equals the server's count.
 */
package com.zenreria.xiaoxi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xiaoxi.adapter.witness_adapter;
import com.zenreria.xiaoxi.entity.witnessEntity;
import com.umeng.analytics.MobclickAgent;

import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;
import zlistview.widget.ZListViewFooter;

public class WitnessActivity extends Activity {
	private static final String TAG = "WitnessActivity";
	/**
	 * Injected view holder; it must be filled in init() before listview or preventError is used.
	 */
	WitnessInjectId Instance;
	private List<witnessEntity> list;
	witness_adapter mAdapter;

	String WitnessMeUrl = "lianzai/WitnessCtrl/showWitnessMe";
	/**
	 * Whether the adapter is attached yet; onRefresh clears it so the next reply builds a new
	 * adapter.
	 */
	private boolean boo = false;
	/**
	 * One-based page cursor; three replies move it from 1 to 4, whether or not each reply
	 * succeeded.
	 */
	private int step = 1;
	private boolean loading = false;

	xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {

		// Runs once per response; parsing before updateListview lets the view see the new rows,
		// and clearing loading last allows the next onLoadMore.
		public void getIOAuthCallBack(String result) {
			parseJson(result);
			updateListview();
			step++;
			loading = false;
		}
	};
	/**
	 * Server-reported total; -1 until a successful reply, so an empty list (size 0) never triggers
	 * the footer change.
	 */
	private int count = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_witness);
		init();
	}

	private void init() {
		Instance = WitnessInjectId.getInstance(this);
		ViewUtils.inject(Instance, WitnessActivity.this);
		list = new ArrayList<witnessEntity>();

		getData();

		Instance.listview.setPullLoadEnable(true);
		Instance.listview.setPullRefreshEnable(false);

		Instance.listview
				.setXListViewListener(new ZListView.IXListViewListener() {

					public void onRefresh() {
						// Resets the list, page and adapter flag before fetching, so page 1 is
						// requested again and the adapter is rebuilt.
						list.clear();
						step = 1;
						boo = false;
						getData();
						Instance.listview.stopRefresh();
					}

					public void onLoadMore() {
						// Skips the request while one is pending; stopLoadMore still runs either
						// way, which ends the footer's loading state.
						if (!loading) {
							getData();
						}
						Instance.listview.stopLoadMore();
					}
				});

		Instance.listview.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With count 12, the second page adds 2 items to reach 12, and the next scroll
				// event switches the footer.
				if (count == list.size()) {
					ZListViewFooter.changeState("已无更多");
				}
			}
		});
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", dbHelp.getUid(this));
		params.addBodyParameter("curPage", String.valueOf(step));
		params.addBodyParameter("pageSize", "10");
		// Set just before the post so onLoadMore sees the request as pending until the callback
		// clears the flag.
		loading = true;
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + WitnessMeUrl,
				params, iOAuthCallBack);
	}

	protected void parseJson(String result) {
		// Logs the raw reply before parsing, so malformed replies still show in the log.
		Log.d(TAG, result);

		try {
			JSONObject json = new JSONObject(result);
			// On success false nothing is added and count is unchanged; a JSONException is printed
			// and leaves the items already added in place.
			if (json.getBoolean("success")) {
				count = json.getInt("count");
				JSONArray array = json.getJSONArray("results");
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = array.getJSONObject(i);
					Gson gson = new Gson();
					witnessEntity entity = gson.fromJson(j.toString(),
							witnessEntity.class);
					list.add(entity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void updateListview() {
		if (boo == false) {
			// An empty first reply keeps the placeholder visible and the adapter unset.
			if (list.size() != 0) {
				Instance.preventError.setVisibility(View.GONE);
				mAdapter = new witness_adapter(this, list);
				Instance.listview.setAdapter(mAdapter);
				boo = true;
			}
		} else if (boo == true)
			mAdapter.notifyDataSetChanged();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(WitnessActivity.this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(WitnessActivity.this);
		// Puts the shared footer label back to its default text before the screen is left.
		ZListViewFooter.changeState("上拉加载更多");
	}

	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(WitnessActivity.this);
	}
}
