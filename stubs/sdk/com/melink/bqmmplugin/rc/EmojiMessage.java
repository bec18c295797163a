package com.melink.bqmmplugin.rc;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the BQMM emoji plugin's sticker message in RongCloud chats (the app only checks the type). */
@MessageTag("RC:BQMM")
public class EmojiMessage extends MessageContent {
}
