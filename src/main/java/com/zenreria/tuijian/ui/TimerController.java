/*
 * A single shared instance sets a title or a name on a given TextView and switches like icons
 * between filled and empty; it keeps no view state of its own.
 */
package com.zenreria.tuijian.ui;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreria.ui.R;

/**
 * 控制轮播线程执行的显示变化
 */
public class TimerController {

	private static TimerController instance = new TimerController();
	
	private static final String TAG = "TimerController";
	private TimerController(){}
	/**取得本实例*/
	public static TimerController getInstance(){
		return instance;
	}
	
	/**控制标题显示*/
	public void setTitle(TextView tv, String title){
		tv.setText(title);
	}
	/**控制姓名显示*/
	public void setName(TextView tv, String name){
		tv.setText(name);
	}
	/**控制点赞图标显示*/
	public void setPraiseImg(ImageView[] iv, boolean isPraise){
		Log.d(TAG, isPraise+"");
		if(isPraise){
			iv[0].setImageResource(R.drawable.zan2_3x);
			iv[1].setImageResource(R.drawable.zan2_3x);
		}else{
			iv[0].setImageResource(R.drawable.zan1_3x);
			iv[1].setImageResource(R.drawable.zan1_3x);
		}
	}
}
