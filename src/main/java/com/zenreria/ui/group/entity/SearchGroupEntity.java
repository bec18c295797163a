package com.zenreria.ui.group.entity;

/**
 * Group search result; unlike MyGroupEntity, the codes and counts are strings.
 */
public class SearchGroupEntity {
	/**
	 * id : 59b2cb6083
	 * name : 比赛c
	 * descr : 比赛被演出
	 * cover : daf1737b1aef611f640f733e
	 * groupId : 59b2cb6083
	 * hasSub : false
	 * subCount : 0
	 * status : 0
	 * type : 2
	 * createdTs : 1570354747078
	 * updatedTs : 1570354747078
	 * memberType : 0
	 * memberCount : 0
	 */

	public String id;
	public String name;
	public String descr;
	public String cover;
	public String groupId;
	public boolean hasSub;
	public String subCount;
	public String status;
	public String type;
	public long createdTs;
	public long updatedTs;
	public String memberType;
	public String memberCount;
}
