/*
 * Xutils annotations bind the friend-details view pager, title text and back/share buttons to this
 * single eagerly created instance, which getInstance returns after recording the caller's context.
 */
package com.zenreria.friends.ui;

import android.app.Instrumentation;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.ui.R;

/**
 * 好友详情页注解类
 */
public class FDetailsInjectId {
	/**
	 * Replaced on every getInstance call, so it refers to the last context passed in.
	 */
	private static Context mContext;
	private static FDetailsInjectId Instance = new FDetailsInjectId();
	@ViewInject(R.id.friendsdetails_viewpager)
	ViewPager viewPager;
	@ViewInject(R.id.public_title_titles)
	TextView title;
	
	private FDetailsInjectId(){
	}
	
	
	public static FDetailsInjectId getInstance(Context context) {
		mContext = context;
		return Instance;
	}
	
	
    @OnClick(R.id.public_title_btnBack)
    public void back(View v){
    	 // Simulates a hardware back press from a new thread, because sendKeyDownUpSync blocks
    	 // until the event is handled and cannot run on the main thread.
    	 new Thread() {
             @Override
             public void run() {
                 try {
                     Instrumentation inst = new Instrumentation();
                     inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                 } catch (Exception e) {
                     Log.e("Exception when sendKeyDownUpSync", e.toString());
                 }
             }
         }.start();
    }
    
    @OnClick(R.id.public_title_share)
    public void share(View v){
    	
    }
}
