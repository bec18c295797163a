/*
 * Shows the user's witness entries as a paged list and lets them open or withdraw one. getData
 * posts the uid and step counter; getJsonString maps each result with Gson into list and advances
 * step, and updateListview attaches the adapter on the first non-empty data. A long press opens a
 * full-screen popup built from a view inflated once; its noWitness button sends modifyWitness with
 * type "-1" and delete removes the entry when the server reports success. A plain tap opens
 * timerActivity with the entry's plan fields, and the popup's other two buttons only dismiss it.
 */
package com.zenreria.me.ui;

import static com.zenreria.xUtils.xUtilsHttpRequest.xUtilsGet;
import static com.zenreria.xUtils.xUtilsHttpRequest.xUtilsPost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.me.adapter.me_witness_adapter;
import com.zenreria.me.entity.meWitnessEntity;
import com.zenreria.tuijian.ui.timerActivity;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.umeng.analytics.MobclickAgent;

import db.UserInfo;
import db.dbHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

import zlistview.widget.ZListView;
import zlistview.widget.ZListView.IXListViewListener;
import zlistview.widget.ZListViewFooter;

/**
 *我的见证
 *
 */
public class Me_witnessActivity extends Activity implements OnClickListener {

	private ZListView listview;
	private ImageButton back;  //返回按钮
	private me_witness_adapter mAdapter;
	private List<meWitnessEntity> list;  //我方见证集合
	/**
	 * These three fields are filled by ViewUtils.inject from the popup view, not from the activity
	 * layout.
	 */
	@ViewInject(R.id.id_popupwindow_witness)
	TextView witness;
	@ViewInject(R.id.id_popupwindow_noWitness)
	TextView noWitness;
	@ViewInject(R.id.id_popupwindow_line_witness)
	LinearLayout line_witness;
	/**
	 * A new PopupWindow is created on each long press; delete and witness dismiss the most recent
	 * one.
	 */
	private PopupWindow mPopupWindow;   //弹出框show
	/**
	 * Inflated once with no parent and reused as the content of every popup.
	 */
	private View witnessed;  // 弹出框界面
	private String url = "lianzai/WitnessCtrl/showMyWitness";  //显示我的见证url
	private int step = 1;
	private boolean boo = false;
	private View nocontent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_witness);
		init();
	}

	private void init() {
		witnessed = LayoutInflater.from(this).inflate(R.layout.popupwindow_me_witness, null);
		// Must run before any long press so noWitness is set when its listener is attached; it
		// also binds the @OnClick method witness.
		ViewUtils.inject(this, witnessed);  //依赖注入
		listview = (ZListView) findViewById(R.id.me_witness_listview);
		list = new ArrayList<meWitnessEntity>();
		back = (ImageButton) findViewById(R.id.me_witness_back);
		back.setOnClickListener(this);
		nocontent=findViewById(R.id.me_witness_nocontent);
		getData(); // 加载数据
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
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
		listview.setOnItemLongClickListener(new OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) { 
				// Fills the screen and is focusable, so it takes input until dismissed.
				mPopupWindow = new PopupWindow(witnessed,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						true);
				mPopupWindow.showAtLocation(
						findViewById(R.id.id_meWitness_parent),
						Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
				// The listener is replaced on each long press so it captures the position of the
				// row just pressed.
				noWitness.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String Url = "lianzai/WitnessCtrl/modifyWitness";
						// The adapter position is offset by one from the list index, e.g. pressing
						// position 3 uses list.get(2).
						final meWitnessEntity entity=list.get(position-1);
						final RequestParams params=new RequestParams();
						DbUtils dbUtils=dbHelp.getDbUtils(Me_witnessActivity.this);
						UserInfo userInfo=null;
						try {
							userInfo=dbUtils.findFirst(UserInfo.class);
						} catch (DbException e) {
							e.printStackTrace();
						}
						// uidSid and uid come from the first stored UserInfo row; planId and
						// planUid come from the pressed entry.
						params.addBodyParameter("uidSid",userInfo.getUidSid()+"");
						params.addBodyParameter("planId",entity.getPlanId()+"");
						params.addBodyParameter("planUid",entity.getPlanUid()+"");
						params.addBodyParameter("uid",userInfo.getUid()+"");
						params.addBodyParameter("type","-1");
						// This change is sent with xUtilsGet, while the list query uses
						// xUtilsPost.
						xUtilsGet(xUtilsHttpRequest.URL + Url, params,new iOAuthCallBack() {
							@Override
							public void getIOAuthCallBack(String response) {
								// Passes the same offset index, so delete removes exactly the
								// entry that was sent.
								delete(response,position-1);
							}
						});
					}
				});
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same one-step offset as the long press: tapping position 1 opens the first
				// entry.
				meWitnessEntity entity=list.get(position-1);
				Intent intent=new Intent(Me_witnessActivity.this,timerActivity.class);
				// Plan id, plan uid and witness count are passed as strings; category and cover
				// are passed as the getters return them, and "flag" carries a fixed label.
				intent.putExtra("PlanId", entity.getPlanId()+"");
				intent.putExtra("PlanUid", entity.getPlanUid()+"");
				intent.putExtra("witnessCount", entity.getWitnessCount()+"");
				intent.putExtra("category", entity.getCategory());
				intent.putExtra("flag", "我的见证");
				intent.putExtra("cover",entity.getCover());
				startActivity(intent);
			}
			
		});
	}
	
	/**
	 * The popup is dismissed before parsing, so it closes whatever the reply is; on success the
	 * entry at position is removed and the adapter notified, otherwise a failure toast is shown,
	 * and any exception is swallowed.
	 */
	private void delete(String Json,final int position){
		if(mPopupWindow.isShowing()) {
			mPopupWindow.dismiss(); // 关闭
		}
		try {
			JSONObject json=new JSONObject(Json);
			if(json.getBoolean("success")){
				list.remove(position);
				mAdapter.notifyDataSetChanged();
			}else{
				ToastHelp.errorToast(getApplicationContext(), "删除失败");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Both buttons only dismiss the popup; no request is sent.
	 */
	@OnClick({R.id.id_popupwindow_witness,R.id.id_popupwindow_cancelWitness})
	public void witness(View view){
		if(mPopupWindow.isShowing()) {
			mPopupWindow.dismiss(); // 关闭
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click here finishes the screen.
		Me_witnessActivity.this.finish();
	}

	private void getData() {
		final RequestParams params = new RequestParams();
		params.addBodyParameter("uid", dbHelp.getUid(this));
		// No relation type is sent; example: the second load sends curPage "2", pageSize "10".
		params.addBodyParameter("curPage", step + "");
		params.addBodyParameter("pageSize", "10");
		iOAuthCallBack callback = new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String response) {
				getJsonString(response);
			}
		};
		xUtilsPost(xUtilsHttpRequest.URL + url, params, callback);
	}

	private void updateListview() { // 初始化或更新listview
		if (!boo) {
			// An empty first page keeps the no-content view visible and leaves mAdapter null.
			if (list.size() != 0) {
				nocontent.setVisibility(View.GONE);
				mAdapter = new me_witness_adapter(this, list);
				listview.setAdapter(mAdapter);
				boo = true;
			}
		} else if (boo) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void getJsonString(String data) {
		try {
			JSONObject js = new JSONObject(data);
			if (js.getBoolean("success")) {
				// With nothing on page 1, load-more is disabled; on later pages only the shared
				// footer text changes.
				if (!js.getBoolean("hasRecords")) {
					if (step == 1) {
						listview.setPullLoadEnable(false);
					} else {
						ZListViewFooter.changeState("没有更多");
					}
				}
				JSONArray js2 = js.getJSONArray("results");
				for (int i = 0; i < js2.length(); i++) {
					JSONObject j2 = js2.getJSONObject(i);
					// Each element is re-serialized and mapped by Gson onto meWitnessEntity,
					// appended in server order.
					Gson gson = new Gson();
					meWitnessEntity entity = gson.fromJson(j2.toString(),
							meWitnessEntity.class);
					list.add(entity);
				}
				updateListview();
				// Advanced only after a successful parse, so a failed load repeats the same page.
				step = step + 1;
			} else {
				ZListViewFooter.changeState("没有更多");
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
		// The footer state is static, so it is reset to the default prompt whenever this screen
		// pauses.
		ZListViewFooter.changeState("上拉加载更多");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}

}
