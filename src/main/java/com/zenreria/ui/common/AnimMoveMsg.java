/*
 * Pairs an image's list position with an orientation value in one plain message object.
 */
package com.zenreria.ui.common;

public class AnimMoveMsg {

    public int position;//图片 在list中的position
    public int orientation;

    public AnimMoveMsg(int position,int orientation) {
        this.position = position;
        this.orientation = orientation;
    }
}
