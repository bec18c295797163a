/*
 * Shows the locally stored drafts in a list and lets the user open or delete one. The list is
 * reloaded from DbManager on every resume. A tap stores the chosen row in map and shows an options
 * dialog. The EventBus handlers below then act on that stored row: they either delete it after a
 * confirm dialog or open the matching editor. The handlers rely on map being set by an earlier
 * tap, and on data and mAdapter being set in onResume.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenreria.ui.R;
import com.zenreria.ui.adapter.DraftsAdapter;
import com.zenreria.ui.common.Event;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.fragment.DeleteFragment;
import com.zenreria.ui.fragment.DraftsFragment;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftsActivity extends AbsActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "DraftsActivity";
    private ListView listView;
    private DraftsAdapter mAdapter;
    private ArrayList<Map<String, String>> data;
    /**
     * The row tapped most recently. It is set in onItemClick and read by the delete and edit
     * handlers.
     */
    private Map<String, String> map;
    private DraftsFragment fragment;
    private DeleteFragment deleteFragment;
    private String serName;
    private String avatar;
    private String userName;
    private int privacy;


    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * The four values travel as extras and are read back in onCreate. They are later forwarded to
     * the article editor when a draft has no stage id.
     */
    public static void start(Context context, String serName, String avatar, String userName, int privacy) {
        Intent starter = new Intent(context, DraftsActivity.class);
        starter.putExtra("serName", serName);
        starter.putExtra("avatar", avatar);
        starter.putExtra("userName", userName);
        starter.putExtra("privacy", privacy);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
        Intent intent = getIntent();
        serName = intent.getStringExtra("serName");
        avatar = intent.getStringExtra("avatar");
        userName = intent.getStringExtra("userName");
        // privacy falls back to 0 when the caller left the extra out.
        privacy = intent.getIntExtra("privacy", 0);
        listView = (ListView) findViewById(R.id.listView);
        View view = findViewById(R.id.empty);
        listView.setOnItemClickListener(this);
        // ListView shows this view in place of the rows whenever the adapter reports no items.
        listView.setEmptyView(view);
    }


    public void back(View view) {
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter was built from in onResume, so the row and
        // the list entry match.
        map = data.get(position);
        fragment = DraftsFragment.newInstance();
        fragment.show(getSupportFragmentManager(), "DraftsFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(Event.DraftsEvent.DeleteEvent drafts) {
        // The dialog is dismissed only while it is still attached, so an old reference from an
        // earlier tap is left alone.
        if (fragment != null && fragment.isAdded()) {
            fragment.dismiss();
        }
        deleteFragment = DeleteFragment.newInstance();
        deleteFragment.show(getSupportFragmentManager(), "DeleteFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(com.zenreria.ui.group.Event.delete delete) {
        //从数据库中删除草稿
        if (deleteFragment != null && deleteFragment.isAdded()) {
            deleteFragment.dismiss();
        }
        String content = map.get("content");
        DbManager.draftsDelete(this, content);
        data.remove(map);
        mAdapter.notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void edit(Event.DraftsEvent.EditEvent drafts) {
        if (fragment != null && fragment.isAdded()) {
            fragment.dismiss();
        }
        //打开编辑界面，携带这些信息
        String id = map.get("id");
        String planId = map.get("planId");
        String stageId = map.get("stageId");
        // TextUtils.isEmpty treats null and "" alike. A draft with no stage id reopens in
        // LightArticleActivity with the user details; one with a stage id goes to
        // EditLightArticleActivity, keyed by plan and stage.
        if (TextUtils.isEmpty(stageId)) {
            LightArticleActivity.start(this, serName, avatar, userName, planId, privacy, id);
        } else {
            EditLightArticleActivity.start(this, planId, stageId, id, privacy);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取数据刷新
        data = DbManager.draftsQuery(this);
        mAdapter = new DraftsAdapter(this, data, R.layout.list_drafts);
        listView.setAdapter(mAdapter);
    }
}
