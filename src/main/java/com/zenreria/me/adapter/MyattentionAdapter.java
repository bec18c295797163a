/*
 * Lists followed users with avatar, nickname, signature and an icon for the relation type, and
 * lets the user unfollow from a popup. Each getView builds a new full-screen PopupWindow. Its
 * cancel items dismiss it, and its delete item calls getData with that row's uid. getData posts an
 * unfollow action with the login uid and session id. On success it removes the matching uid from
 * the shared list, dismisses the popup and refreshes the rows. Tapping an avatar opens that user's
 * homepage and finishes the current screen, which needs the context to be an Activity.
 */
package com.zenreria.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.zenreria.me.entity.meFansEntity;
import com.zenreria.me.ui.MeHomepageActivity;
import com.zenreria.ui.R;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;

import db.UserInfo;
import db.dbHelp;

import java.util.List;

import org.json.JSONObject;

public class MyattentionAdapter extends BaseAdapter {

	private Context context;
	private List<meFansEntity> list;
	private BitmapUtils bitmapUtils;
	/**
	 * Relative path that getData appends to xUtilsHttpRequest.URL.
	 */
	private String url="lianzai/UserRelationCtrl/editUserRelation";


	public MyattentionAdapter(Context context, List<meFansEntity> list) {
		super();
		this.context = context;
		this.list = list;
		bitmapUtils=BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_default);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ico_default);
		// Timeout in milliseconds, here three seconds.
		bitmapUtils.configDefaultConnectTimeout(3000);
		bitmapUtils.configThreadPoolSize(5);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of throwing.
		return list==null? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHoulder houlder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.me_fensi_listview_item,null);
			houlder=new viewHoulder();
			ViewUtils.inject(houlder,convertView);
			convertView.setTag(houlder);
		}else {
			// A recycled row brings its old holder, so each view below must be set again for this
			// position.
			houlder=(viewHoulder)convertView.getTag();
		}
		final meFansEntity entity = list.get(position);
		houlder.name.setText(entity.getNickName());
		houlder.content.setText(entity.getSign());
		// Appends an image query with width 100 and height 100.
		String uri=entity.getAvatar()+"?imageView2/1/w/100/h/100";
		getImg(houlder.avatar, uri);
		final int type = entity.getRelationType();
		
		// Only types 1 and 2 set an icon. Any other type leaves whatever the recycled row showed
		// before.
		if (type==1) {
			houlder.attention.setImageResource(R.drawable.yiguanzhu);
		}else if (type==2) {
			houlder.attention.setImageResource(R.drawable.huxiangguanzhu);
		}

		//创建pop
		final View v = LayoutInflater.from(context).inflate(R.layout.pop_attention, null);
		LinearLayout lineCancel = (LinearLayout) v.findViewById(R.id.line_attention_cancel);//取消按钮
		TextView tv_delete = (TextView) v.findViewById(R.id.tv_attention_delete);//取关按钮
		TextView tv_cancel= (TextView) v.findViewById(R.id.tv_attention_cancel);//取消按钮
		// Matches the parent in both directions and is focusable (last argument), so it covers the
		// list while it is shown.
		final PopupWindow pop = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		lineCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isShowing check makes a tap on an already closed popup do nothing. The other
				// cancel item does the same.
				if(pop.isShowing()){
					pop.dismiss();
				}
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
			}
		});
		

		// Position and uid are captured now. The row is removed by uid, as after a removal shifts
		// the list, a row not redrawn yet still holds its old position.
		tv_delete.setOnClickListener(new click(pop,entity.getUid(),position));


		// Each bind replaces the listener, so a recycled row opens the popup made for its current
		// entity.
		houlder.attention.setOnClickListener(new OnClick(convertView, pop));

		houlder.avatar.setOnClickListener(new View.OnClickListener() {

			// Reads the uid from list by position at click time, unlike the delete item, which
			// took the uid at bind time. finish() needs context to be an Activity, or the cast
			// throws.
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(context,MeHomepageActivity.class);
				intent.putExtra("uid", list.get(position).getUid());
				context.startActivity(intent);
				((Activity)context).finish();
			}
		});

		return convertView;
	}


	/**
	 * Sends relationAction "-1" with the login uid and the other user's uid. The session id comes
	 * from the first UserInfo row.
	 */
	protected void getData(final PopupWindow pop,final String otherUid, final int position) {

		RequestParams params =new RequestParams();
		params.addBodyParameter("loginUid",dbHelp.getUid(context));
		params.addBodyParameter("otherUid", otherUid);
		params.addBodyParameter("relationAction", "-1");
		DbUtils dbUtils=dbHelp.getDbUtils(context);
		UserInfo userInfo=null;
		try {
			userInfo = dbUtils.findFirst(UserInfo.class);
		} catch (DbException e) {

			e.printStackTrace();
		}
		
		params.addBodyParameter("uidSid",userInfo.getUidSid());
		// Acts only when "success" is true. A false flag does nothing, and any exception is
		// swallowed, leaving the popup open.
		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack=new xUtilsHttpRequest.iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject object=new JSONObject(result);
					boolean boo = object.getBoolean("success");
					if (boo) {
						// Removes only the first match; for example, uids [a, b, c] with otherUid
						// b remove index 1, leaving [a, c]. TextUtils.equals also matches when
						// both uids are null.
						for (int i = 0; i < list.size(); i++) {
							if (TextUtils.equals(otherUid, list.get(i).getUid())) {
								list.remove(i);
								break;
							}
						}
						if(pop.isShowing()){
							pop.dismiss();
						}
						// Rebinding after the removal gives the remaining rows new positions and
						// new popups.
						notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
			}
		};
		
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+url, params, iOAuthCallBack);
	}

	/**
	 * Delete-item listener that keeps the popup, the uid and the position captured at bind time
	 * and hands them to getData.
	 */
	private class click implements  View.OnClickListener{
		PopupWindow pop;
		private String otherUid;
		private int position;
		
		public click(PopupWindow pop,String otherUid,int position) {
			super();
			this.pop = pop;
			this.otherUid=otherUid;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			getData(pop, otherUid, position);
		}
	}

	/**
	 * Replaces the loaded bitmap with its rounded form. The failure callback is empty.
	 */
	private void getImg(final ImageView avatar, String uri) {
		bitmapUtils.display(avatar, uri, new BitmapLoadCallBack<View>() {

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
	 * ViewUtils.inject fills these fields. attention shows the relation icon and opens the popup,
	 * and avatar opens the homepage.
	 */
	class viewHoulder{

		@ViewInject(R.id.me_fensi_listivew_img)
		ImageView attention;

		
		@ViewInject(R.id.me_fensi_listivew_imgName)
		ImageView avatar;
		
		@ViewInject(R.id.me_fensi_listivew_name)
		TextView name;
		
		@ViewInject(R.id.me_fensi_listivew_content)
		TextView content;
	}
	
	/**
	 * Gravity.CENTER with zero offsets centres the popup in the window that holds convertView.
	 */
	class OnClick implements android.view.View.OnClickListener{

		View convertView;
		PopupWindow pop;
		public OnClick(View convertView, PopupWindow pop) {
			super();
			this.convertView = convertView;
			this.pop = pop;
		}

		@Override
		public void onClick(View v) {
			pop.showAtLocation(convertView,Gravity.CENTER, 0, 0);
		}
	}
}
