/*
 * Binds a list of praise records to ListView rows in the same pattern as the comment adapter. The
 * constructor tunes the shared BitmapUtils, and rows are reused through an injected holder. Each
 * row shows a sentence naming who praised which wish, the praise time from dateHelp, and a rounded
 * avatar. Tapping the avatar opens that user's homepage.
 */
package com.zenreria.xiaoxi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenreria.me.ui.MeHomepageActivity;
import com.zenreria.ui.R;
import com.zenreria.utils.Utils;
import com.zenreria.utils.dateHelp;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xiaoxi.entity.PraiseEntity;

import java.util.List;

/*
 * 点赞的适配器
 */
public class PraiseAdapter extends BaseAdapter {
	private Context context;
	private List<PraiseEntity> list;
	private BitmapUtils bitmapUtils;
	public PraiseAdapter(Context context, List<PraiseEntity> list) {
		super();
		this.context = context;
		this.list = list;
	    // Reconfigures the instance shared through BitmapHelp, so the settings apply to all its
	    // users and are reapplied for each adapter.
	    bitmapUtils=BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ico_default);//加载时候显示的图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_default);//加载失败显示的图片
        bitmapUtils.configDefaultConnectTimeout(3000);//连接超时时间
        bitmapUtils.configThreadPoolSize(5);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the PraiseEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewhoulder houlder = null;
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; the holder rides on the
			// view's tag, so later calls skip inflation and injection.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.witness_listview_item, null);
			houlder = new viewhoulder();
			ViewUtils.inject(houlder, convertView);
			convertView.setTag(houlder);
		} else {
			houlder = (viewhoulder) convertView.getTag();
		}
		final PraiseEntity entity = list.get(position);
		houlder.content
				.setText(entity.getNickName() + "给你的连载\"" + entity.getGoal() + "\"点了个赞");
		// The query string asks the image host for a 95 by 95 version.
		getImg(houlder.avatar, entity.getAvatar() + "?imageView2/1/w/95/h/95");// 设置图
		String date = dateHelp.getDate(entity.getPraisedTs(), "MM-dd HH:mm");
		houlder.tv_time.setText(date);
		houlder.avatar.setOnClickListener(new View.OnClickListener() { // 点赞头像
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,MeHomepageActivity.class);
						// The uid is sent with whatever type getUid returns, while the comment
						// list sends it as a String.
						intent.putExtra("uid", entity.getUid());
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	private void getImg(final ImageView avatar, String url) {
		bitmapUtils.display(avatar, url, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
			}

			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap,
					BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				// Sets the bitmap rounded by Utils.toRoundCorner with 8; failed loads are ignored
				// by this callback.
				avatar.setImageBitmap(Utils.toRoundCorner(bitmap, 8));

			}
		});
		
	}

	class viewhoulder {

		@ViewInject(R.id.witness_listivew_content)
		TextView content;
		@ViewInject(R.id.witness_listivew_imgName)
		ImageView avatar;
		@ViewInject(R.id.tv_item_witness_time)
		TextView tv_time;
	}
}
