package com.zenreria.xiaoxi.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.ui.R;

import zlistview.widget.ZListView;

/**
 * Holds the views that xUtils injects for WitnessActivity. Each activity that calls getInstance
 * gets its own, which goes with it.
 */
public class WitnessInjectId {
	@ViewInject(R.id.witness_listview)
	ZListView listview;
	@ViewInject(R.id.xiaoxi_witnessme_nocontent)
	View preventError;

	private Context mContext;

	private WitnessInjectId() {
	}

	/**
	 * back() finishes the activity passed in.
	 */
	public static WitnessInjectId getInstance(Context context) {
		WitnessInjectId Instance = new WitnessInjectId();
		Instance.mContext = context;
		return Instance;
	}

	@OnClick(R.id.inform_back)
	public void back(View v) {
		((Activity) mContext).finish();
	}
}
