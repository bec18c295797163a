/*
 * One praise entry: who praised and when, plus their type and VIP codes as ints.
 */
package com.zenreria.ui.bean;

public class DetailPraiseEntity {

    public String praiseUid;
    public String praiseNickName;
    public long createdTs;
    public String praiseAvatar;
    public int userType;
    public int groupMemberType;
    public int vipStatus;
}
