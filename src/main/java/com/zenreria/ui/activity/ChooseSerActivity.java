/*
 * Shows the current user's plans in a paged two-column grid, with a header view whose click opens
 * CreateSerActivity and closes this screen. Pages are requested by POST using a 1-based curPage
 * counter. Each page that parses is appended to mData, and the counter moves on. Scrolling to the
 * end triggers the next request, and pull-to-refresh is turned off. The adapter is created the
 * first time a response arrives, whether or not it succeeds.
 */
package com.zenreria.ui.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.google.common.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.PlanAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.PlanInfoEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseSerActivity extends AbsActivity {

    public static final String TAG = "ChooseSerActivity";
    /**
     * 1-based page number that goes up only after a page parses, so a failed page is requested
     * again on the next load-more.
     */
    private int index = 1;
    private XRecyclerView recyclerView;
    private ArrayList<PlanInfoEntity> mData;
    private PlanAdapter mAdapter;
    private View createSer;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected boolean getStatusAlpha() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ser);

        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Left empty because initView turns off pull-to-refresh.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                request();
            }
        });
        createSer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateSerActivity.startActivity(ChooseSerActivity.this);
                // Finishing right after starting creation means this screen is not returned to
                // from it.
                finish();
            }
        });
    }

    private void initData() {
        request();
    }

    private void request() {
        VolleyUtils
                .init()
                .tag(TAG)
                .url("https://www.app.example/lianzai/PlanCtrl/showMyPlans")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("loginUid", UserManager.getInstance().getUserID())
                .add("curPage", index)
                .add("pageSize", "10")
                .queue(MyApp.getQueue())
                .build().postJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray results = response.getJSONArray("results");
                    ArrayList<PlanInfoEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<PlanInfoEntity>>() {
                    }.getType());
                    mData.addAll(data);
                    // On the first page the adapter and the offset decoration are attached once;
                    // later pages only notify the adapter.
                    if (mAdapter == null) {
                        mAdapter = new PlanAdapter(ChooseSerActivity.this, mData);
                        recyclerView.setAdapter(mAdapter);
                        recyclerView.addItemDecoration(new ItemOffsets());
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    index++;
                    recyclerView.loadMoreComplete();
                } catch (Exception e) {
                    if (mAdapter == null) {
                        mAdapter = new PlanAdapter(ChooseSerActivity.this, mData);
                        recyclerView.setAdapter(mAdapter);
                    }
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void initView() {
        recyclerView = (XRecyclerView) findViewById(R.id.recycleView);
        View headerView = getLayoutInflater().inflate(R.layout.rv_header_create_ser, null);
        createSer = headerView.findViewById(R.id.createSer);
        recyclerView.addHeaderView(headerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        // mData is created before initData sends the first request, because the response callback
        // appends to it.
        mData = new ArrayList<>();
    }

    public void back(View v) {
        finish();
    }

    class ItemOffsets extends RecyclerView.ItemDecoration{

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Position 1 gets no offset. Other even positions get a 54 dp left inset and odd
            // positions a 54 dp right inset: position 2 gets the left inset, position 3 the right
            // one.
            if(parent.getChildPosition(view) != 1) {
                int offset = DensityUtils.dp2px(ChooseSerActivity.this, 54);
                if(parent.getChildPosition(view) % 2 == 0) {
                    outRect.set(offset, 0,  0, 0);
                }else if(parent.getChildPosition(view) % 2 == 1) {
                    outRect.set(0, 0, offset, 0);
                }
            }
        }
    }
}
