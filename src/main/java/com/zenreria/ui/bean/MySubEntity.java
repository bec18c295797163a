/*
 * Holds one subscription record as public fields, with useCount kept as a string.
 */
package com.zenreria.ui.bean;

public class MySubEntity {

    public long createdTs;
    public long updatedTs;
    public String id;
    public String uid;
    public String tagId;
    public String tagName;
    public String cover;
    public String useCount;

}
