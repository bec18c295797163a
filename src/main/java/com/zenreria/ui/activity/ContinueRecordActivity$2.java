/*
 * Handles the progress, failure and completion callbacks of a video upload for the record screen.
 * Progress writes a whole-number percentage into the activity's loading dialog. Failure marks the
 * activity cancelled and shows a toast. Completion builds the video and cover URLs and posts them,
 * with the entered text, device info and location, to the add-video endpoint. A successful post
 * then fetches the new stage, broadcasts it on EventBus, returns it as the activity result and
 * finishes the screen through LoadDialog. The activity's isCancel flag and this listener's
 * isUpload flag together stop completion from publishing twice or after a failure.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.duanqu.qupai.upload.QupaiUploadListener;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.DraftsManager;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.utils.AppUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadDialog;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class ContinueRecordActivity$2 implements QupaiUploadListener {
    final ContinueRecordActivity activity;
    /**
     * True only while a publish request is in flight. It is set before the first request and
     * cleared on every end path, so a repeated completion callback is ignored meanwhile.
     */
    private boolean isUpload;
    ContinueRecordActivity$2(ContinueRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadProgress(String uuid, long currentSize, long totalSize) {
        // When the sent size reaches the total, the text is cleared instead of showing 100%. A
        // zero total with nothing sent also lands here, so 0/0 is never formatted.
        if (currentSize != totalSize) {
            float percent = (float) currentSize / totalSize;
            // The "##" pattern drops decimals and rounds. For example, 512 of 2048 bytes gives
            // 0.25, then 25.0, shown as "25%", and 1 of 3 shows "33%".
            DecimalFormat decimalFormat = new DecimalFormat("##");
            String formatPercent = decimalFormat.format(percent * 100);
            activity.loadingDialog.setProgress(String.format("%s%%", formatPercent));
        } else {
            activity.loadingDialog.setProgress("");
        }
    }

    @Override
    public void onUploadError(String uuid, int responseCode, String responseMessage) {
        // Setting isCancel makes any later completion callback return before publishing.
        activity.isCancel = true;
        activity.loadingDialog.cancel();
        L.e("ContinueRecordActivity", "视频上传失败," + uuid + "," + responseMessage);
        ToastUtils.showS("视频上传失败!~");
    }

    @Override
    public void onUploadComplte(String uuid, int responseCode, String responseMessage) {
        // The response message is used as the media id for both URLs, with .mp4 for the video and
        // .jpg for the cover, each carrying the activity's access token.
        String videoUrl = "http://video.media.example/v/" + responseMessage + ".mp4?token=" + activity.mAccessToken;
        String imageUrl = "http://video.media.example/v/" + responseMessage + ".jpg?token=" + activity.mAccessToken;
        activity.loadingDialog.setText("发布阶段中...");
        String html = activity.content.getText().toString();
        if( TextUtils.isEmpty(html)){
            html = "";
        }
        // This guard comes after the dialog text change. It returns if the upload was cancelled or
        // failed, or if a publish is already running.
        if (activity.isCancel || isUpload) {
            return;
        }
        isUpload = true;
        // A publishTs of 0 and an empty coordinate are both sent as empty strings, and the
        // location text is trimmed before it is sent.
        VU.post("https://www.service.example/api/v2/plan/addVideo")
                .tag("ContinueRecordActivity")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", activity.planID)
                .addParams("html", html)
                .addParams("phoneInfo", String.format("device:%s, system:%s, app:%s", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                        , "android" + android.os.Build.VERSION.RELEASE,
                        AppUtils.getVersionName(activity)))
                .addParams("cover", imageUrl)
                .addParams("url", videoUrl)
                .addParams("timeSpan", activity.videoDuration)
                .addParams("publishTs", activity.publishTs == 0 ? "" : "" + activity.publishTs)
                .addParams("coordinate", TextUtils.isEmpty(activity.coordinate) ? "" : activity.coordinate)
                .addParams("location", activity.location.getText().toString().trim())
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            // The draft is finished as soon as the server accepts the post, before
                            // the follow-up fetch, so it ends even if that fetch fails.
                            DraftsManager.getInstance().finish();
                            long stageId = obj.getJSONObject("results").getLong("stageId");
                            // Load the newly published stage to hand it back to the caller
                            VU.get("https://www.service.example/api/v2/stage/viewSingle")
                                    .addParams("uid", "" + UserManager.getInstance().getUserID())
                                    .addParams("stageId", "" + stageId)
                                    .addParams("planId", "" + activity.planID)
                                    .respListener(response -> {
                                        JSONObject jsonObject = response;
                                        try {
                                            if (jsonObject.getBoolean("success")) {
                                                JSONObject jsonObject1 = jsonObject.getJSONObject("results");
                                                // The stage is built from baseStageInfo, and the
                                                // planVideo object is attached to it.
                                                StageBean stage = MyApp.getGson().fromJson(jsonObject1.getString("baseStageInfo"), StageBean.class);
                                                stage.setPlanVideo(MyApp.getGson().fromJson(jsonObject1.getString("planVideo"), GroupDynamicEntity.GroupStageEntity.PlanVideoEntity.class));
                                                Intent intent = new Intent();
                                                intent.putExtra("stage", stage);
                                                // The same stage object is broadcast on EventBus and
                                                // placed in the result intent.
                                                EventBus.getDefault().post(stage);
                                                activity.setResult(Activity.RESULT_OK, intent);
                                                LoadDialog.setFinishTask(activity);
                                            }
                                        } catch(JSONException e){
                                            e.printStackTrace();
                                        }
                                        // This runs whether or not the fetch succeeded or parsed.
                                        // isCancel stays true, so any further completion callback
                                        // is still ignored.
                                        activity.isCancel = true;
                                        activity.loadingDialog.dismiss();
                                        isUpload = false;
                                    })
                                    .errorListener(error -> {
                                        isUpload = false;
                                        activity.isCancel = true;
                                        activity.loadingDialog.dismiss();
                                    })
                                    .execute(activity.mQueue);
                            // The return skips the outer cleanup, because the inner listeners
                            // dismiss the dialog and reset the flags themselves.
                            return;
                        } else {
                            // A rejected post shows the server's message and then falls through to
                            // the shared cleanup below.
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                    activity.isCancel = true;
                    isUpload = false;
                    activity.loadingDialog.dismiss();
                })
                .errorListener(error -> {
                    isUpload = false;
                    activity.isCancel = true;
                    activity.loadingDialog.cancel();
                    ToastUtils.showS("阶段发布失败!");
                })
                .execute(activity.mQueue);
    }
}
