/*
 * A base activity that ties each subclass into shared lifecycle work. onCreate hides the title
 * bar, caches the status bar height once per process, styles the bar from getEnabled and
 * getStatusAlpha, and registers on the default EventBus. onDestroy undoes the registration and
 * cancels requests tagged with getTag in both HTTP clients. When the bar is translucent,
 * onContentChanged and setTitleViewHeight shift views down by the cached height so nothing sits
 * under it. onResume and onPause are marked CallSuper, so subclasses that override them must call
 * through to keep the MobclickAgent reporting.
 */
package com.zenreria.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.EventBusMessage;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the screens that set their own content view in onCreate. It registers the screen on
 * EventBus, styles the status bar, closes the screen on logout and drops the screen's pending
 * requests (tagged with getTag()) when it is destroyed.
 */
public abstract class AbsActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every screen and read from resources only once per process; 0
     * means not loaded yet.
     */
    private static int statusBarHeight;

    /**
     * Set only when isTranslucent was true at creation, so it stays null below API 19 or when both
     * flags are false.
     */
    protected SystemBarTintManager tintManager;

    /** Tag of this screen's requests; also used in logs. */
    public abstract String getTag();

    /** True to draw the content under a translucent status bar tinted with the primary colour. */
    protected boolean getEnabled() {
        return false;
    }

    /** True to draw the content under a fully transparent status bar. */
    protected boolean getStatusAlpha() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // every screen draws its own title bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before the subclass calls setContentView, because that triggers
        // onContentChanged, which reads the height.
        loadStatusBarHeight();
        setSystemBar();
        // Registration succeeds even for subclasses with no subscriber of their own, because
        // onLoginOut is always inherited.
        EventBus.getDefault().register(this);
    }

    private void loadStatusBarHeight() {
        // After the first screen has loaded the value, later screens skip the resource lookup.
        if (statusBarHeight > 0) {
            return;
        }
        // getIdentifier returns 0 when the framework dimension is not found, which leaves the
        // height at 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // A missing or zero dimension falls back to 48 pixels, so padding code never adds 0.
        if (statusBarHeight <= 0) {
            statusBarHeight = 48;
        }
    }

    private boolean isTranslucent() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on, so older devices always take the
        // non-translucent path whatever the subclass returns.
        return Build.VERSION.SDK_INT >= 19 && (getEnabled() || getStatusAlpha());
    }

    private void setSystemBar() {
        Window win = getWindow();
        if (isTranslucent()) {
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
            tintManager = new SystemBarTintManager(this);
            // With only getStatusAlpha the tint view stays off, and the alpha of 0 makes the bar
            // fully see-through.
            tintManager.setStatusBarTintEnabled(getEnabled());
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorPrimary));
            if (getStatusAlpha()) {
                tintManager.setStatusBarAlpha(0f);
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            // Without translucency on API 21 and up the window paints the bar directly; below 21
            // the bar is left as the system draws it.
            win.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // A tinted bar keeps the content below it; a transparent one lets the header run under it.
        if (isTranslucent() && !getStatusAlpha()) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            // The first child of android.R.id.content is the root of the subclass's own layout.
            if (content != null && content.getChildCount() > 0) {
                View root = content.getChildAt(0);
                root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + statusBarHeight,
                        root.getPaddingRight(), root.getPaddingBottom());
            }
        }
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /** Makes a title view taller by the status bar height when the content runs under the bar. */
    public void setTitleViewHeight(View v) {
        // Only transparent mode needs this, because tinted mode already pads the whole content
        // root.
        if (v == null || !isTranslucent() || !getStatusAlpha()) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // A fixed height grows with the padding. For example, 144 becomes 207 with a 63 px bar.
        // MATCH_PARENT and WRAP_CONTENT are negative, so they keep their value and only the
        // padding grows.
        if (layoutParams != null && layoutParams.height > 0) {
            layoutParams.height += statusBarHeight;
            v.setLayoutParams(layoutParams);
        }
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + statusBarHeight, v.getPaddingRight(), v.getPaddingBottom());
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    @CallSuper
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // Unregistering comes first so no bus message reaches a screen that is being torn down.
        EventBus.getDefault().unregister(this);
        try {
            // Both clients cancel by the same tag. Any exception is swallowed so that
            // super.onDestroy always runs.
            MyApp.getQueue().cancelAll(getTag());
            OkHttpUtils.getInstance().cancelTag(getTag());
        } catch (Exception e) {
            // the queues may not exist yet
        }
        super.onDestroy();
    }

    /** Logout closes every screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOut(EventBusMessage msg) {
        // Only the logout category with what equal to 0 closes the screen; other what values are
        // ignored.
        if (EventBusMessage.CATEGORY_LOGIN_OUT.equals(msg.category) && msg.what == 0) {
            finish();
        }
    }
}
