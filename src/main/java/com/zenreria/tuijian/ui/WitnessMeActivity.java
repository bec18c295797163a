/*
 * Shows the people who witnessed a plan, using the uid and planId from the Intent, as a list that
 * loads more pages as the user scrolls. Each request sends curPage=step with a page size of 10. A
 * reply for the current page appends its results to `list`, then either attaches the adapter the
 * first time or notifies it, and advances `step`. If the first page comes back empty, the list
 * view is hidden.
 */
package com.zenreria.tuijian.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.http.RequestParams;
import com.zenreria.tuijian.adapter.witnessMeAdapter;
import com.zenreria.tuijian.entity.witnessMeEntity;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;
import zlistview.widget.ZListViewFooter;

/**
 * 见证我的人
 */
public class WitnessMeActivity extends Activity implements OnClickListener {

	private ZListView listview;
	private ImageView back;
	private String uid;
	private String planId;
	List<witnessMeEntity> list;
	private witnessMeAdapter mAdapter;
	private String showWitnessMeUrl = "lianzai/WitnessCtrl/showWitnessMe";
	/**
	 * Next page to request, starting at 1; it advances only after a successful reply is parsed.
	 */
	private int step = 1;
	private View noContent;
	/**
	 * Becomes true once the adapter is attached; after that, new pages only trigger
	 * notifyDataSetChanged.
	 */
	private boolean boo = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_witness_me);
		init();
	}
	private void init() {
		Intent i= getIntent();
		uid = i.getStringExtra("uid");
		planId = i.getStringExtra("planId");
		list = new ArrayList<witnessMeEntity>();
		
		listview = (ZListView) findViewById(R.id.witnessMe_zlistview);
		back = (ImageView) findViewById(R.id.witnessMe_back);
		noContent = findViewById(R.id.include_witnessMe_nocontent);
		back.setOnClickListener(this);
		getData();
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {}
			@Override
			public void onLoadMore() {
				getData();
				// The footer stops right after the request is sent, not when its reply arrives.
				listview.stopLoadMore();
			}
		});
	}
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("planId", planId);
		// Replies for a page other than the current `step` are dropped. Example: two load-more
		// calls at step 2 both send curPage 2; the first reply appends and sets step to 3, and the
		// second is ignored, so nothing is added twice.
		final int page = step;
		params.addBodyParameter("curPage", step+"");
		params.addBodyParameter("pageSize", 10+"");
		iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				if(page == step){
					getJsonString(result);
				}
			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+showWitnessMeUrl, params, iOAuthCallBack);
	}
	private void updateListview() {
		if(!boo){
			if(list.size()!=0&&list!=null){
				noContent.setVisibility(View.GONE);
				mAdapter = new witnessMeAdapter(this, list);
				listview.setAdapter(mAdapter);
				boo = true;
			}else{
				listview.setVisibility(View.GONE);
			}
		}else if(boo){
			mAdapter.notifyDataSetChanged();
		}
		
	}
	private void getJsonString(String result) {
		try {
			JSONObject json = new JSONObject(result);
			boolean oldboo = json.getBoolean("success");
			if(oldboo){
				JSONArray array = json.getJSONArray("results");
				for(int i=0;i<array.length();i++){
					JSONObject j = array.getJSONObject(i);
					getEntity(j);
				}
				updateListview();
				// On "success" false or a parse error, `step` stays the same, so the same page is
				// requested again next time.
				step++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * A missing field throws here and aborts the loop, which skips the update and the step
	 * increment; entries already added stay in `list`.
	 */
	private void getEntity(JSONObject j) throws JSONException {
		witnessMeEntity entity = new witnessMeEntity();
		entity.setAvatar(j.getString("avatar"));
		entity.setName(j.getString("nickName"));
		entity.setUid(j.getString("witnessUid"));
		list.add(entity);
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	@Override
	public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
	public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Resets the load-more footer text through a static call when the screen is left.
        ZListViewFooter.changeState("上拉加载更多");
    }
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	MobclickAgent.onKillProcess(this);
    }
}
