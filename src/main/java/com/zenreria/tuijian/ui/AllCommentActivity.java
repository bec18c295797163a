/*
 * Shows a paged list of comments for a plan, or for one stage when the flag extra is "详情", fetched
 * from a server, and lets the user post a new comment. getServiceData asks for page `step` with
 * size 10, using the first stored UserInfo for identity. Its callback appends the results to the
 * shared list, and updateListView then either attaches the adapter once or notifies it. A
 * successful post clears the list, resets step to 1 and boo to false, and reloads from page one.
 */
package com.zenreria.tuijian.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.zenreria.tuijian.adapter.AllCommentAdapter;
import com.zenreria.tuijian.entity.AllCommentEntity;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.umeng.analytics.MobclickAgent;

import db.UserInfo;
import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;
import zlistview.widget.ZListViewFooter;

public class AllCommentActivity extends Activity implements View.OnClickListener {

	private AllCommentAdapter mAdapter;
	private ImageView back;
	private String name;
	private EditText editContent;
	private String content;
	private String avatar;
	private List<AllCommentEntity> list;
	private Button sendContent;
	private ZListView listview;
	private String planUid;
	private String planId;
	/**
	 * Total comment count from the last successful page response, compared with list.size() to
	 * decide when to show the no-more footer.
	 */
	private int count;
	private String stageId;

	private String url = "lianzai/CommentCtrl/showPlanComment";
	private View noContent;
	private String flag;
	private TextView tv_title;
	/**
	 * Page number sent as curPage: starts at 1, advances after each successful page, and returns
	 * to 1 after a successful post.
	 */
	private int step = 1;
	// true once the adapter has been attached to the list view
	private boolean boo=false;
	private String addPlanComment = "lianzai/CommentCtrl/addPlanComment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_comment);
		init();
	}

	private void init() {
		list = new ArrayList<AllCommentEntity>();
		back = (ImageView) findViewById(R.id.comment_back);
		editContent = (EditText) findViewById(R.id.comment_edittext);
		sendContent = (Button) findViewById(R.id.comment_sendContent);
		listview = (ZListView) findViewById(R.id.comment_listview);
		tv_title = (TextView) findViewById(R.id.tv_allComment_title);
		noContent = findViewById(R.id.include_allcontent_nocontent);
		back.setOnClickListener(this);
		sendContent.setOnClickListener(this);
		Intent i=getIntent();
		planUid=i.getStringExtra("planUid");
		planId=i.getStringExtra("planId");
		flag=i.getStringExtra("flag");
		// With the "详情" flag the title changes here, and getServiceData also sends stageId so only
		// that stage's comments come back.
		if(flag.equals("详情")){
			tv_title.setText("阶段评论");
		}
		stageId=i.getStringExtra("stageId");
		 
		getServiceData();
		// Load-more starts disabled; the scroll listener turns it on once the last row comes into
		// view.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh does not reload page one. Like load-more, it requests page `step`, and
				// only when at least 10 comments are held. The header is closed either way.
				if(list.size()>=10){
				getServiceData();
				}
				listview.stopRefresh();
			}

 
			@Override
			public void onLoadMore() {
				if(list.size()>=10){
				getServiceData();
				}
				listview.stopLoadMore();
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 3, 10 visible, 13 total gives 3+10=13, so the last row is
				// on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					listview.setPullLoadEnable(true);
				}

				// Once the held comments match the server's count, the footer reads "已无更多".
				if (count == list.size()) {
					ZListViewFooter.changeState("已无更多");
				}

			}
		});

	}

	private void getServiceData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("planUid", planUid);
		params.addBodyParameter("planId", planId);
		params.addBodyParameter("curPage", step+"");
		DbUtils dbUtils = dbHelp.getDbUtils(this);
		// A DbException is only logged and leaves userInfo null, so the guard below sends nothing
		// in that case.
		UserInfo userInfo = null;
		try {
			userInfo = dbUtils.findFirst(UserInfo.class);
		} catch (DbException e) {
 			e.printStackTrace();
		}
		// No request is sent if no UserInfo row exists, because the lookup failure above is only
		// logged and userInfo stays null.
		if (userInfo == null) {
			return;
		}
		params.addBodyParameter("uidSid", userInfo.getUidSid());
		params.addBodyParameter("pageSize", "10");
		if(flag.equals("详情")){
			params.addBodyParameter("stageId",stageId);
		}
		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if(json.getBoolean("success")){
					// step advances only after success, so a failed or unsuccessful response
					// leaves the same page to be asked for again. Parse failures are ignored.
					count = json.getInt("count");
					getJsonString(json);
					updateListView();
					step=step+1;
					}
				} catch (Exception e) {
				}
			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + url, params, iOAuthCallBack);
	}

	protected void updateListView() {
		// The adapter is created only once the list is non-empty, so an empty first page keeps the
		// no-content view showing. After that, later pages just notify it.
		if(!boo){
			if (list.size() != 0) {
				noContent.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				mAdapter = new AllCommentAdapter(this, list);
				listview.setAdapter(mAdapter);
				boo=true;
			}
		}else if(boo){
			mAdapter.notifyDataSetChanged();
		}
		
	}

	protected void getJsonString(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("results");
		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.getJSONObject(i);
			// Each result object is mapped to AllCommentEntity via Gson and appended in the
			// server's order.
			Gson gson = new Gson();
			AllCommentEntity entity = gson.fromJson(j.toString(),
					AllCommentEntity.class);
			list.add(entity);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			finish();
			break;
		case R.id.comment_sendContent:
			try {
				content = editContent.getText().toString().trim();
				DbUtils dbUtils = dbHelp.getDbUtils(this);
				// If findFirst throws or returns no row, the catch below ends the click with
				// nothing sent.
				UserInfo userInfo = dbUtils.findFirst(UserInfo.class);
				avatar = userInfo.getAvatar();
				name = userInfo.getNickName();
				String uid = userInfo.getUid();
				RequestParams params = new RequestParams();
				params.addBodyParameter("uidSid", userInfo.getUidSid());
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("nickName", name);
				params.addBodyParameter("planId", planId);
				params.addBodyParameter("content", content);
				params.addBodyParameter("planUid", planUid);
				xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(String result) {
						// The reply is handed to the String overload, then the input is cleared
						// and the keyboard hidden whatever the outcome.
						getJsonString(result);
						editContent.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editContent.getWindowToken(), 0);

					}
				};
				xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + addPlanComment, params, iOAuthCallBack);
			} catch (Exception e) {
 			}

			break;

		default:
			break;
		}

	}

	protected void getJsonString(String result) {
		JSONObject json;
		try {
			json = new JSONObject(result);
			boolean success = json.getBoolean("success");
			if (success) {
				// The list is cleared and the attached adapter notified before boo is reset, so
				// old rows vanish at once. boo=false makes the next updateListView build a fresh
				// adapter over the reloaded page one.
				list.clear();
				if (boo) {
					mAdapter.notifyDataSetChanged();
				}
				step=1;
				boo=false;
				getServiceData();
			} else {
				// When the server reports success as false, a centered short toast is shown and
				// the list is left untouched.
				Toast toast = Toast.makeText(getApplicationContext(),
						"网络故障", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} catch (JSONException e) {
 			e.printStackTrace();
		}

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		 
		// When leaving, the footer text returns to the load-more prompt, undoing any "已无更多" the
		// scroll listener set.
		ZListViewFooter.changeState("上拉加载更多");
	}

	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}

}
