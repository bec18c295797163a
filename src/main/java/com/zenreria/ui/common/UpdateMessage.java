package com.zenreria.ui.common;

/**
 * Carries no data; the type alone marks the home screen as unread.
 */
public class UpdateMessage {//推送来了 给首页设置未读
}
