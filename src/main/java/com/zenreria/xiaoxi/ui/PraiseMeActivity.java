/*
 * Shows the current user's praise records, loaded from the server one page at a time. getData
 * posts the uid, the page number held in step and a page size of 10. The shared callback then
 * parses the reply into list, updates the view, advances step and clears loading. The adapter is
 * created once, on the first non-empty page, and only notified after that. The footer label
 * switches once list.size() equals the total the server reported.
 */
package com.zenreria.xiaoxi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xiaoxi.adapter.PraiseAdapter;
import com.zenreria.xiaoxi.entity.PraiseEntity;
import com.umeng.analytics.MobclickAgent;

import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;
import zlistview.widget.ZListViewFooter;

public class PraiseMeActivity extends Activity {
	/**
	 * Holds the views that xUtils injected; init() fills it before anything reads listview or
	 * preventError.
	 */
	PraiseInjectId Instance;
	private List<PraiseEntity> list;
	PraiseAdapter mAdapter;

	/**
	 * True once an adapter has been attached, so updateListview chooses between creating the
	 * adapter and notifying it.
	 */
	private boolean boo = false;
	/**
	 * Page number to request next, starting at 1; after the first reply it becomes 2, so the next
	 * request asks for page 2.
	 */
	private int step = 1;
	/**
	 * Set by getData and cleared by the callback, so onLoadMore sends no second request while one
	 * is pending.
	 */
	private boolean loading = false;
	String PraisedMeUrl = "lianzai/PraiseCtrl/showPraisedMe";
	xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {

		// Parsing comes first so updateListview sees the new items; step only advances after a
		// reply has been handled.
		public void getIOAuthCallBack(String result) {
			parseJson(result);
			updateListview();
			step++;
			loading = false;
		}
	};
	/**
	 * Total number of items reported by the server; it stays -1 until a successful reply, so it
	 * cannot match an empty list of size 0 early.
	 */
	private int count = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_praise_me);
		init();
	}

	private void init() {
		Instance = PraiseInjectId.getInstance(this);
		// Runs after setContentView so the ids resolve; it also wires the back click handler.
		ViewUtils.inject(Instance, PraiseMeActivity.this);
		list = new ArrayList<PraiseEntity>();

		getData();

		Instance.listview.setPullLoadEnable(true);
		Instance.listview.setPullRefreshEnable(false);

		Instance.listview
				.setXListViewListener(new ZListView.IXListViewListener() {

					public void onRefresh() {
						list.clear();
						step = 1;
						boo = false;
						getData();
						Instance.listview.stopRefresh();
					}

					public void onLoadMore() {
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
				// Checked on every scroll event; with count 23 and pages of 10, the third reply
				// brings list to 23 and the footer switches.
				if (count == list.size()) {
					ZListViewFooter.changeState("已无更多");
				}
			}
		});
	}

	private void getData() {
		loading = true;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", dbHelp.getUid(this));
		params.addBodyParameter("curPage", String.valueOf(step));
		params.addBodyParameter("pageSize", "10");
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + PraisedMeUrl,
				params, iOAuthCallBack);
	}

	protected void parseJson(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// When success is false nothing is appended and count keeps its old value, but the
			// callback still advances step.
			if (json.getBoolean("success")) {
				count = json.getInt("count");
				JSONArray array = json.getJSONArray("results");
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = array.getJSONObject(i);
					Gson gson = new Gson();
					PraiseEntity entity = gson.fromJson(j.toString(),
							PraiseEntity.class);
					list.add(entity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void updateListview() {
		if (boo == false) {
			// An empty reply leaves the placeholder visible and boo false, so a later non-empty
			// reply still creates the adapter.
			if (list.size() != 0) {
				Instance.preventError.setVisibility(View.GONE);
				mAdapter = new PraiseAdapter(this, list);
				Instance.listview.setAdapter(mAdapter);
				boo = true;
			}
		} else if (boo == true)
			mAdapter.notifyDataSetChanged();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(PraiseMeActivity.this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(PraiseMeActivity.this);
		// The footer label is set through a static call, so it is reset here when the screen is
		// left.
		ZListViewFooter.changeState("上拉加载更多");
	}

	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(PraiseMeActivity.this);
	}
}
