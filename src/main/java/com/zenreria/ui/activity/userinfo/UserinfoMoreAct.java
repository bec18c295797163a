/*
 * Shows a bottom sheet of share targets and user-management actions for another user's profile,
 * fed by intent extras for user id, nickname, avatar, level and blacklist state. onViewCreated
 * reads the extras, plays a fade-then-slide entrance, then builds two horizontal lists. Share
 * content is not ready at start: initData posts an EventBus request, getBitmap fills shareEntity
 * when the reply arrives, and the share methods do nothing until then. The edit list toggles the
 * blacklist through a POST and the IM client's blacklist, or opens a web page for some intern
 * levels.
 */
package com.zenreria.ui.activity.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ShareEntity;
import com.zenreria.ui.engine.ShareManager;
import com.zenreria.ui.engine.ShareManagerImpl;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.listeners.AnimationListener;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息更多操作页面
 */
public class UserinfoMoreAct extends BaseActivity implements View.OnClickListener{

    /**
     * Names the page to BaseActivity, serves as the EventBus category for the bitmap request and
     * reply, and tags the blacklist request.
     */
    public static final String TAG = "UserinfoMoreAct";
    /**
     * Created in initView; onNewIntent and onActivityResult call it, so they rely on initView
     * having run.
     */
    private ShareManager shareManager;
    /**
     * Null until getBitmap handles the reply; every share method checks it and does nothing while
     * it is null.
     */
    private ShareEntity shareEntity;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_userinfo_more;
    }

    /**
     * Both come from extras; level goes only into the management page URL, unlike the intern level
     * from UserManager that sizes the edit list.
     */
    String userId, level;
    /**
     * True means the user is already blacklisted, so the edit action removes instead of adds; it
     * does not change while the page is open.
     */
    boolean isBlacklist;
    @Override
    public void onViewCreated() {
        // initData must run first so userId and isBlacklist are set before initView builds the
        // labels and actions.
        initData();
        startAnimation();
        initView();
    }

    private String nickName;
    private String avatar;
    private void initData(){
        Intent mIntent = getIntent();
        userId = mIntent.getStringExtra("UID");
        nickName = mIntent.getStringExtra("nickName");
        avatar = mIntent.getStringExtra("avatar");
        level = mIntent.getStringExtra("Level");
        isBlacklist = mIntent.getBooleanExtra("isBlacklist", false);
        // An empty or missing UID calls finish, but the remaining onViewCreated steps still run on
        // the closing page.
        if (TextUtils.isEmpty(userId)) {
            finish();
        } else {
            //请求分享用的Bitmap
            EventBus.getDefault().post(new EventBusMessage(TAG, 0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBitmap(EventBusMessage message) {
        // Only a message with this page's category and what 1 is used; the request posted in
        // initData carries what 0 and is ignored here.
        if (TAG.equals(message.category) && message.what == 1) {
            shareEntity = new ShareEntity();
            shareEntity.bitmap = (Bitmap) message.arg_obj;
            shareEntity.title = "" + nickName + "的拾光主页";
            // The description ends with the nickname joined directly to the profile link; a null
            // nickname appears as the text "null".
            shareEntity.dec = "这是" + nickName + "的拾光连载主页，有很多关于" + nickName + "的有趣事情哦，快来看看吧！" + nickName + "https://www.app-host.example/" + userId;
            shareEntity.linkUrl = "https://www.app-host.example/" + userId;
            shareEntity.imageUrl = avatar;
            // imageUrls holds a one-element list with the same avatar as imageUrl.
            shareEntity.imageUrls = new ArrayList<>();
            shareEntity.imageUrls.add(avatar);
        }
    }

    @BindView(R.id.share_bg)
    FrameLayout shareBg;
    @BindView(R.id.share_rv_share)
    RecyclerView shareRvShare;
    @BindView(R.id.share_rv_edit)
    RecyclerView shareRvEdit;
    @BindView(R.id.share_ll_bottom)
    LinearLayout shareLlBottom;

    private void initView(){

        shareBg.setOnClickListener(this);

        shareManager = new ShareManagerImpl(this);

        //初始化RV
        shareRvShare.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shareRvEdit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // 16 dp converted to pixels, used by the decoration shared by both lists.
        final int size = (int) DensityUtils.dp2px(this, 16);
        RecyclerView.ItemDecoration itemDecoration =  new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first item gets left padding while every item gets right padding, so
                // five items show one 16 dp gap at the start and one after each item, never
                // doubled.
                if (parent.getChildPosition(view) == 0) {
                    outRect.left = size;
                }
                outRect.right = size;
            }
        };
        shareRvShare.addItemDecoration(itemDecoration);
        shareRvEdit.addItemDecoration(itemDecoration);

        LayoutInflater inflater = LayoutInflater.from(this);

        // Labels and icons are paired by index and must match the switch below: position 0 calls
        // share2Sina, 1 share2wx, 2 share2pengyouquan, 3 share2Qq, 4 share2Qzone.
        String[] shareStrs = new String[]{"微博", "微信", "朋友圈", "QQ", "QQ空间"};
        int[] shareImgs = new int[]{R.mipmap.icon_more_weibo, R.mipmap.icon_more_weixin, R.mipmap.icon_more_pengyouquan, R.mipmap.icon_more_qq, R.mipmap.icon_more_zoom};

        shareRvShare.setAdapter(new RecyclerView.Adapter<CommonViewHolder>() {
            @Override
            public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.share_item, parent, false);
                return new CommonViewHolder(view);
            }

            @Override
            public void onBindViewHolder(CommonViewHolder holder, int position) {
                holder.setText(R.id.item_tv, shareStrs[position])
                        .getIv(R.id.item_iv).setImageResource(shareImgs[position]);
                holder.setContentClick(v -> {
                    switch (position) {
                        case 0:
                            share2Sina();
                            break;
                        case 1:
                            share2wx();
                            break;
                        case 2:
                            share2pengyouquan();
                            break;
                        case 3:
                            share2Qq();
                            break;
                        case 4:
                            share2Qzone();
                            break;
                    }
                    // Runs after every tap, even when shareEntity is still null and the share
                    // method did nothing, so an early tap closes the page without sharing.
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return shareStrs.length;
            }
        });

        // Chosen once from the extra, so label, dialog text and request type all agree for the
        // life of the page.
        String blackStr = isBlacklist ? "移除黑名单" : "加入黑名单";
        int blackImg = R.mipmap.icon_more_blacklist;
        shareRvEdit.setAdapter(new RecyclerView.Adapter<CommonViewHolder>() {
            @Override
            public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.share_item, parent, false);
                return new CommonViewHolder(view);
            }

            @Override
            public void onBindViewHolder(CommonViewHolder holder, int position) {
                if (position == 0) {
                    holder.setText(R.id.item_tv, blackStr)
                            .getIv(R.id.item_iv).setImageResource(blackImg);
                    holder.setContentClick(v -> {
                        EnquireDialog dialog = new EnquireDialog(UserinfoMoreAct.this, "你是否要将Ta" + (isBlacklist ? "移除" : "加入") + "黑名单?", "取消", "确认");
                        // Only a choice reported as 1 sends the request; any other value leaves
                        // the blacklist unchanged.
                        dialog.setOnDialogClickListener(num -> {
                            if (num == 1)
                                modifyBlacklist();
                        });
                        dialog.show();
                    });
                } else if (position == 1) {
                    holder.setText(R.id.item_tv, "推荐")
                            .getIv(R.id.item_iv).setImageResource(R.mipmap.icon_more_manage);
                    holder.setContentClick(v -> {
                        // Uses the level extra, not the intern level read in getItemCount.
                        WebActivity.startActivity(UserinfoMoreAct.this, "https://www.app-host.example/manage/user.html?uid=" + userId +"&level=" + level);
                        finish();
                    });
                }
            }

            @Override
            public int getItemCount() {
                // Read on every call; intern level 0 or 2 shows both items, any other value shows
                // only the blacklist item, so position 1 is never bound.
                int level = UserManager.getInstance().getInternLevel();
                if (level == 0 || level == 2) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only shareBg is registered with this listener in initView; tapping the dimmed
            // background closes the page.
            case R.id.share_tv_cancel:
            case R.id.share_bg:
                finish();
                break;
        }
    }

    final void share2Qq() {
        if (shareEntity != null) {
            shareManager.qqWebShare(this, shareEntity);
            finish();
        }
    }

    final void share2Qzone() {
        if (shareEntity != null) {
            shareManager.qqZoneWebShare(this, shareEntity);
            finish();
        }
    }

    final void share2Sina() {
        if (shareEntity != null) {
            shareManager.wbWebShare(this, shareEntity);
            finish();
        }
    }

    final void share2wx() {
        if (shareEntity != null) {
            // The scaled 48x48 bitmap replaces the stored one, so later WeChat shares reuse the
            // already scaled image.
            shareEntity.bitmap = Bitmap.createScaledBitmap(shareEntity.bitmap, 48, 48, false);
            // The boolean is the only difference from share2pengyouquan, which passes true.
            shareManager.wxWebShare(shareEntity, false);
            finish();
        }
    }

    final void share2pengyouquan() {
        if (shareEntity != null) {
            shareEntity.bitmap = Bitmap.createScaledBitmap(shareEntity.bitmap, 48, 48, false);
            shareManager.wxWebShare(shareEntity, true);
            finish();
        }
    }

    final void modifyBlacklist() {

        // Volley hands back an untyped object, cast here to JSONObject; success shows a toast,
        // mirrors the change in the IM client's blacklist and closes, otherwise the server's
        // message is shown.
        Response.Listener listener = o -> {
            JSONObject obj = (JSONObject)o;
            try {
                if (obj.getBoolean("success")) {
                    ToastUtils.showS("" + (isBlacklist ? "移除" : "添加") + "黑名单成功!~");
                    if (!isBlacklist) {
                        // The IM blacklist changes only after the server reports success; the null
                        // callbacks leave its own result unchecked.
                        RongIM.getInstance().addToBlacklist(userId, null);
                    } else {
                        RongIM.getInstance().removeFromBlacklist(userId, null);
                    }
                    finish();
                } else {
                    ToastUtils.showS(obj.getString("message"));
                }

            } catch (JSONException e) {
                // A missing success or message key is only logged; no toast appears and the page
                // stays open.
                e.printStackTrace();
            }
        };

        Response.ErrorListener errorListener = error -> {
            // Shown for both add and remove failures, although the text speaks of adding.
            ToastUtils.showS("你的网络出现问题，添加黑名单失败~");
        };

        // type is 1 to add and -1 to remove, derived from isBlacklist; the request is tagged with
        // TAG and runs on the inherited mQueue.
        VU.post("https://www.app-host.example/api/v2/user/blacklist").tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("blackUid", "" + userId)
                .addParams("type", "" + (isBlacklist ? -1 : 1))
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(listener)
                .errorListener(errorListener)
                .execute(mQueue);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations, so the page closes with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Passed to shareManager before the base class so share results that return through a new
        // intent reach it.
        shareManager.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results that come back through activity results are forwarded the same way.
        shareManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 启动动画
    private void startAnimation() {
        // Kept invisible during the fade so the menu shows only when its slide begins.
        shareLlBottom.setVisibility(View.INVISIBLE);
        // 底部背景从完全透明到完全不透明
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(100); // 设置时常100毫秒
        alphaAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // 底部菜单从低向上移动
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 1,
                        TranslateAnimation.RELATIVE_TO_SELF, 0);

                // Slides up from one full own height below to its resting place; it starts only
                // after the 100 ms fade ends, so the whole entrance takes 200 ms.
                translateAnimation.setDuration(100); // 设置时常100毫秒
                translateAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // 设置播放动画时，布局可见
                        shareLlBottom.setVisibility(View.VISIBLE);
                    }
                });

                shareLlBottom.startAnimation(translateAnimation);
            }
        });

        // The fade plays on the background; its end listener chains the menu slide.
        shareBg.startAnimation(alphaAnimation);// 给布局添加一个动画效果
    }
}
