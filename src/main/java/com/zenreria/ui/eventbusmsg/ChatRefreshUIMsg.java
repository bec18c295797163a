package com.zenreria.ui.eventbusmsg;

/**
 * 重新刷新 聊天UI的消息类
 */

public class ChatRefreshUIMsg {
}
