/*
 * Lets the user add a stage to a plan by typing text, picking images from the gallery picker or
 * the camera, toggling a finish flag, and publishing. On publish with images, a pool thread reads
 * each selected path into bytes with Utils.getimage and hands it to uploadPictures. That method
 * uploads with the token fetched in initViews, appends each returned URL to keys and counts
 * successes in sum. When sum reaches the image count, getData posts the text, the image list and
 * the flag to the plan-stage endpoint. uploadRound is bumped whenever a run is abandoned (back key
 * over the progress popup) or an upload fails, so stale loops and callbacks stop. The image list
 * is often the very list held by ShowImageAdapter.checkImageList, refreshed on resume, on a new
 * intent and after a camera capture.
 */
package com.zenreria.tuijian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.WatchPicture.ImagePagerActivity;
import com.zenreria.base.MyApplictions;
import com.zenreria.shaPre.isflush;
import com.zenreria.ui.R;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.utils.Utils;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import db.UserInfo;
import db.dbHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import photo.ImageFolderActivity;
import photo.ShowImageAdapter;

import toast.ToastHelp;

public class ContinueSerializeActivity extends Activity{

    @ViewInject(R.id.iv_continue_serialize_select)
    private ImageView iv_select;

    @ViewInject(R.id.edit_continue_serialize_content)
    private EditText edit_content;

    @ViewInject(R.id.continue_serialize_gridview)
    private GridView gridview;

    private BitmapUtils bitmapUtils;

    private View deleteBack; // 退出

    InputMethodManager imm;

    /**
     * Target file for the camera; it is set just before the capture intent starts and read back in
     * onActivityResult for request code 1.
     */
    File fos=null;
    /**
     * Toggled by the select icon and sent as the isFinish parameter, as the text "true" or
     * "false".
     */
    private boolean flag=false;

    private String planId;

    private String uid;

    private String itFlag;
    private String url = "lianzai/PlanCtrl/addPlanStage";

    /**
     * One reference shared by whichever popup is showing, either the discard-confirm dialog or the
     * upload progress overlay; the back key and upload callbacks dismiss it through this field.
     */
    PopupWindow pop;

    private String getTokenUrl="auth/AuthCtrl/getToken";

    /**
     * Upload token read from the "uptoken" field of the token response; it stays null until that
     * callback runs, and uploads pass whatever value it holds.
     */
    private String token;

    /**
     * Successful uploads in the current run; compared with listfile.size() to decide when to
     * submit.
     */
    private int sum=0;

    /** Changes whenever an upload run is abandoned, so late results of that run are ignored. */
    private volatile int uploadRound=0;

    /**
     * Uploaded image entries, each followed by a comma, built by the completion handlers; getData
     * strips the final comma before sending.
     */
    private StringBuffer keys;

    /**
     * After getExtras, onNewIntent or a camera result this is the same object as
     * ShowImageAdapter.checkImageList, so adds and grid deletions are seen by the picker and are
     * cleared in onDestroy.
     */
    private List<String> listfile;// 存放 图片的list集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_continue_serialize);

        // initViews injects the views and creates imm, listfile and keys, which the click and key
        // handlers all read.
        initViews();
        initDatas();
        initEvents();
    }

    private void initEvents() {
    }

    private boolean boo=true;


    private void initViews() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the window declares a soft input mode, the keyboard is forced open so typing can
        // start at once.
        if (getWindow().getAttributes().softInputMode !=WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        ViewUtils.inject(this);

        listfile=new ArrayList<String>();

        bitmapUtils = BitmapHelp.getBitmapUtils(this);

        deleteBack = LayoutInflater.from(this).inflate(R.layout.pop_delete_back, null);
        // The popup layout is injected separately so its buttons reach deleteBackOnClick.
        ViewUtils.inject(this, deleteBack);

        Intent tent = getIntent();
        planId = tent.getStringExtra("planId");
        itFlag = tent.getStringExtra("flag");

        uid =dbHelp.getUid(this);

        keys=new StringBuffer();

        // Token fetch is asynchronous; if the response cannot be parsed or lacks "uptoken", the
        // exception is ignored and token keeps its prior value.
        xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    token=json.getString("uptoken");
                }catch (Exception e){
                }
            }
        };
        xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+getTokenUrl,iOAuthCallBack);
    }

    private void initDatas() {

    }

    /**
     * Handles the discard dialog: both the cancel text and the background row only close the
     * dialog, while the back text finishes the screen and drops the typed text.
     */
    @OnClick({R.id.tv_delete_back_cancel, R.id.tv_delete_back_back, R.id.line_delete_back_cancel})
    public void deleteBackOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_back_cancel:
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                break;
            case R.id.tv_delete_back_back:
                finish();
                break;
            case R.id.line_delete_back_cancel:
                if (pop.isShowing()) {
                    pop.dismiss();
                }

                break;
        }
    }

    /**
     * Opens the full-screen pager over the given image list, starting at the given index.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);

        intent.putExtra("image_urls", urls2);

        intent.putExtra("image_index", position);

        startActivity(intent);
    }

    // 屏幕触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the keyboard, then the event is passed on so views still receive it.
        if (getWindow().getAttributes().softInputMode !=WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    //返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a showing popup and abandons any upload run by clearing keys,
        // resetting sum and bumping uploadRound. Otherwise it finishes when the text is empty, or
        // asks before discarding. Returning true means the default back behaviour never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /** 如果弹窗已经弹出，则关闭 */
            if (pop instanceof PopupWindow && pop.isShowing()) {
                pop.dismiss();
                keys.delete(0,keys.length());
                sum=0;
                uploadRound++;
            } else {

                String content = edit_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    finish();
                }else {
                    imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
                    pop = new PopupWindow(deleteBack, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    pop.showAtLocation(findViewById(R.id.continue_serialize_parent), Gravity.CENTER, 0, 0);
                }
            }
        }
        return true;
    }

    @OnClick({R.id.iv_continue_serialize_back, R.id.tv_continue_serialize_issue, R.id.iv_continue_serialize_select})
    public void IntentOnclick(View v) {
        switch (v.getId()) {
            case R.id.iv_continue_serialize_back: // 返回上一页
                imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
                String content = edit_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    finish();
                }else {
                    pop = new PopupWindow(deleteBack, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    pop.showAtLocation(findViewById(R.id.continue_serialize_parent), Gravity.CENTER, 0, 0);
                }
                break;
            // Publishing needs text or at least one image; text alone skips uploading.
            case R.id.tv_continue_serialize_issue:

                imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
                String html = edit_content.getText().toString().trim();
                if (TextUtils.isEmpty(html) && listfile.size()==0){
                    ToastHelp.errorToast(this,"请选择图片或输入文字");
                }else {

                        // The progress overlay is not focusable (last argument false), so key
                        // events keep going to the activity and onKeyDown can cancel the run.
                        pop = new PopupWindow(
                                getLayoutInflater().inflate(R.layout.item_pop_progress, null),
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                false);
                        pop.showAtLocation(findViewById(R.id.continue_serialize_parent), Gravity.CENTER, 0, 0);

                        boo=true;

                        if (listfile.size()==0){
                            getData();
                        }else {
                            // Captures the round so the loop stops once the run is abandoned or an
                            // upload fails.
                            final int round = uploadRound;
                            pool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Each put is asynchronous. With 3 images, 3 uploads start,
                                    // and whichever success brings sum to 3 calls getData.
                                    for (int i = 0; i < listfile.size(); i++) {
                                        if (round != uploadRound) {
                                            break;
                                        }
                                        byte[] data1 = Utils.getimage(listfile.get(i));
                                        uploadPictures(data1);
                                    }
                                }
                            });
                        }
                }
                break;
            case R.id.iv_continue_serialize_select:
                InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
                // Flips the finish flag and swaps the checkbox icon to match.
                if(flag==false){
                    iv_select.setImageResource(R.drawable.xuankuang2_3x);
                    flag=true;
                }else {
                    iv_select.setImageResource(R.drawable.xuankuang_3x);
                    flag=false;
                }
                break;
        }
    }

    @OnClick({R.id.iv_continue_serialize_photo, R.id.iv_continue_serialize_camera})
    public void addOnClick(View v){
        switch (v.getId()){

            // Picked images come back through checkImageList, which getExtras reads in onResume.
            case R.id.iv_continue_serialize_photo: // 图片选择器
                startActivity(new Intent(this, ImageFolderActivity.class));
                break;
            case R.id.iv_continue_serialize_camera: // 打开照相机
                try {
                    // The photo path is built from the current time in milliseconds, for example
                    // ".../zenreria/1700000000000.jpg", so each capture gets its own file.
                    fos=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/zenreria/"+System.currentTimeMillis()+".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The camera writes the full-size photo to this file; request code 1 is matched in
                // onActivityResult.
                Uri u = Uri.fromFile(fos);
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent,1);
                break;

        }
    }


    /**
     * Builds the submit request from uid, the uidSid of the first stored UserInfo row, planId, the
     * trimmed text, the image list and the finish flag. It returns without posting when no user
     * row exists.
     */
    private void getData() {
        String html = edit_content.getText().toString().trim();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", uid); //用户uid
        DbUtils dbUtils = dbHelp.getDbUtils(this);
        UserInfo user = null;
        try {
            user = dbUtils.findFirst(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (user == null) {
            return;
        }
        requestParams.addBodyParameter("uidSid", user.getUidSid());     //  sid
        requestParams.addBodyParameter("planId", planId); //   计划ID
        if (!TextUtils.isEmpty(html)) {
            requestParams.addBodyParameter("html", html + ""); //   内容（html）
        } else {
            requestParams.addBodyParameter("html", html + "");
        }

        // Assumes keys holds at least one entry, which holds here because this path is only
        // reached after every image has succeeded. Example: "A|1500*1500,B|1500*1500," becomes
        // "A|1500*1500,B|1500*1500".
        if(listfile.size()!=0){
            keys.deleteCharAt(keys.length() - 1);
            Log.d("TAG",keys.toString());
            requestParams.addBodyParameter("img",keys.toString());
        }
        requestParams.addBodyParameter("isFinish", flag + ""); //  是否完成

        xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    boolean b=json.getBoolean("success");
                    // On success the isflush state is saved as false, the progress overlay closes
                    // and the screen finishes; on failure an error toast is shown.
                    if (b){
                        isflush  isflush=new isflush(ContinueSerializeActivity.this);
                        isflush.saveState(false);
                        pop.dismiss();
                        finish();
                    }else {
                        ToastHelp.errorToast(ContinueSerializeActivity.this,"上传失败");
                    }
                    new ccc();
                } catch (Exception e) {
                }
            }
        };

        xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + url, requestParams, iOAuthCallBack);
    }

    /**
     * Adopts the picker's shared list when it has entries and rebuilds the grid; an empty shared
     * list leaves listfile as it was.
     */
    private void getExtras() {
        if (ShowImageAdapter.checkImageList.size()!=0){
            listfile=ShowImageAdapter.checkImageList;
            gridview.setAdapter(new MyGridViewAdapter());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, including the return from the gallery picker.
        getExtras();

    }

    class ccc{

    }

    /**接受新启动的Activity的消息给回校的 intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only swaps the list; the onResume that follows rebuilds the grid.
        if (ShowImageAdapter.checkImageList.size()!=0){
            listfile=ShowImageAdapter.checkImageList;
        }
    }


    /**创建线程池**/
    ExecutorService  pool= Executors.newFixedThreadPool(5);

    /**将图片上传至七牛的方法**/
    UploadManager uploadManager =new UploadManager();
    /**
     * Each call uploads one image under a fresh key. On success it appends an entry and counts it,
     * and the last success submits. Any failure bumps uploadRound so the remaining loop iterations
     * and callbacks stop, then resets keys and sum, closes the overlay and shows a toast.
     */
    private void uploadPictures(byte[] data) {
        final String key = getKey();   //  调用获取KEY值的方法
        final int round = uploadRound;

        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String upKey, ResponseInfo info, JSONObject response) {
                //response包含hash、key等信息，具体字段取决于上传策略的设置
                if (round != uploadRound) {
                    return;
                }
                if (info.statusCode == 200) {
                    // Entry format is Domain plus the key plus "|1500*1500".
                    keys.append(MyApplictions.Domain + key + "|" + 1500 + "*" + 1500);
                    keys.append(",");
                    sum += 1;
                    // The equality test fires once per run: with 3 images, only the success that
                    // makes sum 3 calls getData.
                    if (sum==listfile.size()) {
                        getData();
                    }
                } else {
                    uploadRound++;
                    keys.delete(0,keys.length());
                    sum=0;
                    pop.dismiss();
                    ToastHelp.errorToast(ContinueSerializeActivity.this,"上传失败");
                }
            }
        };

        //使用token
        uploadManager.put(data, key, token, upCompletionHandler, null);

    }

    /**获取加密后的KEY值*/
    private String getKey() {
        // The key is the md5 of uid, the current millis and Num, giving "plan/<md5>.jpg".
        long l = System.currentTimeMillis();
        String stringData=l+"";
        int num1 = (int) (10 * Math.random());
        int num2 = (int) (10 * Math.random());
        int num3 = (int) (10 * Math.random());
        // The three ints are added before "" is joined, so Num is their sum from 0 to 27, for
        // example 3+5+9 gives "17", not three digits.
        String  Num=num1+num2+num3+"";
        String key = MyGetSystemResources.md5(uid + stringData+Num);
        return "plan/" + key + ".jpg";
    }

    /**GridView适配器 **/
    class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell holds the add tile; with 4 images there are 5 cells, and position 4
            // is the tile.
            return listfile == null ? 0 : listfile.size()+1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHoulder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ContinueSerializeActivity.this).inflate(R.layout.item_imageview, null);
                holder = new viewHoulder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (viewHoulder) convertView.getTag();
            }
            int columns = gridview.getCount();
            int width = MyGetSystemResources.getmyWindowWidth(ContinueSerializeActivity.this);
            // Three cells share the screen width minus 24 px; for example (1080 - 24) / 3 = 352.
            final int imageViewSize = (width - 12 - 12) / 3;
            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
            params.width = imageViewSize;
            params.height = imageViewSize;
            holder.iv.setLayoutParams(params);
            Log.d("xxx", position+":"+listfile.size());
            // The cell after the last image is the add tile: it has no delete icon and opens the
            // picker, and it is hidden once 9 images are selected.
            if (listfile.size()==position){
                holder.iv.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.add_img));
                holder.delete.setVisibility(View.GONE);
                if (listfile.size()==9){
                    holder.iv.setVisibility(View.GONE);
                }
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imm.hideSoftInputFromWindow(edit_content.getWindowToken(),0);
                        startActivity(new Intent(ContinueSerializeActivity.this, ImageFolderActivity.class));
                    }
                });
            }else {
                bitmapUtils.display(holder.iv, listfile.get(position));
            }
            // Deletes the image at this cell's position from the shared list and redraws the grid.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(edit_content.getWindowToken(),0);
                    listfile.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Holder injected once per inflated cell and kept in the view's tag for reuse.
         */
        class viewHoulder {
            @ViewInject(R.id.iv_delete)
            ImageView delete;
            @ViewInject(R.id.iv_img)
            ImageView iv;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onKillProcess(this);
        // Clearing the shared list lets the next screen start with no selection; when listfile is
        // the same object it is emptied too.
        ShowImageAdapter.checkImageList.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        xUtilsHttpRequest.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Appends the captured photo path to the shared list and rebuilds the grid.
        if(requestCode==1 && resultCode==RESULT_OK){
            listfile=ShowImageAdapter.checkImageList;
            listfile.add(fos.getAbsolutePath());
            gridview.setAdapter(new MyGridViewAdapter());
        }

    }

}
