/*
 * Shows the products of one plan as a vertical list inside a scroll view and opens a product's
 * details on tap. start passes the plan id as a string extra, along with a target name.
 * onViewCreated reads those extras, builds the list and adapter, and only then fetches. The
 * response replaces mDatas with a newly parsed list and refreshes the adapter. The adapter's
 * count, its rows and the item decoration all read that same field.
 */
package com.zenreria.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.shop.bean.SimpleProductInfo;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListAct extends BaseActivity {
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private static final String TAG = "GoodsListAct";
    private MyAdapter mAdapter;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    FrameLayout title;
    private ArrayList<SimpleProductInfo> mDatas;
    private String planId;
    private String targetName;

    /**
     * The id is stored as a string extra, so a plan id of 42 travels as "42" and is sent to the
     * server in that form by getData.
     */
    public static void start(Activity mContext, long planId, String targetName) {
        Intent intent = new Intent(mContext, GoodsListAct.class);
        intent.putExtra("planId", "" + planId);
        intent.putExtra("targetName", targetName);
        mContext.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_goods_list;
    }

    /**
     * The order matters: initView must create the adapter before getData runs, because the
     * response callback calls notifyDataSetChanged on it.
     */
    @Override
    public void onViewCreated() {
        initData();
        initView();
        getData();
    }

    private void initData() {
        planId = getIntent().getStringExtra("planId");
        targetName = getIntent().getStringExtra("targetName");
    }

    private void initView() {
        setTitleViewHeight(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int[] colors = new int[]{getResources().getColor(R.color.green), getResources().getColor(R.color.gray)};
        mAdapter = new MyAdapter(colors);
        mDatas = new ArrayList<>();
        mRecyclerView.setAdapter(mAdapter);
        // With nested scrolling off and auto-measure on, the list takes its full height inside the
        // outer ScrollView, which then does the scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        final int dp56 = DensityUtils.dp2px(this, 56.0F);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildPosition(view);
                // Every data row, including the first, gets a 56dp gap above it. A position at or
                // past the size of mDatas gets no gap, and a null list adds nothing.
                if (mDatas != null && pos < mDatas.size()) {
                    outRect.top = dp56;
                }
            }
        });
        mScrollView.smoothScrollTo(0, 0);
        // Footer status 1 is set once here; this screen loads a single response and never changes
        // the status afterwards.
        mAdapter.setFooterStatus(1);
    }

    private void getData() {
        // One GET with planId as the query parameter. A failed request leaves the current list and
        // footer as they are.
        VU.get("https://www.service.example/api/v2/qingpu/product/preview").addParams("planId", planId).respListener(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject obj = (JSONObject) response;
                try {
                    // When success is false, the list is left as it was and no refresh happens.
                    if (obj.getBoolean("success")) {
                        // The field is replaced rather than filled in, so the adapter and
                        // decoration see the new list on their next read. A JSON null in results
                        // gives a null list, which getCount treats as empty.
                        mDatas = MyApp.getGson().fromJson(obj.getString("results"), new TypeToken<ArrayList<SimpleProductInfo>>() {
                        }.getType());
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }).execute(mQueue);
    }

    class MyAdapter extends ModelAdapter {
        /**
         * Thumbnail size in pixels, computed once per adapter and used for both the width and
         * height of the cover request.
         */
        int dp128 = DensityUtils.dp2px(GoodsListAct.this, 128.0F);

        public MyAdapter(int[] colors) {
            super(colors);
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_goods_list, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, int position) {
            final SimpleProductInfo info = mDatas.get(position);
            Glide.with(GoodsListAct.this).load(QNUtils.formatUrl(info.getCover(), 1, dp128, dp128, false)).transform(new GlideRoundTransform(GoodsListAct.this, 4)).placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.image));
            holder.setText(R.id.title, info.getTitle()).setText(R.id.price, info.getPrice());
            holder.setContentClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // targetName comes from this screen's own intent and is only passed through to
                    // the details screen.
                    GoodsDetailsAct.start(GoodsListAct.this, info.getProductId(), targetName);
                }
            });
        }
    }

}
