package com.zenreria.ui.group.entity;

/**
 * Plan offered as a replacement; type separates the variants.
 */
public class ReplaceEntity {
	/**
	 * type : 1
	 * uid : 2750182088310854
	 * hot : 0
	 * goal : 5
	 * cover :
	 * witnessCount : 0
	 * description :
	 * finish : true
	 * stageCount : 2
	 * nickName :
	 * tag :
	 * planId : 3b40223a0b
	 * avatar : da9e7400be94faaf039e96ec
	 */

	public int type;
	public String uid;
	public String hot;
	public String goal;
	public String cover;
	public String witnessCount;
	public String description;
	public boolean finish;
	public String stageCount;
	public String nickName;
	public String tag;
	public String planId;
	public String avatar;
}
