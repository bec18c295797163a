/*
 * Shows the user's groups as a paged list with pull-to-refresh, load-more and a search header that
 * opens FindGroupActivity. Every load goes through request(), which posts the current page number.
 * On success, response() parses the "results" array into mData, advances curPage and stops paging
 * when "hasRecords" is false. The callback's finally block then stops the spinner and shows an
 * empty-state footer when mData has no items. mData, curPage and mAdapter are shared by the
 * refresh, load-more and response paths, so a refresh must reset curPage to 1 before it calls
 * request().
 */
package com.zenreria.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.GroupAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.GroupEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.OfflineManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.FindGroupActivity;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.utils.NetUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupFragment extends BaseFragment implements LoadListView.loadListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "GroupFragment";
    SwipeRefreshLayout swipeRefreshLayout;
    View search;
    /**
     * Footer shown under the header only while mData is empty; it is removed before each re-check
     * so it is never added twice.
     */
    private View emptyView;
    LoadListView listView;
    GroupAdapter mAdapter;

    @SuppressLint("WrongViewCast")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout);
        listView = view.findViewById(R.id.listView);
        // The header holds the search entry and is added as a list header, so every data row's
        // list position is one higher than its index in mData.
        View header= LayoutInflater.from(getContext()).inflate(R.layout.list_header_group,null);
        search=header.findViewById(R.id.search);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green));
        listView.addHeaderView(header);
        // Created before initData() so the response callback always has a list to clear or fill.
        mData=new ArrayList<>();
        emptyView= LayoutInflater.from(getContext()).inflate(R.layout.layout_empty,null);
        emptyView.setVisibility(View.VISIBLE);
        initData();
        initEvent();
    }

    private void initEvent() {
        listView.setLoadListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The header takes position 0, so row 1 maps to mData index 0; a tap on the
                    // header gives index -1, and the catch absorbs that exception.
                    GroupEntity groupEntity= mData.get(position-1);
                    Intent intent=new Intent(getActivity(),GroupActivity.class);
                    intent.putExtra("groupId",groupEntity.groupId);
                    startActivity(intent);
                }catch (Exception e){}
            }
        });
        search.setOnClickListener(this);
    }

    public static GroupFragment newInstance(){
        GroupFragment fragment=new GroupFragment();
        return fragment;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_group2,container,false);
    }
    /**
     * Next page to request, starting at 1; response() raises it after each parsed page and
     * onRefresh() resets it to 1.
     */
    int curPage=1;
    ArrayList<GroupEntity> mData;

    private void initData() {
        request();
    }

    private void request() {
        String url="https://www.app-server.example/group/GroupCtrl/showMyGroup";
        // Requests pages of 10 items each; curPage is sent as a string, so page 3 goes out as "3".
        VolleyUtils.init().tag(TAG).url(url).queue(MyApp.getQueue())
                .add("uid",UserManager.getInstance().getUserID())
                .add("uidSid",UserManager.getInstance().getUserSid())
                .add("position","1")
                .add("curPage",curPage+"")
                    .add("pageSize","10")
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The raw response is handed to OfflineManager under the key TAG + "0" before
                    // parsing, so it is stored even when parsing later throws.
                    OfflineManager.getInstance().setOfflineData(TAG+"0",response);
                    response(response);
                } catch (Exception e) {
                }finally {
                    // The finally block runs whether parsing succeeded or threw, so the refresh
                    // spinner is always stopped and the empty check always runs.
                    listView.removeFooterView(emptyView);
                    swipeRefreshLayout.setRefreshing(false);
                    if (mData.size()==0){
                        listView.setAdapter(mAdapter);
                        listView.noMore();
                        // Gives the empty view a fixed 400-pixel height, because a footer inflated
                        // without a parent has no layout params of its own.
                        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,400));
                        listView.addFooterView(emptyView);
                    }
                    else {
                        listView.removeFooterView(emptyView);
                    }
                }
            }
        });
    }

    void response(String response) throws Exception {
        // Page 1 replaces the list, so a refresh does not append the same groups a second time.
        if (curPage==1) mData.clear();
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray=jsonObject.getJSONArray("results");
        ArrayList<GroupEntity> data = MyApp.getGson().fromJson(jsonArray.toString(),
                new TypeToken<ArrayList<GroupEntity>>(){}.getType());
        mData.addAll(data);
        // The adapter is built once around mData itself; later pages only need addAll plus
        // notifyDataSetChanged.
        if (mAdapter==null){
            mAdapter=new GroupAdapter(getActivity(),mData,R.layout.list_item_group);
            listView.setAdapter(mAdapter);
        }else {mAdapter.notifyDataSetChanged();}
        swipeRefreshLayout.setRefreshing(false);
        // The counter moves only after a successful parse, so a failed page is asked for again on
        // the next loadMore; after page 1 loads, the next request asks for page 2.
        curPage++;
        listView.complete();
        // Once the server reports no more records, the list stops triggering loadMore.
        if(!jsonObject.getBoolean("hasRecords")){
            listView.noMore();
        }
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(getContext(),FindGroupActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Without a connection the spinner is stopped at once and curPage stays as it was.
        if(!NetUtils.isConnected(getContext())){
            ToastUtils.showS("没有网络连接");
            swipeRefreshLayout.setRefreshing(false);
        }
        else {
            curPage=1;
            request();
        }
    }
}
