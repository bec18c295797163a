/*
 * Holds one tag entry as public fields, with useCount kept as a string.
 */
package com.zenreria.ui.bean;

public class RecEntity {

    public String id;//共享id
    public String tagId;
    public String name;
    public String cover;
    public boolean hasSub;
    public String useCount;
}
