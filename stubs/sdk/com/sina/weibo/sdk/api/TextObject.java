package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's shared text (share SDK: not rebuilt). */
public class TextObject {
    public String title;
    public String text;
    public String actionUrl;
}
