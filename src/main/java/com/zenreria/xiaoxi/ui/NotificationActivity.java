/*
 * Lists system notifications ten per request and opens the notify screen for a tapped one.
 * getNotifyDatas requests curPage=page, and its callback runs parseString and then updateListView.
 * On success, parseString clears the list for page 1, appends the results and advances page.
 * updateListView installs the adapter the first time, tracked by isFirst, and notifies it
 * afterwards. Refresh resets page and isFirst, so the next page-1 reply replaces the list and
 * installs a new adapter.
 */
package com.zenreria.xiaoxi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xiaoxi.adapter.notificationAdapter;
import com.zenreria.xiaoxi.entity.notifyEntity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;
import zlistview.widget.ZListViewFooter;

public class NotificationActivity extends Activity {

	@ViewInject(R.id.notification_listview) private ZListView listview;
	private List<notifyEntity> list;
	private notificationAdapter mAdapter;
	/**
	 * Next page to request; it advances only after a successful reply, so a failed page is
	 * requested again on the next load-more.
	 */
	private int page = 1;
	@ViewInject(R.id.include_no_content) private View no_content;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notification);
		initViews();
		initDatas();
		initEvents();
	}

	private void initViews() {
		ViewUtils.inject(this);
		list = new ArrayList<notifyEntity>();
		listview.setPullLoadEnable(true);
	}
	
	private void initDatas() {
		getNotifyDatas();
	}

	private void getNotifyDatas() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("curPage", page+"");
		params.addBodyParameter("pageSize", "10");
		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
			
			@Override
			public void getIOAuthCallBack(String result) {
				parseString(result);
				updateListView();
			}
		};
		xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL+"lianzai/NotifyCtrl/showSystemNotifys", params, iOAuthCallBack);
	}

	private void parseString(String result) {
		try {
			JSONObject json = new JSONObject(result);
			boolean boo = json.getBoolean("success");
			if(boo){
				// Old items stay visible after a refresh until the page-1 reply arrives and clears
				// them here.
				if(page == 1){
					list.clear();
				}
				JSONArray array = json.getJSONArray("results");
				for(int i=0;i<array.length();i++){
					JSONObject j = array.getJSONObject(i);
					Gson gson = new Gson();
					notifyEntity entity = gson.fromJson(j.toString(), notifyEntity.class);
					list.add(entity);
				}
				// Reached only when success is true and no parse error occurred.
				page++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(2131361933)
	public void onclick(View v){
		finish();
	}
	
	/**
	 * False means no adapter is set yet; after the first update it is true.
	 */
	boolean isFirst = false;
	private void updateListView() {
		if (!isFirst) {
			isFirst = !isFirst;
			mAdapter = new notificationAdapter(NotificationActivity.this, list);
			listview.setAdapter(mAdapter);
		} else if (isFirst) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void initEvents() {
		listview.setXListViewListener(new ZListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh resets the page; list is cleared when the page 1 response arrives.
				page = 1;  //重新初始页码值
				isFirst = false;
				getNotifyDatas();
				// Called at once, without waiting for the reply.
				listview.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
				getNotifyDatas();
				listview.stopLoadMore();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NotificationActivity.this, notify.class);
				// The header rows are subtracted from the position, as CommentActivity does.
				intent.putExtra("notify", (Serializable)list.get(position - listview.getHeaderViewsCount()));
				startActivity(intent);
			}
		});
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
		// Puts the shared footer back to its pull-to-load text when leaving the screen.
		ZListViewFooter.changeState("上拉加载更多");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}
	
}
