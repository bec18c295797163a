/*
 * Sends ShareEntity content to the QQ, Qzone and Weibo SDKs, and to WeChat through the app-wide
 * API object from MyApp. QQ and Qzone results go to one listener that shows a toast, both when the
 * SDK calls it directly and when onActivityResult forwards a returned result. Weibo results come
 * back through onNewIntent into this object's WbShareCallback methods. Each share method builds a
 * fresh request from the entity's fields and sends it at once, keeping no per-share state.
 */
package com.zenreria.ui.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.utils.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareManagerImpl implements ShareManager, WbShareCallback {

    private final Tencent mTencent;
    private final WbShareHandler shareHandler;

    /**
     * Both SDK clients are tied to the activity given here; registerApp runs before any
     * shareMessage call can be made.
     */
    public ShareManagerImpl(Activity activity) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
    }

    /**
     * Shared by every QQ and Qzone call and by onActivityResult; each outcome shows a short toast,
     * with the SDK's error message appended on failure.
     */
    private IUiListener BaseUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtils.showS("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showS("分享失败" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtils.showS("分享取消");
        }
    };

    @Override
    public void qqWebShare(Activity activity, ShareEntity shareEntity) {
        //qq分享
        final Bundle params = new Bundle();
        // 1 is the QQ SDK's default link share type, which uses title, summary, targetUrl and an
        // optional image.
        params.putInt("req_type", 1);
        params.putString("title", shareEntity.title);
        params.putString("summary", shareEntity.dec);
        params.putString("targetUrl", shareEntity.linkUrl);
        // The image key is set only when there is a URL, so a link share without a picture sends
        // no empty value.
        if (!TextUtils.isEmpty(shareEntity.imageUrl))
            params.putString("imageUrl", shareEntity.imageUrl);
        params.putString("appName", "轻想连载");
        mTencent.shareToQQ(activity, params, BaseUiListener);
    }

    @Override
    public void qqZoneWebShare(Activity activity, ShareEntity shareEntity) {
        Bundle params = new Bundle();
        // For Qzone, type 1 is image-and-text, and the image key takes a list of URLs instead of a
        // single string.
        params.putInt("req_type", 1);
        params.putString("title", shareEntity.title);//标题
        params.putString("summary", shareEntity.dec);//描述
        params.putString("targetUrl", shareEntity.linkUrl);//链接地址
        if (shareEntity.imageUrls != null && shareEntity.imageUrls.size() != 0) {
            params.putStringArrayList("imageUrl", shareEntity.imageUrls);
        }
        mTencent.shareToQzone(activity, params, BaseUiListener);
    }

    @Override
    public void wxWebShare(ShareEntity shareEntity, boolean isTimeLineCb) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        // The entity's bitmap is used only as the thumbnail; the shared content is the web page at
        // linkUrl.
        wxWebpageObject.webpageUrl = shareEntity.linkUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = shareEntity.title;
        msg.description = shareEntity.dec;
        msg.setThumbImage(shareEntity.bitmap);
        msg.mediaObject = wxWebpageObject;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = msg;
        // transaction字段用于唯一标识一个请求
        req.transaction = String.valueOf(System.currentTimeMillis());
        // 判断req.scene的值是否为WXSceneSession
        req.scene = isTimeLineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        MyApp.getWxApi().sendReq(req);
    }

    @Override
    public void wbWebShare(Activity activity, ShareEntity shareEntity) {
        WeiboMultiMessage wmm = new WeiboMultiMessage();
        // 1. 初始化微博的分享消息
        // 创建微博分享文本对象
        TextObject textObject = new TextObject();
        // Description, title and link all travel in the text object; the bitmap travels separately
        // as the image object.
        textObject.text = shareEntity.dec;
        textObject.title = shareEntity.title;
        //分享链接
        textObject.actionUrl = shareEntity.linkUrl;
        //把文本信息付给要认证的微博消息
        wmm.textObject = textObject;
        //把分享的图片付给要认证的微博消息
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareEntity.bitmap);
        wmm.imageObject = imageObject;

        shareHandler.shareMessage(wmm, false);
    }

    @Override
    public void qqImageShare(Activity activity, ShareEntity shareEntity) {
        Bundle params = new Bundle();
        // imageUrl is sent as a local file path here, not a web URL; type 5 is the QQ SDK's
        // image-only share.
        params.putString("imageLocalUrl", shareEntity.imageUrl);
        params.putString("appName", "轻想连载");
        params.putInt("req_type", 5);
        mTencent.shareToQQ(activity, params, BaseUiListener);
    }

    @Override
    public void wxImageShare(ShareEntity shareEntity, boolean isTimeLineCb) {
        // 初始化一个WXImageObject对象
        WXImageObject wxImageObject = new WXImageObject(shareEntity.bitmap);
        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = wxImageObject;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = msg;
        // transaction字段用于唯一标识一个请求
        req.transaction = String.valueOf(System.currentTimeMillis());
        // 判断req.scene的值是否为WXSceneSession
        req.scene = isTimeLineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        MyApp.getWxApi().sendReq(req);
    }

    @Override
    public void wbImageShare(Activity activity, ShareEntity shareEntity) {
        WeiboMultiMessage wmm = new WeiboMultiMessage();
        // ImageObject封装
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareEntity.bitmap);
        wmm.imageObject = imageObject;
        shareHandler.shareMessage(wmm, false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Passes the intent returned by the Weibo app to the SDK, which reports the outcome
        // through the three onWbShare callbacks below rather than through BaseUiListener.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Static SDK call that reads QQ and Qzone results from the activity result and reports
        // them to BaseUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
    }

    @Override
    public void onWbShareSuccess() {

    }

    @Override
    public void onWbShareCancel() {

    }

    @Override
    public void onWbShareFail() {

    }
}
