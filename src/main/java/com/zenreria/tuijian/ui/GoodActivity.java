/*
 * Shows the users who praised a plan in a paged pull-to-refresh list. getData posts planId, the
 * page counter step and a page size of 10. The callback parses each result into list through
 * parseJson and getEntity, refreshes the list view and advances step. Both refresh and load-more
 * call getData, so each gesture fetches the next page and appends it to list. The first non-empty
 * response attaches the adapter and later ones only notify it, and the footer switches to its end
 * text once list size equals the server's count.
 */
package com.zenreria.tuijian.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lidroid.xutils.http.RequestParams;
import com.zenreria.tuijian.adapter.goodAdapter;
import com.zenreria.tuijian.entity.goodEntity;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zlistview.widget.ZListView;
import zlistview.widget.ZListViewFooter;

public class GoodActivity extends Activity implements View.OnClickListener{
    private ZListView listview;
    private ImageView back;
    private List<goodEntity> list;//存放数据的集合
    private goodAdapter mAdapter;
    private String planId;
    /**
     * Total number of praising users, taken from the response "count" field.
     */
    private int count;
    private String url = "lianzai/PraiseCtrl/showPraiseUser";
    /**
     * Next page to request, starting at 1 and advanced after every response.
     */
    private int step = 1;
    /**
     * Whether the adapter has been attached to the list view.
     */
    private boolean boo=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_good);
        init();
    }

    private void init() {
        list=new ArrayList<goodEntity>();
        back = (ImageView) findViewById(R.id.good_back);
        listview=(ZListView)findViewById(R.id.good_listview);
        back.setOnClickListener(this);
        planId=getIntent().getStringExtra("planId");
        Log.d("TAG",planId+"----------------------------");
        getData();
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
                // Called right after the request is sent, so the spinner stops before the data
                // arrives.
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                getData();
                listview.stopLoadMore();
            }
        });



        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every user reported by count has been loaded, the footer shows its end
                // text.
                if(count==list.size()){
                    ZListViewFooter.changeState("已无更多");
                }
            }
        });

    }

    //解析数据  请求数据
    private void getData(){
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("planId",planId);
        requestParams.addBodyParameter("curPage",step+"");//分页计数
        requestParams.addBodyParameter("pageSize","10");

        xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                parseJson(result);
                updateListview();
                // The step advances even when parsing fails or success is false.
                step++;
            }
        };
        xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+url,requestParams,iOAuthCallBack);
    }
    protected void updateListview(){
        // The adapter is created only once list holds at least one item; until then the list view
        // is left untouched.
        if(!boo){
            if(list.size()!=0){
                listview.setVisibility(View.VISIBLE);
                mAdapter=new goodAdapter(list,this);
                listview.setAdapter(mAdapter);
                boo=true;
            }
        }else if(boo){
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void parseJson(String result){
        try {
            JSONObject response=new JSONObject(result);
            boolean success=response.getBoolean("success");
            // When success is false, nothing is added and count keeps its prior value.
            if(success){
                count=response.getInt("count");
                JSONArray results=response.getJSONArray("results");
                for(int i=0;i<results.length();i++){
                    getEntity(results.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getEntity(JSONObject jsonObject) throws JSONException{
        goodEntity goodEntity=new goodEntity();
        goodEntity.setAvatarUrl(jsonObject.getString("praiseAvatar"));
        goodEntity.setFansCount(jsonObject.getString("praiseUserFansCount"));
        goodEntity.setName(jsonObject.getString("praiseNickName"));
        list.add(goodEntity);
    }

    @Override
    public void onClick(View v) {
        // The back icon opens timerActivity with a custom transition and closes this screen.
        startActivity(new Intent(this,timerActivity.class));
        overridePendingTransition(R.anim.stop, R.anim.start);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // On pause the footer text is reset to its load-more prompt.
        ZListViewFooter.changeState("上拉加载更多");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onKillProcess(this);
    }
}
