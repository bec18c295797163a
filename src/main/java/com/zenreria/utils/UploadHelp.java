/*
 * Uploads image bytes with the Qiniu SDK and calls back only on success. Upload reads the bytes
 * through Utils.getimage and starts an asynchronous put with the caller's key and token. The
 * completion handler then calls Response.ResponseOK on HTTP 200 or shows an error toast.
 */
package com.zenreria.utils;

import android.content.Context;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import toast.ToastHelp;

public class UploadHelp{
		
		
		/**
		**七牛的上传工作
		**/
	  public static void Upload(final Context context, String bitmap, String imgFileKey, String uploadToken, final Response response) {
		byte[] data = Utils.getimage(bitmap);
		UploadManager uploadManager = new UploadManager();
		UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info,
					JSONObject result) {
				Log.d("图片", key + "=" + info + "="
						+ result);
				if (info.statusCode == 200) {
					response.ResponseOK();
				} else {
					ToastHelp.errorToast(context, "网络故障");
				}
			}
		};
		uploadManager.put(data, imgFileKey, uploadToken, upCompletionHandler, null);
		
	}
	  
	  /**
	   * Has no failure method, so a failed upload reaches the caller only as the toast.
	   */
	  public interface Response{
		  public void ResponseOK();
	  }
	  
}
