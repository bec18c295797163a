/*
 * Sets up process-wide services and hands them out through static and instance getters.
 * attachBaseContext installs MultiDex first. onCreate then runs the one-time SDK setup in
 * wholeInit for the first instance only, configures the Qupai recording service, initialises
 * ToastUtils, creates a Volley request queue and opens the greenDAO database. Other code reaches
 * these through getInstance, getQueue, getWxApi, getGson, getDaoSession and getProxy, most of
 * which return null before onCreate has run. The video cache proxy and the shared Gson are built
 * lazily on first request.
 */
package com.zenreria.ui.application;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.danikula.videocache.HttpProxyCacheServer;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.google.gson.Gson;
import com.zenreria.ui.engine.DBManager;
import com.zenreria.ui.greendao.DaoMaster;
import com.zenreria.ui.greendao.DaoSession;
import com.zenreria.ui.utils.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import java.io.File;

import org.lasque.tusdk.core.TuSdk;

public class MyApp extends Application {

    public static final String TAG = "MyApp";
    /**
     * Set by the first onCreate and returned by getInstance; null until then.
     */
    private static MyApp instance = null;
    /**
     * Created and registered in wholeInit, so it stays null until wholeInit has run.
     */
    private static IWXAPI wxAPI;

    /**
     * A new Volley queue is assigned on every onCreate run; getQueue returns it.
     */
    private static RequestQueue requestQueue;

    private String showToken = "";

    private static Gson gson;

    /**
     * Only written and read through its setter and getter; nothing in this class assigns it.
     */
    private String GETUI_ClientID;

    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private QupaiService qupaiService;

    /**
     * Built on the first getProxy call and reused afterwards.
     */
    private HttpProxyCacheServer proxy;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    /**
     * Registers the IWXAPI handle, initialises RongIM, starts TuSdk with debug logging on,
     * installs WbSdk with the listed permission scopes, and initialises DBManager.
     */
    private void wholeInit() {
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");

        RongIM.init(this);

        TuSdk.enableDebugLog(true);
        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");

        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://app.example/",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this, authInfo);

        DBManager.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The guard limits wholeInit to the first MyApp whose onCreate runs; the steps after it
        // run on every call.
        if (instance == null) {
            instance = this;
            wholeInit();

        }
        this.initQuPai();
        ToastUtils.init(this);
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());


        // The database helper opens "zenreria-db" and the session is created from its writable
        // handle; getDaoSession and getDb return null until this has run.
        mHelper = new DaoMaster.DevOpenHelper(this, "zenreria-db", null);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession(){
        return mDaoSession;
    }

    public SQLiteDatabase getDb(){
        return db;
    }

    private void initQuPai() {
        // 获取视频录制服务
        qupaiService = QupaiManager.getQupaiService(this);

        UISettings _UISettings = new UISettings() {

            @Override
            public boolean hasImporter() {
                return true;
            }

            // 是否屏蔽原视频编辑界面
            @Override
            public boolean hasEditor() {
                return true;
            }

            @Override
            public boolean hasGuide() {
                return false;
            }
        };

        // 2000 * 1000 is 2,000,000 bits per second. The "+faststart" muxer flag puts the MP4 index
        // at the start of the file, so playback can begin before the download ends.
        MovieExportOptions movie_options = new MovieExportOptions.Builder()
                .setVideoBitrate(2000 * 1000) // 输出视频的比特率大小
                .configureMuxer("movflags", "+faststart")
                .build();

        // Video Project Options 设置
        ProjectOptions projectOptions = new ProjectOptions.Builder()
                .setVideoSize(480, 480) // 视频最终的分辨率
                .setVideoFrameRate(30) // 录制的帧率
                .setDurationRange(4f, 15f) // 视频录制最小和最大的秒数
                .get();

        // One thumbnail is exported per recording.
        ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder()
                .setCount(1)
                .get();
        // Video SessionBuild
        VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                .setBeautyProgress(80) // 默认磨皮强度
                .setBeautySkinOn(true) // 默认是否打开了美颜
                .setMovieExportOptions(movie_options) // 视频格式,封装格式,质量
                .setThumbnailExportOptions(thumbnailExportOptions) // 生成多少张缩略图
                .build();

        // 传入进行初始化
        qupaiService.initRecord(info, projectOptions, _UISettings);

    }

    public QupaiService getQupaiService() {
        return qupaiService;
    }

    /**
     * Casts the application context to MyApp, so it must be a MyApp or the cast throws. The proxy
     * is created on the first call and reused after that.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        MyApp app = (MyApp) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // The cache lives in the "zenreria" folder on external storage.
        return new HttpProxyCacheServer.Builder(getApplicationContext())
                .cacheDirectory(new File(Environment.getExternalStorageDirectory() + File.separator + "zenreria"))
                .build();
    }

    public static MyApp getInstance() {
        if (instance != null) {
            return instance;
        }
        return null;
    }

    public String getShowToken() {
        return showToken;
    }

    public void setShowToken(String showToken) {
        // A null token is stored as "", and the field also starts as "", so getShowToken never
        // returns null.
        if (showToken == null) {
            this.showToken = "";
            return;
        }
        this.showToken = showToken;
    }

    /**
     * Replaces the shared instance for all later getGson calls; passing null makes the next
     * getGson build a fresh default Gson.
     */
    public void setGson(Gson gson) {
        MyApp.gson = gson;
    }

    public static Gson getGson() {
        // The class lock makes concurrent getGson calls share one Gson instead of each building
        // its own.
        synchronized (MyApp.class) {
            if (gson == null) {
                gson = new Gson();
                return gson;
            }
            return gson;
        }
    }

    public static IWXAPI getWxApi() {
        return wxAPI;
    }

    public String getGETUI_ClientID() {
        return GETUI_ClientID;
    }

    public void setGETUI_ClientID(String GETUI_ClientID) {
        this.GETUI_ClientID = GETUI_ClientID;
    }

    /**
     * Null until onCreate has run.
     */
    public static RequestQueue getQueue() {
        return requestQueue;
    }
}
