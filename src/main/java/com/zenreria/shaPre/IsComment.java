/*
 * Stores and reads one boolean under key "cm" in the "iscomment" preferences file; reads return
 * false until a value is saved.
 */
package com.zenreria.shaPre;

import android.content.Context;
import android.content.SharedPreferences;

public class IsComment {
	public static void save(Context context,boolean share){
		SharedPreferences spf = context.getSharedPreferences("iscomment", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("cm", share);
		edit.commit();
	}
	
	public static boolean getSave(Context context){
		SharedPreferences spf = context.getSharedPreferences("iscomment", Context.MODE_PRIVATE);
		return spf.getBoolean("cm", false);
	}
}
