/*
 * Carries no data; code can tell it apart from other messages only by its class.
 */
package com.zenreria.ui.activity.shop.message;

public class BuyFinishMsg {
}
