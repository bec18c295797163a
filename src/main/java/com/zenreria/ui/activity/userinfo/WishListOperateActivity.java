/*
 * Shows an action menu for one wish passed in the launching Intent: mark it finished or in
 * progress again, open series creation with its text, or list who praised it. onViewCreated reads
 * userID, position and the wish, and closes at once if any is missing; otherwise it fades in the
 * background and slides up the bottom panel. Every handled click closes the screen. A status
 * change is posted to the server and, on success, updates the wish object and posts an EventBus
 * message carrying the list position and new status.
 */
package com.zenreria.ui.activity.userinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.CreateSerActivity;
import com.zenreria.ui.activity.PraisedPeoplesActivity;
import com.zenreria.ui.bean.WishBean;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心愿单的一些操作
 * 完成、、、一系列
 */

public class WishListOperateActivity extends BaseActivity {
    public static final String TAG = "WishListOperateActivity";
    @BindView(R.id.wish_list_operate_ll_bg)
    FrameLayout wishListOperateLlBg;
    @BindView(R.id.wish_list_operate_ll_bottom)
    LinearLayout wishListOperateLlBottom;
    /**
     * Set before a request is sent and cleared in both the response and error listeners, so
     * repeated taps send at most one request at a time.
     */
    private boolean isUpdate;//是否正在修改
    private String userID;
    private WishBean wish;
    /**
     * Stays -1 when the Intent has no "position" extra, which onViewCreated treats as missing
     * input.
     */
    private int position;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_wish_list_operate;
    }

    /**
     * The background and bottom panel ids do nothing in the switch but still reach finish(), so a
     * tap anywhere on the menu closes it.
     */
    @OnClick({R.id.wish_list_operate_tv_finish, R.id.wish_list_operate_tv_doing, R.id.wish_list_operate_tv_create_serial, R.id.wish_list_operate_tv_praised, R.id.wish_list_operate_ll_bg, R.id.wish_list_operate_ll_bottom})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wish_list_operate_ll_bg:
                break;
            case R.id.wish_list_operate_ll_bottom:
                break;
            case R.id.wish_list_operate_tv_finish:
                // The finish button sends status 2 and the doing button sends status 1.
                updateWish(2);
                break;
            case R.id.wish_list_operate_tv_doing: {//取消完成
                updateWish(1);
                break;
            }
            case R.id.wish_list_operate_tv_create_serial: {
                Intent intent = new Intent(this, CreateSerActivity.class);
                intent.putExtra("serialDesc", wish.getWishContent());//填充创建系列要描述
                startActivity(intent);
                break;
            }
            case R.id.wish_list_operate_tv_praised:
                Intent intent = new Intent(this, PraisedPeoplesActivity.class);
                // The id is turned into a String by concatenation because the extra is read as
                // text.
                intent.putExtra("wishId", wish.getWishId() + "");
                Utils.startActivity(this, intent);
                break;
        }
        // This runs for every branch, including right after updateWish has only queued its
        // request, so the menu closes without waiting for the server's answer.
        finish();
    }

    private void updateWish(int status) {
        if (!isUpdate) {//正在修改中
            isUpdate = true;
            VU.post("https://app.example/app/WishCtrl/updateWish")
                    .tag(TAG)
                    .addParams("uid", userID)
                    .addParams("uidSid", UserManager.getInstance().getUserSid())
                    .addParams("wishId", wish.getWishId() + "")
                    .addParams("status", status + "")
                    .respListener(response -> {
                        JSONObject obj = (JSONObject) response;
                        try {
                            // When success is false nothing changes locally, but isUpdate is still
                            // cleared below.
                            if (obj.getBoolean("success")) {
                                wish.setStatus(status);
                                // The message carries "WishAct", 0, the row position read from the
                                // Intent and the new status.
                                EventBus.getDefault().post(new EventBusMessage("WishAct", 0, position, status));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try block, so the flag is cleared even when the
                        // JSON lacks "success".
                        isUpdate = false;
                    })
                    .errorListener(error -> {
                        isUpdate = false;
                        ToastUtils.showS("你的网络出现问题~修改状态失败");
                    }).execute(mQueue);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both resources turns off the window exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onViewCreated() {
        userID = getIntent().getStringExtra("userID");
        position = getIntent().getIntExtra("position", -1);
        wish = (WishBean) getIntent().getSerializableExtra("wish");
        if (TextUtils.isEmpty(userID) || wish == null || position == -1) {//有一个为空 后续进行报错
            finish();
        } else {
            initView();
        }
    }

    private void initView() {//动画加载
        // The panel is hidden first so it is not drawn in its final place before startAnimation
        // makes it visible.
        wishListOperateLlBottom.setVisibility(View.INVISIBLE);
        startAnimation();
    }

    private void startAnimation() {//开始动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        // Y moves from one full height of the panel below its place (1 relative to self) up to 0
        // over 200 ms, the same length as the background fade.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(200);
        wishListOperateLlBg.startAnimation(alphaAnimation);//背景
        wishListOperateLlBottom.setVisibility(View.VISIBLE);//底部
        wishListOperateLlBottom.startAnimation(translateAnimation);
    }
}
