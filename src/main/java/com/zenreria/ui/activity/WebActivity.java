/*
 * Shows a web page in a WebView and connects the page's scripts to native screens, sharing and
 * image upload. The intent extras set up the views and fields in initView. initData then loads the
 * start URL and requests an upload token, and initEvent installs the page clients. Links on the
 * start URL's host stay in the view, while other hosts go to an ACTION_VIEW intent. Scripts call
 * the JsInterface bridge to open screens, read user and location data, fill the share fields and
 * pick images. Picked images go through the TuSdk delegate to UploadService, and the @Subscribe
 * methods count the UploadMessage events down before the joined image URLs are handed back to the
 * page.
 */
package com.zenreria.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.find.DesireActivity;
import com.zenreria.ui.activity.shop.GoodsDetailsAct;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.activity.vip.VipActivity;
import com.zenreria.ui.activity.wish.WishAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.ShareEntity;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.CloseMessage;
import com.zenreria.ui.common.Event;
import com.zenreria.ui.common.UpdateMessage;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.engine.ShareManager;
import com.zenreria.ui.engine.ShareManagerImpl;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.ShowDialogFragment;
import com.zenreria.ui.fragment.ShowLoadDialogFragment;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.utils.AppUtils;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.NetUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumMultipleComponent;
import org.lasque.tusdk.impl.components.TuAlbumMultipleComponentOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Serves as the click listener for the back and more buttons and for the update button inside the
 * update dialog, and as the pull-to-refresh listener that reloads the current page.
 */
public class WebActivity extends AbsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "WebActivity";
    /**
     * Holds the start URL; shouldOverrideUrlLoading reads this extra again to find the host that
     * links must match to stay inside the view.
     */
    public static final String KEY_EXTRA_URL = "url";
    private ShareManager shareManager;
    private ProgressBar progressBar;
    WebView webView;
    View back;
    private View more;
    private View ppw_update;
    TextView tv_title;
    private View emptyView;
    LocationManager locationManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_dec;
    /**
     * Last URL reported by onPageStarted, so onRefresh and onUpdate reload the page the user
     * navigated to, not the intent's start URL.
     */
    private String url;
    /**
     * Download link taken from the update-check response and opened when the dialog's update
     * button is clicked.
     */
    private String updateUrl;
    private LoadDialog uploadDialog;
    /**
     * The four share fields are cleared at every page start and filled only when the page calls
     * moreAction, so a page that never calls it shares empty strings.
     */
    private String shareUrl;
    private String shareLink;
    private String shareDec;
    private String shareTitle;
    /**
     * Collects uploaded image URLs, each followed by a comma; the delegate replaces it with a
     * fresh builder before each batch.
     */
    StringBuilder imagePath = new StringBuilder();
    /**
     * Name of the page's JavaScript function that receives the uploaded image URLs once the whole
     * batch is done.
     */
    private String funcName;
    /**
     * Number of uploads still pending; each UploadMessage lowers it by one, and reaching zero
     * triggers the callback to the page.
     */
    private int limit;
    /**
     * File path of the last page snapshot, or null when the bitmap could not be allocated.
     */
    private String path;
    UserBean user;
    /**
     * Upload token from getTokenRequest; it stays null until that response arrives and parses.
     */
    private String mToken;
    /**
     * Empty unless a data extra was given, in which case it is read from DbManager; the page
     * receives it as JSON through getArticleData's sibling getArticleImage.
     */
    private ArrayList<Map<String, String>> urlEncode;
    private String data;
    /**
     * Defaults to -1 when the extra is absent; only the value 1 adds the sp=android parameter and
     * turns on the page snapshot when sharing.
     */
    private int isCollect;
    /**
     * Gates the snapshot; the page sets it through imgLoadComplete, and a timer forces it to true
     * ten seconds after initView.
     */
    private boolean mIsLoadFinished;
    private ShowDialogFragment showDialogFragment;
    private ShowLoadDialogFragment showLoadDialogFragment;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because Android requires a
     * new task to start an activity from a plain Context. The other overloads follow the same
     * pattern and differ only in the extras they add.
     */
    public static void startActivity(Context activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_EXTRA_URL, url);
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * Passing isCollect 1 enables collect mode: the URL gets sp=android and sharing attaches a
     * page snapshot.
     */
    public static void startActivity(Context activity, String url, int isCollect) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_EXTRA_URL, url);
        intent.putExtra("isCollect", isCollect);
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * isShowMore false hides the more button; without this extra the button is shown.
     */
    public static void startActivity(Context activity, String url, boolean isShowMore) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_EXTRA_URL, url);
        intent.putExtra("isShow", isShowMore);
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * data is handed to the page as-is through getArticleData, and its presence also makes
     * initView load the urlEncode list.
     */
    public static void startActivity(Context activity, String url, String data, boolean isShowMore) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_EXTRA_URL, url);
        intent.putExtra("data", data);
        intent.putExtra("isShow", isShowMore);
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    protected boolean getEnabled() {
        return true;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(android.view.Window.FEATURE_ACTION_MODE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Must run before any WebView exists, so before setContentView inflates one; it lets
            // draw() render the whole document instead of only the visible part, which the
            // long-page snapshot depends on.
            WebView.enableSlowWholeDocumentDraw();
        }

        setContentView(R.layout.activity_web);
        // initView has to run first because initData reads isCollect and webView, and initEvent
        // reads the views it finds.
        initView();
        initData();
        initEvent();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initView() {
        // Missing extra defaults to true, so the more button is visible unless a caller passes
        // false.
        boolean isShow = getIntent().getBooleanExtra("isShow", true);
        data = getIntent().getStringExtra("data");
        isCollect = getIntent().getIntExtra("isCollect", -1);
        urlEncode = new ArrayList<>();
        // The database is queried only when article data was passed; otherwise the empty list
        // serialises to "[]" for the page.
        if (!TextUtils.isEmpty(data)) {
            urlEncode = DbManager.queryEncode(this);
        }
        back = findViewById(R.id.back);
        more = findViewById(R.id.more);
        if (isShow) {
            more.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.GONE);
        }
        shareManager = new ShareManagerImpl(this);
        tv_title = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        // Inflated with no parent so it can be added to the WebView when the device is offline and
        // removed on the next page start.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null);
        ((TextView) emptyView.findViewById(R.id.dec)).setText("下拉刷新");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green));
        // 加大触发下拉刷新所需的滑动距离
        Class swipeRefreshClass = swipeRefreshLayout.getClass();
        try {
            // Sets the private touch-slop field of the refresh layout by reflection to 300 pixels;
            // if the field does not exist, the exception is only printed and the default slop
            // stays.
            Field mTouchSlop = swipeRefreshClass.getDeclaredField("mTouchSlop");
            mTouchSlop.setAccessible(true);
            mTouchSlop.set(swipeRefreshLayout, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Current user is read once here and later used by openWish, openPast, lightChat and
        // getSid.
        user = UserManager.getInstance().getUser();
        // One dialog instance is created here and reused by every getAppUpdate call.
        showDialogFragment = ShowDialogFragment.getInstance(R.layout.ppw_update);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setBlockNetworkImage(false);
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends the app's version name to the default user agent so pages can tell they run
        // inside this app.
        settings.setUserAgentString(userAgent + " zenreria/" + AppUtils.getVersionName(this));
        // Pages reach the bridge as the global object zenreria, for example zenreria.toast("hi");
        // only methods marked @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JsInterface(), "zenreria");
        // Passing true also clears disk files, so each open fetches the page and its resources
        // again.
        webView.clearCache(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load http resources, which WebView blocks by default from Lollipop
            // on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 10秒后即使页面未通知也视为加载完成
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLoadFinished = true;
            }
        }, 10000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the share manager so share SDKs that answer through onNewIntent
        // can finish their callbacks.
        shareManager.onNewIntent(intent);
    }

    @Override
    public void onRefresh() {
        // Uses the URL recorded by onPageStarted; before any page has started it is still null.
        webView.loadUrl(url);
    }

    private void initData() {
        // This local shadows the url field; the field is only set once the WebViewClient reports
        // the page start.
        String url = getIntent().getStringExtra(KEY_EXTRA_URL);
        Logger.d(url);
        // Appends the flag with the right separator, for example "a/b" becomes "a/b?sp=android"
        // and "a/b?x=1" becomes "a/b?x=1&sp=android".
        if (isCollect == 1) {
            if (url.contains("?")) {
                url = url + "&sp=android";
            } else {
                url = url + "?sp=android";
            }
        }
        Logger.d(url);
        webView.loadUrl(url);
        // Token request runs alongside the page load; a failed request or a reply without uptoken
        // leaves mToken null and only logs the JSON error.
        getTokenRequest();
    }

    private void getTokenRequest() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/auth/AuthCtrl/getToken")
                .queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            mToken = jsonObject.getString("uptoken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initEvent() {
        back.setOnClickListener(this);
        more.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_title.setText(title);
                // Removing before adding keeps the empty view from being added twice, since
                // addView throws when the view already has a parent; index 0 places it under the
                // page's own children.
                if (!NetUtils.isConnected(WebActivity.this)) {
                    view.removeView(emptyView);
                    view.addView(emptyView, 0
                            , new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                    , ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Bar is shown on every progress update and hidden only when progress reaches 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(url);
                // Compares hosts case-insensitively, so a start URL on a.example keeps a.example/y
                // in the view, while b.example/y goes to an outside app. URLs with no host, such
                // as tel: or javascript:, are loaded in the view, and with no start URL every URL
                // that has a host leaves the view.
                Uri target = Uri.parse(url);
                String start = getIntent().getStringExtra(KEY_EXTRA_URL);
                String startHost = start == null ? null : Uri.parse(start).getHost();
                if (target.getHost() != null && !target.getHost().equalsIgnoreCase(startHost)) {
                    try {
                        // Wrapped because startActivity throws when no app handles the URI; the
                        // link is still consumed by returning true.
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Loads the URL in this same WebView and returns true, so the WebView does not
                // handle it a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears the share fields at each navigation so a page that never calls moreAction
                // does not share the previous page's data.
                shareTitle = "";
                shareDec = "";
                shareLink = "";
                shareUrl = "";
                WebActivity.this.url = url;
                // A new load takes away any offline empty view left by the previous page.
                view.removeView(emptyView);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the pull-to-refresh spinner started by onRefresh, whether the load worked
                // or not.
                swipeRefreshLayout.setRefreshing(false);
                String title = view.getTitle();
                tv_title.setText(title);
                if (!NetUtils.isConnected(WebActivity.this)) {
                    view.removeView(emptyView);
                    view.addView(emptyView, 0
                            , new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                    , ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    /**
     * Each share helper copies the bean into the engine's ShareEntity. weiboShare and wxShare pass
     * the downloaded bitmap, qqShare passes the image URL, and qqZoneShare wraps that URL in a
     * one-item list.
     */
    private void weiboShare(ShareEntity entity) {
        com.zenreria.ui.engine.ShareEntity shareEntity = new com.zenreria.ui.engine.ShareEntity(entity.title, entity.dec, entity.link, entity.bitmap);
        shareManager.wbWebShare(this, shareEntity);
    }

    private void wxShare(boolean isChecked, ShareEntity entity) {
        com.zenreria.ui.engine.ShareEntity shareEntity = new com.zenreria.ui.engine.ShareEntity(entity.title, entity.dec, entity.link, entity.bitmap);
        shareManager.wxWebShare(shareEntity, isChecked);
    }

    private void qqShare(ShareEntity entity) {
        com.zenreria.ui.engine.ShareEntity shareEntity = new com.zenreria.ui.engine.ShareEntity(entity.title, entity.dec, entity.link, entity.url);
        shareManager.qqWebShare(this, shareEntity);
    }

    private void qqZoneShare(ShareEntity entity) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(entity.url);
        com.zenreria.ui.engine.ShareEntity shareEntity = new com.zenreria.ui.engine.ShareEntity(entity.title, entity.dec, entity.link, urls);
        shareManager.qqZoneWebShare(this, shareEntity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Web history is used only while online; offline, back leaves the screen even when
                // the page has history.
                if (webView.canGoBack() && NetUtils.isConnected(this)) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.more:
                // Takes a snapshot only in collect mode and only once loading is marked done;
                // otherwise path keeps whatever value it had.
                if (mIsLoadFinished && isCollect == 1) {
                    // The picture is a JPEG, so it is drawn without alpha; a page too long for memory is
                    // shared as a link.
                    try {
                        // Height is content height in CSS pixels times the zoom scale. For
                        // example, 5000 at scale 2.0 gives 10000 rows, which at a width of 1080
                        // and 2 bytes per RGB_565 pixel is about 21.6 MB.
                        Bitmap bitmap = Bitmap
                                .createBitmap(webView.getWidth(), (int) (webView.getContentHeight() * webView.getScale())
                                        , Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        webView.draw(canvas);
                        // Name uses the current time in milliseconds, so each share writes a new
                        // file under the zenreria folder of external storage.
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zenreria/" + System.currentTimeMillis() + ".jpg";
                        try {
                            FileOutputStream os = new FileOutputStream(path);
                            // JPEG quality 80 of 100; a failed write is only printed, and path
                            // still points at the intended file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (OutOfMemoryError e) {
                        path = null;
                    }
                }
                // Passes the current share fields, the WebView's URL and the snapshot path; the
                // last argument tells the share screen whether collect mode is on.
                WebShareActivity.startActivity(this, shareTitle, shareDec, shareLink, shareUrl, webView.getUrl(), path, isCollect == 1);
                // Zero resources turn off the open animation for the share screen.
                overridePendingTransition(0, 0);
                break;
            //更新
            case R.id.update:
                if (showDialogFragment != null) {
                    showDialogFragment.dismiss();
                }
                // updateUrl was set by the getAppUpdate response before the dialog's button could
                // be wired to this listener.
                Uri uri = Uri.parse(updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Offline back always finishes, even with web history, which matches the back button's
        // behaviour in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK && !NetUtils.isConnected(this)) {
            finish();
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDKs started by the share manager receive their replies.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调用页面播放声音
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JSEvent(Event.JSEvent event) {
        // Reached from the bridge's playMusic through EventBus; MAIN mode puts this loadUrl on the
        // UI thread, where WebView calls must run.
        webView.loadUrl("javascript:playSound()");
    }

    /**
     * 上传成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(UploadMessage msg) {
        // With a batch of 3, the third message leaves limit at 0 and imagePath as "u1,u2,u3,". The
        // trailing comma is cut, so the page gets funcName('u1,u2,u3').
        limit--;
        imagePath.append("http://img.plan-cdn.example/" + msg.key).append(",");
        if (limit == 0) {
            uploadDialog.dismiss();
            webView.loadUrl("javascript:" + funcName + "('" + imagePath.substring(0, imagePath.length() - 1) + "')");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(CloseMessage msg) {
        // Any CloseMessage posted on the bus closes this screen.
        finish();
    }

    /**
     * 重新加载当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(UpdateMessage msg) {
        // Reloads the last started URL, the same one pull-to-refresh uses.
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, to call the page's
        // refreshObj function.
        webView.loadUrl("javascript:refreshObj()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openShare(OpenShare msg) {
        if (mIsLoadFinished && isCollect == 1) {
            // The picture is a JPEG, so it is drawn without alpha; a page too long for memory is
            // shared as a link.
            try {
                Bitmap bitmap = Bitmap
                        .createBitmap(webView.getWidth(), (int) (webView.getContentHeight() * webView.getScale())
                                , Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                webView.draw(canvas);
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zenreria/" + System.currentTimeMillis() + ".jpg";
                try {
                    FileOutputStream os = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (OutOfMemoryError e) {
                path = null;
            }
        }
        WebShareActivity.startActivity(this, shareTitle, shareDec, shareLink, shareUrl, webView.getUrl(), path, isCollect == 1 ? true : false);
        overridePendingTransition(0, 0);

    }

    public class OpenShare {

    }

    /**
     * Methods run on a WebView background thread, not the UI thread; openShare is the one that
     * moves its work with runOnUiThread.
     */
    class JsInterface {
        private LoadDialog loadDialog;

        /**
         * 打开会员页
         */
        @JavascriptInterface
        public void openVip() {
            VipActivity.start(WebActivity.this);
        }


        /**
         * 获取文章数据
         */
        @JavascriptInterface
        public String getArticleData() {
            // Returns the data extra unchanged, or null when the activity was started without one.
            return data;
        }

        /**
         * 设置文章主题
         */
        @JavascriptInterface
        public void setArticleTheme(String themeId) {
            // Hands the chosen theme id to any EventBus subscriber of ThemeIdEvent.
            EventBus.getDefault().post(new Event.ThemeIdEvent(themeId));
        }

        /**
         * 播放音乐
         */
        @JavascriptInterface
        public void playMusic() {
            // Goes through EventBus so that playSound is called on the main thread by JSEvent.
            EventBus.getDefault().post(new Event.JSEvent());
        }

        @JavascriptInterface
        public String getArticleImage() {
            // Serialises the urlEncode maps with the app's shared Gson instance.
            return MyApp.getGson().toJson(urlEncode);
        }

        /**
         * 打开商品
         */
        @JavascriptInterface
        public void openGoods(String productId) {
            GoodsDetailsAct.start(WebActivity.this, productId);
        }

        /**
         * 打开分享
         */
        @JavascriptInterface
        public void openShare() {
            // WebView drawing and reading webView.getUrl must happen on the UI thread, so the
            // share work is posted there.
            runOnUiThread(() -> WebActivity.this.openShare(new OpenShare()));
        }

        /**
         * 打开评论页
         */
        @JavascriptInterface
        public void openComment(String planUid, String planId, String stageId) {
            Intent intent = new Intent(WebActivity.this, CommentActivity.class);
            intent.putExtra("planID", planId);
            intent.putExtra("stageID", stageId);
            intent.putExtra("planUID", planUid);
            startActivity(intent);
        }

        /**
         * 打开赞页
         */
        @JavascriptInterface
        public void openParise(String planUid, String planId, String stageId) {
            Intent intent = new Intent(WebActivity.this, PraisedPeoplesActivity.class);
            intent.putExtra("planID", planId);
            intent.putExtra("stageID", stageId);
            intent.putExtra("userId", planUid);
            startActivity(intent);
        }

        /**
         * 跳转到应用市场
         */
        @JavascriptInterface
        public void openMarket() {
            // Builds a market URI from this app's package name; when no installed app can resolve
            // it, a toast is shown instead of starting anything.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                ToastUtils.showS("暂无可用应用市场");
            } else {
                startActivity(intent);
            }
        }

        /**
         * 打开群
         */
        @JavascriptInterface
        public void openGroup(String groupId) {
            GroupActivity.start(WebActivity.this, groupId);
        }

        /**
         * 获取地址信息
         */
        @JavascriptInterface
        public String getLocation() {
            String coordinates;
            String locationProvider;
            locationProvider = LocationManager.NETWORK_PROVIDER;
            // Uses only the last cached network fix and does not ask for a new one; it returns
            // "lat,lng" such as "31.2,121.5", or "-1" when no fix is cached.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                coordinates = latitude + "," + longitude;
            } else {
                coordinates = "-1";
            }
            return coordinates;
        }

        /**
         * 打印toast
         */
        @JavascriptInterface
        public void toast(String message) {
            ToastUtils.showS(message);
        }

        /**
         * 打开计划页
         */
        @JavascriptInterface
        public void openPlan(String uid, String planId) {
            Intent intent = new Intent(WebActivity.this, TimeAxisAct.class);
            intent.putExtra("planID", planId);
            intent.putExtra("planUID", uid);
            startActivity(intent);
        }

        /**
         * 打开用户个人页
         */
        @JavascriptInterface
        public void openHomePage(String uid) {
            Intent intent = new Intent(WebActivity.this, UserInfoActivity.class);
            intent.putExtra("userID", uid);
            startActivity(intent);
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void webShare(String title, String dec, String link, String url, String flag) {
            // Downloads the image resized to 250 by 250 through ImgConstant and then shares by
            // flag. "1" calls qqShare, "2" qqZoneShare, "3" and "4" wxShare with false and true,
            // and "5" weiboShare; "0", any other flag or a failed download shares nothing.
            OkHttpUtils.post()
                    .tag(TAG)
                    .url(ImgConstant.getImgUrl(url, 250, 250, 0))
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Bitmap response) {
                            // Entity carries both the bitmap and the original image URL, and each
                            // share helper takes the one its target needs.
                            ShareEntity entity = new ShareEntity(title, dec, link, response, url);
                            switch (flag) {
                                case "0":
                                    break;
                                case "1":
                                    //qq
                                    qqShare(entity);
                                    break;
                                case "2":
                                    //qq空间
                                    qqZoneShare(entity);
                                    break;
                                case "3":
                                    wxShare(false, entity);
                                    break;
                                case "4":
                                    wxShare(true, entity);
                                    break;
                                case "5":
                                    weiboShare(entity);
                                    break;
                            }
                        }
                    });
        }

        /**
         * 打开标签页
         */
        @JavascriptInterface
        public void openTag(String tag) {
            ShowTagAct.startTagAct(WebActivity.this, false, -1L, tag, "");
        }


        /**
         * 打开loading
         */
        @JavascriptInterface
        public void openLoading(String text) {
            // Each call makes a new load dialog and keeps it in showLoadDialogFragment, so
            // closeLoading dismisses the most recent one.
            if (TextUtils.isEmpty(text)) {
                showLoadDialogFragment = ShowLoadDialogFragment.newInstance();
                showLoadDialogFragment.show(getSupportFragmentManager(), "ShowLoadDialogFragment");
            } else {
                showLoadDialogFragment = ShowLoadDialogFragment.newInstance();
                showLoadDialogFragment.show(getSupportFragmentManager(), "ShowLoadDialogFragment");
            }
        }

        /**
         * 关闭loading
         */
        @JavascriptInterface
        public void closeLoading() {
            // Does nothing when openLoading has never been called.
            if (showLoadDialogFragment != null) {
                showLoadDialogFragment.dismiss();
            }
        }

        /**
         * 打开心愿页面
         */
        @JavascriptInterface
        public void openWish(String uid) {
            // Empty uid falls back to the signed-in user's uid, so the page can open the user's
            // own wishes.
            if (TextUtils.isEmpty(uid)) {
                uid = String.valueOf(user.getUid());
            }
            WishAct.start(WebActivity.this, uid);
        }

        /**
         * 创建心愿
         */
        @JavascriptInterface
        public void creatWish() {
            Intent intent = new Intent(WebActivity.this, CreateWishActivity.class);
            startActivity(intent);
        }

        /**
         * 上传文件
         */
        @JavascriptInterface
        public void uploadFile(String type, final String limit, String funcName, String uidsid) {
            // An empty limit means one image. Otherwise the string is parsed, and a non-numeric
            // value throws NumberFormatException out of the bridge call. The delegate later
            // replaces limit with the number of images actually picked.
            WebActivity.this.limit = TextUtils.isEmpty(limit) ? 1 : Integer.valueOf(limit);
            WebActivity.this.funcName = funcName;
            // Picks are reported to the delegate field below, which starts the uploads.
            TuAlbumMultipleComponent component = TuSdkGeeV1.albumMultipleCommponent(WebActivity.this, delegate);
            TuAlbumMultipleComponentOption option = component.componentOption();
            option.albumListOption().setDisplayCameraCell(false);
            option.albumListOption().setPhotoColumnNumber(3);
            if (TextUtils.isEmpty(limit)) {
                option.albumListOption().setMaxSelection(1);
            } else {
                option.albumListOption().setMaxSelection(Integer.valueOf(limit));
            }
            // Picker closes itself when the user confirms, and then onComponentFinished runs.
            component.setAutoDismissWhenCompleted(true).showComponent();
        }

        /**
         * 私聊
         */
        @JavascriptInterface
        public void lightChat(String targetUid, String targetNickname, String targetAvatar, String uidSid) {
            // Opens the private chat and then refreshes the chat library's user cache for both the
            // target and the current user, so names and avatars appear in the conversation.
            RongIM.getInstance().startPrivateChat(WebActivity.this, targetUid, targetNickname);
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetUid, targetNickname, Uri.parse(targetAvatar)));
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(user.getUid()), user.getNickName(), Uri.parse(user.getAvatar())));
        }

        /**
         * 获取session_id
         */
        @JavascriptInterface
        public String getSid() {
            // Returns the session id and the uid joined by a comma, as "uidSid,uid".
            return user.getUidSid() + "," + user.getUid();
        }

        /**
         * 打开橱窗
         */
        @JavascriptInterface
        public void openFlop(String id) {
            Intent intent = new Intent(WebActivity.this, ProductionActivity.class);
            intent.putExtra("uid", id);
            startActivity(intent);
        }

        /**
         * 获取更新
         */
        @JavascriptInterface
        public void getAppUpdate() {
            // Sends a fixed versionCode of "1" and expects results.appVersion,
            // results.versionUpdateInfo and results.url. Any missing key or bad JSON is caught and
            // only printed.
            VolleyUtils.init()
                    .tag(TAG)
                    .url("https://www.serial-app.example/api/v2/appversion/check")
                    .add("versionCode", "1")
                    .queue(MyApp.getQueue())
                    .build()
                    .get(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e(TAG, response);
                                JSONObject jsonObject = new JSONObject(response).getJSONObject("results");
                                final String appVersion = jsonObject.getString("appVersion");
                                final String versionUpdateInfo = jsonObject.getString("versionUpdateInfo");
                                // Dialog is shown before updateUrl is read; its text and button
                                // are filled in the callback once the dialog's view exists.
                                showDialogFragment.show(getSupportFragmentManager(), "ShowDialogFragment");
                                updateUrl = jsonObject.getString("url");
                                showDialogFragment.setOnCallback(new ShowDialogFragment.Callback() {
                                    @Override
                                    public void onViewCreated(View view) {
                                        tv_dec = (TextView) view.findViewById(R.id.dec);
                                        tv_dec.setText(String.format("版本号：%s\n\n更新内容：\n%s", appVersion, versionUpdateInfo));
                                        // Update button is routed to this activity's onClick,
                                        // which dismisses the dialog and opens updateUrl.
                                        view.findViewById(R.id.update).setOnClickListener(WebActivity.this);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        /**
         * 打开往期计划
         */
        @JavascriptInterface
        public void openPast(String uid) {
            // Empty uid falls back to the signed-in user, as in openWish.
            if (TextUtils.isEmpty(uid)) {
                uid = String.valueOf(user.getUid());
            }
            Intent intent = new Intent(WebActivity.this, FinishSerialActivity.class);
            intent.putExtra("userID", uid);
            startActivity(intent);
        }

        /**
         * 打开明星页
         */
        @JavascriptInterface
        public void openStar(String starId) {
            Intent intent = new Intent(WebActivity.this, StarActivity.class);
            intent.putExtra("starID", starId);
            startActivity(intent);
        }

        /**
         * 打开愿望广场
         */
        @JavascriptInterface
        public void openWishSquare() {
            Intent intent = new Intent(WebActivity.this, DesireActivity.class);
            startActivity(intent);
        }

        /**
         * 开始计划
         */
        @JavascriptInterface
        public void recordPlan(String planId, String cover, String goal) {
            // Empty planId starts a new record; otherwise the given plan, cover and goal are
            // passed on.
            if (TextUtils.isEmpty(planId)) {
                RecordActivity.startActivity(WebActivity.this, "");
            } else {
                RecordActivity.startActivity(WebActivity.this, planId, cover, goal);
            }
        }

        /**
         * 文章中的图片加载完成
         */
        @JavascriptInterface
        public void imgLoadComplete(boolean isLoadFinished) {
            // Page tells whether its images have finished loading; sharing takes a snapshot only
            // while this is true.
            mIsLoadFinished = isLoadFinished;
            Logger.d(mIsLoadFinished);
        }

        /**
         * 查看大图
         */
        @JavascriptInterface
        public void viewPics(String list, int currentIndex, boolean download) {
            // Opens the preview on the list string at currentIndex.
            ImagePreviewActivity.start(list, currentIndex, "轻想连载");
        }

        /**
         * 获取当前网络
         */
        @JavascriptInterface
        public int getNetworkType() {
            // Wifi is checked first because a wifi link also counts as connected: 2 means wifi, 1
            // another connection, 0 offline.
            if (NetUtils.isWifi(WebActivity.this)) {
                return 2;
            } else if (NetUtils.isConnected(WebActivity.this)) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * 更多操作
         */
        @JavascriptInterface
        public void moreAction(String json) {
            // getString throws on a missing key, so fields read before the missing one keep their
            // new values. For example, JSON without "link" updates title and desc, while link and
            // imgUrl keep their previous values.
            try {
                JSONObject jsonObject = new JSONObject(json);
                shareTitle = jsonObject.getString("title");
                shareDec = jsonObject.getString("desc");
                shareLink = jsonObject.getString("link");
                shareUrl = jsonObject.getString("imgUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a single-image result the picker fills imageSqlInfo, and for several images the images
     * list. Each file gets an upload key from the MD5 of its path and the current time, plus the
     * index in a batch, so files picked in the same millisecond get different keys. limit is set
     * to the number of uploads so onUploadSuccess calls the page only after the last one.
     */
    TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
        @Override
        public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
            // A null result means the picker closed without a selection, so no dialog or upload
            // starts.
            if (tuSdkResult != null) {
                imagePath = new StringBuilder();
                // Upload dialog is dismissed by onUploadSuccess once limit reaches zero.
                uploadDialog = new LoadDialog(WebActivity.this, "上传中...");
                uploadDialog.show();
                if (tuSdkResult.imageSqlInfo != null) {
                    limit = 1;
                    String key = MD5Utils.encryption(tuSdkResult.imageSqlInfo.path + System.currentTimeMillis()) + ".jpg";
                    // Uploads with the token from getTokenRequest, which is still null if that
                    // response has not arrived.
                    UploadService.startUpload(WebActivity.this, tuSdkResult.imageSqlInfo.path, key, mToken);
                } else {
                    List<ImageSqlInfo> images = tuSdkResult.images;
                    limit = images.size();
                    for (int i = 0; i < images.size(); i++) {
                        String key = MD5Utils.encryption(images.get(i).path + System.currentTimeMillis() + i) + ".jpg";
                        UploadService.startUpload(WebActivity.this, images.get(i).path, key, mToken);
                    }
                }
            }

        }
    };
}
