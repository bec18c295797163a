/*
 * Downloads an image in the background, stamps a watermark and caption on it, and saves it to a
 * folder on external storage. download runs on a new thread that sizes the request, prepares the
 * folder and hands the transfer to OkHttpUtils. On success a second thread calls
 * createWatermarkBitmap, which draws the scaled asset from getWatermarkImg plus the caption and
 * rewrites the file as JPEG. The result is announced to the media scanner, and progress and
 * failure messages are posted as toasts through the shared Handler.
 */
package com.zenreria.ui.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.zenreria.ui.application.MyApp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

/**
 * @describe 下载图片
 */
public class ImageDownloadUtils {


    private static final String TAG = "ImageDownloadUtils";

    /**
     * Created when the class loads, so it posts to the looper of that thread; toast() relies on it
     * to show messages from worker threads.
     */
    private static Handler mHandler = new Handler();

    /**
     * Gap in pixels between the image edge, the watermark and the caption.
     */
    private static int margin = 20;

    /**
     * 后台下载图片并添加水印
     */
    public static void download(final String url, final String text) {

        new Thread() {
            @Override
            public void run() {
                int width = Utils.getScreenWidth();

                // Requests at least 1024 pixels of width: a 720-pixel screen still asks for 1024.
                if (width < 1024) width = 1024;

                StringBuffer sb = new StringBuffer(255);
                sb.append(url);

                // Only URLs with this host prefix get the resize query, using the computed width
                // and quality 75; other URLs are fetched as given.
                if (url.startsWith("http://img.app-host.example/")) {
                    sb.append("?imageView2/2/w/" + width + "/q/75");
                }

                File parent = Environment.getExternalStorageDirectory();
                File pa = new File(parent, "zenreria");

                // The saved name is the last path segment of the original URL, so the query
                // appended above does not affect it.
                String fileName[] = url.split("\\/");
                if (!pa.exists()) {
                    pa.mkdirs();
                }

                // If "zenreria" exists as a plain file, mkdirs cannot replace it.
                if (pa.exists() && !pa.isDirectory()) {
                    pa.mkdirs();
                }

                toast("图片开始在后台下载了!~");

                OkHttpUtils
                        .get()
                        .url(sb.toString())
                        .build()
                        .execute(new FileCallBack(pa.getAbsolutePath(), fileName[fileName.length - 1]) {
                            @Override
                            public void inProgress(float progress, long total) {

                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                toast("下载失败,你的网络出现了一些问题哟!");
                            }

                            @Override
                            public void onResponse(File f) {
                                new Thread() {
                                    @Override
                                    public void run() {

                                        File file = f;

                                        // A null result means the file could not be decoded or the
                                        // watermark failed to load; in that case no media scan is
                                        // sent.
                                        file = createWatermarkBitmap(file, text);

                                        if (file == null) {
                                            ToastUtils.showMainS("图片下载失败!");
                                        } else {
                                            //刷新媒体库
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            // Broadcasting the file URI lets the media store pick
                                            // up the new image.
                                            Uri uri = Uri.fromFile(file);
                                            intent.setData(uri);
                                            MyApp.getInstance().sendBroadcast(intent);

                                            toast("图片下载完成啦!");
                                        }
                                    }
                                }.start();
                            }
                        });


            }
        }.start();
    }

    private static File createWatermarkBitmap(File file, String text) {
        if (file == null || !file.exists())
            return null;

        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());

        if (image == null)
            return null;

        // A decoded bitmap is immutable by default, so it is copied into a new ARGB_8888 bitmap
        // that the canvas can draw on.
        Bitmap temp = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);

        canvas.drawBitmap(image, 0, 0, null);

        // The watermark is sized from the shorter side: a 1080x1920 image passes 1080.
        Bitmap img = getWatermarkImg(temp.getWidth() > temp.getHeight() ? temp.getHeight() : temp.getWidth());

        // Without a watermark the downloaded file is deleted and null is returned.
        if (img == null) {
            ToastUtils.showS("出现问题,水印图片加载失败");
            file.delete();
            file = null;
        } else {
            Paint paint = new Paint();

            // Bottom-left placement: for a 1920-high image and a 77-pixel watermark, y = 1920 - 77
            // - 20 = 1823.
            int y = temp.getHeight() - img.getHeight() - margin;
            canvas.drawBitmap(img, margin, y, paint);

            paint.setColor(Color.rgb(255, 255, 255));
            paint.setShadowLayer(2f, 1, 1, Color.parseColor("#000000"));
            // The caption is white with a black shadow, a third of the watermark's height, and
            // starts one margin to the right of the watermark.
            paint.setTextSize(img.getHeight() / 3);

            canvas.drawText(text, margin + img.getWidth() + margin, img.getWidth() + y - 3, paint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            // store
            try {
                // The downloaded file is removed before writing; when its absolute path contains
                // no dot, the JPEG goes to that path plus .jpg and the new File is returned.
                file.delete();

                String filename = file.getAbsolutePath();

                if (!filename.contains(".")) {
                    filename += ".jpg";
                    file = new File(filename);
                }

                FileOutputStream stream = new FileOutputStream(file);
                // Saved as JPEG at quality 100 whatever format was downloaded.
                temp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                stream.flush();
                stream.close();
            } catch (Exception e) {

            }
        }

        return file;
    }

    private static Bitmap getWatermarkImg(int w) {
        Bitmap img;
        try {
            img = BitmapFactory.decodeStream(MyApp.getInstance().getAssets().open("shuiyin.png"));
            Matrix matrix = new Matrix();
            // Scale factor that makes the watermark one fourteenth of w wide: w 1080 and a
            // 200-pixel asset give s of about 0.386, so about 77 pixels.
            float s = w * 1.0f / 14f / img.getWidth();
            matrix.postScale(s, s, img.getWidth() * 1.0f / 2f, img.getHeight() * 1.0f / 2f);

            img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        } catch (IOException e) {
            // An unreadable asset yields null, which createWatermarkBitmap treats as failure.
            img = null;

            e.printStackTrace();
        }


        return img;
    }

    private static void toast(final String str) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showS(str);
            }
        });
    }

}
