package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's shared message (share SDK: not rebuilt). */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
