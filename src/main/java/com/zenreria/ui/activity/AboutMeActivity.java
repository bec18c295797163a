/*
 * Shows the about screen. It sizes the title bar, shows the app version after a fixed label, and
 * reacts to two taps: back closes the screen and the server row opens a fixed page in WebActivity.
 */
package com.zenreria.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.AppUtils;

public class AboutMeActivity extends BaseActivity {
    private static final String TAG = "AboutMeActivity";
    @BindView(R.id.about_me_fl_title)
    FrameLayout aboutMeFlTitle;
    @BindView(R.id.about_me_version)
    TextView aboutMeTvVersion;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_about_me;
    }

    @Override
    public void onViewCreated() {
        // The title frame is sized before any content is filled in; how its height is chosen is
        // decided in BaseActivity.
        setTitleViewHeight(aboutMeFlTitle);
        // 获取版本号
        aboutMeTvVersion.setText("轻想连载 V" + AppUtils.getVersionName(this));
    }

    /**
     * One ButterKnife handler serves both bound views and tells them apart by view id; any other
     * id falls through and does nothing.
     */
    @OnClick({R.id.about_me_iv_back, R.id.about_me_ll_server})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_me_iv_back:
                finish();
                break;
            case R.id.about_me_ll_server:
                WebActivity.startActivity(this, "http://www.app-host.example/duty/copyright.html");
                break;
        }
    }
}
