/*
 * Lists the user's relations of type "1" page by page, ten at a time, through the same request and
 * parse flow as the fans screen but with its own adapter and layout. meAttention posts the uid and
 * the step counter; getJsonString appends the Gson-mapped results to list and advances step after
 * a successful reply. updateListview attaches MyattentionAdapter on the first non-empty data and
 * only refreshes it later. Scrolling to load more triggers the next request; refreshing does
 * nothing.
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
import com.zenreria.me.adapter.MyattentionAdapter;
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
 * 我的关注
 *
 */
public class Me_guanzhuActivity extends Activity implements OnClickListener {

	private ZListView listview;
	private ImageButton back;
	private MyattentionAdapter mAdapter;
	private List<meFansEntity> list;
	/**
	 * Page number for the next request; it is unchanged when the reply is unsuccessful or fails to
	 * parse.
	 */
	private int step = 1;
	private String url = "lianzai/MineCtrl/showMyRelations";
	/**
	 * True once the adapter exists; guards against creating a second adapter.
	 */
	private boolean boo = false;
	private View nocontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_guanzhu);
		init();
	}

	private void init() {
		listview = (ZListView) findViewById(R.id.me_guanzhu_lisview);
		back = (ImageButton) findViewById(R.id.me_guanzhu_back);
		nocontent=findViewById(R.id.me_guanzhu_nocontent);
		list = new ArrayList<meFansEntity>();
		back.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		// First page is requested during init; onLoadMore asks for the following ones.
		meAttention(); // 初始化数据
		listview.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {// 刷新
			}

			@Override
			public void onLoadMore() {
				meAttention(); // 获取数据
				listview.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view using this listener, so every click finishes the
		// activity.
		Me_guanzhuActivity.this.finish();
	}

	private void meAttention() {
		final RequestParams params = new RequestParams();
		params.addBodyParameter("uid", dbHelp.getUid(this));
		// "1" selects the relation kind listed here; the request is otherwise the same as the fans
		// list.
		params.addBodyParameter("relationType", "1");
		params.addBodyParameter("curPage", step + "");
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
			if (js.getBoolean("success")) {
				// With no records on the first page, load-more is switched off; on later pages the
				// shared footer shows its end text instead.
				if (!js.getBoolean("hasRecords")) {
					if (step == 1) {
						listview.setPullLoadEnable(false);
					} else {
						ZListViewFooter.changeState("没有更多");
					}
				}
				// Parsed even when hasRecords is false; zero elements leave list as it was.
				JSONArray js2 = js.getJSONArray("results");
				for (int i = 0; i < js2.length(); i++) {
					JSONObject j2 = js2.getJSONObject(i);
					// Each JSON element is converted by Gson into a meFansEntity and appended in
					// server order.
					Gson gson = new Gson();
					meFansEntity entity = gson.fromJson(j2.toString(),
							meFansEntity.class);
					list.add(entity);
				}
				updateListview();
				// Example: after page 2 is appended, step becomes 3 for the next load.
				step = step + 1;
			} else {
				// A false "success" only updates the footer; the same page is requested next time.
				ZListViewFooter.changeState("没有更多");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateListview() {
		// 初始化或更新listview
		if (!boo) {
			// While list is empty the no-content view stays visible and no adapter is attached.
			if (list.size() != 0) {
				nocontent.setVisibility(View.GONE);
				mAdapter = new MyattentionAdapter(this, list);
				listview.setAdapter(mAdapter);
				boo = true;
			}
		} else if (boo) {
			// Works because the adapter wraps the same list that getJsonString appends to.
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
		// Resets the static footer text so the next list shown starts from the default prompt.
		ZListViewFooter.changeState("上拉加载更多");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}

}
