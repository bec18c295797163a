package com.zenreria.ui.group.entity;

/**
 * Plan listed in a group; counters are kept as strings.
 */
public class GroupSerEntity {
	/**
	 * uid : 7127530652488182
	 * hot : 0
	 * goal : 8
	 * cover : df39605a095a301a7def28bb
	 * witnessCount : 0
	 * description :
	 * finish : false
	 * stageCount : 0
	 * nickName :
	 * tag : 2216504240564956
	 * planId : 0f82d24dc4
	 * avatar : 38146a6ad1632f03a7aa31b1
	 */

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
