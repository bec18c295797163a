/*
 * Shows a paged list of audit messages for the group named by the "groupId" intent extra and lets
 * the user approve or reject each one. Every page is posted for with a page size of 10 and
 * appended to mData, which the adapter shares. The adapter calls cancel or commit with a row, and
 * these store the row index, the entity, isApply and isAgree, then show a confirmation popup.
 * Tapping the popup's commit button sends those stored values through applyRequest when isApply is
 * true, or through assignRequest otherwise. So a cancel or commit call must come before that
 * click.
 */
package com.zenreria.ui.group.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.adapter.AuditAdapter;
import com.zenreria.ui.group.entity.AuditEntity;
import com.zenreria.ui.interfaces.AuditCallback;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.LoadListView;
import com.zenreria.ui.view.MyPopupWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditActivity extends AbsActivity implements
        LoadListView.loadListener, AuditCallback, View.OnClickListener {

    public static final String TAG = AuditActivity.class.getSimpleName();
    @Override
    public String getTag() {
        return TAG;
    }

    private LoadListView listView;
    private View emptyView;
    private ArrayList<AuditEntity> mData;
    /**
     * The page to fetch next. It starts at 1 and response moves it forward only when the server
     * reports more records, so loadMore asks for the following page.
     */
    private int curPage = 1;
    private AuditAdapter mAdapter;
    private UserBean user;
    private String mGroupId;
    private LoadDialog dialog;
    private View back;
    private PopupWindow popupWindow;

    /**
     * Inflated once in initView and reused by every popup; cancel and commit change only its title
     * and button texts.
     */
    private View ppw_audit;
    private TextView tv_commit;
    private TextView tv_title;

    /**
     * Set by the most recent cancel (false) or commit (true) and sent as status 1 for approve or
     * -1 for reject.
     */
    private boolean isAgree;
    /**
     * True for an application entry, which goes to applyRequest, and false for an assignment
     * entry, which goes to assignRequest.
     */
    private boolean isApply;

    /**
     * The row chosen in the last cancel or commit call; the request methods use it after the popup
     * is confirmed.
     */
    private AuditEntity mEntity;
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        // initView has to run first because request reads user, mGroupId and listView, which it
        // sets up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        back = findViewById(R.id.back);
        listView = (LoadListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        mData = new ArrayList<AuditEntity>();
        ppw_audit = getLayoutInflater().inflate(R.layout.ppw_audit, null);
        tv_commit = ppw_audit.findViewById(R.id.commit);
        tv_title = ppw_audit.findViewById(R.id.title);
        // Passed as is in every page request.
        mGroupId = getIntent().getStringExtra("groupId");
        user = UserManager.getInstance().getUser();
        dialog = new LoadDialog(this, "正在加载中...");
        // The loading dialog shown here is dismissed by both the success and the error listener of
        // request.
        dialog.show();
    }

    private void initData() {
        request();
    }

    private void request() {
        // Serves both the first page and every loadMore, using whatever curPage currently holds.
        VolleyUtils
                .init()
                .tag(getTag())
                .url("https://www.app-host.example/group/GroupCtrl/showGroupMsg")
                .queue(MyApp.getQueue())
                .add("uid", String.valueOf(user.getUid()))
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId",mGroupId)
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10").build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        try {
                            // A JSONException is only printed, and the finally block below still
                            // runs.
                            response(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // The empty view is attached only after a response, so it cannot show
                            // while the first page is still loading.
                            listView.setEmptyView(emptyView);
                            if (dialog!=null&&dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.setEmptyView(emptyView);
                        if (dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Appends the "results" array to mData before it checks "hasRecords". For example, a first
     * page of 10 with hasRecords true leaves 10 rows and curPage 2, and a following page with
     * hasRecords false adds its rows and calls noMore while curPage stays at 2.
     */
    private void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<AuditEntity> data = MyApp.getGson().fromJson(
                jsonArray.toString(), new TypeToken<ArrayList<AuditEntity>>() {
                }.getType());
        mData.addAll(data);
        // The adapter is built once around mData itself, so later pages need only
        // notifyDataSetChanged.
        if (mAdapter==null){
            mAdapter = new AuditAdapter(mData,this);
            listView.setAdapter(mAdapter);
            mAdapter.setCallback(this);
        }else {
            mAdapter.notifyDataSetChanged();
        }
        // If the key is missing, getBoolean throws, and onResponse catches it after the rows have
        // already been added.
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }

    private void initEvent() {
        listView.setLoadListener(this);
        back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void cancel(boolean isApply,int index,AuditEntity entity) {
        mIndex = index;
        mEntity = entity;
        tv_commit.setText("确认拒绝");
        this.isApply = isApply;
        isAgree = false;
        if (isApply){
            tv_title.setText("为保持圈内交流环境，请你在确认连载质量后再做决定。");
        }else {
            tv_title.setText("你确定不接受圈主之位吗？");
        }
        // A new popup wraps the shared view each time, and the field keeps the latest one so that
        // onClick dismisses the popup on screen.
        popupWindow = new MyPopupWindow(this, ppw_audit);
        popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
        popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void commit(boolean isApply, int index, AuditEntity entity) {
        mIndex = index;
        mEntity = entity;
        this.isApply = isApply;
        isAgree = true;
        tv_commit.setText("确认通过");
        if (isApply){
            tv_title.setText("为保持圈内交流环境，请你在确认连载质量后再做决定。");
        }else {
            tv_title.setText("圈主具有天生的威望和维护圈子的职责，你是否已经准备好？");
        }
        popupWindow = new MyPopupWindow(this, ppw_audit);
        popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
        popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                // popupWindow is set here because the commit button belongs to the popup, which
                // only cancel or commit shows.
                if (isApply){
                    popupWindow.dismiss();
                    applyRequest();
                }else {
                    popupWindow.dismiss();
                    assignRequest();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Sends the decision on an assignment message using the msgId of mEntity.baseGroupMsg. The row
     * is removed only when the reply contains "true".
     */
    private void assignRequest() {
        VolleyUtils.init()
                .tag(getTag())
                .url("https://www.app-host.example/group/GroupCtrl/modifyAcceptStatus")
                .queue(MyApp.getQueue())
                .add("uid",UserManager.getInstance().getUserID())
                .add("uidSid",UserManager.getInstance().getUserSid())
                .add("msgId",mEntity.baseGroupMsg.msgId)
                .add("status",isAgree?1:-1)
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success is judged by a substring test on the raw response body.
                if (response.contains("true")){
                    mData.remove(mIndex);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Writes the decision into acceptStatus of the row at mIndex before the request is sent, and
     * the row stays in the list. The list is redrawn only when the reply contains "true".
     */
    private void applyRequest() {
        AuditEntity entity = mData.get(mIndex);
        entity.applyPlanInfo.acceptStatus = isAgree?1:-1;
        mData.set(mIndex,entity);
        VolleyUtils.init().tag(getTag()).url("https://www.app-host.example/group/GroupCtrl/auditApplyUser").queue(MyApp.getQueue())
                .add("uidSid",UserManager.getInstance().getUserSid())
                .add("uid",UserManager.getInstance().getUserID())
                .add("msgId",mEntity.applyPlanInfo.msgId)
                .add("status",isAgree?1:-1).build().post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("true")){
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
