/*
 * Lazily creates a single BitmapUtils shared by every caller.
 */
package com.zenreria.xUtils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	public static BitmapUtils BitmapUtils;
	public static BitmapUtils getBitmapUtils(Context context){
		// Only the first caller's context is kept; later calls get the same instance whatever
		// context they pass.
		if(BitmapUtils == null){
			BitmapUtils=new BitmapUtils(context);
			
    	   }
		return BitmapUtils;
	}
}
