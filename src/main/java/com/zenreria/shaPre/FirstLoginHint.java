/*
 * Lazily created singleton that stores four first-visit flags (recommend, attention, serialize,
 * wish) in the "FirstLoginHint" preferences file. Each flag reads as true until something else is
 * saved, so a screen can show its hint and then store false. The preferences object comes from the
 * context passed to the first getInstance call, and later contexts are ignored. Every save uses
 * commit, which writes synchronously.
 */
package com.zenreria.shaPre;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLoginHint {
	private static FirstLoginHint flh;
	private static android.content.SharedPreferences spf;
	public static FirstLoginHint getInstance(Context context){
		if(flh==null){
			flh= new FirstLoginHint();
			spf = context.getSharedPreferences("FirstLoginHint", Context.MODE_PRIVATE);
		}
		return flh;
	}
	private FirstLoginHint(){}
	//保存推荐界面的第一次进入的标志
	public void saveRecommend(boolean flag){
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("recommend", flag);
		editor.commit();
	}
	
	public boolean getRecommend(){
		return spf.getBoolean("recommend", true);
	}
	//保存关注第一次进入的标志
	public void saveAttention(boolean flag){
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("attention", flag);
		editor.commit();
	}
	public boolean getAttention(){
		return spf.getBoolean("attention", true);
	}
	//保存连载第一次进入的标志
	public void saveSerialize(boolean flag){
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("serialize", flag);
		editor.commit();
	}
	
	public boolean getSerialize(){
		return spf.getBoolean("serialize", true);
	}
	//保存愿望第一次进入的标志
	public void saveWish(boolean flag){
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("wish", flag);
		editor.commit();
	}
	
	public boolean getWish(){
		return spf.getBoolean("wish", true);
	}
}
