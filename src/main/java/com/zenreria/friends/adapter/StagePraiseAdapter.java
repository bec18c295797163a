/*
 * Lists the users who praised a stage, each row showing the avatar thumbnail and nickname from a
 * StagePraiseEntity. The constructor configures the BitmapUtils from BitmapHelp with RGB_565
 * bitmaps, a 3 s connect timeout, a default placeholder and failure image, and a five-thread pool.
 * getView reuses recycled rows through a holder kept in the view's tag.
 */
package com.zenreria.friends.adapter;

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
import com.zenreria.friends.entity.StagePraiseEntity;
import com.zenreria.ui.R;
import com.zenreria.xUtils.BitmapHelp;

import java.util.List;

public class StagePraiseAdapter extends BaseAdapter {
    private List<StagePraiseEntity> list;
    private Context context;
    private BitmapUtils mBitmapUtils;

    /**
     * Keeps the caller's list by reference; a null list is allowed and shows no rows.
     */
    public StagePraiseAdapter(Context context, List<StagePraiseEntity> datas) {
        list = datas;
        this.context = context;
        mBitmapUtils = BitmapHelp.getBitmapUtils(context);
        mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        mBitmapUtils.configDefaultConnectTimeout(3000);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_default);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.ico_default);
        mBitmapUtils.configThreadPoolSize(5);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the praise entity.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHoulder vh;
        // Inflated with a null parent, so the layout_ attributes on the item's root are not
        // applied.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_praise,null);
            vh = new viewHoulder();
            ViewUtils.inject(vh, view);
            view.setTag(vh);
        }else {
            vh = (viewHoulder) view.getTag();
        }
        StagePraiseEntity praise = list.get(i);
        // Appends a 95x95 thumbnail query to the avatar address; a null avatar turns into the text
        // "null" before the query.
        mBitmapUtils.display(vh.iv_avatar,praise.getPraiseAvatar()+"?imageMogr2/thumbnail/95x95");
        vh.tv_name.setText(praise.getPraiseNickName());
        return view;
    }

    class viewHoulder {
        @ViewInject(R.id.tv_praise_name)
        TextView tv_name;
        @ViewInject(R.id.iv_praise_avatar)
        ImageView iv_avatar;
    }
}
