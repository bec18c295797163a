/*
 * Holds one production record as public fields; drawResult is a string and finishTs, createdTs and
 * updatedTs are raw longs.
 */
package com.zenreria.ui.bean;

public class ProductionEntity {

    public String uid;
    public String nickName;
    public String avatar;
    public String id;
    public long createdTs;
    public long updatedTs;
    public String subUid;
    public String subNick;
    public String subPicId;
    public String subPicUrl;
    public String drawResult;
    public long finishTs;
}
