/*
 * Shows the user's plans in a grid fetched once from the server, and returns the tapped plan's
 * goal, cover and planId as the activity result. The isCreate extra is forwarded to the server as
 * createdGroup. The plan extra lists already-added plan ids, and those plans are refused when
 * tapped. The empty view stays hidden until the request has ended, on success or error, so it does
 * not appear while data is still loading.
 */
package com.zenreria.ui.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.SelectSerAdapter;
import com.zenreria.ui.group.entity.SelectSerEntity;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择连载
 */

public class SelectSerActivity extends AbsActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
    public static final String TAG = "SelectSerActivity";

    View back;
    GridView gridView;
    private ArrayList<SelectSerEntity> mData;
    /**
     * This is sent to the server as the string "true" or "false".
     */
    private boolean isCreate;
    private View emptyView;
    /**
     * This is null when the caller passes no list; onItemClick checks for that.
     */
    private ArrayList<String> plan;


    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ser);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        back = findViewById(R.id.back);

        emptyView = findViewById(R.id.emptyView);
        // The view stays hidden until setEmptyView attaches it after the request.
        emptyView.setVisibility(View.GONE);

        mData = new ArrayList<>();

        isCreate = getIntent().getBooleanExtra("isCreate", false);
        plan = getIntent().getStringArrayListExtra("plan");


    }

    private void initData()
    {
        request();
    }

    private void request() {

        // Only the first 100 plans are requested, and there is no paging.
        VolleyUtils.init().tag(TAG).url("https://www.groups-api.example/group/GroupCtrl/showMatchPlan").queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID()).add("uidSid", UserManager.getInstance().getUserSid())
                .add("createdGroup",isCreate + "").add("curPage","1").add("pageSize","100").build()
                .post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    response(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Doing this in finally means a reply that fails to parse still attaches the
                    // empty view. The grid then shows it because no adapter was set.
                    gridView.setEmptyView(emptyView);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also leaves no adapter, so the empty view becomes visible.
                gridView.setEmptyView(emptyView);
            }
        });
    }

    private void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<SelectSerEntity> data = MyApp.getGson().fromJson(jsonArray.toString()
                ,new TypeToken<ArrayList<SelectSerEntity>>(){}.getType());
        mData.addAll(data);
        gridView.setAdapter(new SelectSerAdapter(this,mData,R.layout.grid_item_select_ser));
    }

    private void initEvent() {
        back.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The grid has no header, so the position indexes mData directly.
        SelectSerEntity entity = mData.get(position);
        // Plans are matched by planId; a duplicate shows a toast and the screen stays open.
        if (plan != null && plan.contains(entity.planId)) {
            ToastUtils.showS("该连载已经被添加");
        } else {
            Intent intent = new Intent();
            intent.putExtra("goal",entity.goal);
            intent.putExtra("cover",entity.cover);
            intent.putExtra("planId",entity.planId);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
