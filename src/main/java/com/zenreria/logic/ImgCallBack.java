/*
 * Callback that hands a loaded bitmap back together with its target ImageView.
 */
package com.zenreria.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {  
	public void resultImgCall(ImageView imageView, Bitmap bitmap);
}
