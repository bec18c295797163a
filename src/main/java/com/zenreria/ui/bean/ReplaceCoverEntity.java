/*
 * Public-field record of a cover image entry with numeric id, type and source and two long
 * timestamps.
 */
package com.zenreria.ui.bean;

public class ReplaceCoverEntity {

    public  int id;
    public String uid;
    public int type;
    public int source;
    public String img;
    public String label;
    public long createdTs;
    public long updatedTs;


}
