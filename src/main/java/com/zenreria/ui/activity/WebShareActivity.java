/*
 * Shows two horizontal rows of actions for a web page: share targets and page actions.
 * onViewCreated reads the page data from the intent and builds both rows with ItemAdapter. A tap
 * in the first row goes to share and a tap in the second goes to more. share sends either the
 * saved image or a link card through ShareManager. For WeChat and Weibo link shares it first loads
 * a picture and passes it to shareWithThumb. Results from other apps come back through
 * onActivityResult and onNewIntent into the same ShareManager, which is why the QQ and Weibo paths
 * leave this screen open.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.WebShareEntity;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.UpdateMessage;
import com.zenreria.ui.engine.ShareEntity;
import com.zenreria.ui.engine.ShareManager;
import com.zenreria.ui.engine.ShareManagerImpl;
import com.zenreria.ui.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Share sheet of a web page: QQ, WeChat, Weibo, Moments and QZone, plus refresh, copy link and
 * open in a browser. A page saved as a long image ("path", when "isCollect") is shared as that
 * image instead of as a link.
 */
public class WebShareActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WebShareActivity";

    /**
     * imageUrl comes from the "url" extra and may hold several addresses separated by '|'; only
     * the first one is fetched.
     */
    private String title, dec, link, imageUrl, pageUrl, path;
    private boolean isCollect;
    private ShareManager shareManager;

    public static void startActivity(Activity activity, String title, String dec, String link, String imageUrl,
                                     String pageUrl, String path, boolean isCollect) {
        Intent intent = new Intent(activity, WebShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("dec", dec);
        intent.putExtra("link", link);
        intent.putExtra("url", imageUrl);
        intent.putExtra("pageUrl", pageUrl);
        intent.putExtra("path", path);
        intent.putExtra("isCollect", isCollect);
        activity.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_web_share;
    }

    @Override
    public void onViewCreated() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        dec = intent.getStringExtra("dec");
        link = intent.getStringExtra("link");
        imageUrl = intent.getStringExtra("url");
        pageUrl = intent.getStringExtra("pageUrl");
        path = intent.getStringExtra("path");
        isCollect = intent.getBooleanExtra("isCollect", false);
        // A missing share link falls back to the page address, so the link check in share fails
        // only when both are empty.
        if (TextUtils.isEmpty(link)) link = pageUrl;
        shareManager = new ShareManagerImpl(this);

        // The order of this list sets the position codes that share and shareWithThumb switch on:
        // 0 QQ, 1 WeChat, 2 Weibo, 3 Moments.
        ArrayList<WebShareEntity> shares = new ArrayList<>();
        shares.add(new WebShareEntity(R.mipmap.icon_more_qq, "QQ"));
        shares.add(new WebShareEntity(R.mipmap.icon_more_wx, "微信"));
        shares.add(new WebShareEntity(R.mipmap.icon_more_wb, "微博"));
        shares.add(new WebShareEntity(R.mipmap.icon_more_fs, "朋友圈"));
        // Likewise, positions 0 to 2 of this row are refresh, copy link and open in browser in
        // more.
        ArrayList<WebShareEntity> more = new ArrayList<>();
        more.add(new WebShareEntity(R.mipmap.icon_more_genghuan, "刷新"));
        more.add(new WebShareEntity(R.mipmap.icon_more_yaoqing, "复制链接"));
        more.add(new WebShareEntity(R.mipmap.icon_more_module, "浏览器打开"));

        RecyclerView rvShare = (RecyclerView) findViewById(R.id.rv_share);
        RecyclerView rvMore = (RecyclerView) findViewById(R.id.rv_more);
        rvShare.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvMore.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvMore.setVisibility(View.VISIBLE);
        rvShare.setAdapter(new ItemAdapter(shares, true));
        rvMore.setAdapter(new ItemAdapter(more, false));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.dismiss).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both back and dismiss close the sheet with no exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

    private boolean sharesImage() {
        // Image mode needs both the collect flag and a path; a path without the flag still shares
        // the page as a link.
        return isCollect && !TextUtils.isEmpty(path);
    }

    /**
     * Sends the tapped share target by its position. The QQ and Weibo branches return without
     * finishing, so the screen stays alive for the results forwarded below. The WeChat and Moments
     * branches finish at once.
     */
    private void share(int position) {
        if (sharesImage()) {
            // The image is decoded from the local file on every tap; a missing or unreadable file
            // yields null and a toast instead of a share.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                ToastUtils.showS("图片生成失败");
                return;
            }
            ShareEntity entity = new ShareEntity(bitmap);
            entity.imageUrl = path;
            switch (position) {
                case 0:
                    shareManager.qqImageShare(this, entity);
                    return;
                case 1:
                    shareManager.wxImageShare(entity, false);
                    break;
                case 2:
                    shareManager.wbImageShare(this, entity);
                    return;
                case 3:
                    shareManager.wxImageShare(entity, true);
                    break;
            }
            // Reached after the WeChat and Moments cases, and for any position outside 0 to 3.
            finish();
            return;
        }
        // A link share needs both a title and a link; without them a toast is shown and the sheet
        // closes.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(link)) {
            ToastUtils.showS("当前界面禁止分享");
            finish();
            return;
        }
        // QQ is given the image address itself, so no picture is loaded for it.
        if (position == 0) {
            shareManager.qqWebShare(this, new ShareEntity(title, dec, link, imageUrl));
            return;
        }
        // With no picture address, the launcher icon is used as the picture.
        if (TextUtils.isEmpty(imageUrl)) {
            shareWithThumb(position, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            return;
        }
        // WeChat and Weibo want the picture itself, so it is fetched first
        OkHttpUtils.get().tag(TAG).url(imageUrl.split("\\|")[0]).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e) {
                shareWithThumb(position, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            }

            @Override
            public void onResponse(Bitmap response) {
                shareWithThumb(position, response);
            }
        });
    }

    /**
     * WeChat and Moments get a 48x48 thumbnail, while Weibo gets the full bitmap. A 600x400
     * picture becomes 48x48, because the aspect ratio is not kept. A null bitmap gives a null
     * thumbnail. Position 0 never arrives here, since share sends QQ directly.
     */
    private void shareWithThumb(int position, Bitmap bitmap) {
        Bitmap thumb = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, 48, 48, false);
        switch (position) {
            case 1:
                shareManager.wxWebShare(new ShareEntity(title, dec, link, thumb), false);
                finish();
                break;
            case 2:
                shareManager.wbWebShare(this, new ShareEntity(title, dec, link, bitmap));
                break;
            case 3:
                shareManager.wxWebShare(new ShareEntity(title, dec, link, thumb), true);
                finish();
                break;
        }
    }

    /**
     * Runs one page action and then always closes the sheet, whichever branch ran.
     */
    private void more(int position) {
        switch (position) {
            case 0:
                // Refresh is only posted as an UpdateMessage on the default EventBus; this screen
                // does nothing else for it.
                EventBus.getDefault().post(new UpdateMessage());
                break;
            case 1:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the page address, or the share link when the page address is empty.
                clipboard.setPrimaryClip(ClipData.newPlainText("link", TextUtils.isEmpty(pageUrl) ? link : pageUrl));
                ToastUtils.showS("链接已复制");
                break;
            case 2:
                String url = TextUtils.isEmpty(pageUrl) ? link : pageUrl;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The check for an app that handles the address comes before starting it, so a
                    // device with no browser gets a toast instead of an ActivityNotFoundException.
                    if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                    else ToastUtils.showS("没有可用的浏览器");
                }
                break;
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results to the ShareManager that share and shareWithThumb used to start the QQ and
        // Weibo flows.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareManager.onNewIntent(intent);
    }

    /**
     * Binds one row of WebShareEntity icons and labels. isShare decides whether a tap calls share
     * or more, and the tap passes the item's position.
     */
    class ItemAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        private final ArrayList<WebShareEntity> mData;
        private final boolean isShare;

        ItemAdapter(ArrayList<WebShareEntity> data, boolean isShare) {
            mData = data;
            this.isShare = isShare;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_share, null));
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            WebShareEntity entity = mData.get(position);
            holder.getIv(R.id.cover).setImageResource(entity.icon);
            holder.getTextView(R.id.goal).setText(entity.text);
            holder.setContentClick(v -> {
                if (isShare) share(position);
                else more(position);
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
