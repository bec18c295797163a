/*
 * Two static helpers: one rewrites a string by splitting it and appending a suffix after every
 * piece, and the other reads the app's version name from the package manager.
 */
package com.zenreria.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class StringHelp {
	/**
	 * 返回分割好的字符串
	 * 
	 * @param source
	 *            要分割的字符串
	 * @param condition
	 *            分割的条件
	 * @param result
	 *            每段之后追加的字符串
	 */
	public static String spitString(String source, String condition, String result) {
		StringBuffer sbf = new StringBuffer();
		// The condition is a regular expression, and split drops trailing empty pieces. For
		// example, "a_b_" with "_" and "-" gives "a-b-". A source with no match gives one piece
		// and is returned unchanged.
		String[] newStr = source.split(condition);
		// 可以去掉 _ -的状态
		if (newStr.length != 1) {
			for (int i = 0; i < newStr.length; i++) {
				sbf.append(newStr[i] + result);
			}
			source = sbf.toString();
			return source;
		} else {
			return source;
		}

	}
	/**
	 * 获取版本号
	 */
	public static String getVersionName(Context context){
		PackageManager pgManager = context.getPackageManager();
		PackageInfo packInfo;
		String versionName = null;
		try {
			packInfo = pgManager.getPackageInfo(context.getPackageName(),0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
		
	}
	
}
