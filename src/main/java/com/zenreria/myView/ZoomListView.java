/*
 * List view whose caller-supplied header image is sized to a 16:9 strip across the screen width
 * and stretches when pulled down. Each move scales the bitmap from an identity matrix by a third
 * of the drag and grows the height by a quarter. Release starts a 500 ms OverScroller run, which
 * computeScroll plays back until the stretch reaches zero. Call setHeadView first, then an image
 * setter, before any touch reaches a move.
 */
package com.zenreria.myView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

public class ZoomListView extends ListView {

	private ImageView imageView;
	private Matrix matrix;
	private Bitmap bm;
	private PointF mPointF = new PointF();
	private boolean isZoom = false;
	private OverScroller mOverScroller;
	private int dy;
	private int ImageViewHeight;

	public ZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOverScroller = new OverScroller(context);
		matrix = new Matrix();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// This uses integer division: a 1080-pixel width gives 67 × 9 = 603.
		ImageViewHeight = outMetrics.widthPixels /16 *9;
		
	}

	/**
	 * 显示头部预览图
	 * 
	 * @param headview
	 *            显示头部
	 * @param im_id
	 *            头部图片控件的id
	 */
	public void setHeadView(View headview, int im_id) {
		imageView = (ImageView) headview.findViewById(im_id);
		imageView.setLayoutParams(
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, ImageViewHeight));
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addHeaderView(headview);
		//不能先添加  应该先设置
	}

	/**
	 * 设置图片
	 * 
	 * @param bm
	 */
	public void setImageBitmap(Bitmap bm) {
		this.bm = bm;
		imageView.setImageBitmap(bm);
	}

	/**
	 * 设置头图资源
	 * 
	 * @param resid
	 */
	public void setImageRes(int resid) {
		bm = BitmapFactory.decodeResource(getResources(), resid);
		imageView.setImageBitmap(bm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPointF.set(ev.getX(), ev.getY());
			// Resetting dy means a tap with no move does not start the return animation on
			// release.
			dy = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			dy = (int) (ev.getY() - mPointF.y);
			// Upward drags, and any drag while the return animation runs, go to normal list
			// scrolling.
			if (dy >= 0 && !isZoom) {
				matrix.reset();
				int h = bm.getHeight();
				// For a 400-pixel bitmap dragged 120 pixels, the scale is (400 + 40) / 400 = 1.1,
				// and the view grows 30 pixels taller.
				float scale = (h + dy / 3f) / h;
				matrix.postScale(scale, scale, bm.getWidth() / 2, 0);
				imageView.setImageMatrix(matrix);
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imageView
						.getLayoutParams(); // 取控件imageView当前的布局参数
				linearParams.height = ImageViewHeight + dy / 4;
				imageView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imageView上
			} else {
				return super.onTouchEvent(ev);

			}

			break;
		case MotionEvent.ACTION_UP:
			if (isZoom) {
				return super.onTouchEvent(ev);
			} else if (dy > 0) {
				// This animates currY from 0 to dy. The invalidate causes a redraw, and the redraw
				// calls computeScroll.
				mOverScroller.startScroll(0, 0, 0, dy, 500);
				invalidate();
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {

		if (mOverScroller.computeScrollOffset()) {
			isZoom = true;
			matrix.reset();
			// The remaining stretch runs from dy down to 0, so the image shrinks back using the
			// same formulas as the drag.
			int r = mOverScroller.getFinalY() - mOverScroller.getCurrY();
			int h = bm.getHeight();
			float scale = (h + r / 3f) / h;
			matrix.postScale(scale, scale, bm.getWidth() / 2, 0);
			imageView.setImageMatrix(matrix);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams(); // 取控件imageView当前的布局参数
			linearParams.height = ImageViewHeight + r / 4;
			imageView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imageView上
		} else {
			// Clearing the flag once the scroller finishes lets the next drag stretch the image
			// again.
			isZoom = false;
		}
		super.computeScroll();
	}

}
