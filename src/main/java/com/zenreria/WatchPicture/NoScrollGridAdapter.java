/*
 * Supplies image cells for a grid from a list of strings, each split on "|" with the first part
 * used as the image address. The constructor gets a BitmapUtils from BitmapHelp, sets its loading
 * and failure drawables and the RGB_565 format, and resumes it if it was cancelled. It then reads
 * the screen size once. getView uses that width both to size the cell and to build the thumbnail
 * query appended to the address: a lone image fills half the screen width, and with several images
 * each cell is a third.
 */
package com.zenreria.WatchPicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenreria.ui.R;
import com.zenreria.xUtils.BitmapHelp;

import java.util.ArrayList;

public class NoScrollGridAdapter extends BaseAdapter {
	
	private BitmapUtils BitmapUtils;
	private ArrayList<String> imageUrls;
	private Context ctx;
	private int height;
	/**
	 * Screen width in pixels, set once by getScreen from the constructor, so a later size change
	 * is not picked up by this adapter.
	 */
	private int width;
	private int actualHeight;//实际每个Item的高度
	private int actualWidth;//实际每个Item的宽度
	private String imageInfo = "?imageInfo";//图片格式字符串
	private int longSide = -1;
	

	public NoScrollGridAdapter(Context ctx, ArrayList<String> imageUrls) {
		super();
		this.ctx = ctx;
		this.imageUrls = imageUrls;
		BitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		//xUtils的图片加载方式
		BitmapUtils.configDefaultLoadingImage(R.drawable.ico_default);
		BitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_default);
		BitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Resumes the loader if it was left cancelled, so the display calls in getView are not
		// made on a cancelled instance.
		if (BitmapUtils.isCancelled())
			BitmapUtils.resume();
		getScreen();
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of throwing.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw stored string, before the "|" split done in getView.
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHoulder oHoulder;
		// Only a new row is inflated and bound to a holder; a recycled row reuses the holder kept
		// in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_gridview, null);
			oHoulder = new viewHoulder();
			ViewUtils.inject(oHoulder, convertView);
			convertView.setTag(oHoulder);
		} else {
			oHoulder = (viewHoulder) convertView.getTag();
		}
		/**取出来的数据按|分割，第一段为图片地址*/
		String[] img = imageUrls.get(position).split("\\|");
		/**
		 * 当搜没到图片是隐藏ImageView,
		 * */
		if (imageUrls.get(0).length() == 0||imageUrls.get(0).equals("null")) {
			// The test reads the list's first entry whatever position is drawn, so every cell is
			// hidden together when that entry is empty or the text "null".
			oHoulder.imageview.setVisibility(View.GONE);
		}
		// Example with a 1080 px wide screen: the cell is set to 540 by 540 and the address gets
		// "?imageView2/1/w/540/h/540".
		if (imageUrls.size() == 1) {
			int H = width/2, W = width/2;
			ViewGroup.LayoutParams layoutParams = oHoulder.imageview.getLayoutParams();
			layoutParams.width=W;
			layoutParams.height=H;
			oHoulder.imageview.setLayoutParams(layoutParams);
			BitmapUtils.display(oHoulder.imageview, img[0]+"?imageView2/1/w/"+(width/2)+"/h/"+(width/2));
		} else {
			// Example with 1080 px: 1080 / 3 = 360, giving "?imageView2/0/w/360/h/360"; layout
			// params are not changed here, so the item layout decides the cell size.
			actualWidth = width / 3;
			actualHeight = actualWidth;
			BitmapUtils.display(oHoulder.imageview, img[0]
					+ "?imageView2/0/w/"+(actualWidth)+"/h/"+(actualHeight));
		}
		return convertView;
	}

	private void getScreen() {
		WindowManager windowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
	}

	class viewHoulder {
		@ViewInject(R.id.iv_image)
		ImageView imageview;

	}

}
