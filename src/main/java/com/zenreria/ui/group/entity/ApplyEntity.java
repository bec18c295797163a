package com.zenreria.ui.group.entity;

/**
 * Member entry for a group join application. Field names follow the server JSON keys.
 */
public class ApplyEntity {
	/**
	 * id : 537eef2de4b03f54d02c3add
	 * nickName :
	 * uid : 9148376228814446
	 * avatar : 564a6c54e4b0d924a2ee542b
	 * groupId : 50aaf30a978f
	 * stageCount : 0
	 * createdTs : 1400735021904
	 * updatedTs : 1527084224175
	 * memberType : 0
	 */

	public String id;
	public String nickName;
	public String uid;
	public String avatar;
	public String groupId;
	public int stageCount;
	public long createdTs;
	public long updatedTs;
	public int memberType;
}
