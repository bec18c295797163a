/*
 * Holds one tag entry as public fields; useCount is a string, not a number.
 */
package com.zenreria.ui.bean;

public class LikeEntity {
    public String id;//共享id
    public String tagId;
    public String name;
    public String cover;
    public boolean hasSub;
    public String useCount;
}
