package com.zenreria.xiaoxi.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.ui.R;

import zlistview.widget.ZListView;

/**
 * Holds the list and empty-state views for CommentActivity; each activity gets its own, which goes
 * with it.
 */
public class CommentInjectId {

	
	@ViewInject(R.id.comment_listview1) public ZListView listview;
	@ViewInject(R.id.id_include_no_content) public View no_content;
	
	private Context mContext;
	
	private CommentInjectId() {}
	
	public static CommentInjectId getInstance(Context context){
		CommentInjectId Instance = new CommentInjectId();
		Instance.mContext = context;
		return Instance;
	}
	
	/**
	 * Raw resource id for the back button; it must track the generated R value.
	 */
	@OnClick(2131361930)
	public void back(View v){
		((Activity)mContext).finish();
	}
	
}
