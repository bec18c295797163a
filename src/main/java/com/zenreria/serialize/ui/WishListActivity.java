/*
 * Shows the user's wish list in a pull-to-refresh list, fetching it page by page from the server
 * and caching the first page in the local database. onResume either rebuilds the list from cached
 * rows (first resume with a non-empty cache) or shows a full-screen hint popup and requests page
 * 1. Pull-to-refresh, load-more and reaching the bottom all call getData. Its reply passes through
 * getJsonString, which parses, caches page 1 and appends rows, then through updateListview, which
 * creates the adapter once and afterwards only notifies it. The step field holds the next page to
 * request, and loading holds back scroll-triggered requests while one is pending.
 */
package com.zenreria.serialize.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.serialize.entity.wishListEntity;
import com.zenreria.ui.R;
import com.zenreria.utils.WishEntity;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.umeng.analytics.MobclickAgent;

import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.ListViewAdapter;
import zlistview.widget.ZListView;
import zlistview.widget.ZListViewFooter;

/**
 * 许愿目录
 * @className:WishListActivity
 */
@SuppressLint("SimpleDateFormat") 
public class WishListActivity extends Activity {
	public static final String TAG= "WishListActivity";
	@ViewInject(R.id.wishList_listview)
	private ZListView listView;
	@ViewInject(R.id.wishlist_add)
	private ImageView add;
	@ViewInject(R.id.wishlist_back)				//返回键
	private ImageButton back;
	/**
	 * Created once in updateListview, the first time the list has rows; after that it is only
	 * notified.
	 */
	private ListViewAdapter mAdater;
	/**
	 * Shared by the adapter and the parser; onResume may replace it with the cached copy before
	 * any adapter exists.
	 */
	private List<wishListEntity> list;
	/**
	 * 1-based page number sent as curPage; reset to 1 on refresh and on a non-cache resume, and
	 * advanced after each reply, so after page 1 arrives it is 2.
	 */
	private int step = 1;
	private String url =  "lianzai/WishCtrl/showUserWish";
	/**
	 * True once the adapter is attached; decides between creating the adapter and notifying it.
	 */
	private boolean boo= false;
	private boolean loading = false;
	private View hint;
	private PopupWindow pop;
	Gson gson = new Gson();
	DbUtils dbUtils = dbHelp.getDbUtils(this);
	/**
	 * The cache is used only while this is true; it is cleared after the first cache load and on
	 * every pause, so later resumes always fetch from the server.
	 */
	boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wish_list);
		ViewUtils.inject(this);
		init();
		
	}
	private void init() {
		list= new ArrayList<wishListEntity>();
		// Pull-up loading is off; further pages are requested by the scroll listener instead.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		hint = getLayoutInflater().inflate(R.layout.popupwindow_hint, null);
		//监听刷新和加载更多
		listView.setXListViewListener(new ZListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Back to page 1 so getJsonString treats the reply as the first page and replaces
				// the cached rows.
				step=1;
				getData();
				// Stops the refresh header as soon as the request is sent, not from the reply
				// callback.
				listView.stopRefresh();
			}
			@Override
			public void onLoadMore() {
				getData();
				listView.stopLoadMore();
			}
		});
		//监听滚动是否到底部
		AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int fPos, int vNum, int tVum) {
				int count=listView.getCount();
				// Fires when the last visible row is the last item and the list does not fit on
				// one screen; it can fire on every scroll callback while at the bottom, so each
				// one is skipped while a request is still waiting for its reply.
				if(fPos+vNum==tVum&&vNum!=tVum&&!loading){
					getData();
				}
				
			}
		};
		listView.setOnScrollListener(listener);
	}
	/**
	 * While no adapter exists the list stays hidden; an empty reply keeps it hidden, and a later
	 * call tries again.
	 */
	private void updateListview (){
		if(!boo){
		listView.setVisibility(View.GONE);
		if(list.size()!=0){
			listView.setVisibility(View.VISIBLE);
			mAdater = new ListViewAdapter(this, list);
			listView.setAdapter(mAdater);
			boo = true;
		}
		}else if(boo){
			// Works because the parser appends to the same list object the adapter was built with.
			mAdater.notifyDataSetChanged();
		}
		
	}
	private void getData() {
		//获取列表信息
		loading = true;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", dbHelp.getUid(this));
		params.addBodyParameter("curPage",new StringBuilder().append(step).toString());
		params.addBodyParameter("pageSize", "20");
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + url,
				params, new xUtilsHttpRequest.iOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(String json) {
						// Cleared before parsing so the next bottom-of-list scroll can request
						// again; step advances only after the rows are shown.
						loading = false;
						getJsonString(json);
						updateListview();
						step++;
					}
				});
	}
	/**
	 * Expects an object with a boolean "success" and a "results" array of wish rows.
	 */
	private void getJsonString(String string) {
		Log.d("愿望", string);
		try {
			JSONObject json = new JSONObject(string);
			if(json.getBoolean("success")){//是否请求成功
				JSONArray array = json.getJSONArray("results");
				// For page 1, the results are also stored as WishEntity rows; if cached rows exist
				// they are deleted and the in-memory list is cleared, so page 1 replaces old
				// content instead of being appended to it.
				if(step==1){
					List<WishEntity> mList = gson.fromJson(array.toString(), 
							new TypeToken<List<WishEntity>>() {}.getType());
					if(dbUtils.count(WishEntity.class)>0){
						dbUtils.deleteAll(WishEntity.class);
						dbUtils.saveAll(mList);
						list.clear();
					}else{
						dbUtils.saveAll(mList);
					}
				}
				// pop is null until a non-cache resume has shown the popup, and instanceof is
				// false for null.
				if(pop instanceof PopupWindow&&pop.isShowing()){
					pop.dismiss();
				}
				// Each result is converted on its own into a wishListEntity and appended to the
				// shared list.
				for(int i =0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					wishListEntity entity = gson.fromJson(object.toString(), wishListEntity.class);
					list.add(entity);
				}
				listView.setEnabled(true);
			}else{
				if(pop instanceof PopupWindow&&pop.isShowing()){
					pop.dismiss();
					// A failed reply disables the list only when the popup was still showing.
					listView.setEnabled(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(pop instanceof PopupWindow&&pop.isShowing()){
				pop.dismiss();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	@OnClick({R.id.wishlist_back,R.id.wishlist_add})
	public void IntentOnclick(View v){
		switch (v.getId()) {
		case R.id.wishlist_back:
			finish();
			break;
		case R.id.wishlist_add://跳转到添加心愿界面
			startActivity(new Intent(this, AddWishListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			if(dbUtils.count(WishEntity.class)>0&&isFirst){
				List<WishEntity> list1 = dbUtils.findAll(WishEntity.class);
				// Converts cached WishEntity rows to wishListEntity by a Gson round trip, which
				// maps fields by name.
				list = gson.fromJson(gson.toJson(list1), new TypeToken<List<wishListEntity>>() {}.getType());
				updateListview();
				isFirst=false;
			}else{
				step=1;
				// Posting defers the popup until the parent view is attached, since showAtLocation
				// needs its window.
				findViewById(R.id.wishList_parent).post(new Runnable() {
					
					@Override
					public void run() {
						pop = new PopupWindow(hint,
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
						pop.showAtLocation(findViewById(R.id.wishList_parent), Gravity.CENTER, 0, 0);
						getData();
					}
				});
			}
		}catch(DbException e){
			e.printStackTrace();
		}
		MobclickAgent.onResume(this);

	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isFirst=false;
		// Resets the shared footer text through a static call.
		ZListViewFooter.changeState("上拉加载更多");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);	//统计时长
	}
}
