package com.zenreria.ui.group.entity;

/**
 * Group member including vip and user type codes.
 */
public class GroupMemberEntity {
	/**
	 * id : 50aaf30a978f_fa004e4d508b91e8b0b2537f
	 * uid : fa004e4d508b
	 * nickName :
	 * avatar : 18e68f7a17c4cc764332e2a4
	 * groupId : 50aaf30a978f
	 * stageCount : 6
	 * createdTs : 1534058867784
	 * updatedTs : 1527207497350
	 * memberType : 0
	 * vipStatus : 0
	 * userType : 3
	 */

	public String id;
	public String uid;
	public String nickName;
	public String avatar;
	public String groupId;
	public String stageCount;
	public long createdTs;
	public long updatedTs;
	public int memberType;
	public int vipStatus;
	public int userType;
}
