/*
 * Shows a bottom share sheet over a fading background and shares the current user's profile page
 * through one of five targets. onViewCreated makes the cancel text and the background close the
 * screen, runs the entry animation, and then builds the horizontal target list and the
 * ShareManagerImpl. A sticky ImgMsg delivered on the main thread fills shareEntity from
 * UserManager plus the message bitmap. Until that message arrives, every share method does
 * nothing. Tapping any target shares and then finishes, and onNewIntent and onActivityResult pass
 * their data to shareManager, so both depend on initView having run first.
 */
package com.zenreria.ui.activity.userinfo;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.engine.ShareEntity;
import com.zenreria.ui.engine.ShareManager;
import com.zenreria.ui.engine.ShareManagerImpl;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.ImgMsg;
import com.zenreria.ui.listeners.AnimationListener;
import com.zenreria.ui.utils.DensityUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineMoreMenuAct extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MineMoreMenuAct";
    @BindView(R.id.share_bg)
    FrameLayout shareBg;
    @BindView(R.id.share_ll_bottom)
    LinearLayout shareLlBottom;
    @BindView(R.id.share_tv_cancel)
    TextView shareTvCancel;
    @BindView(R.id.share_rv_share)
    RecyclerView shareRvShare;
    /**
     * Null until getData runs; each share2* method checks it and skips sharing while it is null.
     */
    private ShareEntity shareEntity;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_mine_more_menu;
    }

    @Override
    public void onViewCreated() {
        shareTvCancel.setOnClickListener(this);
        shareBg.setOnClickListener(this);
        // startAnimation hides shareLlBottom at once, so the panel stays hidden until the
        // background fade has ended.
        startAnimation();
        initView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getData(ImgMsg msg) {
        // A fresh entity is built on each delivery, so a later sticky ImgMsg replaces the earlier
        // bitmap and profile data.
        shareEntity = new ShareEntity();
        shareEntity.title = UserManager.getInstance().getNickName() + "的个人主页";
        shareEntity.linkUrl = "http://www.profile-site.example/" + UserManager.getInstance().getUserID();
        shareEntity.imageUrl = UserManager.getInstance().getAvatar();
        shareEntity.imageUrls = new ArrayList<>();
        shareEntity.bitmap = msg.bitmap;
        // imageUrls holds only the avatar URL, the same value as imageUrl.
        shareEntity.imageUrls.add(shareEntity.imageUrl);
        shareEntity.dec = "这是我的星河手记主页，有很多关于我有趣的事情哦,快来看看吧！";
    }

    private void initView() {
        shareRvShare.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Converted once and captured by the decoration below, so the spacing is in pixels for
        // this screen's density.
        final int size16 = DensityUtils.dp2px(this, 16);
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first item gets a left inset, but every item gets a right one. Five
                // items therefore get six equal 16dp gaps: before the first, between each pair and
                // after the last.
                if (parent.getChildPosition(view) == 0) {
                    outRect.left = size16;
                }
                outRect.right = size16;
            }
        };
        shareRvShare.addItemDecoration(decoration);
        // Created here rather than at the field declaration. onNewIntent and onActivityResult call
        // it without a null check, so they rely on onViewCreated having already run.
        shareManager = new ShareManagerImpl(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // shareStrs and shareImgs are parallel arrays indexed by adapter position, and the click
        // switch below uses the same order, so changing one needs the others changed too.
        final String[] shareStrs = new String[]
                { "微博", "微信", "朋友圈", "QQ", "QQ空间" };
        final int[] shareImgs = new int[] {
                R.mipmap.icon_more_weibo,
                R.mipmap.icon_more_weixin,
                R.mipmap.icon_more_pengyouquan,
                R.mipmap.icon_more_qq,
                R.mipmap.icon_more_zoom
        };
        shareRvShare.setAdapter(new RecyclerView.Adapter<CommonViewHolder>() {
            @Override
            public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.share_item, parent, false);
                return new CommonViewHolder(view);
            }

            @Override
            public void onBindViewHolder(CommonViewHolder holder, final int position) {
                holder.setText(R.id.item_tv, shareStrs[position])
                        .getIv(R.id.item_iv).setImageResource(shareImgs[position]);
                holder.setContentClick(view -> {
                    switch (position) {
                        case 0: {
                            share2sina();
                            break;
                        }
                        case 1: {
                            // share2weixin turns its flag into flag == 0, so position 1 passes
                            // true and position 2 passes false.
                            share2weixin(0);
                            break;
                        }
                        case 2: {
                            share2weixin(1);
                            break;
                        }
                        case 3: {
                            share2qq();
                            break;
                        }
                        case 4: {
                            share2qzone();
                            break;
                        }
                    }
                    // Finishes after any target, including when shareEntity is still null and
                    // nothing was shared.
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return shareStrs.length;
            }
        });
    }

    private void startAnimation() {
        shareLlBottom.setVisibility(View.INVISIBLE);
        // Two chained 100 ms steps: the background fades from 0 to 1, and only when that ends does
        // the bottom panel slide in.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(100);
        alpha.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Y moves from 1 to 0 of the panel's own height, so the panel starts one full
                // height below its laid-out position and ends in place.
                TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                        .RELATIVE_TO_SELF, 0, Animation
                        .RELATIVE_TO_SELF, 1, Animation
                        .RELATIVE_TO_SELF, 0);
                trans.setDuration(100);
                trans.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible at the start of the slide, so it never appears in its final
                        // spot before moving.
                        shareLlBottom.setVisibility(View.VISIBLE);
                    }
                });
                shareLlBottom.startAnimation(trans);
            }
        });
        shareBg.startAnimation(alpha);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the window transition, so the screen closes without animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Both the cancel text and the background use this listener, and each click closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        finish();
    }

    private ShareManager shareManager;


    final void share2weixin(int flag) {
        if (shareEntity != null)
            shareManager.wxWebShare(shareEntity, flag == 0);
    }

    final void share2sina() {
        if (shareEntity != null)
            shareManager.wbWebShare(this, shareEntity);
    }

    final void share2qzone() {
        if (shareEntity != null)
            shareManager.qqZoneWebShare(this, shareEntity);
    }

    final void share2qq() {
        if (shareEntity != null)
            shareManager.qqWebShare(this, shareEntity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareManager.onActivityResult(requestCode, resultCode, data);
    }
}
