package com.zenreria.ui.group.entity;

/**
 * User who praised something.
 */
public class PraiseEntity {
	/**
	 * praiseAvatar : 15d65e577862e93b1c808c674e21d263
	 * praiseNickName :
	 * praiseUid : bb4081c70970c27fe38362d52f154b30
	 * praiseUserFansCount : 17
	 * userType : 0
	 * vipStatus : 0
	 * canRemark : 1
	 * nickRemark :
	 */

	public String praiseAvatar;
	public String praiseNickName;
	public String praiseUid;
	public String praiseUserFansCount;
	public int userType;
	public int vipStatus;
}
