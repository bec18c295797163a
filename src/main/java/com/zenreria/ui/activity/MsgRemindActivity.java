/*
 * Settings screen with six notification switches for the signed-in user. onCreate leaves at once
 * when there is no network. Otherwise it finds the views, shows a loading dialog and posts the
 * user id and session to fetch the current flags, which fill mData and the list adapter. Tapping a
 * row posts the opposite of that row's flag and flips the local value only when the reply reports
 * success. Each request closes the dialog in both its success and error paths.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.RemindAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.NetUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Description: 消息提醒设置
 */

public class MsgRemindActivity extends AbsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Returned by getTag; both requests also pass this same text as their tag.
     */
    public static final String TAG = "MsgRemindActivity";
    ListView listView;
    View back;
    /**
     * Row labels: index i lines up with mData index i and with server type i + 1.
     */
    static final String[] types = {"点赞", "评论", "催更", "见证",  "推荐", "愿望"};
    /**
     * Filled by the first reply in a fixed order that matches the labels in types.
     */
    ArrayList<Boolean> mData;
    private RemindAdapter adapter;
    private LoadDialog dialog;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MsgRemindActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_remind);
        // With no connection the screen closes before any view is set up; the return keeps
        // initView and the request from running.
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
        back = findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listView);
        mData = new ArrayList<>();
        // Shown before the first request; both callbacks dismiss it.
        dialog = new LoadDialog(this, "正在加载中...");
        dialog.show();
    }

    private void initData() {
        request();
    }

    private void request() {
        VolleyUtils.init().tag("MsgRemindActivity")
                .url("https://www.serial-app.example/app/UserCtrl/showNotifyConfig")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .queue(MyApp.getQueue()).build().postJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject object = response.getJSONObject("results");
                    // The order of these six reads must match types, or rows would show the wrong
                    // flags.
                    mData.add(object.getBoolean("praiseNotify"));
                    mData.add(object.getBoolean("commentNotify"));
                    mData.add(object.getBoolean("urgentNotify"));
                    mData.add(object.getBoolean("witnessNotify"));
                    mData.add(object.getBoolean("recommendNotify"));
                    mData.add(object.getBoolean("wishNotify"));
                    adapter = new RemindAdapter(MsgRemindActivity.this, mData, types);
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load only closes the dialog, and the list stays empty.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Any open dialog is closed before a new one is shown, so two never stack.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new LoadDialog(this, "正在加载中...");
        dialog.show();
        // The current value is captured so the request can send its negation and the success path
        // can store it.
        final Boolean aBoolean = mData.get(position);
        VolleyUtils.init().tag("MsgRemindActivity")
                .url("https://www.serial-app.example/app/UserCtrl/modifyNotifyConfig")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("isOpen", !aBoolean + "")
                .add("type", String.valueOf(position + 1))
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is detected by the text true anywhere in the reply; only then is
                        // the local flag flipped and the list redrawn.
                        if (response.contains("true")) {
                            mData.set(position, !aBoolean);
                            adapter.notifyDataSetChanged();
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the flag stays as it was, and only the dialog closes.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
