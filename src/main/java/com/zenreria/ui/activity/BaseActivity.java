/*
 * Base for activities that inflate a layout by ID, bind its views and listen for a logout message
 * over EventBus. onCreate calls the three abstract hooks in a fixed order: setTag first so getTag
 * works, then getContentViewID to inflate the content, and onViewCreated last, after binding and
 * registration. It also creates a Volley queue for the activity and makes the status bar
 * translucent on API 19 and up. The status bar height is read once per process into a static
 * field, which setTitleViewHeight uses to push title bars below the bar. onDestroy unregisters and
 * cancels pending network work.
 */
package com.zenreria.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenreria.ui.R;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.utils.L;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */

public abstract  class  BaseActivity extends FragmentActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Static and shared by every instance; once positive, later activities skip the lookup.
     */
    private static   int statusBarHeight;//系统状态栏高度
    /**
     * Per instance, so it only stops a repeat lookup within the same activity.
     */
    private boolean isLoadStatusBar = false;//是否已经加载过系统的状态栏高度了
    private String token;
    /**
     * Created in onCreate and stopped in onDestroy, so it is null before onCreate runs.
     */
    protected RequestQueue mQueue ;

    public RequestQueue getQueue() {
        return mQueue;
    }

    public String getTag() {
        return token;
    }

    public  abstract  int getContentViewID();
    public  abstract String setTag();
    public abstract void onViewCreated();
    private View contentView;
    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: getTag returns token, and LoginOut compares it.
        token = setTag();
        mQueue = Volley.newRequestQueue(this);
        final int contentViewID=getContentViewID();
        if (contentViewID==0){
            new RuntimeException("请返回正确的布局ID") ;
        }
        loadSystemStatusBarHeight();
        contentView=View.inflate(this, contentViewID, null);
        setContentView(contentView);
        // Binding follows setContentView because ButterKnife finds views in the inflated content.
        ButterKnife.bind(this);
        setSystemBarTine(true);
        EventBus.getDefault().register(this);
        onViewCreated();
    }

    //初始化系统的状态栏高度
    private void loadSystemStatusBarHeight() {
        if (statusBarHeight<=0)
            if(!isLoadStatusBar){
                try {
                    // Reads the framework's internal status_bar_height resource ID by reflection
                    // and converts it to pixels; any exception, such as a missing class or field,
                    // falls back to 48.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight=getResources().getDimensionPixelSize(x);
                    L.i(TAG, "系统状态栏高度获取成功,height:" + statusBarHeight );
                } catch (Exception e) {
                    L.e(TAG, "获取状态栏高度失败,采用默认导航栏高度48px!");
                    statusBarHeight = 48;
                }
                isLoadStatusBar=true;
            }
    }

    /** 重新设置View的高度 传入Title布局*/
    public void setTitleViewHeight(View v) {
        // On API 16 only, the title gets the primary color while enableSetTitleColor returns true.
        if (android.os.Build.VERSION.SDK_INT==16&&enableSetTitleColor()){
            v.setBackgroundResource(R.color.colorPrimary);
        }
        // With the translucent status bar, the title grows by the bar height and gets the same
        // extra top padding: a 144px title under a 72px bar becomes 216px, with its content moved
        // down 72px.
        if (android.os.Build.VERSION.SDK_INT >= 19){
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height+=statusBarHeight;
            v.setLayoutParams(layoutParams);
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + getStatusBarHeight(), v.getPaddingRight(), v.getPaddingBottom());
            v.invalidate();
        }
    }

    /** 标题栏字体颜色，透明状态栏...颜色是否启用*/
    protected boolean enableSetTitleColor(){
        return true;
    };

    /** 获取状态栏高度*/
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public SystemBarTintManager getTintManager() {
        return tintManager;
    }

    protected SystemBarTintManager tintManager;

    protected void setSystemBarTine(boolean on) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            // Off clears only the translucent-status bit and leaves other window flags as they
            // were.
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);

            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }
            // The tint stays enabled at alpha 0 whether on is true or false, so the tint view
            // draws nothing.
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarAlpha(0f);
        }
    }

    @Override
    @CallSuper
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            // Cancels Volley requests tagged with this activity or TAG, stops the queue, and
            // cancels OkHttp calls with the same tags; exceptions are swallowed so super.onDestroy
            // still runs.
            mQueue.cancelAll(this);
            mQueue.cancelAll(TAG);
            mQueue.stop();
            OkHttpUtils.getInstance().cancelTag(this);
            OkHttpUtils.getInstance().cancelTag(TAG);
        }catch (Exception e){}

        try {
            // Kept in its own try, so the TAG cancellations still happen if the block above threw
            // early.
            mQueue.cancelAll(TAG);
            OkHttpUtils.getInstance().cancelTag(TAG);
        }catch (Exception e){}
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOut(EventBusMessage msg) {
        // On a deleteLoginUser message with what 0, each registered activity finishes itself
        // unless its getTag is "LoginActivity".
        if ("deleteLoginUser".equals(msg.category)) {
            if (msg.what == 0) {
                if (!"LoginActivity".equals(getTag())) {
                    this.finish();
                }
            }
        }
    }
}
