/*
 * Has no fields, so a receiver can tell it apart only by its type.
 */
package com.zenreria.ui.common;

public class UpdateGroupSerMsg {//更新共同关注
}
