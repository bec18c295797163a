package com.duanqu.qupai.upload;

/** Stand-in for Qupai's upload listener (a video cloud SDK: not rebuilt). */
public interface QupaiUploadListener {
    void onUploadProgress(String uuid, long uploadedBytes, long totalBytes);

    void onUploadError(String uuid, int errorCode, String message);

    void onUploadComplte(String uuid, int responseCode, String responseMessage);
}
