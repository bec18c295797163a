/*
 * Has no fields, so a receiver can tell it apart only by its type.
 */
package com.zenreria.ui.common;

/**
 * 退出正在编辑的栏目
 */
public class CloseMessage {

    public CloseMessage() {
    }
}
