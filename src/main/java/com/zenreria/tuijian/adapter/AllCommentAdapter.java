/*
 * Binds a list of comments to rows that show the comment text, its time and an avatar. The
 * constructor configures a BitmapUtils obtained from BitmapHelp: RGB_565 bitmaps, the avatar
 * drawable for both loading and failure, a 3000 ms connect timeout and five loader threads.
 * getView reuses row views through a holder whose fields xUtils injects, then requests an avatar
 * thumbnail by appending a resize suffix to the avatar URL.
 */
package com.zenreria.tuijian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenreria.tuijian.entity.AllCommentEntity;
import com.zenreria.ui.R;
import com.zenreria.utils.dateHelp;
import com.zenreria.xUtils.BitmapHelp;

import java.util.List;

public class AllCommentAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater Inflater;
	private List<AllCommentEntity> list;
	private BitmapUtils bitmapUtils ;
	/**
	 * Query suffix that is completed with a size; for example, avatar "a.jpg" becomes
	 * "a.jpg?imageMogr2/thumbnail/95x95".
	 */
	private String screen = "?imageMogr2/thumbnail/";
	public AllCommentAdapter(Context context,List<AllCommentEntity> list) {
		super();
		this.context = context;
		this.list = list;
		Inflater=LayoutInflater.from(context);
		// 实例化BitmapUtils
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		// 设置图片显示的格式
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.avatar);
		bitmapUtils.configDefaultLoadingImage(R.drawable.avatar);
		// 设置连接网络超时时间
		bitmapUtils.configDefaultConnectTimeout(3000);
		// 设置线程池中线程的个数
		bitmapUtils.configThreadPoolSize(5);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	static class viewHoulder {
		@ViewInject(R.id.witness_listivew_content)
		TextView content;
		@ViewInject(R.id.tv_item_witness_time)
		TextView tv_time;
		@ViewInject(R.id.witness_listivew_imgName)
		ImageView avatar;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHoulder hoder ;
		// A new row is inflated and injected once, and its holder is kept in the tag so recycled
		// rows skip the lookup.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.witness_listview_item, null);
			hoder = new viewHoulder();
			ViewUtils.inject(hoder,convertView);
			convertView.setTag(hoder);
		}else{
			hoder = (viewHoulder) convertView.getTag();
		}
		hoder.content.setText(list.get(position).getComment());
		String avatarScreen= new StringBuilder(screen).append("95x95").toString();
		// With no avatar, no display call is made and the image view keeps whatever it last
		// showed.
		if(list.get(position).getAvatar()!=null){
			getImg(new StringBuilder(list.get(position).getAvatar()).append(avatarScreen).toString(), hoder.avatar);
		}
		String date = dateHelp.getDate(list.get(position).getCreatedTs(), "MM-dd HH:mm");
		hoder.tv_time.setText(date);
		return convertView;
	}
	private void getImg(String imgUrl ,ImageView imgName){
		bitmapUtils.display(imgName, imgUrl);
	}
}
