/*
 * Shows the user's wallet balance above a paged list of trade records, and opens withdrawal with
 * that balance. onCreate builds the views, then starts a balance request and the first trades
 * request; the two run independently and may answer in either order. Each trades response appends
 * to the shared mData list, refreshes the single adapter, and either advances curPage or ends
 * paging. The list's loadMore callback repeats the same request.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.BalanceAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.BalanceEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends AbsActivity implements View.OnClickListener, LoadListView.loadListener{
	
	public static final String TAG = "BalanceActivity";
	
	@Override
	public String getTag() {
		return TAG;
	}
	
	@Override
	protected boolean getStatusAlpha() {
		return true;
	}
	
	/**
	 * Starts the screen without extras; everything it shows is fetched on create.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, BalanceActivity.class);
		activity.startActivity(intent);
	}
	
	
	
	private View back;
	private LoadListView listView;
	private TextView tv_money;
	/**
	 * Next page to fetch, starting at 1; it advances only after a response whose hasRecords is
	 * true.
	 */
	private int curPage = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		initView();
		initData();
		initEvent();
	}
	
	private void initView() {
		FrameLayout headerView = (FrameLayout) findViewById(R.id.headerView);
		tv_money = (TextView) findViewById(R.id.money);
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		// Header height is 9/16 of the screen width, with the integer division done first: a
		// 1080px width gives 1080/16 = 67, then 67*9 = 603px.
		params.height = ScreenUtils.getWidth(this)/16*9;
		headerView.setLayoutParams(params);
		back = findViewById(R.id.back);
		setTitleViewHeight(back);
		listView = (LoadListView) findViewById(R.id.listView);

		// The withdraw button sits in a list header, so it scrolls with the records; mData is
		// created here so every response can append to it.
		View view = getLayoutInflater().inflate(R.layout.list_header_balance, null);
		withdraw = view.findViewById(R.id.withdraw);
		listView.addHeaderView(view);
		mData = new ArrayList<>();
	}
	
	private void initData() {
		Logger.d(UserManager.getInstance().getUserID());
		VolleyUtils.init().queue(MyApp.getQueue())
				.url("https://www.app-server.example/api/v2/wallet/balance")
				.add("uid", UserManager.getInstance().getUserID()+"")
				.add("uidSid", UserManager.getInstance().getUserSid()).build()
				.getJson(new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.json(response.toString());
						try {
							// Until this succeeds, money keeps its "0" default.
							money = response.getJSONObject("results").getString("balance");
							tv_money.setText(money);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		request();
	}
	
	private void request() {
		Logger.json(curPage+"");
		VolleyUtils.init().queue(MyApp.getQueue())
				.url("https://www.app-server.example/api/v2/wallet/trades")
				.add("uid", UserManager.getInstance().getUserID()+"")
				.add("uidSid", UserManager.getInstance().getUserSid())
				.add("curPage", curPage).add("pageSize", "10").build()
				.getJson(new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.json(response.toString());
						try {
							JSONArray results = response.getJSONArray("results");
							// The TypeToken keeps the BalanceEntity element type of the generic
							// list for Gson.
							ArrayList<BalanceEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<BalanceEntity>>(){}.getType());
							mData.addAll(data);
							// The adapter wraps mData itself, so after addAll later pages only
							// need a notify.
							if (mAdapter == null) {
								mAdapter = new BalanceAdapter(BalanceActivity.this, mData, R.layout.list_item_balance);
								listView.setAdapter(mAdapter);
							}else {
								mAdapter.notifyDataSetChanged();
							}
							// A false hasRecords stops paging; otherwise the next request asks for
							// the following page.
							if (!response.getBoolean("hasRecords")) {
								listView.noMore();
							}else {
								curPage++;
								listView.complete();
							}

						} catch (JSONException e) {
							// A missing key or malformed body still attaches an adapter, so the
							// list shows what it has, and stops paging.
							if (mAdapter == null) {
								mAdapter = new BalanceAdapter(BalanceActivity.this, mData, R.layout.list_item_balance);
								listView.setAdapter(mAdapter);
							}
							listView.noMore();
						}
					}
				});
	}
	
	
	private void initEvent() {
		back.setOnClickListener(this);
		withdraw.setOnClickListener(this);
		listView.setLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.withdraw:
			// Passes money as it stands at click time, which is "0" if the balance has not arrived
			// or failed to parse.
			WithdrawActivity.startActivity(this, money);
			break;
		default:
			break;
		}
	}

	private ArrayList<BalanceEntity> mData;
	private BalanceAdapter mAdapter;
	private View withdraw;
	private String money = "0";

	@Override
	public void loadMore() {
		request();
	}

}
