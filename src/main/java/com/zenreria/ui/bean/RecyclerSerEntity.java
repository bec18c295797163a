/*
 * Public-field record of a recycled plan; counts are strings and only recycleTs is numeric.
 */
package com.zenreria.ui.bean;

public class RecyclerSerEntity {

    public String planId;
    public String goal;
    public String cover;
    public String stageCount;
    public String description;
    public String witnessCount;
    public long recycleTs;

}
