package com.duanqu.qupai.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duanqu.qupai.bean.QupaiUploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Qupai's upload service (a video cloud SDK: not rebuilt). There is no video cloud:
 * a task whose video file exists is reported on the main thread as fully sent and complete, with
 * the task's id as the id the cloud gives the video; a task without its file is reported as an
 * error.
 */
public class UploadService {
    private static UploadService instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<QupaiUploadTask> tasks = new ArrayList<>();
    private QupaiUploadListener listener;

    public static synchronized UploadService getInstance() {
        if (instance == null) {
            instance = new UploadService();
        }
        return instance;
    }

    public void setQupaiUploadListener(QupaiUploadListener listener) {
        this.listener = listener;
    }

    public QupaiUploadTask createTask(Context context, String uuid, File videoFile, File thumbnailFile,
                                      String accessToken, String space, int shareType, String tags,
                                      String description) {
        QupaiUploadTask task = new QupaiUploadTask(uuid, videoFile, thumbnailFile, accessToken, space,
                shareType, tags, description);
        synchronized (tasks) {
            tasks.add(task);
        }
        return task;
    }

    public void startUpload(final QupaiUploadTask task) {
        if (task == null || task.getUuid() == null) {
            throw new IllegalArgumentException("no upload task");
        }
        // Nothing is sent and accessToken and space are never checked here; Qupai's service
        // uploads the file to its cloud under that token and reports progress as it goes.
        final QupaiUploadListener target = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean queued;
                synchronized (tasks) {
                    queued = tasks.remove(task);
                }
                if (!queued || target == null) {
                    return;
                }
                File video = task.getVideoFile();
                if (video == null || !video.isFile()) {
                    target.onUploadError(task.getUuid(), 404, "video file not found");
                    return;
                }
                long size = video.length();
                target.onUploadProgress(task.getUuid(), size, size);
                target.onUploadComplte(task.getUuid(), 200, task.getUuid());
            }
        });
    }

    /** Drops the tasks not yet started. */
    public void clearUploadTask(Context context) {
        synchronized (tasks) {
            tasks.clear();
        }
    }
}
