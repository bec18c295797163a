/*
 * Lets the user edit an existing group's title, description, category and cover image, then saves
 * the changes to the server. On start it asks for an upload token and the group's current fields,
 * fills the views, and turns the category names into the comma-separated ids kept in mType. Title,
 * description and category are edited in separate screens whose results come back through
 * onActivityResult. A new cover arrives from the TuSdk crop callback as a local file path. Commit
 * either uploads that file first and waits for an UploadMessage event, or sends the modify request
 * at once; on success it posts an UpdateMessage and closes.
 */
package com.zenreria.ui.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.activity.EditDecActivity;
import com.zenreria.ui.activity.EditTitleActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.UpdateMessage;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.ShowLoadDialogFragment;
import com.zenreria.ui.group.entity.GroupHeaderEntity;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.NetUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class EditGroupActivity extends AbsActivity implements View.OnClickListener, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
    private static final String TAG = "EditGroupActivity";

    @Override
    public String getTag() {
        return TAG;
    }


    @Override
    protected boolean getEnabled() {
        return true;
    }

    private View view, assign;
    private TextView tv_name;
    private TextView tv_dec;
    private View selectPic;
    private ImageView iv_cover;
    /**
     * Local path of the cropped cover picked in this session; when it is non-empty, commit must
     * upload the file before saving.
     */
    private String mPath;
    private View commit;
    /**
     * Storage key of the uploaded cover; it is set just before the upload and later turned into
     * the cover URL in commitRequest.
     */
    private String mKey;
    private ShowLoadDialogFragment showLoadDialogFragment;
    /**
     * Comma-separated category ids with a trailing comma, e.g. "1,6,"; getType fills it from the
     * server data, and the channel picker result replaces it wholesale.
     */
    private String mType = "";
    /**
     * Upload token from getTokenRequest, handed to UploadService; it stays null until that
     * response arrives.
     */
    private String mToken;
    private TextView tv_channel;
    /**
     * Comma-separated category names shown in tv_channel and passed to the channel picker
     * alongside mType.
     */
    private String mName = "";
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        // Views, data and click listeners are set up only when the user id and session id pass
        // this check; otherwise only a toast is shown.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserID() + "") && !TextUtils.isEmpty(UserManager.getInstance().getUser().getUidSid() + "")) {
            // Being offline only triggers a warning; the setup and the requests below still run.
            if (!NetUtils.isConnected(this)) {
                ToastUtils.showS("网络未连接");
            }
            initView();
            initData();
            initEvent();
        } else {
            ToastUtils.showS("请重新登录");
        }
    }

    private void initView() {
        view = findViewById(R.id.back);
        assign = findViewById(R.id.assign);
        commit = findViewById(R.id.commit);
        tv_name = (TextView) findViewById(R.id.name);
        tv_dec = (TextView) findViewById(R.id.dec);
        selectPic = findViewById(R.id.selectPic);
        tv_channel = (TextView) findViewById(R.id.channel);
        iv_cover = (ImageView) findViewById(R.id.cover);
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");
    }

    private void initData() {
        // The token request is fired first, but both requests run independently, so the token may
        // arrive before or after the group data.
        getTokenRequest();
        VolleyUtils.init().tag(TAG).url("https://www.group-service.example/group/GroupCtrl/showGroup")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("groupId", mGroupId)
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            // A JSONException here, such as a missing "results" array, is only
                            // printed and leaves the views blank.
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
        // Only the first element of "results" is used as the group.
        GroupHeaderEntity mEntity = MyApp.getGson().fromJson(jsonArray.get(0).toString(), GroupHeaderEntity.class);
        tv_name.setText(mEntity.name);
        tv_dec.setText(mEntity.descr);
        mName = mEntity.category;
        // getType appends to mType, so this relies on mType still holding its empty initial value
        // when the group data arrives.
        getType(mName);
        tv_channel.setText(mName);
        // The cover is requested at screen width with a 16:9 height computed by integer division:
        // a width of 1080 gives 1080/16 = 67, and 67 × 9 = 603.
        Glide.with(this)
                .load(ImgConstant.getImgUrl(mEntity.cover, ScreenUtils.getWidth(this), ScreenUtils.getWidth(this) / 16 * 9, 0))
                .centerCrop()
                .into(iv_cover);

    }

    // Appends the numeric id of each comma-separated category name to mType
    private String getType(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        // Example: "艺术,摄影" splits into two names and appends "1," then "6,", giving "1,6,".
        // Unknown names add nothing, and the returned value is the whole of mType, not only the
        // ids from this call.
        String[] split = type.split(",");
        for (String type1 : split) {
            if (type1.equals("艺术")) {
                mType += "1,";
            } else if (type1.equals("动漫")) {
                mType += "2,";
            } else if (type1.equals("插画")) {
                mType += "3,";
            } else if (type1.equals("小说")) {
                mType += "4,";
            } else if (type1.equals("文学")) {
                mType += "5,";
            } else if (type1.equals("摄影")) {
                mType += "6,";
            } else if (type1.equals("运动")) {
                mType += "7,";
            } else if (type1.equals("旅行")) {
                mType += "8,";
            } else if (type1.equals("学习")) {
                mType += "9,";
            } else if (type1.equals("影剧")) {
                mType += "10,";
            } else if (type1.equals("日常")) {
                mType += "11,";
            } else if (type1.equals("手帐")) {
                mType += "12,";
            } else if (type1.equals("美食")) {
                mType += "13,";
            } else if (type1.equals("萌宠")) {
                mType += "14,";
            } else if (type1.equals("二次元")) {
                mType += "15,";
            } else if (type1.equals("手艺")) {
                mType += "16,";
            } else if (type1.equals("生活美学")) {
                mType += "17,";
            } else if (type1.equals("美妆")) {
                mType += "18,";
            } else if (type1.equals("穿搭")) {
                mType += "19,";
            } else if (type1.equals("音乐")) {
                mType += "20,";
            } else if (type1.equals("小众")) {
                mType += "21,";
            }
        }
        return mType;
    }

    /**
     * Asks the auth endpoint for an upload token; if the reply fails to parse, mToken keeps its
     * previous value.
     */
    private void getTokenRequest() {
        VolleyUtils.init().tag(TAG)
                .queue(MyApp.getQueue())
                .url("https://www.group-service.example/auth/AuthCtrl/getToken")
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    mToken = jsonObject.getString("uptoken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initEvent() {
        view.setOnClickListener(this);
        commit.setOnClickListener(this);
        selectPic.setOnClickListener(this);
        assign.setOnClickListener(this);
    }

    /**
     * Opens the title editor with the current text; onActivityResult matches request code 30 and
     * puts the returned "data" extra into tv_name.
     */
    public void editName(View view) {
        EditTitleActivity.startActivity(this, tv_name.getText().toString(), "编辑圈子标题", 30);
    }

    /**
     * Opens the description editor with the current text; onActivityResult matches request code 31
     * and puts the returned "data" extra into tv_dec.
     */
    public void editDec(View view) {
        EditDecActivity.startActivity(this, tv_dec.getText().toString(), "编辑圈子描述", 31);
    }

    /**
     * Runs on the main thread whenever an UploadMessage is posted; commit relies on this event to
     * continue once it has started the cover upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(UploadMessage msg) {
        commitRequest();
    }

    /**
     * Builds the modify request from the current views and state, adding name, descr, category and
     * cover only when each is non-empty; the cover is sent only after an upload has set mKey.
     */
    private void commitRequest() {
        String goal = tv_name.getText().toString();
        String dec = tv_dec.getText().toString();
        VolleyUtils.Params params = VolleyUtils.init().tag(TAG)
                .url("https://www.group-service.example/group/GroupCtrl/modifyGroup")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("groupId", mGroupId)
                .add("uidSid", UserManager.getInstance().getUserSid());
        if (!TextUtils.isEmpty(goal)) {
            params.add("name", goal);
        }
        if (!TextUtils.isEmpty(dec)) {
            params.add("descr", dec);
        }
        if (!TextUtils.isEmpty(mType)) {
            params.add("category", mType);
        }
        if (!TextUtils.isEmpty(mKey)) {
            params.add("cover", "http://images.group-service.example/" + mKey);
        }
        params.build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Any reply containing "true" counts as success. Otherwise the message
                        // depends on connectivity at that moment: offline shows the network toast,
                        // online shows the name-already-exists toast. In both cases the loading
                        // dialog opened by commit is dismissed.
                        if (s.contains("true")) {
                            showLoadDialogFragment.dismiss();
                            ToastUtils.showS("修改成功");
                            // The UpdateMessage lets other subscribers react to the change before
                            // this screen closes.
                            EventBus.getDefault().post(new UpdateMessage());
                            finish();
                        } else {
                            if (!NetUtils.isConnected(EditGroupActivity.this)) {
                                ToastUtils.showS("网络未连接");
                            } else {
                                ToastUtils.showS("圈子名称已存在");
                            }
                            showLoadDialogFragment.dismiss();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                String goal = tv_name.getText().toString();
                String dec = tv_dec.getText().toString();
                String channel = tv_channel.getText().toString();
                // Each empty field shows a toast and returns before the loading dialog appears.
                if (TextUtils.isEmpty(goal)) {
                    ToastUtils.showS("请输入圈子标题");
                    return;
                }
                if (TextUtils.isEmpty(dec)) {
                    ToastUtils.showS("请输入圈子描述");
                    return;
                }
                if (TextUtils.isEmpty(channel)) {
                    ToastUtils.showS("请输入圈子描述");
                    return;
                }
                // The dialog is created here because the callback in commitRequest dismisses it on
                // both outcomes.
                showLoadDialogFragment = ShowLoadDialogFragment.newInstance();
                showLoadDialogFragment.show(getSupportFragmentManager(), "ShowLoadDialogFragment");
                if (!TextUtils.isEmpty(mPath)) {
                    // Upload the new cover first; commitRequest runs once the UploadMessage arrives
                    String key = String.valueOf(UserManager.getInstance().getUserID() + System.currentTimeMillis());
                    // The key is the user id combined with the current time, passed through
                    // MD5Utils.encryption with ".jpg" appended, so it changes with the time of
                    // each commit.
                    mKey = MD5Utils.encryption(key) + ".jpg";
                    UploadService.startUpload(this, mPath, mKey, mToken);
                } else {
                    commitRequest();
                }
                break;
            case R.id.selectPic:
                // The picked and cropped image comes back through
                // onTuEditTurnAndCutFragmentEdited, which this activity implements.
                TuTuUtils.albumCommponent(this, this);
                break;
            case R.id.assign:
                // Opens AssignActivity for the same group id; no result is read back from it.
                Intent intent = new Intent(this, AssignActivity.class);
                intent.putExtra("groupId", mGroupId);
                startActivity(intent);
                break;
        }
    }


    /**
     * Passes the current ids and names to SelectChannelActivity; under request code 2, the
     * returned "type" and "name" extras replace mType and mName rather than being appended.
     */
    public void groupType(View view) {
        Intent intent = new Intent(this, SelectChannelActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("name", mName);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, is ignored and leaves the
        // fields unchanged.
        if (requestCode == 30 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("data");
            tv_name.setText(name);

        } else if (requestCode == 31 && resultCode == RESULT_OK) {
            String dec = data.getStringExtra("data");
            tv_dec.setText(dec);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            mType = data.getStringExtra("type");
            mName = data.getStringExtra("name");
            tv_channel.setText(mName);
        }
    }


    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        // When the fragment shows no result preview, it is closed here right away.
        if (!fragment.isShowResultPreview()) {
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }
        // Only the path is kept here; the upload waits until commit, so leaving with back uploads
        // nothing.
        mPath = result.imageFile.getAbsolutePath();
        Glide.with(this)
                .load(result.imageFile)
                .centerCrop()
                .into(iv_cover);
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return false;
    }

    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {

    }
}
