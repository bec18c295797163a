package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud's location message (the app only checks the type). */
@MessageTag("RC:LBSMsg")
public class LocationMessage extends MessageContent {
}
