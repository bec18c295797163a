package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud's voice message (recording is not rebuilt; the app only checks the type). */
@MessageTag("RC:VcMsg")
public class VoiceMessage extends MessageContent {
}
