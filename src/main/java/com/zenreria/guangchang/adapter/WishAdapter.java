/*
 * Binds a list of wish entries to list rows that show a nickname, the wish text, a rounded avatar
 * and a gather button. getView reuses row views through an injected holder and styles the button
 * from each entry's gathered flag. It also attaches a listener that calls addWish only for entries
 * that are not yet gathered. addWish reads the session id from the first locally stored UserInfo
 * and posts the wish to the server. A success reply marks both the button and the shared list
 * entry as gathered, and a failure reply shows an error toast.
 */
package com.zenreria.guangchang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenreria.guangcgang.entity.wishEntity;
import com.zenreria.ui.R;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;

import db.UserInfo;
import db.dbHelp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

public class WishAdapter extends BaseAdapter {
	

	 public static final String  TAG="WishAdapter";
	 private Context context;
	 private List<wishEntity> list;
	 private BitmapUtils bitmapUtils;
	 /**
	  * Relative path that addWish appends to xUtilsHttpRequest.URL; the local url in getView
	  * shadows this name.
	  */
	 private String url="lianzai/WishCtrl/addUserWish";

	 public WishAdapter(Context context, List<wishEntity> list) {
		this.context = context;
		this.list = list;
		bitmapUtils=BitmapHelp.getBitmapUtils(context);
		// RGB_565 stores two bytes per pixel with no alpha, so it uses half the memory of
		// ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_default);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ico_default);
		bitmapUtils.configThreadPoolSize(5);//设置线程池
		// Timeout in milliseconds, here three seconds.
		bitmapUtils.configDefaultConnectTimeout(3000);
	}

@Override
public int getCount() {
	// A null list shows as an empty list instead of throwing.
	return list == null ? 0 : list.size();
}

@Override
public Object getItem(int position) {
	// Returns the position itself, not the entity, so callers must read list directly.
	return position;
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(final int position, View convertView,  final ViewGroup parent) {
	viewHoulder oHoulder;
	if (convertView==null) {
		oHoulder=new viewHoulder();
		convertView=LayoutInflater.from(context).inflate(R.layout.wish_listview_item,null);
		ViewUtils.inject(oHoulder,convertView);
		convertView.setTag(oHoulder);
	}else{
		// A recycled row brings its old holder, so every view below must be set again for this
		// position or the earlier row's data would show.
		oHoulder=(viewHoulder) convertView.getTag();
	}
	wishEntity entity=list.get(position);
	boolean isGather=entity.isGathered();
	
	//姓名
	oHoulder.name.setText(entity.getNickName());
	//内容
	oHoulder.content.setText(entity.getWishContent());
	// Appends an image query with width 95 and height 95, so "a.jpg" becomes
	// "a.jpg?imageView2/1/w/95/h/95".
	String url=entity.getAvatar()+"?imageView2/1/w/95/h/95";
	//头像
	getAvatar(oHoulder.avatar,url);

	// Both branches set text and background, so a recycled button never keeps the previous row's
	// gathered look.
	if (isGather) {
		alreadyGather(oHoulder.gather);
	}else {
		gather(oHoulder.gather);
	}
	//采集事件
	oHoulder.gather.setOnClickListener(new gatherOnclickListener(oHoulder.gather,position));
	return convertView;
}

	
/**
 * Keeps the button and position from bind time; onClick checks the entity's flag again, so tapping
 * an entry that is already gathered sends nothing.
 */
private class gatherOnclickListener implements View.OnClickListener{
	
	private Button button;
	private int pos;

	public gatherOnclickListener(Button button,int pos){
		this.button=button;
		this.pos=pos;
	}
	
	@Override
	public void onClick(View v) {
		if (!list.get(pos).isGathered()) {
			addWish(pos, button);
		}
	}
	
}

	private void gather(Button button) {
		button.setText("采集");
		button.setBackgroundResource(R.drawable.button_colors);
	}
	
	/**
	 * The uid comes from dbHelp, while uidSid comes from the first UserInfo row in the local
	 * database.
	 */
	public void addWish(final int pos,final Button button){
		wishEntity entity=list.get(pos);
		RequestParams params=new RequestParams();
		params.addBodyParameter("followingUid",entity.getWishUid());
		params.addBodyParameter("followingWishId",entity.getWishId());
		params.addBodyParameter("uid",dbHelp.getUid(context));
		params.addBodyParameter("wishContent",entity.getWishContent());
		DbUtils dbUtils=dbHelp.getDbUtils(context);
		UserInfo findFirst = null;
		try {
			findFirst = dbUtils.findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// If the lookup threw or the table is empty, findFirst stays null and the request is never
		// sent.
		if (findFirst == null) {
			return;
		}
		params.addBodyParameter("uidSid",findFirst.getUidSid());
		// Expects a JSON object with a boolean "success". A reply that cannot be parsed or lacks
		// the key reaches the catch, which only prints a stack trace and leaves the button
		// unchanged.
		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack=new xUtilsHttpRequest.iOAuthCallBack() {
			
			@Override
			public void getIOAuthCallBack(String result) {
				Log.d(TAG, result);
				try {
					JSONObject object=new JSONObject(result);
					boolean boolean1 = object.getBoolean("success");
					if (boolean1) {
						alreadyGather(button);
						wishEntity wishentity = list.get(pos);
						// The flag is set on the entity so the gathered state survives when
						// getView rebinds this position.
						wishentity.setGathered(true);
						list.set(pos, wishentity);
					}else {
						ToastHelp.errorToast(context, "不能采集自己的愿望");
					}
					} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+url, params, iOAuthCallBack);
}
	
	private void alreadyGather(Button button) {
		button.setText("已采集");
		button.setBackgroundResource(R.drawable.button_colors1);
	}

	/**
	 * On completion the loaded bitmap is replaced by its rounded form. The failure callback is
	 * empty.
	 */
	private void getAvatar(final ImageView avatar, String url) {
		bitmapUtils.display(avatar, url, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {

			}

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				avatar.setImageBitmap(MyGetSystemResources.toRoundBitmap(bitmap));

			}
		});


	}
	/**
	 * ViewUtils.inject fills these fields from the view ids in the annotations.
	 */
	class viewHoulder {
		@ViewInject(R.id.wish_listview_gather)
		Button gather;//采集按钮
		@ViewInject(R.id.wish_listview_avatar)
		ImageView avatar;//头像
		@ViewInject(R.id.wish_listview_name)
		TextView name ;//姓名
		@ViewInject(R.id.wish_listview_content)
		TextView content ;//内容
	}
}
