/*
 * Shows the user's relations of type "0" as a paged list, ten per page, requested from the server
 * with the local uid. getData posts the current page number; the callback hands the JSON to
 * getJsonString, which maps each result with Gson, appends it to list and advances page.
 * updateListview creates the adapter on the first non-empty result and only notifies it
 * afterwards. The load-more gesture fetches the next page; pull-to-refresh is disabled.
 */
package com.zenreria.me.ui;

import static com.zenreria.xUtils.xUtilsHttpRequest.xUtilsPost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.zenreria.me.adapter.myFansAdapter;
import com.zenreria.me.entity.meFansEntity;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.umeng.analytics.MobclickAgent;

import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;
import zlistview.widget.ZListView.IXListViewListener;
import zlistview.widget.ZListViewFooter;

/**
 * 我的粉丝
 *
 */
public class MeFansActivity extends Activity implements OnClickListener {

	private ZListView listview;
	private ImageButton back;
	private myFansAdapter mAdapter;
	private List<meFansEntity> list;
	private String url = "lianzai/MineCtrl/showMyRelations";
	/**
	 * Only advanced after a successful response is parsed, so a failed request asks for the same
	 * page again.
	 */
	private int page = 1;
	/**
	 * Set once the adapter is attached; from then on updateListview only notifies it.
	 */
	private boolean boo = false;
	private View nocontent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_fensi);
		init();
	}

	private void init() {
		listview = (ZListView) findViewById(R.id.me_fensi_lisview);
		back = (ImageButton) findViewById(R.id.me_fensi_back);
		nocontent = findViewById(R.id.me_fans_nocontent);
		list = new ArrayList<meFansEntity>();
		back.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		// Requests page 1 right away; later pages come only from onLoadMore.
		getData(); // 初始化数据
		listview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {// 刷新
			}

			@Override
			public void onLoadMore() {
				getData(); // 获取数据
				listview.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any click here closes the screen.
		MeFansActivity.this.finish();
	}

	private void getData() {
		final RequestParams params = new RequestParams();
		params.addBodyParameter("uid", dbHelp.getUid(this));
		params.addBodyParameter("relationType", "0");
		// Example: the third load sends curPage "3" with pageSize "10".
		params.addBodyParameter("curPage", page + "");
		params.addBodyParameter("pageSize", "10");
		iOAuthCallBack callback = new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String jsonData) {
				getJsonString(jsonData);
			}
		};
		xUtilsPost(xUtilsHttpRequest.URL + url, params, callback);
	}

	private void getJsonString(String data) {
		try {
			JSONObject js = new JSONObject(data);
			// A missing "success" or "hasRecords" key throws JSONException, caught below, and
			// nothing is added.
			if (js.getBoolean("success")) { // 判断是否成功
				// No records on page 1 turns load-more off entirely; on later pages only the
				// shared footer text changes.
				if (!js.getBoolean("hasRecords")) {
					if (page == 1) {
						listview.setPullLoadEnable(false);
					} else {
						ZListViewFooter.changeState("没有更多");
					}
				}
				// Results are still read and appended when hasRecords is false; an empty array
				// adds nothing.
				JSONArray ja_results = js.getJSONArray("results");// 获取数组
				for(int i=0;i<ja_results.length();++i){
					JSONObject json1=ja_results.getJSONObject(i);
					// Each element is re-serialized and mapped by Gson onto meFansEntity.
					Gson gson=new Gson();
					meFansEntity entity=gson.fromJson(json1.toString(), meFansEntity.class);
					list.add(entity);
				}
				updateListview();
				// Example: after page 1 is parsed, the next request sends curPage "2".
				page++;
			} else {
				// An unsuccessful reply only changes the footer text; page stays the same.
				ZListViewFooter.changeState("没有更多");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void updateListview() {
		// 初始化或更新listview
		if (!boo) {
			if (list.size() != 0) {
				nocontent.setVisibility(View.GONE);
				mAdapter = new myFansAdapter(this, list);
				listview.setAdapter(mAdapter);
				boo = true;
			}
		} else if (boo) {
			// The adapter holds this same list instance, so notifying shows the newly appended
			// entries.
			mAdapter.notifyDataSetChanged();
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
		// The footer state is static, so it is put back to the default prompt whenever this screen
		// leaves the foreground.
		ZListViewFooter.changeState("上拉加载更多");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}

}
