/*
 * Holds a content type code and a position for a deletion.
 */
package com.zenreria.ui.common;

public class DeleteMessage {

    public int type;// title=0  ; image=1
    public int pos;
}
