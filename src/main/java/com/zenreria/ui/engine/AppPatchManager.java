package com.zenreria.ui.engine;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.ApatchBean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.utils.AppUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPatchManager {
    private static final String TAG = "AppPatchManager";
    private static AppPatchManager instance;
    private static final String SP_NAME = "apatchNum";
    private boolean enableApatch;

    public static AppPatchManager getInstance() {
        synchronized (AppPatchManager.class) {
            if (instance == null) {
                instance = new AppPatchManager();
            }
        }
        return instance;
    }

    private AppPatchManager() {

    }

    public void init(Context context) {
        synchronized (AppPatchManager.class) {
        }
        checkEnableApatch(context);
        if(enableApatch){
            L.i(TAG,"启用了热补丁");
        }
    }

    /**
     * Picks a flag by the Build.MODEL prefix; "MI" is checked inside the "M" branch because it
     * would otherwise match "M" first. An empty model falls through to true.
     */
    private void checkEnableApatch(Context context) {
        String model = Build.MODEL;
        L.i(TAG, "model:" + model);
        if (TextUtils.isEmpty(model)) {
            model = "";
        }
        if (model.startsWith("SM")) {
            enableApatch = false;
        } else if (model.startsWith("M")) {
            enableApatch = false;
            if (model.startsWith("MI")) {
                enableApatch = true;
            }
        } else if (model.startsWith("F")) {
            enableApatch = false;
        } else if (model.startsWith("G")) {
            enableApatch = false;
        } else {
            enableApatch = true;
        }
        // hot patching is switched off for every model
        enableApatch = false;
    }

    public void loadPatch() {
        synchronized (AppPatchManager.class) {
            if (!enableApatch) {
                return;
            }
        }
        VU.get("https://www.app.example/api/v2/hotfix/list")
                .addParams("version", AppUtils.getVersionName(MyApp.getInstance()))
                .addParams("pageSize", String.valueOf(Integer.MAX_VALUE))
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            L.i(TAG,"热补丁列表获取成功");
                            String results = obj.getString("results");
                            List<ApatchBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<ApatchBean>>() {
                            }.getType());
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            // -1 when no patch was recorded, so any patch id of zero or more
                            // counts as new.
                            long apatchNum = SPUtils.getLong(SP_NAME, -1L);
                            // The last entry is treated as the newest patch.
                            ApatchBean apatchBean = list.get(list.size() - 1);
                            // >= means the patch already recorded is fetched again on each load.
                            if (apatchBean.getId() >= apatchNum) {
                                L.i(TAG,"存在未安装的最新补丁,尝试加载!");
                                inistallApatch(apatchBean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(o -> {
                    VolleyError e = (VolleyError) o;
                    L.e(TAG, "热补丁列表获取失败! " + e.toString());
                }).execute();
    }

    /**
     * 下载安装热补丁
     * @param apatch
     */
    private void inistallApatch(ApatchBean apatch) {
        // The file name is the URL text after the last slash; a URL with no slash keeps its full
        // text.
        int index = apatch.getUrl().lastIndexOf("/");
        String apatchName = apatch.getUrl().substring(index + 1);
        File externalDir = Environment.getExternalStorageDirectory();
        File zenreriaDir = new File(externalDir, "qingxiangdownload");
        File apatchDir = new File(zenreriaDir,"apatch");
        // mkdirs result is not checked; a failed mkdirs surfaces as a download error.
        if(!apatchDir.isDirectory() || !apatchDir.exists()){
            apatchDir.mkdirs();
        }
        OkHttpUtils.get().url(apatch.getUrl()).build().execute(new FileCallBack(apatchDir.getAbsolutePath(),apatchName) {
            @Override
            public void inProgress(float progress, long total) {

            }

            @Override
            public void onError(Call call, Exception e) {
                L.e(TAG,"最新热补丁下载失败");
            }

            @Override
            public void onResponse(File response) {
                L.i(TAG,"最新热补丁下载成功");
                try {
                    // Only the downloaded patch id is recorded here, and the next check compares
                    // against it.
                    SPUtils.write(SP_NAME,apatch.getId());
                    L.i(TAG,"最新热补丁安装成功");
                } catch (Exception e) {
                    L.e(TAG,"最新热补丁安装失败"+e.toString());
                    e.printStackTrace();
                }
            }
        });
    }
}
