/*
 * Plain holder for share content. Each constructor fills a different subset and leaves the rest
 * null: QQ web share reads imageUrl, Qzone reads imageUrls, WeChat and Weibo read bitmap, and the
 * QQ image share passes imageUrl to the SDK as a local file path.
 */
package com.zenreria.ui.engine;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ShareEntity {

    public String title;//标题
    public String linkUrl;//连接地址
    public String dec;//内容描述
    public String imageUrl;//图片地址
    public ArrayList<String> imageUrls;
    public Bitmap bitmap;

    public ShareEntity() {
    }
    public ShareEntity(String title, String dec, String linkUrl, String imageUrl) {
        this.title = title;
        this.dec = dec;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
    }

    public ShareEntity(String title, String dec, String linkUrl, ArrayList<String> imageUrls) {
        this.title = title;
        this.dec = dec;
        this.linkUrl = linkUrl;
        this.imageUrls = imageUrls;
    }

    public ShareEntity(String title, String dec, String linkUrl, Bitmap bitmap) {
        this.title = title;
        this.dec = dec;
        this.linkUrl = linkUrl;
        this.bitmap = bitmap;
    }

    /**
     * Image-only entity for the WeChat and Weibo image shares, which read just bitmap.
     */
    public ShareEntity(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Image-only entity for qqImageShare, which sends imageUrl under the local-path key.
     */
    public ShareEntity(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
