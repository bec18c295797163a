/*
 * Lets the user pick a piece of music and hands its name and url back to whoever started this
 * screen for a result. onCreate links a scrollable TabLayout to the ViewPager, then a GET request
 * loads the music categories; the parsed list becomes one ViewPager page per category through
 * MusicTypeAdapter. commit reads the stored choice from DbManager and returns it. search opens
 * SearchMusicActivity for VIP users, or a purchase dialog for others, and onActivityResult passes
 * a search result straight through to this screen's caller.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.Response;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.vip.dialog.BuyVipDialog;
import com.zenreria.ui.adapter.MusicTypeAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.MusicTypeEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.engine.UserManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionMusicActivity extends AbsActivity {

    private static final String TAG = "SelectionMusicActivity";
    private ArrayList<MusicTypeEntity> mTypeData;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Started for a result, so the caller gets the name and url extras in its own onActivityResult
     * under the requestCode it passed.
     */
    public static void start(Activity context,int requestCode) {
        Intent starter = new Intent(context, SelectionMusicActivity.class);
        context.startActivityForResult(starter,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_music);

        mTypeData = new ArrayList<>();


        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The tabs are linked while the pager has no adapter yet; the pages appear once
        // performTypeParse sets the adapter.
        tabLayout.setupWithViewPager(viewPager, false);



        initData();
    }

    private void initData() {
        performTypeRequest();
    }

    private void performTypeRequest() {
        // Only a success listener is given, so a failed request leaves the pager empty.
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue()).url("https://www.app-host.example/api/v2/music/listByType").build().get(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(response);
                performTypeParse(response);
            }
        });
    }

    private void performTypeParse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray results = jsonObject.getJSONArray("results");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MusicTypeEntity items rather than plain maps.
            ArrayList<MusicTypeEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<MusicTypeEntity>>() {
            }.getType());
            mTypeData.addAll(data);
            // The off-screen limit equals the number of categories, so every page stays alive;
            // with 5 categories the limit is 5 and no page is dropped while swiping.
            viewPager.setOffscreenPageLimit(mTypeData.size());
            viewPager.setAdapter(new MusicTypeAdapter(getSupportFragmentManager(), mTypeData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void commit(View view) {
        // The query result is read by position: index 0 is the name and index 1 is the url. An
        // empty list returns RESULT_OK with no extras, so callers must check for missing extras.
        ArrayList<String> query = DbManager.query(this);

        Intent intent = new Intent();
        if (query.size()>0){
            String name = query.get(0);
            String url = query.get(1);

            intent.putExtra("name",name);
            intent.putExtra("url",url);
        }

        setResult(RESULT_OK,intent);

        finish();
    }

    public void search(View view) {
        if (UserManager.getInstance().isVip()){
            // Request code 10 must match the check in onActivityResult, or the search result is
            // ignored.
            SearchMusicActivity.start(this,10);
        }else {
            // Non-VIP users only see the purchase dialog; cancelling it leaves this screen as it
            // is.
            BuyVipDialog.show(this, "在线音乐搜索", "开通会员后，您可以在线搜索海量音乐。", new BuyVipDialog.OnCancelListener() {
                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the search screen's name and url into a new result and finishes, so a track found
        // by search reaches this screen's caller exactly like a track chosen here.
        if (requestCode ==10 && resultCode == RESULT_OK){
            String name = data.getStringExtra("name");
            String url = data.getStringExtra("url");

            Intent intent = new Intent();
            intent.putExtra("name",name);
            intent.putExtra("url",url);
            setResult(RESULT_OK,intent);
            finish();

        }
    }

    public void back(View view) {
        finish();
    }
}
