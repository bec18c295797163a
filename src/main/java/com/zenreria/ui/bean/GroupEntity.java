/*
 * Carries one group record as public fields; memberCount and subCount are strings, so callers must
 * parse them before doing arithmetic.
 */
package com.zenreria.ui.bean;

public class GroupEntity {

    public String id;
    public long createdTs;
    public long updatedTs;
    public int type;
    public String groupId;
    public String name;
    public String descr;
    public String cover;
    public String memberCount;
    public String status;
    public int memberType;
    public String subCount;
    public boolean hasSub;

}
