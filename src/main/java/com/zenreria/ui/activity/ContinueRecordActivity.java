/*
 * Collects a stage's text, pictures or one video, a place and an optional scheduled time, then
 * saves it through a chain of asynchronous steps started by publish(). publish chooses one path:
 * an edited stage that already has a video only updates its details, a new video goes to the video
 * upload, local pictures first get an upload token and are then sent one by one with results
 * arriving as bus messages, and otherwise the stage request goes out at once. Every successful
 * save is followed by fetching the stage back. A new stage is then returned as the activity
 * result, and an edited one is posted on the bus. The isCancel flag is shared by all steps:
 * publish clears it, stopLoading and the cancel confirmation set it, and late callbacks check it
 * and stop. Text drafts are kept per plan, and only for new stages.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.duanqu.qupai.auth.AuthService;
import com.duanqu.qupai.auth.QupaiAuthListener;
import com.duanqu.qupai.bean.QupaiUploadTask;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.datePicker.DatePickDialog;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.DraftsManager;
import com.zenreria.ui.eventbusmsg.PicUpLoadMsg;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.utils.AppUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.KeyboardUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.QPUploadUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Records a stage of a serial: text, up to 9 photos (TuSDK, Qiniu upload) or one video (Qupai
 * recorder and upload), a place and an optional scheduled publish time. Opened with a StageBean
 * in "stage" it edits that stage instead.
 * <p>
 * The listeners live in the ContinueRecordActivity$$Lambda$N classes beside this file, which call
 * the _lambda$ methods below; ContinueRecordActivity$2 is the video upload listener. This class
 * declares no anonymous class, because the name ContinueRecordActivity$2 is taken.
 */
public class ContinueRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ContinueRecordActivity";

    /**
     * Limits both the picker's selection count and the adapter's add button.
     */
    private static final int MAX_IMGS = 9;
    /**
     * Both request codes are told apart in onActivityResult.
     */
    private static final int REQUEST_LOCATION = 11;
    private static final int REQUEST_VIDEO = 12;

    // Qupai account of the app (recorder and video space)
    private static final String QUPAI_APP_KEY = "YOUR_QUPAI_APP_KEY";
    private static final String QUPAI_APP_SECRET = "YOUR_QUPAI_APP_SECRET";

    private static final String STAGE_HOST = "https://www.service.example/";
    private static final String IMG_HOST = "http://img.service.example/";

    EditText content;
    TextView location;
    private TextView dateTv;
    private TextView titleTv;
    private View videoLayout;
    private ImageView videoIv;
    private View addImgIv;
    private View addVideoIv;

    /**
     * Sent with every request, and also the key under which drafts are stored.
     */
    String planID;
    private String goal;
    private boolean isCardMode;
    private StageBean editStage;

    List<String> imgsPaths = new ArrayList<>();
    MyAdapter mAdapter;

    /**
     * 0 means publish now. Otherwise it is a time in milliseconds later than the moment it was
     * picked, and it is sent as an empty string when 0.
     */
    long publishTs;
    /**
     * Empty when no place has been chosen; onActivityResult never leaves it null.
     */
    String coordinate = "";
    String videoDuration = "0";
    private String videoPath;
    private String videoThumb;
    /**
     * Stays empty until the Qupai auth callback stores the token; uploadVideo refuses to start
     * while it is empty.
     */
    String mAccessToken = "";

    LoadDialog loadingDialog;
    /**
     * True while no publish is in flight. publish sets it to false, and the upload and response
     * callbacks drop their results while it is true.
     */
    boolean isCancel = true;

    // Image upload state: index in imgsPaths of each Qiniu key still out
    private String mToken;
    /**
     * Maps each Qiniu key still uploading to its picture index. Keys are removed as reports
     * arrive, so an empty map means every upload has finished.
     */
    private final Map<String, Integer> uploadKeys = new HashMap<>();
    /**
     * Built with the same length and order as imgsPaths, so each uploaded URL lands in its
     * picture's slot before being joined into the img parameter.
     */
    private String[] uploadedUrls;

    /**
     * Index of the server picture being edited after download; -1 means none.
     */
    private int downloadPosition = -1;
    /**
     * Handed to the picture editor by DownloadCallback.onResponse, once a server picture has been
     * saved locally.
     */
    final TuSdkComponent.TuSdkComponentDelegate downloadEditDelegate = ContinueRecordActivity$$Lambda$1.lambdaFactory$(this);

    /**
     * @param isCard      true when opened from the reminder card, which has no timeline behind it
     * @param stage       the stage to edit, or null for a new one
     * @param requestCode >= 0 starts for a result ("stage" = the new stage)
     */
    public static void start(Context context, String planId, String goal, String cover, boolean isCard,
                             StageBean stage, int requestCode) {
        Intent intent = new Intent(context, ContinueRecordActivity.class);
        intent.putExtra("planID", planId);
        intent.putExtra("goal", goal);
        intent.putExtra("cover", cover);
        intent.putExtra("isCard", isCard);
        // StageBean is cast to Serializable here and read back with getSerializableExtra in
        // onViewCreated.
        if (stage != null) intent.putExtra("stage", (Serializable) stage);
        // Only an Activity can start for a result. A non-Activity context falls back to a plain
        // start, which delivers no result, and it needs FLAG_ACTIVITY_NEW_TASK to start at all.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_continue_record;
    }

    @Override
    public void onViewCreated() {
        planID = getIntent().getStringExtra("planID");
        goal = getIntent().getStringExtra("goal");
        isCardMode = getIntent().getBooleanExtra("isCard", false);
        // Null when no stage was passed; this single field switches the whole screen between
        // create and edit mode.
        editStage = (StageBean) getIntent().getSerializableExtra("stage");
        initView();
        if (editStage != null) {
            fillStage();
        } else {
            // Only new stages use drafts; an edited stage starts from its own text and is never
            // autosaved.
            String draft = DraftsManager.getInstance().getDraft(planID);
            if (!TextUtils.isEmpty(draft)) {
                content.setText(draft);
                content.setSelection(draft.length());
            }
            // Autosave is attached after the draft text is restored; onBackPressed and onDestroy
            // stop it.
            DraftsManager.getInstance().setAutoSave(planID, content);
        }
        // The listener is set before startAuth, so the token from this run reaches mAccessToken; a
        // failure is only logged and leaves the token empty.
        AuthService.getInstance().setQupaiAuthListener(new QupaiAuthListener() {
            @Override
            public void onAuthError(int errorCode, String message) {
                L.e(TAG, "趣拍认证失败:" + message);
            }

            @Override
            public void onAuthComplte(int responseCode, String responseMessage) {
                mAccessToken = responseMessage;
            }
        });
        // The video space passed here must match the one used by the upload, which is why both
        // calls go through qupaiSpace.
        AuthService.getInstance().startAuth(this, QUPAI_APP_KEY, QUPAI_APP_SECRET, qupaiSpace());
    }

    private String qupaiSpace() {
        // The user id as a string serves as the video space for both auth and upload.
        return "" + UserManager.getInstance().getUserID();
    }

    private void initView() {
        // setTitleViewHeight does nothing unless the inherited status bar mode is transparent.
        setTitleViewHeight(findViewById(R.id.record_fl_title));
        titleTv = (TextView) findViewById(R.id.record_tv_title);
        content = (EditText) findViewById(R.id.record_et_content);
        location = (TextView) findViewById(R.id.record_tv_location);
        dateTv = (TextView) findViewById(R.id.record_tv_date);
        videoLayout = findViewById(R.id.record_fl_video);
        videoIv = (ImageView) findViewById(R.id.record_iv_video);
        addImgIv = findViewById(R.id.record_iv_photo);
        addVideoIv = findViewById(R.id.record_iv_video_add);
        RecyclerView rv = (RecyclerView) findViewById(R.id.record_rv_imgs);

        // The goal shown as the title falls back to a fixed text when it is empty.
        titleTv.setText(TextUtils.isEmpty(goal) ? "继续记录" : goal);
        // Three columns, so the maximum of 9 pictures fills three rows.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new MyAdapter(this);
        rv.setAdapter(mAdapter);

        findViewById(R.id.record_iv_back).setOnClickListener(this);
        findViewById(R.id.record_tv_publish).setOnClickListener(this);
        location.setOnClickListener(this);
        dateTv.setOnClickListener(this);
        addImgIv.setOnClickListener(this);
        addVideoIv.setOnClickListener(this);

        content.setOnTouchListener(ContinueRecordActivity$$Lambda$13.lambdaFactory$());
        // The keyboard is opened 300 ms after setup, from a task posted to the text field.
        content.postDelayed(ContinueRecordActivity$$Lambda$14.lambdaFactory$(this), 300);
    }

    private void fillStage() {
        content.setText(editStage.getHtml());
        if (!TextUtils.isEmpty(editStage.getLocation())) location.setText(editStage.getLocation());
        // Past or missing times become 0. For example, re-editing a stage whose scheduled time has
        // passed saves it as publish-now and keeps the default date label.
        publishTs = editStage.getPublishTs() > System.currentTimeMillis() ? editStage.getPublishTs() : 0;
        if (publishTs > 0) showPublishTs(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), new Date(publishTs));
        if (editStage.getPlanVideo() != null) {
            // A recorded video stays as it is; only its text and details change
            videoLayout.setVisibility(View.VISIBLE);
            // The delete icon is hidden and both add buttons disappear, so an existing video stage
            // cannot change its media here.
            findViewById(R.id.record_iv_video_delete).setVisibility(View.GONE);
            Glide.with(this).load(editStage.getPlanVideo().cover).centerCrop().into(videoIv);
            // The tag carries the video URL for the shared player click handler.
            videoIv.setTag(editStage.getPlanVideo().url);
            videoIv.setOnClickListener(ContinueRecordActivity$$Lambda$17.lambdaFactory$());
            addImgIv.setVisibility(View.GONE);
            addVideoIv.setVisibility(View.GONE);
        } else {
            String imgs = editStage.getImg();
            if (!TextUtils.isEmpty(imgs)) {
                // The img field is comma-separated and empty entries are skipped, so "a,,b" gives
                // two pictures.
                for (String img : imgs.split(",")) {
                    if (!TextUtils.isEmpty(img)) imgsPaths.add(img);
                }
            }
            addVideoIv.setVisibility(View.GONE);
            // notifyDataChanged also recomputes the add-picture button for the loaded count.
            mAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_iv_back:
                onBackPressed();
                break;
            case R.id.record_iv_photo:
                if (imgsPaths.size() >= MAX_IMGS) {
                    ToastUtils.showS("最多只能添加" + MAX_IMGS + "张图片");
                } else {
                    // The picker is offered only the free slots. For example, with 6 pictures it
                    // allows 3 more.
                    TuTuUtils.albumMultipleCommponent(this, MAX_IMGS - imgsPaths.size(),
                            ContinueRecordActivity$$Lambda$2.lambdaFactory$(this));
                }
                break;
            case R.id.record_iv_video_add:
                // The recording comes back in onActivityResult under REQUEST_VIDEO; only a failure
                // to open is reported here.
                MyApp.getInstance().getQupaiService().showRecordPage(this, REQUEST_VIDEO, true,
                        (type, msg) -> ToastUtils.showS("无法打开录像:" + msg));
                break;
            case R.id.record_tv_location:
                LocationSelectAct.startForResult(this, REQUEST_LOCATION);
                break;
            case R.id.record_tv_date:
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                // The picker opens at the current schedule, or at 0 when none is set.
                DatePickDialog dialog = new DatePickDialog(this, "定时发布", publishTs);
                dialog.setOnSureLisener(ContinueRecordActivity$$Lambda$5.lambdaFactory$(this, format));
                dialog.show();
                break;
            case R.id.record_tv_publish:
                publish();
                break;
        }
    }

    private void publish() {
        String html = content.getText().toString().trim();
        // An edit can always be saved, even with empty text, because editStage is not null.
        if (TextUtils.isEmpty(html) && imgsPaths.isEmpty() && videoPath == null && editStage == null) {
            ToastUtils.showS("写点什么再发布吧~");
            return;
        }
        KeyboardUtils.closeKeyboard(content, this);
        // Cleared before the dialog shows, so tapping the dialog asks for confirmation instead of
        // closing it.
        isCancel = false;
        loadingDialog = new LoadDialog(this, videoPath != null ? "视频上传中..." : "发布阶段中...");
        loadingDialog.setOnDismissListener(ContinueRecordActivity$$Lambda$3.lambdaFactory$(this));
        loadingDialog.setmOnDialogCloseListener(ContinueRecordActivity$$Lambda$4.lambdaFactory$(this));
        loadingDialog.show();

        // The order matters. An edited video stage never sets videoPath, so it is caught first. A
        // new video comes next, then local pictures. What remains has only server pictures or
        // none, which are sent as they are.
        if (editStage != null && editStage.getPlanVideo() != null) {
            changeVideoStage();
        } else if (videoPath != null) {
            uploadVideo();
        } else if (hasLocalImgs()) {
            uploadImg();
        } else {
            // Example: editing a stage with two server pictures gives uploadedUrls of both, and
            // the img parameter becomes "u1,u2".
            uploadedUrls = imgsPaths.toArray(new String[0]);
            submitStage();
        }
    }

    private boolean hasLocalImgs() {
        for (String path : imgsPaths) {
            // Any path that does not start with "http" counts as a local file that still needs
            // uploading.
            if (!path.startsWith("http")) return true;
        }
        return false;
    }

    private void submitStage() {
        if (editStage != null) modifStage();
        else createStage();
    }

    private void uploadVideo() {
        // The token is empty while auth has not finished or has failed. isCancel is set before
        // cancelling, so the closed dialog is treated as a finished attempt.
        if (TextUtils.isEmpty(mAccessToken)) {
            isCancel = true;
            loadingDialog.cancel();
            ToastUtils.showS("视频服务尚未就绪,请稍后再试");
            return;
        }
        // The current time in milliseconds names the task, and the recorder's thumbnail file is
        // uploaded with the video.
        QupaiUploadTask task = QPUploadUtils.createUploadTask(this, "" + System.currentTimeMillis(),
                new File(videoPath), new File(videoThumb), mAccessToken, qupaiSpace(), 0, "", "");
        // Upload progress and the final result go to the ContinueRecordActivity$2 listener.
        QPUploadUtils.startUpload(task, new ContinueRecordActivity$2(this));
    }

    /**
     * Fetches a Qiniu token, then uploads each local picture; remote ones are kept as they are.
     */
    private void uploadImg() {
        VU.get("https://www.service.example/auth/AuthCtrl/getToken")
                .tag(TAG)
                .respListener(ContinueRecordActivity$$Lambda$10.lambdaFactory$(this))
                .errorListener(ContinueRecordActivity$$Lambda$12.lambdaFactory$(this))
                .execute(mQueue);
    }

    /**
     * The token arrives asynchronously. If the user cancelled while it was being fetched, no
     * picture upload starts.
     */
    void _lambda$uploadImg$11(JSONObject obj) {
        if (isCancel) return;
        mToken = obj.optString("uptoken");
        uploadKeys.clear();
        uploadedUrls = new String[imgsPaths.size()];
        for (int i = 0; i < imgsPaths.size(); i++) {
            String path = imgsPaths.get(i);
            if (path.startsWith("http")) {
                uploadedUrls[i] = path;
            } else {
                // The index and time go into the hash, so the same file picked twice still gets
                // two distinct keys.
                String key = MD5Utils.encryption(System.currentTimeMillis() + UserManager.getInstance().getUserID() + path + i) + ".jpg";
                uploadKeys.put(key, i);
            }
        }
        // Looping over a copy keeps the iteration intact if a report reaches onUploadMessage and
        // removes keys before the loop ends. Example: [server, local1, local2] gives slot 0 the
        // server URL and starts uploads for indices 1 and 2.
        for (Map.Entry<String, Integer> entry : new HashMap<>(uploadKeys).entrySet()) {
            UploadService.startUpload(this, imgsPaths.get(entry.getValue()), entry.getKey(), mToken);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadMessage(UploadMessage msg) {
        // The key is removed first, so reports for keys of another attempt or screen find no index
        // and are ignored.
        Integer index = uploadKeys.remove(msg.key);
        if (index == null || isCancel) return;
        uploadedUrls[index] = IMG_HOST + msg.key;
        // Server pictures count as already done. For example, with 3 pictures of which 1 is
        // remote, the first report shows "2/3".
        loadingDialog.setProgress((imgsPaths.size() - uploadKeys.size()) + "/" + imgsPaths.size());
        // Reports may arrive in any order; the stage is submitted only when the last key is gone.
        if (uploadKeys.isEmpty()) {
            loadingDialog.setProgress("");
            submitStage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFailed(PicUpLoadMsg msg) {
        // Only failures for this attempt's keys stop the publish; stopLoading sets isCancel, so
        // later reports are dropped.
        if (msg.isOk() || !uploadKeys.containsKey(msg.getKey()) || isCancel) return;
        ToastUtils.showS("图片上传失败!");
        stopLoading();
    }

    private String phoneInfo() {
        // Device, system and app version are sent only when a stage is created.
        return String.format("device:%s, system:%s, app:%s", Build.MANUFACTURER + " " + Build.MODEL,
                "android" + Build.VERSION.RELEASE, AppUtils.getVersionName(this));
    }

    private String imgsParam() {
        // Empty when no upload was prepared; otherwise the URLs are joined in picker order.
        return uploadedUrls == null ? "" : TextUtils.join(",", uploadedUrls);
    }

    /**
     * A post with what every save of a stage sends: the user, the plan, the text, the publish time
     * and the place.
     */
    private VU stageRequest(String url) {
        // The text is sent untrimmed, though publish checked its trimmed form. A publishTs of 0 is
        // sent as an empty string, meaning publish now.
        return VU.post(url)
                .tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", planID)
                .addParams("html", content.getText().toString())
                .addParams("publishTs", publishTs == 0 ? "" : "" + publishTs)
                .addParams("coordinate", coordinate)
                .addParams("location", location.getText().toString().trim());
    }

    private void createStage() {
        stageRequest(STAGE_HOST + "app/PlanCtrl/addPlanStage")
                .addParams("img", imgsParam())
                .addParams("phoneInfo", phoneInfo())
                .respListener(ContinueRecordActivity$$Lambda$11.lambdaFactory$(this))
                .errorListener(ContinueRecordActivity$$Lambda$12.lambdaFactory$(this))
                .execute(mQueue);
    }

    /**
     * The save response carries only the new id, so the full stage is fetched before anything is
     * returned.
     */
    void _lambda$createStage$13(JSONObject obj) {
        try {
            if (obj.getBoolean("success")) {
                // The draft is closed only once the server has accepted the stage.
                DraftsManager.getInstance().finish();
                long stageId = obj.getJSONObject("results").getLong("stageId");
                // The loading dialog stays open, and the fetch's listener ends it.
                requestStage(stageId, ContinueRecordActivity$$Lambda$20.lambdaFactory$(this));
                return;
            }
            // A refusal shows the server's message. A JSON error falls through to stopLoading as
            // well.
            ToastUtils.showS(obj.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stopLoading();
    }

    void _lambda$createStage$14(VolleyError error) {
        ToastUtils.showS("阶段发布失败!");
        stopLoading();
    }

    /**
     * A new stage goes back to the caller as the "stage" result.
     */
    void _lambda$null$12(JSONObject obj) {
        // If parsing fails, the screen stays open with its content, and only the loading dialog
        // ends.
        StageBean stage = parseStage(obj);
        if (stage != null) {
            Intent intent = new Intent();
            intent.putExtra("stage", (Serializable) stage);
            setResult(Activity.RESULT_OK, intent);
            // From the reminder card there is no timeline behind this screen, so one is opened for
            // the plan.
            if (isCardMode) TimeAxisAct.start(this, planID, "" + UserManager.getInstance().getUserID());
            LoadDialog.setFinishTask(this);
        }
        stopLoading();
    }

    private void modifStage() {
        // The img parameter replaces the stage's pictures with the full ordered list, server and
        // newly uploaded alike.
        stageRequest(STAGE_HOST + "app/PlanCtrl/editPlanStage")
                .addParams("stageId", "" + editStage.getStageId())
                .addParams("img", imgsParam())
                .respListener(ContinueRecordActivity$$Lambda$8.lambdaFactory$(this))
                .errorListener(ContinueRecordActivity$$Lambda$9.lambdaFactory$(this))
                .execute(mQueue);
    }

    void _lambda$modifStage$9(JSONObject obj) {
        try {
            if (obj.getBoolean("success")) {
                // On success the stage is fetched again by its existing id.
                requestStage(editStage.getStageId(), ContinueRecordActivity$$Lambda$21.lambdaFactory$(this));
                return;
            }
            ToastUtils.showS(obj.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stopLoading();
    }

    void _lambda$modifStage$10(VolleyError error) {
        ToastUtils.showS("阶段修改失败!");
        stopLoading();
    }

    /**
     * An edited stage reaches the open timeline through the bus.
     */
    void _lambda$null$8(JSONObject obj) {
        // Subscribers to StageBean on the bus receive the updated stage.
        StageBean stage = parseStage(obj);
        if (stage != null) {
            EventBus.getDefault().post(stage);
            LoadDialog.setFinishTask(this);
        }
        stopLoading();
    }

    private void changeVideoStage() {
        // No img is sent, so the stored video and cover stay as they are.
        stageRequest("https://www.service.example/api/v2/plan/updateVideo")
                .addParams("stageId", "" + editStage.getStageId())
                .respListener(ContinueRecordActivity$$Lambda$6.lambdaFactory$(this))
                .errorListener(ContinueRecordActivity$$Lambda$7.lambdaFactory$(this))
                .execute(mQueue);
    }

    // A video stage's change is answered like any other edit
    void _lambda$changeVideoStage$6(JSONObject obj) {
        _lambda$modifStage$9(obj);
    }

    void _lambda$changeVideoStage$7(VolleyError error) {
        _lambda$modifStage$10(error);
    }

    void _lambda$null$5(JSONObject obj) {
        _lambda$null$8(obj);
    }

    @SuppressWarnings("unchecked")
    private void requestStage(long stageId, com.android.volley.Response.Listener listener) {
        VU.get("https://www.service.example/api/v2/stage/viewSingle")
                .tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("stageId", "" + stageId)
                .addParams("planId", planID)
                .respListener(listener)
                .errorListener(ContinueRecordActivity$$Lambda$12.lambdaFactory$(this))
                .execute(mQueue);
    }

    private StageBean parseStage(JSONObject obj) {
        try {
            if (obj.getBoolean("success")) {
                JSONObject results = obj.getJSONObject("results");
                // baseStageInfo is a JSON string that Gson turns into the stage. planVideo is
                // attached only when present and not null.
                StageBean stage = MyApp.getGson().fromJson(results.getString("baseStageInfo"), StageBean.class);
                if (results.has("planVideo") && !results.isNull("planVideo")) {
                    stage.setPlanVideo(MyApp.getGson().fromJson(results.getString("planVideo"),
                            GroupDynamicEntity.GroupStageEntity.PlanVideoEntity.class));
                }
                return stage;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A success flag of false or a JSON error both give null.
        return null;
    }

    private void stopLoading() {
        // Set first, so callbacks arriving afterwards are ignored and a later tap on the dialog
        // closes it without asking.
        isCancel = true;
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    // ---- listeners handed out through the $$Lambda classes ----

    void _lambda$onClick$0(TuSdkResult result, Error error, TuFragment fragment) {
        // A null result means the picker was left with nothing. Extra images are dropped at the
        // limit, so 8 present plus 3 picked adds only one.
        if (result == null || result.images == null) return;
        for (ImageSqlInfo image : result.images) {
            if (imgsPaths.size() >= MAX_IMGS) break;
            imgsPaths.add(image.path);
        }
        mAdapter.notifyDataChanged();
    }

    /**
     * The loading dialog closed: whatever is still uploading is dropped.
     */
    void _lambda$onClick$1(DialogInterface dialog) {
        // Clearing the keys makes any late report find no index, and the service stops the
        // remaining uploads.
        if (!uploadKeys.isEmpty()) {
            uploadKeys.clear();
            UploadService.stopUpload(this);
        }
        // Any chosen video has its upload task cancelled, whether or not it is still running.
        if (videoPath != null) QPUploadUtils.cancelUploadTask(this);
    }

    void _lambda$null$2(int index) {
        // Only index 1 cancels; any other answer keeps the publish running.
        if (index == 1) {
            isCancel = true;
            loadingDialog.cancel();
        }
    }

    /**
     * Tapping the loading dialog while work runs asks first; once the work is over it closes.
     */
    boolean _lambda$onClick$3() {
        // Returning true lets the dialog close when no work runs; returning false keeps it open
        // while the confirmation is shown.
        if (isCancel) return true;
        EnquireDialog dialog = new EnquireDialog(this, "确定要取消发布吗?", "继续发布", "取消发布");
        dialog.setOnDialogClickListener(ContinueRecordActivity$$Lambda$23.lambdaFactory$(this));
        dialog.show();
        return false;
    }

    void _lambda$onClick$4(SimpleDateFormat format, Date date) {
        // A time not after now resets to publish-now. For example, picking five minutes ago clears
        // publishTs to 0.
        if (date.getTime() <= System.currentTimeMillis()) {
            publishTs = 0;
            dateTv.setText("立即发布");
            ToastUtils.showS("定时发布的时间需要晚于现在");
            return;
        }
        publishTs = date.getTime();
        showPublishTs(format, date);
    }

    private void showPublishTs(SimpleDateFormat format, Date date) {
        dateTv.setText("定时发布 " + format.format(date));
    }

    static boolean _lambda$initView$15(View v, MotionEvent event) {
        // Lets the text scroll inside the page while a finger is on it
        v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        return false;
    }

    void _lambda$initView$16() {
        content.requestFocus();
        KeyboardUtils.openKeyboard(content, this);
    }

    @Override
    public void onBackPressed() {
        String text = content.getText().toString();
        // Only new stages with non-blank text ask about a draft; edits leave without asking.
        if (editStage == null && !TextUtils.isEmpty(text.trim())) {
            EnquireDialog dialog = new EnquireDialog(this, "是否保存草稿?", "不保存", "保存");
            dialog.setOnDialogClickListener(ContinueRecordActivity$$Lambda$15.lambdaFactory$(this, text));
            dialog.show();
        } else {
            if (editStage == null) {
                // Blank text leaves nothing worth keeping, so the stored draft is deleted.
                DraftsManager.getInstance().stopAutoSave();
                DraftsManager.getInstance().deleteDraft(planID);
            }
            super.onBackPressed();
        }
    }

    void _lambda$onBackPressed$17(String text, int index) {
        // Autosave stops first in both cases, so the choice made here decides what is kept.
        DraftsManager.getInstance().stopAutoSave();
        if (index == 1) {
            DraftsManager.getInstance().save(planID, text);
        } else {
            DraftsManager.getInstance().deleteDraft(planID);
        }
        finish();
    }

    void _lambda$new$18(TuSdkResult result, Error error, TuFragment fragment) {
        // The bounds check covers a picture removed while the editor was open. The edited local
        // file replaces the server URL, so hasLocalImgs will upload it on publish.
        if (result != null && result.imageFile != null && downloadPosition >= 0 && downloadPosition < imgsPaths.size()) {
            imgsPaths.set(downloadPosition, result.imageFile.getAbsolutePath());
            mAdapter.notifyDataChanged();
        }
    }

    /**
     * A picture already on the server is fetched to a local file first, then opened in the editor.
     */
    void downloadFile(String img, int position) {
        // Files go to a record folder in the cache, named by the hash of the full string, so the
        // same picture reuses one file name.
        File dir = new File(getCacheDir(), "record");
        if (!dir.exists()) dir.mkdirs();
        String name = MD5Utils.encryption(img) + ".jpg";
        // Only the part before the first '|' is fetched.
        RequestCall call = OkHttpUtils.get().url(img.split("\\|")[0]).tag(TAG).build();
        LoadDialog dialog = new LoadDialog(this, "图片加载中...");
        // Dismissing the loading dialog cancels the download.
        dialog.setOnDismissListener(ContinueRecordActivity$$Lambda$16.lambdaFactory$(call));
        dialog.show();
        call.execute(new DownloadCallback(dir.getAbsolutePath(), name, position, dialog));
    }

    static void _lambda$downloadFile$19(RequestCall call, DialogInterface dialog) {
        call.cancel();
    }

    class DownloadCallback extends FileCallBack {
        private final int position;
        private final LoadDialog dialog;

        DownloadCallback(String dir, String name, int position, LoadDialog dialog) {
            super(dir, name);
            this.position = position;
            this.dialog = dialog;
        }

        @Override
        public void inProgress(float progress, long total) {
            // progress is a fraction, so 0.425 shows as "42%".
            dialog.setProgress((int) (progress * 100) + "%");
        }

        @Override
        public void onError(Call call, Exception e) {
            // A download cancelled by dismissing the dialog fails without a message.
            if (!call.isCanceled()) ToastUtils.showS("图片加载失败");
            dialog.cancel();
        }

        @Override
        public void onResponse(File file) {
            dialog.cancel();
            // The position is set only on success, for the editor delegate to read when the edit
            // returns.
            downloadPosition = position;
            TuTuUtils.editMultipleCommponent(ContinueRecordActivity.this, file.getAbsolutePath(), downloadEditDelegate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the current place and video untouched.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_LOCATION) {
            String place = data.getStringExtra("location");
            // An empty place shows the no-location label, and a missing coordinate becomes an
            // empty string.
            location.setText(TextUtils.isEmpty(place) ? "不显示位置" : place);
            coordinate = data.getStringExtra("coordinate");
            if (coordinate == null) coordinate = "";
        } else if (requestCode == REQUEST_VIDEO) {
            // The recorder answers with a bundle of the video path, its thumbnails and duration
            Bundle result = data.getBundleExtra("qupai.edit.result");
            if (result == null || TextUtils.isEmpty(result.getString("path"))) return;
            videoPath = result.getString("path");
            String[] thumbs = result.getStringArray("thumbnail");
            // The first thumbnail is used, or the video path itself when there are none.
            videoThumb = thumbs != null && thumbs.length > 0 ? thumbs[0] : videoPath;
            videoDuration = "" + result.getLong("duration");
            videoLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(new File(videoThumb)).centerCrop().into(videoIv);
            videoIv.setTag(videoPath);
            videoIv.setOnClickListener(ContinueRecordActivity$$Lambda$17.lambdaFactory$());
            findViewById(R.id.record_iv_video_delete).setOnClickListener(ContinueRecordActivity$$Lambda$18.lambdaFactory$(this));
            // A stage holds either pictures or one video
            imgsPaths.clear();
            mAdapter.notifyDataChanged();
            addImgIv.setVisibility(View.GONE);
        }
    }

    static void _lambda$onActivityResult$20(View v) {
        Object url = v.getTag();
        // The tag holds either a local path or a server URL, and the player receives it as text.
        if (url != null) PlayerVideoActivity.startActivity(v.getContext(), url.toString());
    }

    void _lambda$onActivityResult$22(View v) {
        EnquireDialog dialog = new EnquireDialog(this, "确定要删除这段视频吗?", "取消", "删除");
        dialog.setOnDialogClickListener(ContinueRecordActivity$$Lambda$19.lambdaFactory$(this));
        dialog.show();
    }

    /**
     * Only index 1 deletes the video; afterwards pictures can be added again.
     */
    void _lambda$null$21(int index) {
        if (index == 1) {
            videoPath = null;
            videoThumb = null;
            videoDuration = "0";
            videoLayout.setVisibility(View.GONE);
            addImgIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Autosave was attached only for new stages.
        if (editStage == null) DraftsManager.getInstance().stopAutoSave();
        super.onDestroy();
    }

    /**
     * The picked pictures; a tap edits one, the corner icon removes it.
     */
    static class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * The adapter reads and changes the activity's imgsPaths directly, so the screen and the
         * grid share one list.
         */
        final ContinueRecordActivity activity;

        MyAdapter(ContinueRecordActivity activity) {
            this.activity = activity;
        }

        void notifyDataChanged() {
            notifyDataSetChanged();
            // The add button shows only when there is no new video, no edited video stage, and
            // fewer than 9 pictures; at 9 it hides.
            activity.addImgIv.setVisibility(activity.videoPath == null
                    && (activity.editStage == null || activity.editStage.getPlanVideo() == null)
                    && activity.imgsPaths.size() < MAX_IMGS ? View.VISIBLE : View.GONE);
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_record_img, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            String path = activity.imgsPaths.get(position);
            // Server pictures load as a 300 by 300 variant built by QNUtils.formatUrl; local ones
            // load from their file.
            Object source = path.startsWith("http") ? QNUtils.formatUrl(path, 1, 300, 300, false) : new File(path);
            Glide.with(activity).load(source).centerCrop().into(holder.getIv(R.id.item_iv));
            // Positions are captured at bind time; notifyDataChanged rebinds every row after a
            // removal, so they are refreshed.
            holder.getV(R.id.item_delete).setOnClickListener(ContinueRecordActivity$MyAdapter$$Lambda$1.lambdaFactory$(this, position));
            holder.getIv(R.id.item_iv).setOnClickListener(ContinueRecordActivity$MyAdapter$$Lambda$2.lambdaFactory$(this, position, path));
        }

        @Override
        public int getItemCount() {
            return activity.imgsPaths.size();
        }

        void _lambda$onBindViewHolder$0(int position, View v) {
            // Guards against a stale position from a row that was not rebound yet.
            if (position < activity.imgsPaths.size()) {
                activity.imgsPaths.remove(position);
                notifyDataChanged();
            }
        }

        void _lambda$onBindViewHolder$1(int position, String path, View v) {
            new ContinueRecordActivity$MyAdapter$1HandlerImg(this, position, path).handerlImg(path);
        }
    }
}
