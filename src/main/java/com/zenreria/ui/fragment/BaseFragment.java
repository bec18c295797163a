/*
 * Base class for fragments: it inflates the subclass's view, binds ButterKnife to it and keeps a
 * per-fragment token that it pushes to MyApp as the shown token. On start, and on every resume
 * after the first, the token is reapplied. Later resumes also resend the current theme number
 * through ThemeManager. Pause and resume are reported to MobclickAgent as page end and start. On
 * destroy, pending Volley and OkHttp requests tagged with the class tag or with the fragment
 * itself are cancelled.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.engine.ThemeManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imageloader.utils.L;

public abstract class BaseFragment extends Fragment {

    public final static String TAG = "BaseFragment";

    /**
     * Value returned by setTag() when the view is created; handed to MyApp in onStart and on each
     * later resume.
     */
    private String token;

    private View contentView;

    /**
     * Stays false until the first onResume, so that first call skips the token and theme resend
     * that onStart has just made redundant.
     */
    private boolean firstResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.token = setTag();
        this.contentView = getContentView(inflater, container);
        // Binding needs contentView already inflated by the subclass; subclasses return false from
        // enableButterKnife to skip it.
        if (enableButterKnife()) {
            ButterKnife.bind(this, this.contentView);
        }
        return this.contentView;
    }

    @Override
    public void onStart() {
        MyApp.getInstance().setShowToken(token);
        super.onStart();
    }

    /**
     * 获取视图
     */
    protected View getContentView() {
        if (this.contentView == null) {
            L.e(TAG, "contentView 为空!!");
        }
        return this.contentView;
    }

    public boolean enableButterKnife() {
        return true;
    }

    protected abstract String setTag();

    protected abstract View getContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    @CallSuper
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // TAG here is this class's own constant, so every subclass is reported under the same page
        // name.
        MobclickAgent.onPageStart(TAG);
        // on returning to this page, restore the token and resend the current theme
        if (firstResume) {
            MyApp.getInstance().setShowToken(token);
            ThemeManager.sendChangeMsg(ThemeManager.getShowThemeNumber(), 1);
        } else
            firstResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        RequestQueue queue = getQueue();
        // Cancelling by TAG and by this instance sit in separate try blocks, so an exception in
        // the first still lets the second run.
        try {
            if (queue != null)
                queue.cancelAll(TAG);
            OkHttpUtils.getInstance().cancelTag(TAG);
        } catch (Exception e) {
        }
        try {
            if (queue != null)
                queue.cancelAll(this);
            OkHttpUtils.getInstance().cancelTag(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public RequestQueue getQueue() {
        FragmentActivity activity = getActivity();
        // An activity that is absent after detaching fails this check too, so null is returned
        // then as well as for other hosts.
        if (activity instanceof BaseActivity)
            return ((BaseActivity) activity).getQueue();
        return null;
    }
}
