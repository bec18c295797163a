package com.zenreria.ui.common;

/**
 * Carries no data; the type alone triggers the dialog.
 */
public class OpenDialogMsg {//点击评论打开 评论弹窗
}
