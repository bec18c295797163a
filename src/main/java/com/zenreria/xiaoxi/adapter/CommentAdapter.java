/*
 * Binds a list of comment records to ListView rows. The constructor tunes the shared BitmapUtils
 * from BitmapHelp. getView reuses rows through an injected holder and builds a message with the
 * wish title in gray. It also formats the comment time, loads a rounded avatar through getImg, and
 * opens the commenter's homepage when the avatar is tapped.
 */
package com.zenreria.xiaoxi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xiaoxi.entity.CommentEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
 * 评论适配器
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentEntity> list;
	private BitmapUtils bitmapUtils;
	public CommentAdapter(Context context, List<CommentEntity> list) {
		super();
		this.context = context;
		this.list = list;
	    // The instance is shared through BitmapHelp, so these settings change image loading for
	    // all its users, and each new adapter applies them again.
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
		// Returns the position, not the CommentEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class viewhoulder{
		
		@ViewInject(R.id.news_listview_item_avatar)
		ImageView avatar;
		@ViewInject(R.id.news_listview_item_name)
		TextView name;
		@ViewInject(R.id.news_listview_item_content)
		TextView content;
		@ViewInject(R.id.tv_item_news_time)
		TextView tv_time;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewhoulder oHoulder = null;
		if(convertView==null){
			oHoulder = new viewhoulder();
			// Inflates with a null parent. ViewUtils.inject then fills the holder's fields from
			// the ViewInject ids, and the holder is stored as the row tag for reuse.
			convertView=LayoutInflater.from(context).inflate(R.layout.news_listview_item, null);
			ViewUtils.inject(oHoulder, convertView);
			convertView.setTag(oHoulder);
		}else{
			oHoulder=(viewhoulder) convertView.getTag();
		}
		final CommentEntity entity = list.get(position);

		// Index of the opening quote. For nickname "Ann" it is 6, and the span [6, 10) below
		// covers that quote plus the goal "Run", leaving the closing quote uncolored. A null
		// nickname or goal throws here or below.
		int start=entity.getNickName().length()+3;//在连载“”的长度
		
		/*
		 * 设置颜色
		 */
		String str=entity.getNickName()+"在连载\""+entity.getGoal()+"\"中"+"评论了你";
		SpannableStringBuilder builder =new SpannableStringBuilder(str);
		ForegroundColorSpan graySpan =new ForegroundColorSpan(context.getResources().getColor(R.color.middle_gray));
		builder.setSpan(graySpan, start, start+entity.getGoal().length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		oHoulder.name.setText(builder);
		// Treated as milliseconds since the epoch and shown as month-day hour:minute in the
		// default time zone.
		long time=entity.getCommentedTs();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM-dd HH:mm");
		String date=simpleDateFormat.format(new Date(time));
		oHoulder.tv_time.setText(date);
		oHoulder.content.setText(entity.getCommentContent());
		// The query string asks the image host for a 95 by 95 version, which relies on the avatar
		// URL having no query of its own.
		getImg(oHoulder.avatar, entity.getAvatar()+"?imageView2/1/w/95/h/95");
		oHoulder.avatar.setOnClickListener(new View.OnClickListener() {            //评论头像
			@Override
			public void onClick(View v) {            
                Intent intent = new Intent(context, MeHomepageActivity.class);
                intent.putExtra("uid", entity.getUid() + "");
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
				// Shows the bitmap after Utils.toRoundCorner with 8; a failed load does nothing in
				// this callback.
				avatar.setImageBitmap(Utils.toRoundCorner(bitmap, 8));

			}
		});
		
	}
}
