package com.zenreria.ui.eventbusmsg;

/**
 * 更新user信息EventBus
 */

public class UpdateUserMsg {
}
