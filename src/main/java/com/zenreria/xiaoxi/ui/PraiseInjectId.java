package com.zenreria.xiaoxi.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.ui.R;

import zlistview.widget.ZListView;

/**
 * Holds the list and empty-state views for the praise screen; each screen gets its own, which goes
 * with it.
 */
public class PraiseInjectId {

	
	@ViewInject(R.id.praiseMe_zListView) public ZListView listview;
	@ViewInject(R.id.praiseMe_nocontent) public View preventError;
	
	private Context mContext;
	
	private PraiseInjectId() {}
	
	public static PraiseInjectId getInstance(Context context){
		PraiseInjectId Instance = new PraiseInjectId();
		Instance.mContext = context;
		return Instance;
	}
	
	/**
	 * Raw resource id for the back button; it must track the generated R value.
	 */
	@OnClick(2131361962)
	public void back(View v){
		((Activity)mContext).finish();
	}
	
}
