/*
 * Shows a list of group channels, lets the user pick one and returns the pick to the caller. A
 * fixed "recommended" entry with type "-1" is placed first. The channels from a single server
 * request (page 1, up to 100) are then appended and the adapter is created, so rows can be tapped
 * only after that response. Tapping a row returns its type and name in a RESULT_OK intent and
 * closes the screen; the caller's mType is only handed to the adapter.
 */
package com.zenreria.ui.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.group.adapter.FindGroupAdapter;
import com.zenreria.ui.group.entity.ChannelEntity;
import com.zenreria.ui.utils.NetUtils;
import com.zenreria.ui.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindGroupActivity extends AbsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "FindGroupActivity";

    @Override
    public String getTag() {
        return TAG;
    }

    ListView listView;
    View back;
    private String mType;

    /**
     * The caller receives the pick in onActivityResult under requestCode; type is the caller's
     * current selection, which initView reads back.
     */
    public static void startActivity(Activity activity, String type, int requestCode) {
        Intent intent = new Intent(activity, FindGroupActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_group);
        // Without a connection the screen closes before any view or request is set up.
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showS("当前没有网络连接");
            finish();
            return;
        }
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mType = getIntent().getStringExtra("type");
        listView = (ListView) findViewById(R.id.listView);
        back = findViewById(R.id.back);
        // The list must exist before response runs, because response only appends to it.
        mChannelData = new ArrayList<>();
        // Fixed "recommended" entry shown ahead of the channels from the server
        ChannelEntity entity = new ChannelEntity();
        entity.name = "推荐";
        entity.type = "-1";
        mChannelData.add(entity);
    }

    private void initData() {
        request();
    }

    private void request() {
        VolleyUtils.init().tag(TAG).url("https://www.group-service.example/group/GroupCtrl/showGroupType")
                .queue(MyApp.getQueue())
                .add("curPage", "1")
                .add("pageSize", "100")
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            response(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void response(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        // TypeToken keeps the generic ArrayList<ChannelEntity> type, so Gson builds ChannelEntity
        // items rather than maps.
        Type type = new TypeToken<ArrayList<ChannelEntity>>() {
        }.getType();
        ArrayList<ChannelEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), type);
        // Server channels go after the fixed entry, so list position 0 is the recommended item and
        // position n is server item n-1.
        mChannelData.addAll(data);
        // If parsing throws before this line, no adapter is set and the list stays empty.
        listView.setAdapter(new FindGroupAdapter(this, mChannelData, R.layout.grid_item_find_group, mType));
    }

    private ArrayList<ChannelEntity> mChannelData;

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void go2showChannel(int position) {
        // The position indexes mChannelData directly because the adapter was built from this same
        // list.
        ChannelEntity entity = mChannelData.get(position);
        Intent intent = new Intent();
        intent.putExtra("type", entity.type);
        intent.putExtra("name", entity.name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    private void go2searchGroup() {
        Intent intent = new Intent(this, SearchGroupActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        go2showChannel(position);
    }


}
