/*
 * startUpload captures the current generation number in a cancellation signal that the upload
 * checks while it runs. stopUpload bumps that number, so every upload started before the call
 * reports cancelled and posts nothing. Uploads started after it run normally. All uploads share
 * one UploadManager, created on first use.
 */
package com.zenreria.ui.utils;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.eventbusmsg.PicUpLoadMsg;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Uploads local files to Qiniu with an upload token from /auth/AuthCtrl/getToken. Each finished
 * upload is announced on EventBus (main thread) with its key: UploadMessage on success, and
 * PicUpLoadMsg with the outcome. stopUpload cancels the uploads still running.
 */
public class UploadService {

    private static final String TAG = "UploadService";

    private static UploadManager uploadManager;
    /** Uploads started before the last stopUpload carry an older number and are cancelled. */
    private static volatile int generation;

    private UploadService() {
    }

    /**
     * Synchronized so that two first calls on different threads still create only one manager.
     */
    private static synchronized UploadManager manager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    public static void startUpload(Context context, String path, String key, String token) {
        // Captured once per call. The lambda compares it with the live value each time the upload
        // polls the signal.
        final int started = generation;
        UpCancellationSignal cancel = () -> started != generation;
        // Only the cancellation signal is set; the other options stay null or false.
        UploadOptions options = new UploadOptions(null, null, false, null, cancel);
        manager().put(path, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String upKey, ResponseInfo info, JSONObject response) {
                // Success posts UploadMessage before PicUpLoadMsg, both carrying the key the
                // upload reports. A cancelled upload posts neither.
                if (info.isOK()) {
                    L.i(TAG, "上传成功:" + upKey);
                    EventBus.getDefault().post(new UploadMessage(upKey));
                    EventBus.getDefault().post(new PicUpLoadMsg(true, upKey));
                } else if (!info.isCancelled()) {
                    L.e(TAG, "上传失败:" + upKey + "," + info.error);
                    EventBus.getDefault().post(new PicUpLoadMsg(false, upKey));
                }
            }
        }, options);
    }

    public static void stopUpload(Context context) {
        // Volatile, so upload threads see the new value. A single increment cancels every upload
        // started before it.
        generation++;
    }
}
