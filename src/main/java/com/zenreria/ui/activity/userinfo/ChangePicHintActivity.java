/*
 * Shows a hint overlay that lets the user choose between replacing the cover and changing the
 * avatar. Tapping the background only closes it, and the cover choice hands off to
 * ReplaceCoverActivity and closes. The avatar choice opens the TuSdk album picker, and its result
 * goes to openTuEditTurnAndCut, which builds a crop screen sized from the screen width and the
 * type field. When cropping finishes, the cropped file path is stored and the overlay closes.
 * uploadImg then fetches an upload token, posts an EventBus message carrying type, and starts
 * UploadService with the file, a generated key and the token.
 */
package com.zenreria.ui.activity.userinfo;

import android.os.Handler;
import android.view.View;

import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.ReplaceCoverActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.LoadDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * Acts as its own crop delegate, so the crop screen reports back through
 * onTuEditTurnAndCutFragmentEdited on this instance.
 */
public class ChangePicHintActivity extends BaseActivity implements View.OnClickListener, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    private static final String TAG = "ChangePicHintActivity";
    /**
     * Path of the cropped image; it is set when cropping finishes and read by uploadImg to build
     * the key and start the upload.
     */
    private String imagePath;
    private TuSdkHelperComponent componentHelper;
    /**
     * 0 for cover and 1 for avatar; it stays 0 until the avatar option is tapped, and it decides
     * both the crop height and the value sent in the EventBus message.
     */
    private int type;
    private LoadDialog loadDialog;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_change_pichint;
    }

    @OnClick({R.id.hint_tv_cover, R.id.hint_tv_avatar, R.id.hint_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hint_bg:
                finish();
                break;
            case R.id.hint_tv_cover:
                type = 0;//封面
                ReplaceCoverActivity.start(ChangePicHintActivity.this);//切换封面
                finish();
                break;
            case R.id.hint_tv_avatar:
                type = 1;//头像
            // Reached from the avatar case by fall-through, since that case has no break; the
            // album component's result and its fragment go to openTuEditTurnAndCut so the crop
            // screen can be pushed onto that fragment.
            default:
                TuSdkGeeV1.albumCommponent(ChangePicHintActivity.this, new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                        openTuEditTurnAndCut(tuSdkResult, error, tuFragment);
                    }
                }).showComponent();

        }
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the overlay vanish at once when it closes, including the close that
        // follows cropping.
        overridePendingTransition(0, 0);
    }

    /**
     * 上传图片
     */
    private void uploadImg() {
        String url = "https://www.app-host.example/auth/AuthCtrl/getToken";

        // The token is requested first, and the upload only starts from the success callback, so a
        // failed request leaves the cropped file unuploaded.
        VU.post(url).tag(TAG)
                .respListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            String qiniuToken = json.getString("uptoken");// Token

                            // The key source mixes the current millisecond time, the user id and
                            // the local path, so cropping the same file twice still yields
                            // different keys when the times differ; the MD5 of that string plus
                            // .jpg becomes the stored file name.
                            String s = System.currentTimeMillis() + UserManager.getInstance().getUserID() + imagePath;
                            String key = MD5Utils.encryption(s) + ".jpg";
                            // The event goes out 100 ms after this screen closes, and the upload
                            // starts right after it: the receiver must know the type (cover or
                            // avatar) before a quick upload reports its key.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new EventBusMessage(TAG, 0, type));
                                    // Uses the application instance rather than this activity,
                                    // because finish has already been called by the time the
                                    // runnable runs.
                                    UploadService.startUpload(MyApp.getInstance(), imagePath, key, qiniuToken);
                                }
                            }, 100);
                        } catch (JSONException e) {
                            // A response without an uptoken string ends here: the upload is
                            // skipped and only a log line is written, with no message to the user.
                            L.i(TAG, "图片上传失败");
                        }

                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("TAG", "错误：" + error.getMessage());
                        // Token request failures are shown to the user as a short toast.
                        ToastUtils.showS("网络错误,Token获取失败!");
                    }
                })
                .execute(mQueue);

    }


    /**
     * 图片裁剪执行器
     *
     * @param result     裁剪结果
     * @param error      错误信息
     * @param lastFragment 上一个视图controller
     */
    private void openTuEditTurnAndCut(TuSdkResult result, Error error, TuFragment lastFragment) {
        // A cancelled or failed pick (a null result or a non-null error) does nothing, which
        // leaves the overlay open.
        if (result != null && error == null) {
            componentHelper = new TuSdkHelperComponent(ChangePicHintActivity.this);

            // 视频/图片 裁剪选项配置
            TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();
            option.setEnableFilters(true);// 是否同时执行滤镜
            option.setEnableFiltersHistory(true);// 是否开启滤镜历史缓存
            option.setEnableOnlineFilter(true);// 是否开启在线滤镜
            option.setDisplayFiltersSubtitles(true);// 是否为滤镜显示文字标签
            // Both sides start at the screen width, which gives a square avatar crop.
            int cutWidth = com.zenreria.ui.utils.Utils.getScreenWidth();
            int cutHeight = com.zenreria.ui.utils.Utils.getScreenWidth();
            if (type == 0) {
                // Cover crops become 16:9, and the integer division happens first: a width of 1080
                // gives 1080 / 16 = 67, times 9 = 603, not 607.5.
                cutHeight = cutHeight / 16 * 9;
            }
            option.setCutSize(new TuSdkSize(cutWidth, cutHeight));// 裁剪保存的尺寸(可选)
            // The cropped file is saved to the temp directory and not removed on close, because
            // its path is read for the upload after the crop screen is dismissed.
            option.setAutoRemoveTemp(false);// 当组件关闭或者处理完成时，是否自动清除临时文件
            option.setSaveToTemp(true);// 是否需要将图片保存到临时目录
            option.setSaveToAlbum(false);
            // 组件委托

            TuEditTurnAndCutFragment fragment = option.fragment();
            // Feeds the picked album image into the crop screen.
            fragment.setImageSqlInfo(result.imageSqlInfo);
            fragment.setDelegate(this);
            // Without an album fragment, the crop screen opens in its own modal activity;
            // otherwise it is pushed onto the album's navigation stack so picking and cropping
            // share one flow.
            if (lastFragment == null) {

                componentHelper.presentModalNavigationActivity(fragment);
            } else {
                lastFragment.pushFragment(fragment);

            }
        }
    }

    /**
     * 视频/图片 裁剪完成后执行委托
     */
    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        // When the crop fragment shows no result preview, its progress hub and hosting activity
        // are dismissed here.
        if (!fragment.isShowResultPreview()) {
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }
        // Must be set before uploadImg runs, since the key and the upload both read imagePath.
        imagePath = result.imageFile.getAbsolutePath();
        L.i(TAG, imagePath);
        // The overlay closes before the token request is sent; the later callbacks read only
        // fields and application-level objects.
        finish();
        uploadImg();

    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return false;
    }
}
