/*
 * Gathers what a new group needs and then creates it. The cover image comes from a crop editor,
 * the serial (planId) and channel type come from picker screens, and the name and description come
 * from edit screens. onCreate fetches an upload token through CreatePresenter. commit checks the
 * inputs, shows a dialog and calls upload, which starts UploadService with a key made by MD5Utils.
 * An UploadMessage event then triggers commitRequest. That request posts the fields, including a
 * cover URL built from the same key, and opens InviteActivity with the returned group id.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.entity.CreateInfoEntity;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.LoadDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class CreateGroupActivity extends AbsActivity implements CreateContract.View,
        TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    public static final String TAG = CreateGroupActivity.class.getSimpleName();
    @Override
    public String getTag() {
        return TAG;
    }
    View back;
    View commit;

    @Override
    protected boolean getEnabled() {
        return true;
    }

    ImageView iv_cover;
    ImageView iv_avatar;
    TextView tv_channel;
    TextView tv_dec;
    TextView tv_name;
    TextView tv_goal;
    private CreateInfoEntity entity;
    /**
     * The channel type code returned by SelectChannelActivity; commit requires it.
     */
    String mType;
    /**
     * The local file of the cropped cover, set in onTuEditTurnAndCutFragmentEdited.
     */
    String mPath;
    /**
     * The storage key of the uploaded cover, set in upload and reused in commitRequest to build
     * the cover URL.
     */
    String mKey;
    String mToken;
    /**
     * Stays empty until a serial is picked, and commit blocks creation while it is empty.
     */
    String mPlanId = "";
    private LoadDialog dialog;

    private CreateContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // The presenter has to exist before initData, which asks it for the token.
        mPresenter = new CreatePresenter(this);
        initView();
        initData();
    }

    private void initData() {
        // The token arrives asynchronously. If the reply cannot be parsed, mToken stays unset and
        // upload later asks for it again.
        mPresenter.getToken(TAG, response -> {
            try {
                mToken = new JSONObject(response).getString("uptoken");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        entity = new CreateInfoEntity();
        tv_channel = findViewById(R.id.channel);
        iv_cover = findViewById(R.id.cover);
        iv_avatar = findViewById(R.id.avatar);
        tv_goal = findViewById(R.id.goal);
        tv_name = findViewById(R.id.name);
        tv_dec = findViewById(R.id.dec);
    }

    /**
     * The channel's display name, passed back to SelectChannelActivity as the current choice.
     */
    private String mName;
    private void upload() {
        if (TextUtils.isEmpty(mPath)) {
            ToastUtils.showL("请选择图片");
        } else if (TextUtils.isEmpty(mToken)) {
            dialog.dismiss();
            ToastUtils.showS("上传凭证获取失败，请重试");
            initData();
        } else {
            // The key is the MD5Utils hash of the user id combined with the current time, plus a
            // .jpg suffix.
            String encodeStr = String.valueOf(UserManager.getInstance().getUserID() + System.currentTimeMillis());
            mKey = MD5Utils.encryption(encodeStr) + ".jpg";
            UploadService.startUpload(this, mPath, mKey, mToken);
        }
    }

    /**
     * Runs on the main thread. The message's contents are not read, because receiving the event is
     * what starts group creation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(UploadMessage msg) {
        commitRequest();
    }

    private void commitRequest() {
        String name = tv_name.getText().toString().trim();
        // Newlines are removed from the description that is sent, while commit checked the trimmed
        // text that still held them.
        String dec = tv_dec.getText().toString().trim().replace("\n","");
        VolleyUtils.init()
                .tag(getTag())
                .url("https://www.app-host.example/api/v2/group/new")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("planId", mPlanId)
                .add("name", name)
                .add("descr", dec)
                .add("type", mType)
                .add("cover", "http://img.app-host.example/" + mKey)
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // The loading dialog from commit is closed in both branches and
                                // on a parse error.
                                dialog.dismiss();
                                // When success is true, "results" holds the new group's id.
                                String groupId = jsonObject.getString("results");
                                go2invite(groupId);
                            } else {
                                dialog.dismiss();
                                String message = jsonObject.getString("message");
                                ToastUtils.showS(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            ToastUtils.showS("圈子创建失败");
                        }
                    }
                });


    }

    private void go2invite(String groupId) {
        InviteActivity.startActivity(this, groupId);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void commit(View view) {
        // The checks run in this order: image, serial, name and description, then type. The first
        // failure shows its toast and stops; for example, with an image chosen but no serial, only
        // the serial message appears.
        String name = tv_name.getText().toString().trim();
        String dec = tv_dec.getText().toString().trim();
        if (TextUtils.isEmpty(mPath)) {
            ToastUtils.showS("请选择图片");
        } else if (TextUtils.isEmpty(mPlanId)) {
            ToastUtils.showS("请选择连载");
        } else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(dec)) {
            ToastUtils.showS("标题或描述不能为空");
        } else if (TextUtils.isEmpty(mType)) {
            ToastUtils.showS("请选择类别");
        } else {
            // The dialog is created here so that upload and commitRequest can dismiss it later.
            dialog = new LoadDialog(this,"圈子创建中...");
            dialog.show();
            upload();
        }
    }

    @Override
    public void photo(View view) {
        TuTuUtils.albumCommponent(this, this);
    }

    @Override
    public void editName(View view) {
        EditTitleActivity.startActivity(this, tv_name.getText().toString(), "编辑圈子标题", 30);
    }

    @Override
    public void editDec(View view) {
        EditDecActivity.startActivity(this, tv_dec.getText().toString(), "编辑圈子描述", 31);
    }

    @Override
    public void getType(View view) {
        SelectChannelActivity.start(this, mType,mName,REQUEST_CODE_CHANNEL);
    }

    @Override
    public void getSer(View view) {
        // Opens SelectSerActivity with the isCreate extra set to true. Its result arrives under
        // REQUEST_CODE_SER.
        Intent intent = new Intent(this,SelectSerActivity.class);
        intent.putExtra("isCreate",true);
        startActivityForResult(intent,REQUEST_CODE_SER);

    }
    /**
     * These codes, together with 30 and 31 for the name and description editors, are all
     * different, so onActivityResult can tell the four results apart.
     */
    public static final int REQUEST_CODE_SER = 0;
    public static final int REQUEST_CODE_CHANNEL = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch requires RESULT_OK, so a cancelled picker leaves the earlier choices
        // unchanged.
        if (requestCode == REQUEST_CODE_CHANNEL && resultCode == RESULT_OK) {
            mType = data.getStringExtra("type");
            mName = data.getStringExtra("name");
            entity.type = mName;
            tv_channel.setText(mName);
        } else if (requestCode == REQUEST_CODE_SER && resultCode == RESULT_OK) {
            // The serial picker returns goal, cover and planId in its extras.
            Bundle bundle = data.getExtras();
            String goal = bundle.getString("goal");
            String cover = bundle.getString("cover");
            mPlanId = bundle.getString("planId");
            entity.goal = goal;
            tv_goal.setText(goal);
            // The padding is cleared so the loaded cover fills the avatar view.
            iv_avatar.setPadding(0, 0, 0, 0);
            // Loads the serial's cover at 400 by 400, cropped to the center.
            Glide.with(this).load(ImgConstant.getImgUrl(cover, 400, 400, 0)).centerCrop().into(iv_avatar);
        } else if (requestCode == 30 && resultCode == RESULT_OK) {
            entity.name = data.getStringExtra("data");
            tv_name.setText(data.getStringExtra("data"));
        } else if (requestCode == 31 && resultCode == RESULT_OK) {
            entity.dec = data.getStringExtra("data");
            tv_dec.setText(data.getStringExtra("data"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        // When no result preview is shown, the editor's progress display and screen are closed
        // right away.
        if ( !fragment.isShowResultPreview()){
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }
        mPath = result.imageFile.getAbsolutePath();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 2 decodes the file at half its width and height for the preview, while
        // the full file at mPath is the one uploaded.
        opt.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(mPath,opt);
        iv_cover.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return false;
    }

}
