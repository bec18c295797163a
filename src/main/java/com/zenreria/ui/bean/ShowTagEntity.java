/*
 * Public-field record of a tag with a selection flag isChcek, a name, a use count and two
 * timestamps.
 */
package com.zenreria.ui.bean;

public class ShowTagEntity {

    public boolean isChcek;
    public String id;
    public String name;
    public long createdTs;
    public String useCount;
    public long updatedTs;

}
