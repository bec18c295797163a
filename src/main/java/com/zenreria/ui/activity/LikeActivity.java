/*
 * Loads one page of tags from the server into a three-column grid under a header. On commit, it
 * hands the adapter's getSub() strings to SerActivity as one comma-joined string and closes.
 * onCreate runs initView, initData and initEvent in that order, because the request callback
 * writes into mData and recyclerView, which initView creates.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.LikeAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.LikeEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeActivity extends AbsActivity implements View.OnClickListener {

    public static final String TAG = "LikeActivity";
    View commit;
    XRecyclerView recyclerView;

    ArrayList<LikeEntity> mData;
    LikeAdapter mAdapter;
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LikeActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public String getTag() {
        return TAG;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        commit = findViewById(R.id.commit);
        recyclerView = (XRecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        View header = getLayoutInflater().inflate(R.layout.recycler_header_like,null);
        // Both refresh and load-more are off, so the list holds only the first request's results.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.addHeaderView(header);
        mData = new ArrayList<>();
    }
    private void initData() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://app-server.example/app/TagCtrl/showGuideTag")
                .queue(MyApp.getQueue())
                .add("curPage","1")
                .add("pageSize","20")
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parsing errors are printed and swallowed, leaving mAdapter null so
                            // commit shows the toast.
                            response (response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    void response(String response)throws Exception{
        JSONObject object = new JSONObject(response);
        JSONArray jsonArray = object.getJSONArray("results");
        // Gson maps the "results" array to LikeEntity objects; a missing key throws JSONException
        // up to onResponse.
        ArrayList<LikeEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<LikeEntity>>() {
        }.getType());
        mData.addAll(data);
        // A new adapter is built over the shared mData on each response.
        mAdapter = new LikeAdapter(mData,this);
        recyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
      commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks for null before size, so a commit before data arrives shows the toast instead of
        // failing.
        if(mAdapter ==null||mAdapter.getSub().size()==0) ToastUtils.showS("最少要选一个哦");
        else{
            ArrayList<String> sub = mAdapter.getSub();
            StringBuilder stringBuilder = new StringBuilder();
            for(String i:sub)
                stringBuilder.append(i+",");

            SerActivity.startActivity(this,stringBuilder.toString());
            finish();
        }
    }
}
