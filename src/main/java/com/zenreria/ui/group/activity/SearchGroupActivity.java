/*
 * Shows groups in a paged LoadListView, using three request variants against one endpoint.
 * Recommended groups load at start, a keyword search runs on the IME search action, and a type
 * query runs after the header opens FindGroupActivity and its result comes back. All three pass
 * their reply to response. response records which variant ran in mSearchType so that loadMore
 * repeats the same query, and it advances curPage. Each new query resets curPage to 1 first, which
 * makes response replace the rows instead of appending to them.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.SearchGroupAdapter;
import com.zenreria.ui.group.entity.SearchGroupEntity;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索小组、群
 */

public class SearchGroupActivity extends AbsActivity implements View.OnClickListener,
        TextView.OnEditorActionListener,LoadListView.loadListener,AdapterView.OnItemClickListener
{

    public static final String TAG = "SearchGroupActivity";

    private View back;
    private EditText edit_search;
    private TextView tv_type;
    private LoadListView listView;
    private ArrayList<SearchGroupEntity> mData;
    private SearchGroupAdapter mAdapter;

    /**
     * curPage holds the next page to fetch. It starts at 1 and only moves forward when the server
     * reports hasRecords.
     */
    private int curPage = 1;
    /**
     * The values are 1 for recommended, 2 for keyword search and 3 for type query; loadMore
     * dispatches on them.
     */
    private int mSearchType = 1;

    /**
     * "-1" stands for all types and makes onActivityResult go back to the recommended list.
     */
    private String type = "-1";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("WrongViewCast")
    private void initView()
    {
        back = findViewById(R.id.back);
        edit_search = (EditText) findViewById(R.id.search);
        listView = (LoadListView) findViewById(R.id.listView);

        View headerView = getLayoutInflater().inflate(R.layout.list_header_search_group,null);
        tv_type = (TextView) headerView.findViewById(R.id.type);

        listView.addHeaderView(headerView);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 must match the check in onActivityResult, or the chosen type is
                // ignored.
                FindGroupActivity.startActivity(SearchGroupActivity.this, type, 10);
            }
        });

        mData = new ArrayList<SearchGroupEntity>();
        // This adapter is not stored in mAdapter, so the first parsed response creates and sets
        // another one over the same mData.
        listView.setAdapter(new SearchGroupAdapter(this,mData,R.layout.list_item_search_group));
    }

    private void initData()
    {
        request();
    }

    /**
     * 请求推荐的小组
     */
    private void request()
    {
     // The recommended query sends isRecommend=true with the session id, curPage and a page size
     // of 10.
     VolleyUtils.init().tag(TAG).url("https://www.groups-api.example/group/GroupCtrl/showGroup").queue(MyApp.getQueue())
         .add("isRecommend", "true").add("uidSid", UserManager.getInstance().getUserSid()).add("curPage", String.valueOf(curPage))
         .add("pageSize", "10").build().post(new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
             try {
                 response(response,1);
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
     });
    }

    /**
     * 搜索请求
     */
    private void searchRequest() {
        VolleyUtils.init().tag(TAG).url("https://www.groups-api.example/group/GroupCtrl/showGroup").queue(MyApp.getQueue())
                .add("uid",UserManager.getInstance().getUserID()).add("uidSid",UserManager.getInstance().getUserSid())
                .add("name",edit_search.getText().toString()).add("curPage",String.valueOf(curPage))
                .add("pageSize","10").build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The header text is set before parsing. If parsing throws, the catch
                    // overwrites it with the no-results text.
                    tv_type.setText(String.format("搜索\"%s\"的结果", edit_search.getText().toString().trim()));
                    response(response,2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_type.setText("暂无搜索结果");
                }
            }
        });
    }

    /**
     * 处理请求
     */
    private void response(String response,int type) throws JSONException {
        // This is set before parsing, so even a reply that fails to parse switches loadMore to
        // this variant.
        mSearchType = type;
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<SearchGroupEntity> data = MyApp.getGson().fromJson(jsonArray.toString()
                ,new TypeToken<ArrayList<SearchGroupEntity>>(){}.getType());
        // Page 1 replaces the list and later pages append. For example, a search that returns 10
        // rows with hasRecords true leaves curPage at 2, and the next loadMore appends page 2.
        if (curPage == 1) {
            mData.clear();
        }
        mData.addAll(data);
        if (mAdapter == null) {
            mAdapter = new SearchGroupAdapter(this,mData,R.layout.list_item_search_group);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // When hasRecords is false, curPage is left unchanged and the list is told there is
        // nothing more to load.
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }

    /**
     * 绑定事件
     */
    private void initEvent()
    {
        back.setOnClickListener(this);
        edit_search.setOnEditorActionListener(this);
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; returning false lets other editor actions keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Resetting the page here is what makes response clear the previous results.
            curPage = 1;
            searchRequest();
            return true;
        }
        return false;
    }

    @Override
    public void loadMore() {
        if (mSearchType == 1) {
            request();
        } else if (mSearchType == 2) {
            searchRequest();
        } else if (mSearchType == 3) {
            TypeRequest();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try {
            // Positions include the header row at 0, hence the minus one. An out-of-range index
            // such as -1 throws and is absorbed by the catch.
            SearchGroupEntity entity = mData.get(position - 1);
            Intent intent = new Intent(this,GroupActivity.class);
            intent.putExtra("groupId",entity.groupId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the request made with code 10 is handled here.
        if (resultCode == RESULT_OK && requestCode == 10) {
            type = data.getStringExtra("type");
            String name = data.getStringExtra("name");

            tv_type.setText(name);

            // Both branches restart at page 1, so response replaces the list. "-1" returns to the
            // recommended list and any other type runs the type query.
            if (type.equals("-1")) {
                //全部
                curPage = 1;
                request();
            } else {
                //按类型搜索
                curPage = 1;
                TypeRequest();
            }
        }
    }

    /**
     * 请求按小组的类型搜索的结果
     */
    private void TypeRequest() {

        // The type query sends only the type and paging, with no user id or session id.
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue()).url("https://www.groups-api.example/group/GroupCtrl/showGroup")
                .add("type",type).add("curPage",String.valueOf(curPage)).add("pageSize","10")
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    response(response,3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
