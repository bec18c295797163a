/*
 * Lets the signed-in user change their nickname and avatar. On create, it shows the current avatar
 * and nickname from UserManager and requests an upload token, which is kept in mToken. Tapping the
 * avatar opens a square crop picker. The edited file is then shown, a progress dialog opens, and
 * UploadService uploads the file under a generated name using mToken. When an UploadMessage
 * arrives on the bus, the avatar address built from its key is posted to the profile endpoint and
 * the dialog is closed. commit posts the nickname separately and, on success, moves on to
 * LikeActivity.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.LoadDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class EditInfoActivity extends AbsActivity implements View.OnClickListener, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
    private static final String TAG = "EditInfoActivity";
    private ImageView avatar;
    private EditText name;
    private String path;
    private String mToken;
    private LoadDialog dialog;
    private TextView tip;

    public static void start(Context context) {
        Intent starter = new Intent(context, EditInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar. It is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_info);
        avatar = (ImageView) findViewById(R.id.avatar);
        name = (EditText) findViewById(R.id.name);
        tip = (TextView) findViewById(R.id.tip);
        // 初始化数据  头像及名字
        Glide.with(this).load(UserManager.getInstance().getAvatar()).bitmapTransform(new GlideCircleTransform(this)).placeholder(R.mipmap.area_img3).into(avatar);
        name.setText(UserManager.getInstance().getNickName());
        avatar.setOnClickListener(this);

        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue()).url("https://www.app-host.example/auth/AuthCtrl/getToken")
                .build().postJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If the reply lacks uptoken, the JSONException is caught and mToken stays
                    // unset.
                    mToken = response.getString("uptoken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void commit(View view) {
        final String n = name.getText().toString();
        VolleyUtils.init().tag(TAG).url("https://www.app-host.example/api/v2/user/editNick")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("uid", UserManager.getInstance().getUserID())
                .add("nickName",n).queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(response);
                        // On success the new user goes on to pick tags; otherwise the server's
                        // message is shown in the tip view.
                        if(response.contains("true")){
                            //昵称修改成功
                            Utils.startActivity(EditInfoActivity.this,LikeActivity.class);
                            finish();
                        }else {
                            try {
                                // On failure the response is parsed as JSON and its message is
                                // shown in the tip view. If the response is not valid JSON or has
                                // no message field, the tip stays unchanged.
                                JSONObject jsonObject=new JSONObject(response);
                                tip.setText(jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpload(UploadMessage msg) {
        VolleyUtils.init().tag(TAG).url("https://www.app-host.example/api/v2/user/editInfo")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("uid", UserManager.getInstance().getUserID())
                .add("avatar", "http://img.app-cdn.example/" + msg.key).queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // This is the dialog opened in onTuEditTurnAndCutFragmentEdited. It is
                        // null when no avatar edit was started on this screen.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response.contains("true")) {
                            ToastUtils.showS("修改成功");
                        } else {
                            ToastUtils.showS("修改失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // Opens the album with a square crop. This activity is passed as the delegate, so
                // the result arrives in onTuEditTurnAndCutFragmentEdited.
                TuTuUtils.albumCommponentSquare(this, this);
                break;
        }
    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        // When the editor is not showing its own result preview, its progress hub and screen are
        // dismissed here.
        if (!fragment.isShowResultPreview()) {
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }
        path = result.imageFile.getAbsolutePath();
        Glide.with(this).load(path).bitmapTransform(new GlideCircleTransform(this)).placeholder(R.mipmap.area_img3).into(avatar);
        dialog = new LoadDialog(this, "头像修改中...");
        dialog.show();
        // The upload name is the MD5 of the user id, the local path and the current millisecond
        // time, plus ".jpg". Because of the time part, repeated uploads of the same file by the
        // same user get different names.
        String name = MD5Utils.encryption(UserManager.getInstance().getUserID() + path + System.currentTimeMillis()) + ".jpg";
        UploadService.startUpload(this, path, name, mToken);
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return false;
    }


}
