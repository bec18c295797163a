/*
 * Fetches one salvaged item from the server when the screen opens and again on each change tap,
 * then shows it as a plan card, a wish card or an empty state. The response handler in salvage()
 * sets the shared fields type and data, and updateUI() and the click handler read them later.
 * initView() plays the staggered entrance animations and then makes the first request. The
 * isRunAnimation and isPraiseing flags gate taps while the card-swap animation runs or a praise
 * request is pending. The praise handlers and the swap animation then change the shown card in
 * place.
 */
package com.zenreria.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SalvageEntity;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.listeners.AnimationListener;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 荒野打捞
 */
public class SalvageActivity extends BaseActivity {

    public static final String TAG = "SalvageActivity";
    @BindView(R.id.salvage_iv_right)
    ImageView salvageIvRight;
    @BindView(R.id.salvage_tv_right)
    TextView salvageTvRight;
    @BindView(R.id.salvage_bg)
    FrameLayout salvageBg;
    @BindView(R.id.salvage_iv)
    ImageView salvageIv;
    @BindView(R.id.salvage_fl_top)
    FrameLayout salvageFlTop;
    @BindView(R.id.salvage_tv)
    TextView salvageTv;
    @BindView(R.id.salvage_ll_right)
    LinearLayout salvageLlRight;
    @BindView(R.id.salvage_iv_left)
    ImageView salvageIvLeft;
    @BindView(R.id.salvage_tv_left)
    TextView salvageTvLeft;
    @BindView(R.id.salvage_ll_left)
    LinearLayout salvageLlLeft;
    @BindView(R.id.salvage_iv_head)
    ImageView salvageIvHead;
    @BindView(R.id.salvage_tv_title)
    TextView salvageTvTitle;
    @BindView(R.id.salvage_iv_recommend)
    ImageView salvageIvRecommend;
    @BindView(R.id.salvage_tv_nick)
    TextView salvageTvNick;
    @BindView(R.id.salvage_tv_praise)
    TextView salvageTvPraise;
    private int type = -1;//-1:没有数据 ,0:数据类型为计划   1数据类型为心愿   2 表示打捞失败或已无可打捞
    private SalvageEntity data;
    /**
     * Pixel sizes are computed once, when the activity is built, from the application context.
     * They are used as the resize width and height of the plan cover URL.
     */
    private int size300 = DensityUtils.dp2px(MyApp.getInstance(), 300);
    private int size140 = DensityUtils.dp2px(MyApp.getInstance(), 140);
    private int size40 = DensityUtils.dp2px(MyApp.getInstance(), 40);
    /**
     * The praise and swap animations use animationTime - 600, which is 400 ms.
     */
    private static final int animationTime = 1000;//用来设置动画执行时间
    private boolean isRunAnimation = false;//是否正在执行更换动画
    private boolean isPraiseing = false;//是否正在发送点赞请求


    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_salvage;
    }

    @Override
    public void onViewCreated() {
        initView();
    }

    /**
     * The three entrance animations share one setup and differ only in start offset: left at 0 ms,
     * right at 50 ms, top at 100 ms. The first network request starts right after, without waiting
     * for them.
     */
    private void initView() {

        TranslateAnimation animationLeft = loadStartAnimation();
        TranslateAnimation animationRight = loadStartAnimation();
        TranslateAnimation animationTop = loadStartAnimation();
        //显示左边
        salvageLlLeft.startAnimation(animationLeft);
        //显示右边
        animationRight.setStartOffset(50);
        salvageLlRight.startAnimation(animationRight);
        //显示顶部
        animationTop.setStartOffset(100);
        salvageFlTop.startAnimation(animationTop);
        initData();

    }

    private void initData() {
        salvage();
    }

    /**
     * 打捞
     */
    private void salvage() {

        // Sends the current user's id and session id, tagged with TAG. On success, type and data
        // are replaced before updateUI() reads them. A JSONException is printed, and the screen
        // keeps what it showed before.
        VU.get("https://www.service-host.example/api/v2/salvage").tag(TAG).addParams("uid", "" + UserManager.getInstance().getUserID()).addParams("uidSid", "" + UserManager.getInstance().getUserSid()).respListener(response -> {
            JSONObject obj = (JSONObject) response;
            Logger.d(obj);
            try {
                if (obj.getBoolean("success")) {
                    String results = obj.getString("results");
                    data = MyApp.getGson().fromJson(results, SalvageEntity.class);
                    // The card type depends only on whether plan is present. Any other successful
                    // result is treated as a wish.
                    if (data.plan != null) {
                        type = 0;
                        data = MyApp.getGson().fromJson(results, SalvageEntity.class);
                    } else {
                        type = 1;
                        data = MyApp.getGson().fromJson(results, SalvageEntity.class);
                    }

                } else {
                    // A reply with success false switches to the empty state, type 2.
                    type = 2;
                }
                updateUI();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }).errorListener(error -> {
            // A network error only shows a toast, so type, data and the shown card stay as they
            // were.
            ToastUtils.showS("打捞失败~请检查你的网络");

        }).execute(mQueue);

    }

    private void updateUI() {

        // Theme number 0 selects the day icons, and any other value selects the night icons.
        switch (type) {
            case 0:
                Logger.d("连载");
                //0表示是连载数据
                salvageIvHead.setVisibility(View.GONE);//砍掉头像
                salvageTvNick.setVisibility(View.GONE);//砍掉名字
                int icon_zan_icon = 0;
                if (ThemeManager.getShowThemeNumber() == 0) {
                    icon_zan_icon = R.mipmap.icon_dakaikankan;
                } else {
                    icon_zan_icon = R.mipmap.night_icon_dakaikankan;
                }
                salvageIvLeft.setImageResource(icon_zan_icon);
                salvageTvLeft.setText("打开看看");

                // Only the first entry of a '|'-separated cover list is used. For example,
                // "a.jpg|b.jpg" becomes "a.jpg" plus the width, height and quality-75 suffix built
                // from size300 and size140.
                String url = data.plan.cover.split("\\|")[0] + "?imageView2/1/w/" + size300 + "/h/" + size140 + "/q/75";
                try {
                    // Any exception from the image load is ignored, so the text and click handler
                    // below are still set.
                    Glide.with(this).load(url).placeholder(R.mipmap.area_img3).into(salvageIv);
                } catch (Exception e) {

                }
                // Tapping the cover opens the plan timeline and closes this screen, the same as
                // the left button.
                salvageIv.setOnClickListener(v -> {
                    TimeAxisAct.start(this, "" + data.plan.planId, "" + data.plan.uid);
                    finish();
                });
                salvageTv.setText(data.plan.goal);
                salvageTvTitle.setVisibility(View.GONE);//隐藏标题
                break;
            case 1:
                Logger.d("愿望");
                salvageIvHead.setVisibility(View.GONE);//砍掉头像
                salvageTvNick.setVisibility(View.VISIBLE);//显示名字
                // The left label shows whether the current user has already clapped for this wish.
                if (data.wish.praised) {
                    salvageTvLeft.setText("已鼓掌");
                } else {
                    salvageTvLeft.setText("鼓个掌");
                }
                //1表示愿望
                salvageIvRecommend.setVisibility(View.GONE);//大佬推荐
                int icon_zan = 0;
                if (ThemeManager.getShowThemeNumber() == 0) {
                    icon_zan = R.mipmap.icon_guzhang2;
                } else {
                    icon_zan = R.mipmap.night_icon_guzhang2;
                }
                int icon = 0;
                if (ThemeManager.getShowThemeNumber() == 0) {
                    icon = R.mipmap.icon_dalao_guzhang;
                } else {
                    icon = R.mipmap.night_icon_dalao_guzhang;
                }
                if (data.wish != null) {
                    // Praised wishes get the icon_guzhang2 icon, and unpraised ones get the dalao
                    // icon.
                    salvageIvLeft.setImageResource(data.wish.praised ? icon_zan : icon);
                }

                Glide.with(this).load("").placeholder(R.mipmap.icon_head_area).transform(new GlideCircleTransform(MyApp.getInstance())).into(salvageIvHead);
                salvageIv.setImageResource(R.mipmap.icon_salvage_bg);
                // The empty listener replaces any plan listener from an earlier card, so after a
                // swap to a wish, tapping the cover no longer opens the old plan.
                salvageIv.setOnClickListener(v -> {
                });
                salvageTvTitle.setVisibility(View.VISIBLE);//显示标题
                salvageTvTitle.setText(data.wish.content);
                salvageTv.setText("打捞到一个有趣的愿望");

                break;
            case 2://荒野没有数据了
                salvageIv.setImageResource(R.mipmap.img_dalao_empty);
                salvageTv.setText("每天只能打捞10次");
                // In the empty state the left and right controls become invisible through alpha
                // and are disabled so they take no taps.
                salvageLlLeft.setAlpha(0);
                salvageLlRight.setAlpha(0);
                salvageTvTitle.setVisibility(View.GONE);
                salvageIvLeft.setEnabled(false);
                salvageTvLeft.setEnabled(false);
                salvageIvRight.setEnabled(false);
                salvageTvRight.setEnabled(false);
                break;
        }

    }

    private TranslateAnimation loadStartAnimation() {
        // The animation starts offset downward by half the view's own height and slides back to
        // its laid-out place. OvershootInterpolator makes it pass the end point slightly before
        // settling.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        // Each animation built here makes the top frame visible when that animation starts.
        translateAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                salvageFlTop.setVisibility(View.VISIBLE);
            }
        });
        return translateAnimation;
    }

    @OnClick({R.id.salvage_bg, R.id.salvage_iv_left, R.id.salvage_tv_left, R.id.salvage_iv_right, R.id.salvage_tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.salvage_bg:
                finish();
                break;
            case R.id.salvage_iv_left:
            case R.id.salvage_tv_left:
                // Taps on either side are ignored while the swap animation is running.
                if (isRunAnimation == false) {
                    // On a wish card the tap sends a praise request unless one is already pending.
                    // On a plan card it opens the plan timeline and finishes. Type -1 or 2 does
                    // nothing.
                    if (type == 1) {
                        if (isPraiseing == false) {
                            //点赞
                            praise();
                        }
                    } else if (type == 0) {
                        //打开连载
                        TimeAxisAct.start(this, data.plan.planId, "" + data.plan.uid);
                        finish();
                    }
                }
                break;
            case R.id.salvage_iv_right:
            case R.id.salvage_tv_right:
                if (isRunAnimation == false) {
                    //更换
                    isPraiseing = false;
                    // The swap animation and the new request start together, so updateUI() may
                    // fill the card while the animation is still running.
                    loadChangeAnimation();
                    salvage();
                }
                break;

        }
    }

    /**
     * 点赞  + -
     */
    private void praise() {
        // The flag is set before the request and cleared in the response handler, only if data has
        // not been replaced by then.
        isPraiseing = true;
        sendPraiseRequest();
    }

    private void sendPraiseRequest() {
        L.i("SalvageActivity", "发送点赞请求");
        // The snapshot keeps the response tied to the entity that was sent, even if a swap
        // replaces data in the meantime.
        final SalvageEntity praiseData = data;
        // The type parameter is "2" when the wish is already praised, to undo the praise, and "1"
        // otherwise.
        VU.post("https://www.service-host.example/app/WishCtrl/modifyWishPraise")
                .tag("SalvageActivity")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("wishId", data.wish.wishId)
                .addParams("wishUid", data.wish.uid)
                .addParams("type", data.wish.praised ? "2" : "1")
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        if (obj.getBoolean("success")) {
                            // The praised state flips only after the server confirms it, and the
                            // flip is applied to the snapshot.
                            praiseData.wish.praised = praiseData.wish.praised ? false : true;
                            // The animation and label change only when the snapshot is still the
                            // shown card. Otherwise only the old entity's state changes.
                            if (praiseData == data) {
                                loadPraiseAnimation(data.wish.praised);
                        if(data.wish.praised){
                            salvageTvLeft.setText("已鼓掌");
                        }else{
                            salvageTvLeft.setText("鼓个掌");
                        }
                            }
                        } else {
                            // On failure the server's message is shown as a toast, and the praised
                            // state stays unchanged.
                            ToastUtils.showS(obj.getString("message"));
                        }
                        if (praiseData == data) {
                            isPraiseing = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener(error -> {
            ToastUtils.showS("网络出错~");

        }).execute(mQueue);
    }

    /**
     * 点赞动画
     *
     * @param on true 是点赞动画  false 是取消点赞动画
     */
    private void loadPraiseAnimation(boolean on) {

        // A shared interpolator runs a fade from 1 to 0 and a 3-pixel upward move together over
        // 400 ms.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(animationTime - 600);

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, -3);
        translateAnimation.setDuration(animationTime - 600);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(animationTime - 600);
        salvageTvPraise.setVisibility(View.VISIBLE);
        animationSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                salvageTvPraise.setVisibility(View.GONE);
                // The icon is swapped only after the "+1" or "-1" float finishes. It is swapped
                // only if the current card is still a wish, since a swap may have run meanwhile.
                if (type == 1) {
                    int icon_zan = 0;
                    if (ThemeManager.getShowThemeNumber() == 0) {
                        icon_zan = R.mipmap.icon_guzhang2;
                    } else {
                        icon_zan = R.mipmap.night_icon_guzhang2;
                    }
                    int icon = 0;
                    if (ThemeManager.getShowThemeNumber() == 0) {
                        icon = R.mipmap.icon_dalao_guzhang;
                    } else {
                        icon = R.mipmap.night_icon_dalao_guzhang;
                    }
                    salvageIvLeft.setImageResource(on ? icon_zan : icon);
                }
                // Clearing the animation stops the finished set from affecting the hidden text
                // view.
                salvageTvPraise.clearAnimation();
            }
        });
        //设置文字颜色和文字
        salvageTvPraise.setText(on ? "+1" : "-1");
        salvageTvPraise.setTextColor(on ? Color.YELLOW : Color.GRAY);
        salvageTvPraise.startAnimation(animationSet);
    }


    /**
     * 更换内容动画
     */
    private void loadChangeAnimation() {
        // Blocks left and right taps until the return animation starts in the end listener.
        isRunAnimation = true;
        DisplayMetrics outMetrice = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrice);
        // The distance puts the card near the top of the screen. For example, with heightPixels
        // 1920 and 168 dp at 504 px, size = 960 - 252 = 708 px upward.
        int size = outMetrice.heightPixels / 2 - DensityUtils.dp2px(this, 168) / 2;
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("TranslationY", 0, -size);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("ScaleX", 1f, 0.2f);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("ScaleY", 1f, 0.2f);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("RotationX", 0f, 90f);
        PropertyValuesHolder pvh5 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        // In 400 ms the top frame flies up, shrinks to 20 %, tilts 90° about the X axis and fades
        // out.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(salvageFlTop, pvh1, pvh2, pvh3, pvh4, pvh5).setDuration(animationTime - 600);

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Scale, alpha and rotation are restored by hand because the return animation only
                // animates alpha and TranslationY.
                salvageFlTop.setScaleX(1f);
                salvageFlTop.setScaleY(1f);
                salvageFlTop.setAlpha(1f);
                salvageFlTop.setRotationX(0f);
                PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                // The frame comes back from 600 px below its place, fading in over 300 ms.
                PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("TranslationY", 600, 0f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(salvageFlTop, pvh1, pvh2).setDuration(300);
                // After the return, a bounce runs: REVERSE with two repeats gives three 80 ms
                // passes of 30 px (down, up, down), 240 ms in all.
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(salvageFlTop, "TranslationY", 0f, 30f).setDuration(80);
                objectAnimator2.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimator2.setRepeatCount(2);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(objectAnimator, objectAnimator2);
                animatorSet.start();
                // The flag is cleared as soon as the return set starts, so taps work again during
                // its 540 ms (300 + 240).
                isRunAnimation = false;
            }
        });
        objectAnimator.start();
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the window transition when the screen closes.
        overridePendingTransition(0, 0);
    }
}
