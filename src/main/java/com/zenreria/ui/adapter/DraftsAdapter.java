/*
 * Shows one saved draft from a map holding a content string and a time string. The content is JSON
 * whose base field holds another JSON text, which Gson turns into a DraftsEntity for the title and
 * cover.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.DraftsEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DraftsAdapter extends CommonAdapter<Map<String, String>> {

    public DraftsAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Map<String, String> entity) {
        ImageView cover = (ImageView) holder.getView(R.id.cover);
        TextView title = (TextView) holder.getView(R.id.title);
        TextView dec = (TextView) holder.getView(R.id.dec);
        String content = entity.get("content");
        String time = entity.get("time");
        try {
            // getString returns the base value as text, which Gson then parses a second time.
            String s = new JSONObject(content).getString("base");
            DraftsEntity draftsEntity = MyApp.getGson().fromJson(s, DraftsEntity.class);
            // TextUtils.isEmpty treats both a null and an empty title as missing.
            if (TextUtils.isEmpty(draftsEntity.title)) {
                title.setText("暂无标题");
            } else {
                title.setText(draftsEntity.title);
            }
            dec.setText("上次操作：" + TimeUtils.subTime(Long.parseLong(time)) + "前");
            Glide.with(mContext)
                    .load(draftsEntity.cover)
                    .centerCrop()
                    .into(cover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
