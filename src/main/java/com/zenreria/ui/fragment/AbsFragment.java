/*
 * Base fragment that reports page start and end to MobclickAgent under the name from tag(). On
 * destroy it cancels requests in the app's Volley queue tagged with that same name.
 */
package com.zenreria.ui.fragment;

import android.support.v4.app.Fragment;

import com.zenreria.ui.application.MyApp;
import com.umeng.analytics.MobclickAgent;

public abstract class AbsFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag());
    }

    protected abstract String tag();

    @Override
    public void onDestroy() {
        MyApp.getQueue().cancelAll(tag());
        super.onDestroy();
    }
}
