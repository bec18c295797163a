/*
 * List view with a fixed header whose top image fills the screen width at a 16:9 height and
 * stretches as the user pulls down. A touch-down records the image matrix and the touch position.
 * Each downward move scales that saved matrix and grows the image height by a quarter of the drag.
 * On release, a Handler shrinks the image in 20 ms steps until it snaps back to the fit matrix.
 * The text and image setters fill header widgets looked up in onFinishInflate, so they work only
 * after inflation has finished.
 */
package com.zenreria.myView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.utils.Utils;

public class ImageListView extends ListView{
	private View headView;
	private View footerView;
	
	//imagview动态加载的宽高
	private int imageViewWidth;
	private int imageViewHeight;
	//屏幕宽度
	private int displayWidth ;
	//缩放的倍数
	private float scale ;
	//缩回去
	private static final int BACK_SCALE=0;
	/**
	 * This is true while the Handler is shrinking the image. A touch-down then keeps the old base
	 * matrix rather than taking a snapshot of a half-shrunk one.
	 */
	private boolean isBacking = false;
	
	//iamgeView的布局相关参数
	private ImageView imageView;
	//listViewHead的其他控件
	private TextView name;
	private TextView content;
	private ImageView avatar;
	private TextView serializeDay;
	private TextView witnessCount;
	private TextView hotCount;
	
	private TextView tv_isWitness;
	private ImageView iv_isWitness;
	private RelativeLayout rv_addWitness;
	
	
	
	//手指按下时的坐标
	private PointF mPointF = new PointF();
	//ime的矩阵对象
	private Matrix matrix =new Matrix();
	//当前保存了的矩阵
	private Matrix currentMatrix =new Matrix();
	//默认的矩阵
	private Matrix defalutMatrix =new Matrix();
	
	public ImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(
				R.layout.timer_head, null);
		this.addHeaderView(headView);
		if (footerView != null) {
			this.addFooterView(footerView);
		}
		
		
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		//listview 的控件
		imageView = (ImageView) headView.findViewById(R.id.id_timer_head_image);
		avatar = (ImageView) headView.findViewById(R.id.timer_avatar);
		witnessCount = (TextView) headView.findViewById(R.id.timer_listview_witnessSum);
		name= (TextView) headView.findViewById(R.id.timer_name);
		serializeDay = (TextView) headView.findViewById(R.id.timer_serializeDay);
		hotCount = (TextView) headView.findViewById(R.id.tv_hotCount);
		tv_isWitness = (TextView) headView.findViewById(R.id.timer_head_isWitness);
		iv_isWitness = (ImageView) headView.findViewById(R.id.timer_head_img_isWitness);
		rv_addWitness = (RelativeLayout) headView.findViewById(R.id.timer_add_witness);
		content= (TextView) headView.findViewById(R.id.timer_content);
		
		
		WindowManager manager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		displayWidth = outMetrics.widthPixels;
		imageViewWidth = displayWidth;
		// The division happens first: a 1080-pixel screen gives 1080/16 = 67, and 67 times 9 =
		// 603, not 607.
		imageViewHeight=displayWidth/16*9;
		
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		lps.width = imageViewWidth;
		lps.height = imageViewHeight;
		imageView.setLayoutParams(lps);

	}

	public void setImageViewBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		// This is the fit scale from bitmap width to screen width, for example 1080 / 540 = 2.0. A
		// bitmap wider than the screen gives a value below 1.
		scale = displayWidth/ (float) bitmap.getWidth();
		// setScale replaces whatever matrix already holds, so setting a second image starts
		// from the fit scale alone. defalutMatrix then stores that result.
		matrix.setScale(scale, scale, 0,0);
		defalutMatrix.set(matrix);
		imageView.setImageMatrix(matrix);
	}

	public void setImageViewResource(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		imageView.setImageBitmap(bitmap);
		scale = displayWidth/ (float) bitmap.getWidth();
		matrix.setScale(scale, scale, 0,0);
		// The release animation returns the image to this stored matrix.
		defalutMatrix.set(matrix);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if(isBacking){
				return super.onTouchEvent(ev);
			}else{
				// Later moves scale from this snapshot. The stretch therefore depends on the
				// distance from the touch-down point and does not add up across move events.
				currentMatrix.set(imageView.getImageMatrix());
				mPointF.set(ev.getX(), ev.getY());
			}
			break;
		
		case MotionEvent.ACTION_UP:
			//恢复状态
			mHandler.sendEmptyMessage(BACK_SCALE);
			break;
		case MotionEvent.ACTION_MOVE:
			float dY = ev.getY()-mPointF.y;
			if(dY>0){
				//listView 向下划动
				scaleY=dY;
				// With a 405-pixel image, a 200-pixel drag gives (405 + 50) / 405 ≈ 1.12 and a
				// height of 455. The result overwrites the fit scale kept in scale.
				scale =(imageViewHeight + dY/4)/imageViewHeight;
				matrix.set(currentMatrix);
				// The pivot sits on the top edge, so the top of the image stays fixed while it
				// grows.
				matrix.postScale(scale, scale, imageViewWidth/4, 0);
				imageView.setImageMatrix(matrix);
				RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) imageView
						.getLayoutParams();
				lps.height = (int) (imageViewHeight + dY/4);
				imageView.setLayoutParams(lps);
			}
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	private float scaleY=0f;
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK_SCALE:
				// This uses the remaining pull before it is reduced below, so each step first
				// draws the current size.
				float backScale =  (imageViewHeight + scaleY/4)/imageViewHeight;
				if(scaleY>0){
					isBacking=true;
					matrix.set(currentMatrix);
					matrix.postScale(backScale, backScale, imageViewWidth/4, 0);
					imageView.setImageMatrix(matrix);
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imageView
							.getLayoutParams(); // 取控件imageView当前的布局参数
					linearParams.height = (int) (imageViewHeight + scaleY/4);
					imageView.setLayoutParams(linearParams);
					// The remaining pull shrinks quickly. A pull of 200 becomes 49, then 11.25,
					// then about 1.81, then goes negative, so four sizes are drawn 20 ms apart
					// before the reset branch runs.
					scaleY = scaleY/4 -1;
					mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
				}else{
					//恢复成默认的状态
					isBacking=false;
					// This restores the fit matrix from the last image set, not the snapshot taken
					// at touch-down.
					matrix.set(defalutMatrix);
					imageView.setImageMatrix(matrix);
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imageView
							.getLayoutParams(); // 取控件imageView当前的布局参数
					linearParams.height = imageViewHeight;
					imageView.setLayoutParams(linearParams);
				}
				break;
			}
		}
		
		
	};
    
	public void setwitnessCount(String s){
		witnessCount.setText(s);
	}
	
	public void setName(String s){
		name.setText(s);
	}
	
	public void setserializeDay(String s){
		serializeDay.setText(s);
	}
	
	public void setHotCount(String s){
		hotCount.setText(s);
	}
	
	public void setIsWitness(String s){
		tv_isWitness.setText(s);
	}
	
	public void setIsWitness(int resId){
		iv_isWitness.setImageResource(resId);
	}
	
	public void setaddWitness(OnClickListener l){
		rv_addWitness.setOnClickListener(l);
	}
	
	public void setContent(String s){
		content.setText(s);
	}
	
	public void setAvatar(Bitmap b){
		avatar.setImageBitmap(Utils.toRoundCorner(b, 8));
	}
	
}
