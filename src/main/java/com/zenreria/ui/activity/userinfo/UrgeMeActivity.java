/*
 * Lists the users who urged the plan whose ID arrives as the "planID" intent extra, on top of a
 * paging base class. The overrides supply the URL, method and parameters, and onResponse and
 * onError receive each page. Page 1 replaces the list and later pages append; a page of fewer than
 * 10 items or a failed result sets the footer status to 1. MyAdapter renders each entry with its
 * avatar, nickname, time and optional amount, and opens that user's profile on tap.
 */
package com.zenreria.ui.activity.userinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ModelActivity;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UrgeInfo;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UrgeMeActivity extends ModelActivity<UrgeInfo> {

    private static final String TAG = "UrgeMeActivity";

    /**
     * Stays null if the intent has no "planID" extra.
     */
    private String planId;

    @Override
    public String getTitleText() {
        return "催更我的";
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onViewCreated() {
        // Read before super.onViewCreated so that it is already set if that call issues the first
        // request.
        planId = getIntent().getStringExtra("planID");
        super.onViewCreated();
    }

    @Override
    protected Map<String, String> getRequestParameter() {
        Map<String, String> map = new HashMap<>();
        map.put("planId", planId);
        map.put("type", "2");
        return map;
    }

    @Override
    protected String getRequestUrl() {
        return "https://www.app-server.example/app/UserUrgentPlanCtrl/showUrgentRecord";
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    protected void onError(Call call, Exception e) {
        // A failure on a later page leaves the rows already loaded on screen.
        if (curPage == 1) {
            setEmptyViewVisible(View.VISIBLE);
        }
    }

    @Override
    protected void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getBoolean("success")) {
                // The list is cleared only after a successful page-1 response, so a refresh that
                // fails keeps the old rows.
                if (curPage == 1) datas.clear();
                // Gson maps the "results" array onto UrgeInfo objects; a missing "results" key
                // throws JSONException and the page is dropped.
                List<UrgeInfo> list = MyApp.getGson().fromJson(obj.getString("results"), new TypeToken<List<UrgeInfo>>() {
                }.getType());
                // 不足一页（10条）时不再加载更多
                if (list.size() < 10) {
                    mAdapter.setFooterStatus(1);
                } else {
                    mAdapter.setFooterStatus(0);
                }
                datas.addAll(list);
                setEmptyViewVisible(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setFooterStatus(1);
                // A failed later page only stops further loading; earlier rows stay.
                if (curPage == 1) setEmptyViewVisible(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private MyAdapter mAdapter;

    @Override
    public ModelAdapter getModelAdapter() {
        // Created once and reused. The two colors, green then light grey, go to the ModelAdapter
        // constructor.
        if (mAdapter == null) {
            int[] colors = {getResources().getColor(R.color.green), getResources().getColor(R.color.lightGrey)};
            mAdapter = new MyAdapter(colors);
        }
        return mAdapter;
    }

    class MyAdapter extends ModelAdapter {

        /**
         * Computed once per adapter and used for both the width and the height of the avatar
         * request.
         */
        int dp40 = DensityUtils.dp2px(UrgeMeActivity.this, 40);

        public MyAdapter(int[] colors) {
            super(colors);
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.urge_me_item, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, int position) {
            final UrgeInfo urgeInfo = datas.get(position);
            // Hides the amount text and its icon when the money is zero or negative. A positive
            // value is shown as Java's double text, so 5 becomes "5.0". Both branches set
            // visibility, so a holder that showed another row earlier ends up matching this one.
            if (urgeInfo.getMoney() <= 0d) {
                holder.getV(R.id.item_tv3).setVisibility(View.GONE);
                holder.getV(R.id.item_iv2).setVisibility(View.GONE);
            } else {
                holder.getV(R.id.item_iv2).setVisibility(View.VISIBLE);
                holder.getV(R.id.item_tv3).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_tv3, "" + urgeInfo.getMoney());
            }

            Glide.with(UrgeMeActivity.this)
                    .load(QNUtils.formatUrl(urgeInfo.getAvatar(), 1, dp40, dp40, false))
                    .placeholder(R.mipmap.icon_head_area)
                    .transform(new GlideCircleTransform(UrgeMeActivity.this))
                    .into(holder.getIv(R.id.item_iv1));

            holder.setText(R.id.item_tv1, urgeInfo.getNickName());

            holder.setText(R.id.item_tv2, createTimeStr(urgeInfo.getUrgentTs()));

            holder.setContentClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The uid is passed to the profile screen as a string.
                    UserInfoActivity.start(UrgeMeActivity.this, "" + urgeInfo.getUid());
                }
            });

            // The divider under the last row is hidden; every other row shows it.
            if (position == getCount() - 1) {
                holder.getV(R.id.item_line).setVisibility(View.GONE);
            } else {
                holder.getV(R.id.item_line).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Treats urgentTs as milliseconds since the epoch and formats it in the device's default
         * time zone; a new formatter is built on each call.
         */
        private String createTimeStr(long urgentTs) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            return sdf.format(new Date(urgentTs));
        }

    }
}
