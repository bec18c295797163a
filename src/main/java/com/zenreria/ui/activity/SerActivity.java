/*
 * Shows serialized plans for one category tag and submits the chosen ones to be witnessed in a
 * single batch. onCreate runs initView, which sets up views, the header, the tag from the intent,
 * the lists and the cached user, then initData, then initEvent. initData posts a request for the
 * first page; response fills mData, builds one "uid:planId" string per entry in witness, and gives
 * both lists to SerAdapter. The commit button requires witness to be non-empty, joins it into one
 * string and posts it. A reply containing "true" opens MainActivity and closes this screen.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.SerAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerEntity;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 见证一些有趣的连载
 */

public class SerActivity extends AbsActivity implements View.OnClickListener {

    public static final String TAG = "SerActivity";
    public static final String KEY_EXTRA_TAG = "tag";


    View commit;
    ListView listView;
    SerAdapter mAdapter;

    ArrayList<SerEntity> mData;


    ArrayList<String> witness; //要见证的用户与计划

    private String mTag; //分类

    UserBean user;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ser);
        initView();
        initData();
        initEvent();
    }

    /**
     * The tag travels under KEY_EXTRA_TAG and is read back into mTag in initView, where it filters
     * the list request.
     */
    public static void startActivity(Activity activity, String tag) {
        Intent intent = new Intent(activity, SerActivity.class);
        intent.putExtra(KEY_EXTRA_TAG, tag);
        activity.startActivity(intent);
    }

    private void initView() {
        commit = findViewById(R.id.commit);
        listView = (ListView) findViewById(R.id.listView);

        View headerView = getLayoutInflater().inflate(R.layout.recycler_header_like, null);
        TextView title = (TextView) headerView.findViewById(R.id.title);
        title.setText("见证一些有趣的连载吧？");
        // The header is added before setAdapter runs in response, which older ListView versions
        // require.
        listView.addHeaderView(headerView);


        mTag = getIntent().getStringExtra(KEY_EXTRA_TAG);


        mData = new ArrayList<>();
        witness = new ArrayList<>();

        // The user is cached once here; commitRequest takes the uid and uidSid from this object.
        user = UserManager.getInstance().getUser();
    }

    private void initData() {

        // Asks for page 1 with 6 entries per page for mTag; no further pages are requested.
        VolleyUtils.init().tag(TAG)
                .url("https://www.app-host.example/"
                        + "lianzai/IndexCtrl/showRWP")
                .queue(MyApp.getQueue())
                .add("tag", mTag)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", "1")
                .add("pageSize", "6")
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any parse failure is only printed, which leaves the list without an adapter.
                    response(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    void response(String response) throws Exception {
        JSONObject jo = new JSONObject(response);
        JSONArray js = jo.getJSONArray("results");
        ArrayList<SerEntity> data = MyApp.getGson().fromJson(js.toString(), new TypeToken<ArrayList<SerEntity>>() {
        }.getType());

        mData.addAll(data);


        // Every loaded entry is added to witness, so unless something removes entries, all of them
        // are submitted. For example, uid 7 with planId 3 becomes "7:3".
        for (SerEntity e : mData) {
            witness.add(e.uid + ":" + e.planId);
        }

        // The adapter gets the same witness list object, so any change made through it is what
        // onClick and commitRequest read.
        mAdapter = new SerAdapter(this, witness, mData, R.layout.list_item_ser);

        listView.setAdapter(mAdapter);
    }

    private void initEvent() {
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (witness.size() == 0) {
            ToastUtils.showS("至少选一个哦");
        } else {
            commitRequest();
        }
    }

    private void commitRequest() {
        // Each entry is followed by a comma, so ["7:3", "9:4"] becomes "7:3,9:4," with a trailing
        // comma.
        StringBuilder sb = new StringBuilder();
        for (String s : witness) {
            sb.append( s + ",");
        }

        VolleyUtils.init().tag(TAG)
                .url("https://www.app-host.example/" + "lianzai/WitnessCtrl/batchWitness")
                .queue(MyApp.getQueue())
                .add("uid", String.valueOf(user.getUid()))
                .add("planInfoStrs", sb.toString())
                .add("uidSid", user.getUidSid())
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success is judged by the substring "true" anywhere in the raw reply, not by
                // parsing it; any other reply leaves the screen open.
                if (response.contains("true")){
                    Intent intent = new Intent(SerActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }


}
