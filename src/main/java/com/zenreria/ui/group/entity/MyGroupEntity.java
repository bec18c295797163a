package com.zenreria.ui.group.entity;

/**
 * Group the user belongs to; counts and codes are ints here.
 */
public class MyGroupEntity {
	/**
	 * id : e5aa005250f3
	 * name : threadName
	 * descr : threadDesc
	 * cover : e10f70560b550bfd8539704a
	 * groupId : e5aa005250f3
	 * hasSub : false
	 * subCount : 0
	 * status : 0
	 * type : 2
	 * createdTs : 1571451732910
	 * updatedTs : 1571451732910
	 * memberType : 0
	 * memberCount : 0
	 */

	public String id;
	public String name;
	public String descr;
	public String cover;
	public String groupId;
	public boolean hasSub;
	public int subCount;
	public int status;
	public int type;
	public long createdTs;
	public long updatedTs;
	public int memberType;
	public int memberCount;
}
