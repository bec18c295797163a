/*
 * Lets the user tick up to three channels from a list loaded once from the server, starting from a
 * selection passed in as comma-joined type and name strings. mTypeData and mNameData are kept as
 * parallel lists: select adds or removes a channel's type and name together and swaps its row
 * icon. ensure joins both lists back into comma strings and returns them as the activity result.
 * The list adapter is handed mTypeData along with the channels.
 */
package com.zenreria.ui.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.SelectChannelAdapter;
import com.zenreria.ui.group.entity.ChannelEntity;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择频道（最多3个）
 */
public class SelectChannelActivity extends AbsActivity {

    public static final String TAG = "SelectChannelActivity";

    View back;
    ListView listView;

    ArrayList<ChannelEntity> mSelectData;
    private ArrayList<ChannelEntity> mChannelData;
    private ArrayList<String> mTypeData;
    private String mType;
    private String mName;
    private ArrayList<String> mNameData;

    /**
     * 入口
     */
    public static void start(Activity context,String type,String name, int requestCode) {
        Intent starter = new Intent(context, SelectChannelActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("name", name);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTypeData = new ArrayList<>();
        mNameData = new ArrayList<>();

        mType = getIntent().getStringExtra("type");
        mName = getIntent().getStringExtra("name");
        // For example, "2,5" becomes ["2","5"]. A null or empty extra leaves the list empty,
        // meaning nothing is selected.
        if (!TextUtils.isEmpty(mType)) {
            String[] data = mType.split(",");
            for (String type : data) {
                mTypeData.add(type);
            }
        }
        if (!TextUtils.isEmpty(mName)) {
            String[] data = mName.split(",");
            for (String name : data) {
                mNameData.add(name);
            }
        }

        back = findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listView);

        View headerView = getLayoutInflater().inflate(R.layout.list_header_channel,null);
        listView.addHeaderView(headerView);

        mSelectData = new ArrayList<>();
        mChannelData = new ArrayList<>();
    }

    private void initData()
    {
        request();
    }

    private void request() {
        // This is a single request for page 1 with a page size of 100, and no further pages are
        // ever requested.
        VolleyUtils.init().tag(TAG).url("https://www.groups-api.example/group/GroupCtrl/showGroupType").add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage","1").add("pageSize","100")
                .queue(MyApp.getQueue()).build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    response(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<ChannelEntity> data = MyApp.getGson().fromJson(jsonArray.toString()
                ,new TypeToken<ArrayList<ChannelEntity>>(){}.getType());
        mChannelData.addAll(data);
        // A new adapter is built over the channel list together with the current selection.
        listView.setAdapter(new SelectChannelAdapter(this,mChannelData,mTypeData,R.layout.grid_item_select_channel));
    }

    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    private void select(final int position)
    {
        // Position 0 is the header row, so it is ignored and the other positions are shifted down
        // by one.
        if (position > 0) {
            ChannelEntity entity = mChannelData.get(position - 1);
            // The row icon is found by a tag made of the cover string followed by the data index.
            // For example, cover "c" at index 2 gives tag "c2".
            ImageView imageView = (ImageView) listView.findViewWithTag(entity.cover + (position - 1));
            // Membership is decided by type. The name is removed by value, on the assumption that
            // it sits in the parallel list.
            if (mTypeData.contains(entity.type)) {
                //如果已经选择了
                imageView.setImageResource(R.mipmap.icon_select0);
                mTypeData.remove(entity.type);
                mNameData.remove(entity.name);
            } else {
                // The limit of three is checked only when adding, so deselecting always works.
                if (mTypeData.size() >= 3) {
                    ToastUtils.showL("最多只能选3个");
                } else {
                    //没选择
                    imageView.setImageResource(R.mipmap.icon_select1);
                    mTypeData.add(entity.type);
                    mNameData.add(entity.name);
                }
            }
        }
    }

    public void ensure(View v) {
        Intent intent = new Intent();
        // With no selection, both extras are returned as empty strings rather than being left out.
        if (mTypeData.size() == 0) {
            intent.putExtra("name","");
            intent.putExtra("type","");
        } else {
            String name = "";
            String type = "";
            for (String s : mTypeData) {
                type = type + s + ",";
            }
            for (String s : mNameData) {
                name = name + s +",";
            }

            // This strips the trailing comma left by the loops. For example, ["2","5"] builds
            // "2,5," and becomes "2,5".
            name = name.substring(0,name.length() - 1);
            type = type.substring(0,type.length() - 1);
            intent.putExtra("name",name);
            intent.putExtra("type",type);
        }
        setResult(RESULT_OK,intent);
        finish();
    }
}
