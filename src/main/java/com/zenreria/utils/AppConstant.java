/*
 * Shared int codes marking the Android 4.4 boundary and a crop request.
 */
package com.zenreria.utils;

public class AppConstant {
		  /**
		  **版本号 
		  **/
		 public static final int KITKAT_ABOVE = 1;//4.4 以上
		 public static final int KITKAT_LESS = 0;//4.4 以下
		 /**
		  **裁剪
		  **/
		 public static final int INTENT_CROP = 2;
}
