/*
 * Sets up process-wide services when the app starts: push, the WeChat API, a Volley request queue
 * and the global Universal Image Loader configuration. It publishes itself and the queue through
 * static getters, which return null until onCreate has run. The image loader caches in memory and
 * on disk, with a default drawable for empty or failed addresses.
 */
package com.zenreria.base;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenreria.ui.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MyApplictions extends Application {

    /**
     * Recreated as an empty list on each onCreate, so whatever it held before is dropped.
     */
    public static List<Object> list;

    /**微信*/
    public static IWXAPI api;
    public static String Domain="http://img.example/";
    private static MyApplictions application;
    private static RequestQueue mRequestQueue;

    /**
     * Returns the instance stored in onCreate; null if called before it.
     */
    public static MyApplictions getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        list = new ArrayList<Object>();
        PushManager.getInstance().initialize(this.getApplicationContext());
        /**初始化微信*/
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Registers under the same app id passed to createWXAPI just above.
        api.registerApp("YOUR_WECHAT_APP_ID");
        application = this;
        mRequestQueue = Volley.newRequestQueue(this);

        //ImageLoader
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ico_default)
                .showImageOnFail(R.drawable.ico_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The disk cache is capped at 50 MB and 20 files, and debug logging is on.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(displayImageOptions)
                .discCacheSize(50*1024*1024)
                .discCacheFileCount(20)
                .writeDebugLogs()
                .build();
        // ImageLoader has to be initialised here before any screen asks it to display an image.
        ImageLoader.getInstance().init(configuration);
    }

    public static RequestQueue getRequestQueue(){
        return mRequestQueue;
    }
}
