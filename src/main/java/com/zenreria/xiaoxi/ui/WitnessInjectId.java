package com.zenreria.xiaoxi.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.ui.R;

import zlistview.widget.ZListView;

/**
 * Holds the views that xUtils injects for WitnessActivity. A single static instance is reused by
 * every activity that calls getInstance.
 */
public class WitnessInjectId {
	@ViewInject(R.id.witness_listview)
	ZListView listview;
	@ViewInject(R.id.xiaoxi_witnessme_nocontent)
	View preventError;

	private static Context mContext;
	private static WitnessInjectId Instance = new WitnessInjectId();

	private WitnessInjectId() {
	}

	/**
	 * The activity most recently passed in replaces the previous one, and back() finishes that
	 * activity.
	 */
	public static WitnessInjectId getInstance(Context context) {
		mContext = context;
		return Instance;
	}

	@OnClick(R.id.inform_back)
	public void back(View v) {
		((Activity) mContext).finish();
	}
}
