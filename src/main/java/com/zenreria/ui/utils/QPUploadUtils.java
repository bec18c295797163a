package com.zenreria.ui.utils;

import android.content.Context;

import com.duanqu.qupai.bean.QupaiUploadTask;
import com.duanqu.qupai.upload.QupaiUploadListener;
import com.duanqu.qupai.upload.UploadService;

import java.io.File;

/**
 * Static helpers around the shared UploadService instance; every method goes through
 * UploadService.getInstance(), so they all act on one service.
 */
public class QPUploadUtils {


    private QPUploadUtils() {
    }

    /**
     *开始上传任务
     *
     * @param task     QupaiUploadTask
     * @param listener QupaiUploadListener
     */
    public static  void startUpload(QupaiUploadTask task, QupaiUploadListener listener) {
        // An IllegalArgumentException from the service is caught and dropped, so a rejected task
        // ends here with no callback and nothing thrown to the caller.
        try {
            UploadService uploadService = UploadService.getInstance();
            // The listener is set on the shared service, so each call replaces the listener passed
            // by any earlier call.
            uploadService.setQupaiUploadListener(listener);
            uploadService.startUpload(task);
        } catch (IllegalArgumentException ex) {
        }
    }


    /**
     *
     * 创建视频上传任务
     * @param context
     * @param taskId 任务ID
     * @param _VideoFile 本地视频文件
     * @param _Thumbnail 本地视频封面
     * @param token 上传用的token
     * @param space  上传空间
     * @param type  分享权限
     * @param tags 分享视频的标签
     * @param description 分享视频的描述
     * @return  返回QupaiUploadTask
     *
     */
    public static  QupaiUploadTask createUploadTask(Context context,String taskId, File _VideoFile,File _Thumbnail, String token, String space, int type, String tags,String description) {
        UploadService uploadService = UploadService.getInstance();
        return uploadService.createTask(context,taskId,_VideoFile,_Thumbnail,token,space,type,tags,description);
    }

    /**
     *
     *取消上传任务
     * @param context
     */
    public static void cancelUploadTask(final Context context) {
        UploadService uploadService = UploadService.getInstance();
        uploadService.clearUploadTask(context);
    }


}
