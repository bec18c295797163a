/*
 * Shows the signed-in user's profile and sends each edited field to the server as a separate
 * request. On creation it fetches an upload token and the current profile, which fills the text
 * views and avatar. Each editor feeds its result into a view and then into commitRequest. The
 * editors are the name screen, sex popup, date dialog, city picker, signature screen, and camera
 * or album with crop. commitRequest posts one key/value pair and dismisses whichever loading
 * dialog is current. The avatar takes a longer path: the cropped file goes to UploadService with
 * mToken, and onUpload later commits the key carried by an UploadMessage.
 */
package com.zenreria.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.city.citySelectorActivity.CitySelectorActivity;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.DateFragment;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.MyPopupWindow;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class MyDataActivity extends AbsActivity implements View.OnClickListener, DateFragment.DateCallback,
        TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate, TuCameraFragment.TuCameraFragmentDelegate  {

    /**
     * Returned by getTag and attached as the tag of every Volley request built in this activity.
     */
    public static final String TAG = "MyDataActivity";
    /**
     * Request codes for the signature, city and name screens; onActivityResult acts only when one
     * of them comes back with RESULT_OK.
     */
    static final int REQUEST_CODE = 1;
    static final int REQUEST_CODE_CITY = 2;
    private static final int REQUEST_CODE_NAME = 3;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyDataActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected boolean getEnabled() {
        return true;
    }

    View back, commit;
    View man,girl,unknown,ppw_sex;
    View modifyName, modifySex, modifyBirth, modifyCity, modifySign;
    ImageView iv_avatar;
    TextView tv_sex ,tv_name , tv_brith, tv_city, tv_sign;
    /**
     * User read once from UserManager in initView; its uid goes into every request, and
     * commitRequest also takes the session id from it.
     */
    UserBean user;
    View selectPic ,camera;
    private TuSdkHelperComponent componentHelper;
    /**
     * A new popup is created each time the sex row is tapped; the man, girl and unknown handlers
     * dismiss it, so they rely on it having been shown first.
     */
    PopupWindow popupWindow;
    /**
     * Upload token set by getTokenRequest's response; it stays null until that response arrives
     * and is passed as is to UploadService.
     */
    String mToken;
    /**
     * Single slot for the loading dialog: each edit replaces it, and commitRequest's response
     * dismisses whichever one is current.
     */
    private LoadDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        // initView must run first, because the responses started in initData write into these
        // views and request reads user; initEvent needs the views found here.
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        back = findViewById(R.id.back);
        commit = findViewById(R.id.commit);
        selectPic = findViewById(R.id.selectPic);
        camera = findViewById(R.id.camera);
        modifyName = findViewById(R.id.modifyName);
        modifySex = findViewById(R.id.modifySex);
        modifyBirth = findViewById(R.id.modifyBirth);
        modifyCity = findViewById(R.id.modifyCity);
        modifySign = findViewById(R.id.modifySign);
        iv_avatar = findViewById(R.id.avatar);
        tv_name = findViewById(R.id.name);
        tv_sex = findViewById(R.id.sex);
        tv_brith = findViewById(R.id.birth);
        tv_city = findViewById(R.id.city);
        TextView tv_number = findViewById(R.id.number);
        // Appending an empty string turns the ID into a String, so setText takes it as text rather
        // than as a resource id.
        tv_number.setText(UserManager.getInstance().getUserID()+"");
        tv_sign = findViewById(R.id.sign);

        user = UserManager.getInstance().getUser();
        // The name is not edited in place; changes come only through EditNameActivity's result.
        tv_name.setFocusable(false);
        tv_name.setFocusableInTouchMode(false);

        // The sex popup layout is inflated once with no parent; its three option views are wired
        // in initEvent and reused by every MyPopupWindow built from it.
        ppw_sex = getLayoutInflater().inflate(R.layout.ppw_select_sex,null);
        man = ppw_sex.findViewById(R.id.man);
        girl = ppw_sex.findViewById(R.id.girl);
        unknown = ppw_sex.findViewById(R.id.unknown);
    }

    private void initData() {
        // The token and profile requests are independent and run in parallel; neither waits for
        // the other.
        getTokenRequest();
        request();
    }

    private void request(){
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.app-host.example/app/MineCtrl/showUserInfo")
                .add("uid",String.valueOf(user.getUid()))
                .add("uidSid", UserManager.getInstance().getUserSid())
                .queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject josn = new JSONObject(response);
                            // Each field is read with getString or getInt, which throw when a key
                            // is missing, so one absent key skips the rest of the update, avatar
                            // included; the catch only logs.
                            JSONObject results = josn.getJSONObject("results");
                            String name = results.getString("nickName");
                            int sex = results.getInt("sex");
                            String birthday = results.getString("birthday");
                            String city = results.getString("city");
                            String sign = results.getString("sign");
                            String avatar = results.getString("avatar");
                            tv_name.setText(name);
                            // Sex codes -1, 0 and 1 map to the private, male and female labels,
                            // the same codes the popup commits; any other value leaves the
                            // previous text in place.
                            if (sex ==-1){
                                tv_sex.setText("保密");
                            }else if (sex == 0){
                                tv_sex.setText("男");
                            }else if (sex == 1){
                                tv_sex.setText("女");
                            }
                            tv_brith.setText(birthday);
                            tv_city.setText(city);
                            tv_sign.setText(sign);
                            // The avatar address is built by ImgConstant.getImgUrl from the
                            // returned value and center-cropped into iv_avatar.
                            Glide.with(MyDataActivity.this).load(ImgConstant.getImgUrl(avatar,400,400,0))
                                    .centerCrop().into(iv_avatar);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the upload token used later for avatar uploads; it has no error listener, so a
     * failure leaves mToken null.
     */
    private void  getTokenRequest(){
        VolleyUtils.init().tag(TAG)
                .queue(MyApp.getQueue())
                .url("https://www.app-host.example/auth/AuthCtrl/getToken").build()
                .postJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            mToken =  response.getString("uptoken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initEvent() {
        back.setOnClickListener(this);
        modifyName.setOnClickListener(this);
        modifySex.setOnClickListener(this);
        modifyBirth.setOnClickListener(this);
        modifyCity.setOnClickListener(this);
        modifySign.setOnClickListener(this);
        man.setOnClickListener(this);
        girl.setOnClickListener(this);
        commit.setOnClickListener(this);
        selectPic.setOnClickListener(this);
        camera.setOnClickListener(this);
        unknown.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                // Sends the name currently shown, which EditNameActivity's result placed there; a
                // name change reaches the server only through this button.
                dialog = new LoadDialog(this,"姓名修改中...");
                dialog.show();
                commitRequest("nickName",tv_name.getText().toString().trim());
                break;
            case R.id.selectPic:
                // Both the album and the camera take this activity as delegate; a camera capture
                // comes back through onTuCameraFragmentCaptured and goes on to the square crop.
                TuTuUtils.albumCommponentSquare(this,this);
                break;
            case R.id.camera:
                TuTuUtils.camera(this,this);
                break;
            case R.id.modifyName:
                EditNameActivity.startActivity(this,tv_name.getText().toString().trim(), REQUEST_CODE_NAME);
                break;
            case R.id.modifySex:
                popupWindow = new MyPopupWindow(this,ppw_sex);
                popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
                popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            case R.id.modifyBirth:
                // The date dialog is seeded with the birthday currently shown; the chosen date
                // returns through onDateSet.
                DateFragment dateFragment = DateFragment.getInstance(tv_brith.getText().toString().trim());
                dateFragment.show(getSupportFragmentManager(),"date");
                break;
            case R.id.modifyCity:
                Intent intent = new Intent(this, CitySelectorActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CITY);
                break;
            case R.id.modifySign:
                SignActivity.startActivity(this, tv_sign.getText().toString(), REQUEST_CODE);
                break;
            case R.id.man:
                popupWindow.dismiss();
                // The label changes before the server answers; a failed commit only shows a toast
                // and does not revert the text.
                tv_sex.setText("男");
                dialog = new LoadDialog(this,"性别修改中...");
                dialog.show();

                commitRequest("sex","0");
                break;
            case R.id.girl:
                popupWindow.dismiss();
                tv_sex.setText("女");
                dialog = new LoadDialog(this,"性别修改中...");
                dialog.show();
                commitRequest("sex","1");
                break;
            case R.id.unknown:
                popupWindow.dismiss();
                dialog = new LoadDialog(this,"性别修改中...");
                dialog.show();
                tv_sex.setText("保密");
                commitRequest("sex","-1");
                break;
            default:
                break;
        }
    }

    private void openTuEditTurnAndCut(TuSdkResult tuSdkResult, Error error,
                                      TuFragment lastFragment) {
        TuTuUtils.openTuEditTurnAndCutSquare(this,tuSdkResult,error,lastFragment,this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The signature is shown and committed at once, with a loading dialog.
            String sign = data.getStringExtra("sign");
            tv_sign.setText(sign);
            dialog = new LoadDialog(this,"签名修改中...");
            dialog.show();
            commitRequest("sign",sign);
        }else if (requestCode == REQUEST_CODE_NAME && resultCode == Activity.RESULT_OK){
            String name = data.getStringExtra("name");
            // The name is only displayed here; it is committed later by the commit button.
            tv_name.setText(name);
        }else if(requestCode == REQUEST_CODE_CITY && resultCode == Activity.RESULT_OK){
            // The city picker returns its choice under the "data" extra, unlike the other screens.
            String city = data.getStringExtra("data");
            tv_city.setText(city);
            dialog = new LoadDialog(this,"城市修改中...");
            dialog.show();
            commitRequest("city",city);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpload(UploadMessage msg){
        // Prefixes the image host to the uploaded key to form the avatar address; commitRequest
        // stores it in UserManager when the server accepts it.
        commitRequest("avatar","http://img.cdn-host.example/" + msg.key);
    }

    @Override
    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added, and no zero padding is applied: month index 2
        // and day 7 give a string ending in "-3-7".
        String birth = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
        tv_brith.setText(birth);
        // Unlike the other edits, no loading dialog is opened for the birthday.
        commitRequest("birthday",birth);
    }

    /**
     * 提交单项资料修改
     * @param key 字段名
     * @param value 字段值
     */
    private void commitRequest(final String key , final String value){
        // Each call posts uid, session id and exactly one changed field, and the key is the
        // server's field name.
        VolleyUtils.init().tag(TAG)
                .url("https://www.app-host.example/api/v2/user/editInfo")
                .add("uidSid",user.getUidSid())
                .add("uid",String.valueOf(user.getUid()))
                .add(key,value)
                .queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The check is needed because the birthday edit opens no dialog, and the
                        // slot may still hold one that was already dismissed.
                        if (dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // Any response text containing "true" counts as success; otherwise only a
                        // failure toast is shown.
                        if (response.contains("true")){
                            // Only the avatar is mirrored into UserManager; other fields changed
                            // here are not written back to the cached user.
                            if(key.equals("avatar")){
                                UserManager.getInstance().setAvatar(value);
                            }
                            ToastUtils.showS("修改成功");
                        }else {
                            ToastUtils.showS("修改失败");
                        }
                    }
                });
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(
            TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult tuSdkResult) {
        // Returns false and does no work; the edited image is handled in
        // onTuEditTurnAndCutFragmentEdited.
        return false;
    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment,
                                                 TuSdkResult result) {
        // Closes the crop screen right away when it is not showing its own result preview.
        if (!fragment.isShowResultPreview()) {
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }
        // Without an image file nothing is previewed or uploaded.
        if (result.imageFile != null){
            Glide.with(this).load(result.imageFile.getAbsolutePath()).centerCrop().into(iv_avatar);
            // The key is the MD5 of uid, file path and current milliseconds plus ".jpg", so
            // picking the same file again still yields a new key.
            String key = MD5Utils.encryption(user.getUid()+result.imageFile.getAbsolutePath()+System.currentTimeMillis()) + ".jpg";
            dialog = new LoadDialog(this,"头像修改中...");
            // This dialog is dismissed only by the response to the avatar commit that onUpload
            // makes.
            dialog.show();
            UploadService.startUpload(this,result.imageFile.getAbsolutePath(),key,mToken);
        }
    }

    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment,
                                                   TuSdkResult result) {
        return false;
    }

    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        // The captured photo goes straight to the square crop editor with this activity as its
        // delegate.
        this.openTuEditTurnAndCut(result, null, fragment);
    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment) {
    }
}
