/*
 * Collects a cover image, a title, a description, tags and a visibility choice, then creates a
 * serial on the server in two stages. On start it checks the network, prepares the views and asks
 * the server for an upload token. The cover comes from the image editor delegate, and tags, title
 * and description come back from child screens through onActivityResult. commit(View) checks the
 * input, shows a loading dialog and starts the image upload. When an UploadMessage event arrives,
 * commit(String) posts the form with the uploaded key as the cover; on success it opens the
 * timeline screen and finishes.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.ShowDialogFragment;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.NetUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.LoadDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

/**
 * 描述  新建梦想连载
 */
public class CreateSerActivity extends AbsActivity implements View.OnClickListener
                        , TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate, ShowDialogFragment.Callback {
    /**
     * Also used as the Volley request tag for both server calls.
     */
    public static final String TAG = "CreateSerActivity";
    ImageView iv_cover;
    TextView tv_goal;
    TextView tv_dec;
    private View addTag;
    private RecyclerView recyclerView;
    private String mToken;
    private ArrayList<String> tagNames;
    /**
     * Distinguishes the three child screens in onActivityResult: tag picker, title editor and
     * description editor.
     */
    public static final int REQUEST_CODE = 0x01;
    public static final int REQUEST_CODE_GOAL = 0x02;
    public static final int REQUEST_CODE_DEC = 0x03;
    /**
     * Absolute path of the edited cover image; commit(View) refuses to continue while it is empty.
     */
    private String path;
    /**
     * Sent as the privacy parameter: true becomes 0 and false becomes 1.
     */
    boolean isOpen = true;//默认公开
    /**
     * Created in settingPrivacy; onClick dismisses it, so the open and privacy buttons only work
     * after that dialog has been shown.
     */
    private ShowDialogFragment showDialogFragment;
    private TextView tv_privaty;
    /**
     * Created in commit(View) and dismissed by both listeners in commit(String), so it spans the
     * upload and the create request.
     */
    private LoadDialog dialog;
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity,CreateSerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean getEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ser);
        // When offline, the activity finishes before initView and initData, so the views and
        // tagNames are never set up.
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showS("当前没有网络连接");
            finish();
        }else{
            initView();
            initData();
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
    private void initView() {
        FrameLayout resize = (FrameLayout) findViewById(R.id.resize);
        ViewGroup.LayoutParams params = resize.getLayoutParams();
        // Gives the cover frame a 16:9 shape; integer division happens first, e.g. width 1080
        // gives 1080/16 = 67, then 67*9 = 603 pixels.
        params.height = ScreenUtils.getWidth(this)/16*9;
        resize.setLayoutParams(params);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        iv_cover = (ImageView) findViewById(R.id.cover);
        tv_goal = (TextView) findViewById(R.id.goal);
        addTag = findViewById(R.id.addTag);
        tv_dec = (TextView) findViewById(R.id.dec);
        tv_privaty = (TextView) findViewById(R.id.tv_privaty);
        // 设置标签的监听
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        // Treats a touch as a tap when the finger moves less than the touch slop between down and
        // up, and then opens the tag picker with the current tags; returning false lets the list
        // still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getX() - downX) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            ShowTagActivity.startActivity(CreateSerActivity.this,tagNames,REQUEST_CODE);
                        }
                        break;
                }
                return false;
            }
        });
    }
    private void initData() {
        tagNames = new ArrayList<>();
        // The upload token arrives asynchronously; commit(View) requests it again while it is
        // still missing.
        getTokenRequest();

        //接收传递过来的梦想描述
        String serialDesc = getIntent().getStringExtra("serialDesc");
        if (!TextUtils.isEmpty(serialDesc)) {
            tv_dec.setText(serialDesc);
        }
    }

    private void getTokenRequest() {
        // Stores the "uptoken" field in mToken; if the reply cannot be parsed, or the request
        // fails (there is no error listener), mToken stays as it was.
        String url = "https://www.app-host.example/auth/AuthCtrl/getToken";
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue()).url(url).build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    mToken = jsonObject.getString("uptoken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open:
                tv_privaty.setText("所有人可见");
                isOpen = true;
                showDialogFragment.dismiss();
                break;
            case R.id.privacy:
                tv_privaty.setText("仅自己可见");
                isOpen = false;
                showDialogFragment.dismiss();
                break;
        }

    }
    /**
     * Runs on the main thread because commit(String) reads the text views and later shows toasts
     * and opens an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpload(UploadMessage msg){
        commit(msg.key);
    }
    /**
     * Second stage of creation: goal and description are read again from the views, so edits made
     * during the upload are sent.
     */
    private void commit(String key) {
        //梦想
        String goal = tv_goal.getText().toString().trim();
        //描述
        String dec = tv_dec.getText().toString().trim();
        //标签
        String tags = "";
        // Joins tags with a trailing comma, e.g. ["a", "b"] becomes "a,b,"; an empty list sends
        // "".
        if (tagNames.size()!=0) {
            for (String tagName : tagNames) {
                tags += tagName+",";
            }
        }

        String url = "https://www.app-host.example/lianzai/PlanCtrl/addUserPlan";
        VolleyUtils.init().tag(TAG).url(url).queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("cover", "http://img.app-host.example/"+key)
                .add("goal", goal)
                .add("description", dec)
                .add("privacy", String.valueOf(isOpen?0:1))
                .add("tags", tags)
                .build().postJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closes the loading dialog before handling the result, so it closes on success,
                // refusal and parse failure alike.
                Logger.json(""+response.toString());
                if (dialog!=null&&dialog.isShowing()) dialog.dismiss();
                try {
                    // On success the "results" string and the user ID go to the timeline screen;
                    // otherwise the server's message is shown.
                    if (response.getBoolean("success")) {

                        String results = response.getString("results");
                        TimeAxisAct.start(CreateSerActivity.this, results, String.valueOf(UserManager.getInstance().getUserID()));
                        finish();
                    } else {
                        ToastUtils.showS(response.getString("message"));
                    }

                } catch (Exception e) {
                    ToastUtils.showS("创建连载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the loading dialog; no message is shown.
                if (dialog!=null&&dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    /**
     * Callback from the privacy dialog once its view exists; it routes both choices to onClick.
     */
    @Override
    public void onViewCreated(View view) {
        View privacy = view.findViewById(R.id.privacy);
        View open = view.findViewById(R.id.open);
        privacy.setOnClickListener(this);
        open.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list replaces tagNames, so later commits and picker launches use it; the
        // "add tag" hint shows only when the list is empty.
        if(requestCode ==REQUEST_CODE&&resultCode==RESULT_OK){
            tagNames = data.getStringArrayListExtra("data");
            if (tagNames.size()==0) {
                addTag.setVisibility(View.VISIBLE);
            }else {
                addTag.setVisibility(View.GONE);
            }
            recyclerView.setAdapter(new tagAdapter(tagNames));
        }else if (requestCode==REQUEST_CODE_GOAL&&resultCode==RESULT_OK) {
            tv_goal.setText(data.getStringExtra("data"));
        }else if (requestCode==REQUEST_CODE_DEC&&resultCode==RESULT_OK) {
            tv_dec.setText(data.getStringExtra("data"));
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult tuSdkResult) {
        return false;
    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult tuSdkResult) {
        // Closes the editor right away when no result preview is shown, then uses the saved image
        // as the cover.
        if (!fragment.isShowResultPreview()) {
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }
        path = tuSdkResult.imageFile.getAbsolutePath();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at half width and half height for the preview, e.g. a 4000x3000 file becomes
        // 2000x1500; the upload still uses the full file at path.
        opt.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path,opt);
        iv_cover.setImageBitmap(bitmap);
    }
    /**
     * Shows tag names in the horizontal list; it keeps the list it is given and does not copy it.
     */
    class tagAdapter extends RecyclerView.Adapter<tagAdapter.ViewHolder>{
        private ArrayList<String> mData;

        public tagAdapter(ArrayList<String> data) {
            mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without a parent, so the item's root layout parameters from the XML are not
            // applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_tag, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String s = mData.get(position);
            holder.tagName.setText(s);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private final TextView tagName;

            public ViewHolder(View itemView) {
                super(itemView);
                tagName = (TextView) itemView.findViewById(R.id.tagName);
            }
        }
    }
    public void back(View v){
        finish();
    }
    /**
     * Opens the privacy dialog; its choices reach onClick through onViewCreated.
     */
    public void settingPrivacy(View v){
        showDialogFragment = ShowDialogFragment.getInstance(R.layout.dialog_privacy_setting);
        showDialogFragment.show(getSupportFragmentManager(),"ShowDialogFragment");
        showDialogFragment.setOnCallback(this);
    }
    public void addTag(View v){
        ShowTagActivity.startActivity(this,tagNames,REQUEST_CODE);
    }
    public void editGoal(View v){
        EditTitleActivity.startActivity(this,tv_goal.getText().toString(),"编辑连载标题",REQUEST_CODE_GOAL);
    }
    public void editDec(View v){
        EditDecActivity.startActivity(this,tv_dec.getText().toString(),"编辑连载描述",REQUEST_CODE_DEC);
    }



    /**
     * Opens the album picker with this activity as the edit delegate, which leads to
     * onTuEditTurnAndCutFragmentEdited.
     */
    public void choosePicture(View v){
        TuTuUtils.albumCommponent(this,this);

    }
    /**
     * First stage of creation: checks the cover, then the title and description, then the token.
     * If the token is missing it is requested again and the user is asked to retry. Otherwise the
     * image is uploaded under an MD5 name with a ".jpg" suffix, built from the current time and
     * the user ID.
     */
    public void commit(View v){
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showS("请选择封面");
        }else {
            //梦想
            String goal = tv_goal.getText().toString().trim();
            //描述
            String dec = tv_dec.getText().toString().trim();

            if (!TextUtils.isEmpty(goal)&&!TextUtils.isEmpty(dec)) {
                String pathName = System.currentTimeMillis() + UserManager.getInstance().getUserID() + "";
                if (TextUtils.isEmpty(mToken)) {
                    getTokenRequest();
                    ToastUtils.showS("正在准备上传，请稍后重试");
                    return;
                }
                // The dialog stays open until commit(String) gets a reply, which follows the
                // UploadMessage event.
                dialog = new LoadDialog(this, "创建连载中...");
                dialog.show();
                UploadService.startUpload(this, path, MD5Utils.encryption(pathName) + ".jpg", mToken);
            }else {
                ToastUtils.showS("请输入标题或者描述");
            }

        }

    }
}
