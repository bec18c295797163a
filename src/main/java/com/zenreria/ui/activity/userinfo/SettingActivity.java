/*
 * Shows the account settings screen: on every resume it refreshes the avatar, the nickname and the
 * four account-binding icons, the icons from a POST keyed by the current user ID. Rows open other
 * screens, check for updates, toggle night mode, or ask for confirmation before clearing the cache
 * or logging out. Cache size is measured and cleared on plain background threads. Each result is
 * posted back through the static mHandler created in onViewCreated, so that handler must exist
 * before either background task finishes.
 */
package com.zenreria.ui.activity.userinfo;

import android.os.Handler;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AboutMeActivity;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.BindingActivity;
import com.zenreria.ui.activity.FeedbackActivity;
import com.zenreria.ui.activity.FollowValueActivity;
import com.zenreria.ui.activity.MsgRemindActivity;
import com.zenreria.ui.activity.MyDataActivity;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.AppUtils;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.SPUtils;
import com.zenreria.ui.utils.UpdateUtils;
import com.zenreria.ui.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";
    @BindView(R.id.setting_iv_bind_sina)
    ImageView settingIvBindSina;
    @BindView(R.id.setting_iv_bind_qq)
    ImageView settingIvBindQq;
    @BindView(R.id.setting_iv_bind_weixin)
    ImageView settingIvBindWeixin;
    @BindView(R.id.setting_iv_bind_mobile)
    ImageView settingIvBindMobile;
    @BindView(R.id.setting_tv_cache)
    TextView settingTvCache;
    @BindView(R.id.setting_fl_title)
    FrameLayout settingFlTitle;
    @BindView(R.id.setting_tv_check_update)
    TextView settingTvCheckUpdate;
    @BindView(R.id.setting_iv_head)
    ImageView settingIvHead;
    @BindView(R.id.setting_tv_nick)
    TextView settingTvNick;

    /**
     * Created on the thread that runs onViewCreated. The worker threads in clearAppCache and
     * getCacheSize post their UI updates here instead of touching views themselves.
     */
    private static Handler mHandler;
    /**
     * Avatar edge length in pixels for 58dp, placed into the avatar image URL.
     */
    private int size58;
    /**
     * True for 800 ms after a night-mode change; while it is set, further taps on that row are
     * dropped.
     */
    private boolean isChangeSkin;

    @Override
    protected void onResume() {
        super.onResume();
        // Both refreshes run on every resume, so binding and profile changes made on other screens
        // appear when the user comes back here.
        getBindStatus();
        initHeadView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_setting;
    }

    @Override
    public void onViewCreated() {
        // Must come before getCacheSize below, whose worker thread posts its result through this
        // handler.
        mHandler = new Handler();
        // initHeadView reads size58 when it builds the avatar URL; if that ran before this line,
        // the URL would carry 0.
        initSize();

        setTitleViewHeight(settingFlTitle);
        settingTvCheckUpdate.setText("V " + AppUtils.getVersionName(this));
        // Starts an asynchronous size scan; the label keeps its layout text until the result is
        // posted.
        getCacheSize();
    }

    /**
     * 查询第三方绑定状态
     */
    private void getBindStatus() {
        // The response is ignored unless "success" is true; in that case each of the four icons is
        // set to its bound or unbound image. A missing key makes get or getString throw
        // JSONException, which leaves that icon and every later one unchanged.
        VU.post("https://www.app-server.example/app/AccountCtrl/showAccount")
                .tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        JSONObject obj = (JSONObject) o;
                        try {
                            if (obj.getBoolean("success")) {
                                JSONObject jsonObject = obj.getJSONObject("results");
                                // The mobile number counts as unbound only when the string is
                                // empty.
                                if (TextUtils.isEmpty(jsonObject.getString("mobile"))) {
                                    settingIvBindMobile.setImageResource(R.mipmap.icon_bind_shouji);
                                } else {
                                    settingIvBindMobile.setImageResource(R.mipmap.icon_bind_shouji2);
                                }
                                // JSONObject.NULL is checked first because with Android's
                                // org.json, getString on a JSON null returns the text "null". That
                                // text is not empty and would otherwise mark the account as bound.
                                if (jsonObject.get("qqOpenId") == JSONObject.NULL || TextUtils.isEmpty(jsonObject.getString("qqOpenId"))) {
                                    settingIvBindQq.setImageResource(R.mipmap.icon_bind_qq);
                                } else {
                                    settingIvBindQq.setImageResource(R.mipmap.icon_bind_qq2);
                                }
                                if (jsonObject.get("weixinOpenId") == JSONObject.NULL || TextUtils.isEmpty(jsonObject.getString("weixinOpenId"))) {
                                    settingIvBindWeixin.setImageResource(R.mipmap.icon_bind_weixin);
                                } else {
                                    settingIvBindWeixin.setImageResource(R.mipmap.icon_bind_weixin2);
                                }
                                if (jsonObject.get("weiboOpenId") == JSONObject.NULL || TextUtils.isEmpty(jsonObject.getString("weiboOpenId"))) {
                                    settingIvBindSina.setImageResource(R.mipmap.icon_bind_weibo);
                                } else {
                                    settingIvBindSina.setImageResource(R.mipmap.icon_bind_weibo2);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).execute(mQueue);
    }


    /**
     * 计算头像尺寸
     */
    private void initSize() {
        size58 = DensityUtils.dp2px(this, 58);
    }

    private void initHeadView() {
        try {
            // Appends a size and quality query to the avatar URL; with size58 = 174 px the suffix
            // is "?imageView2/1/w/174/h/174/q/75". Any exception from the load is caught, so the
            // nickname below is still set.
            Glide.with(this)
                    .load(UserManager.getInstance().getAvatar() + "?imageView2/1/w/" + size58 + "/h/" + size58 + "/q/75")
                    .placeholder(R.mipmap.area_img1)
                    .transform(new GlideRoundTransform(this, 3))
                    .into(settingIvHead);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingTvNick.setText(UserManager.getInstance().getNickName());
    }

    @OnClick({R.id.setting_iv_back, R.id.setting_fl_mydata, R.id.setting_fl_follow_value, R.id.setting_fl_msg_alert,
            R.id.setting_fl_bind, R.id.setting_fl_feedback, R.id.setting_fl_about_me, R.id.setting_fl_check_update,
            R.id.setting_fl_clear_cache, R.id.setting_fl_nightmode, R.id.setting_login_out})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_iv_back:
                finish();
                break;
            case R.id.setting_fl_mydata:
                Utils.startActivity(this, MyDataActivity.class);
                break;
            case R.id.setting_fl_follow_value:
                Utils.startActivity(this, FollowValueActivity.class);
                break;
            case R.id.setting_fl_msg_alert:
                Utils.startActivity(this, MsgRemindActivity.class);
                break;
            case R.id.setting_fl_bind:
                Utils.startActivity(this, BindingActivity.class);
                break;
            case R.id.setting_fl_feedback:
                FeedbackActivity.startActivity(this);
                break;
            case R.id.setting_fl_about_me:
                Utils.startActivity(this, AboutMeActivity.class);
                break;
            case R.id.setting_fl_check_update:
                UpdateUtils.checkVersion(this, true);
                break;
            case R.id.setting_fl_clear_cache:
                // The cache is cleared only when the dialog reports 1; any other value leaves it
                // untouched.
                EnquireDialog dialog = new EnquireDialog(this, "你确定要清除所有缓存么?", "取消", "确认");
                dialog.setOnDialogClickListener(new EnquireDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(int num) {
                        if (num == 1) {
                            clearAppCache();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.setting_fl_nightmode:
                //夜间模式
                if (isChangeSkin) {
                    break;
                }
                // The current default mode decides the direction: YES switches to NO, and any
                // other mode, including follow-system or unset, switches to YES. The chosen mode
                // is stored under "nightMode".
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    //如果是夜间模式，换成日间模式
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    SPUtils.write("nightMode", AppCompatDelegate.MODE_NIGHT_NO);
                } else {
                    //否则相反
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    SPUtils.write("nightMode", AppCompatDelegate.MODE_NIGHT_YES);
                }
                // Taps within 800 ms of the last change are ignored, so the night-mode setting,
                // its stored value and the theme message change together at most once per 800 ms.
                if (!isChangeSkin) {
                    isChangeSkin = true;
                    // Sends 0 when the shown theme number is nonzero, otherwise 1.
                    ThemeManager.sendChangeMsg(ThemeManager.getShowThemeNumber() != 0 ? 0 : 1, 0);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isChangeSkin = false;
                        }
                    }, 800);
                }
                break;
            case R.id.setting_login_out:
                // The logout message is sent only when the dialog reports 1.
                EnquireDialog enquireDialog = new EnquireDialog(this, "你确认要退出么?", "取消", "确认");
                enquireDialog.setOnDialogClickListener(new EnquireDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(int num) {
                        if (num == 1) {
                            EventBusMessage.sendLoginOutMsg(SettingActivity.this);
                        }
                    }
                });
                enquireDialog.show();
                break;
        }
    }

    /**
     * 清除本应用内部缓存
     */
    private void clearAppCache() {
        // The placeholder text stays until the follow-up getCacheSize posts the new size.
        settingTvCache.setText("后台清理中..");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletion walks the whole cache tree off the main thread. The re-measure is
                // posted only after it returns, so the size shown reflects the cleared state.
                clearImgs(getCacheDir());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getCacheSize();
                    }
                });
            }
        }).start();
    }

    /**
     * Deletes depth-first: children go before their directory, because a directory must be empty
     * before it can be deleted. The cache root itself is kept, so the app's cache directory still
     * exists afterwards. A failed delete returns false without stopping the walk.
     */
    private void clearImgs(File file) {
        try {
            if (!file.isDirectory()) {
                file.delete();
            } else {
                // listFiles returns null on an I/O error; such a directory is then only attempted
                // for deletion.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        clearImgs(f);
                    }
                }
                if (!(getCacheDir().getAbsolutePath().equals(file.getAbsolutePath()))) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scans on a new thread and posts the formatted text to the main thread. Several calls may run
     * at once, and the last one to post sets the label.
     */
    public void getCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cache = getCacheDir();
                long fileSize = getFileSize(cache);
                final String size = formatStrForSize(fileSize);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is null-checked because the post may run after the views are
                        // gone.
                        if (settingTvCache != null) {
                            settingTvCache.setText(size);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Uses integer division and truncates at each step. 512 bytes gives "0KB", and values up to
     * 1024 KB inclusive stay in KB. 1,572,864 bytes is 1536 KB, shown as "1MB". From 1024 MB on,
     * the result switches to GB, so 1024 MB shows as "1GB".
     */
    public String formatStrForSize(long cacheSize) {
        long kb = cacheSize / 1024;
        if (kb <= 1024) {
            return kb + "KB";
        } else {
            kb = kb / 1024;
            if (kb < 1024) {
                return kb + "MB";
            } else {
                kb = kb / 1024;
                return kb + "GB";
            }
        }
    }

    /**
     * Sums file lengths recursively; directory entries add nothing themselves, and a directory
     * whose listing fails counts as 0.
     */
    private long getFileSize(File file) {
        long size = 0L;
        if (!file.isDirectory()) {
            size = file.length();
        } else {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    size += getFileSize(f);
                }
            }
        }
        return size;
    }
}
