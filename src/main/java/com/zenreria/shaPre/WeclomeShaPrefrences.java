/*
 * Keeps one welcome flag under key "isfirst" in the "Weclome" preferences; it reads false until
 * set, and each call opens the preferences through the stored context.
 */
package com.zenreria.shaPre;

import android.content.Context;
import android.content.SharedPreferences;

public class WeclomeShaPrefrences {
	private Context context;

	public WeclomeShaPrefrences(Context context) {
		super();
		this.context = context;
	}
	
	public void setWeclomeFlag(boolean isFirst){
		SharedPreferences spf = context.getSharedPreferences("Weclome",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("isfirst", isFirst);
		editor.commit();
	}
	public boolean getWeclomeFlag(){
		SharedPreferences spf = context.getSharedPreferences("Weclome",Context.MODE_PRIVATE);
		return spf.getBoolean("isfirst", false);
	}
	
}
