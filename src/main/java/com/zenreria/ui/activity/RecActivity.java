/*
 * Lists recommended plans in a pull-to-refresh, load-more list and opens a plan's time axis when
 * an item is tapped. Every load goes through performRequest, which posts the user id, mCurPage and
 * a page size of 10. performResp replaces the list when the page is 1 and appends otherwise, then
 * advances mCurPage only while hasRecords is true. A refresh resets mCurPage to 1 before
 * requesting, so the next response clears the old items.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.FindRecEntity;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.loadListener, AdapterView.OnItemClickListener {

    private static final String TAG = "RecActivity";

    /**
     * The adapter is built over this same list, so notifyDataSetChanged shows whatever performResp
     * adds to it.
     */
    private ArrayList<FindRecEntity> mData;
    private SwipeRefreshLayout mRefresh;
    private LoadListView mListView;
    private RecAdapter mAdapter;
    /**
     * One-based page number sent as curPage; it always names the next page to fetch.
     */
    private int mCurPage = 1;


    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec);
        mData = new ArrayList<>();
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mListView = (LoadListView) findViewById(R.id.listView);
        mRefresh.setColorSchemeResources(R.color.green);
        // The first request is sent before the listeners are attached; its response arrives
        // asynchronously and builds the adapter.
        request();
        mRefresh.setOnRefreshListener(this);
        mListView.setLoadListener(this);
        mListView.setOnItemClickListener(this);
    }

    public void back(View view) {
        finish();
    }

    private void request() {
        performRequest();
    }

    private void performRequest() {
        VolleyUtils.init()
                .tag(TAG)
                .queue(MyApp.getQueue())
                .url("https://www.serial-app.example/serial/IndexCtrl/customerRecommend")
                .add("uid", UserManager.getInstance().getUserID())
                .add("curPage", mCurPage)
                .add("pageSize", "10")
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        performResp(response);
                    }
                });
    }

    final void performResp(String response) {
        Logger.json(response);
        // The refresh spinner is stopped before parsing, so it also stops when the response is
        // malformed.
        mRefresh.setRefreshing(false);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray results = jsonObject.getJSONArray("results");
            ArrayList<FindRecEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<FindRecEntity>>() {
            }.getType());
            // After a pull-to-refresh the page is 1, so the old items are cleared; if hasRecords
            // is true the page then becomes 2 for the next loadMore.
            if (mCurPage == 1) {
                mData.clear();
            }
            mData.addAll(data);
            // The adapter is created on the first successful response; later responses only notify
            // it.
            if (mAdapter == null) {
                mAdapter = new RecAdapter(this, mData, R.layout.item_iv_tv);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // noMore tells the list there is nothing further to load. complete ends the current
            // load so another loadMore can follow.
            if (!jsonObject.getBoolean("hasRecords")) {
                mListView.noMore();
            } else {
                mListView.complete();
                mCurPage++;
            }
        } catch (Exception e) {
            // On a parse failure mCurPage is not advanced, so the next loadMore requests the same
            // page again.
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        mCurPage = 1;
        request();
    }

    @Override
    public void loadMore() {
        // the page counter is already advanced after each successful response
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into mData.
        FindRecEntity entity = mData.get(position);
        // The ids are concatenated with an empty string to turn them into the String arguments
        // that start takes.
        TimeAxisAct.start(this, entity.planId + "", entity.uid + "");
    }

    /**
     * Static nested class, so it holds no reference to the activity; it loads images through the
     * mContext field it inherits.
     */
    private static class RecAdapter extends CommonAdapter<FindRecEntity> {

        public RecAdapter(Context context, List<FindRecEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final FindRecEntity entity) {
            holder
                    .setText(R.id.item_title, entity.goal)
                    .setText(R.id.item_desc, entity.description)
                    .setText(R.id.item_nick, entity.nickName);
            ImageView cover = holder.getView(R.id.item_cover);
            ImageView avatar = holder.getView(R.id.item_head);
            // The placeholders show until the images load. The cover is center-cropped and the
            // avatar is passed through a circle transform.
            Glide.with(mContext)
                    .load(ImgConstant.getImgUrl(entity.cover, 400,400,0))
                    .placeholder(R.mipmap.area_img1)
                    .centerCrop()
                    .into(cover);

            Glide.with(mContext)
                        .load(ImgConstant.getImgUrl(entity.avatar,400,400,0))
                        .placeholder(R.mipmap.icon_head_area)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(avatar);
        }
    }
}
