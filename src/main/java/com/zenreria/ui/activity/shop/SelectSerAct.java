/*
 * Lets the user pick one of their unfinished plans from a paged list showing each plan's cover and
 * goal, and returns the pick to the caller. ModelActivity sends a POST with the user id and
 * isFinish=false and passes the body to onResponse. onResponse clears datas on page 1, appends
 * later pages and sets the footer from the page size. The plan id given to start, if any, marks
 * the row shown as currently selected.
 */
package com.zenreria.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ModelActivity;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSerAct extends ModelActivity<SerialBean> {
    private static final String TAG = "SelectSerAct";
    private ModelAdapter mAdapter;
    private String selectPlanId;

    /**
     * An empty or null planId is not put in the intent. selectPlanId then ends up null, and no row
     * is marked selected.
     */
    public static void start(Activity mContext, String planId) {
        Intent intent = new Intent(mContext, SelectSerAct.class);
        if (!TextUtils.isEmpty(planId)) {
            intent.putExtra("planId", planId);
        }
        mContext.startActivityForResult(intent, 456);
    }

    @Override
    protected Map<String, String> getRequestParameter() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + UserManager.getInstance().getUserID());
        map.put("isFinish", "false");
        return map;
    }

    @Override
    protected void onError(Call call, Exception e) {
        // A failed request sets footer status 1 and keeps the rows already loaded.
        mAdapter.setFooterStatus(1);
    }

    @Override
    protected void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getBoolean("success")) {
                List<SerialBean> data = MyApp.getGson().fromJson(obj.getString("results"), new TypeToken<List<SerialBean>>() {
                }.getType());
                // Page 1 replaces the list, so a refresh does not duplicate rows; any later page
                // is appended.
                if (curPage == 1) {
                    datas.clear();
                }
                datas.addAll(data);
                // This checks the size of this page, not the total number of rows over all pages.
                // For example, 10 rows on page 1 sets status 0, and if page 2 then adds 3 rows,
                // the page has fewer than 10, so it becomes 1.
                if (data.size() < 10) {
                    mAdapter.setFooterStatus(1);
                } else {
                    mAdapter.setFooterStatus(0);
                }
            } else {
                // A response with success false also sets status 1.
                mAdapter.setFooterStatus(1);
            }
            // The refresh is inside the try block, so a JSON parse error skips it and leaves the
            // footer unchanged.
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getRequestUrl() {
        return "https://www.service.example/app/PlanCtrl/showMyPlans";
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    public ModelAdapter getModelAdapter() {
        if (mAdapter == null) {
            int[] colors = new int[]{getResources().getColor(R.color.green), getResources().getColor(R.color.gray)};
            mAdapter = new MyAdapter(colors);
        }
        return mAdapter;
    }

    @Override
    public String getTitleText() {
        return "关联连载";
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onViewCreated() {
        // Read before calling super, so the value is already set while the base class's
        // onViewCreated runs.
        selectPlanId = getIntent().getStringExtra("planId");
        super.onViewCreated();
        modelConfirm.setVisibility(View.VISIBLE);
        modelHint.setVisibility(View.VISIBLE);
    }

    class MyAdapter extends ModelAdapter {
        /**
         * Cover size in pixels for a 56dp square.
         */
        private int size = DensityUtils.dp2px(SelectSerAct.this, 56.0F);

        public MyAdapter(int[] colors) {
            super(colors);
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_select_ser, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, int position) {
            final SerialBean info = datas.get(position);
            Glide.with(SelectSerAct.this).load(QNUtils.formatUrl(info.getCover(), 1, size, size, false)).placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.cover));
            holder.getTextView(R.id.title).setText(info.getGoal());
            // The plan id is turned into a string to compare with the extra, so a plan id of 42
            // matches the extra "42".
            if (("" + info.getPlanId()).equals(selectPlanId)) {
                holder.getIv(R.id.status).setImageResource(R.mipmap.icon_select1);
            } else {
                holder.getIv(R.id.status).setImageResource(R.mipmap.icon_xuanze1);
            }
            // The last row drops its divider with GONE, which also removes the divider's space.
            if (position == getCount() - 1) {
                holder.getV(R.id.line).setVisibility(View.GONE);
            } else {
                holder.getV(R.id.line).setVisibility(View.VISIBLE);
            }
            holder.setContentClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("serial", info);
                    // Result code 654 is used instead of RESULT_OK. The caller that started this
                    // screen with request code 456 must check for 654 to read the plan under
                    // "serial".
                    setResult(654, data);
                    finish();
                }
            });
        }

    }
}
