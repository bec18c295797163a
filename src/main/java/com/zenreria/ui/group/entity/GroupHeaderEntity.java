package com.zenreria.ui.group.entity;

/**
 * Group header data; category holds a JSON array serialised as a string.
 */
public class GroupHeaderEntity {
	/**
	 * id : e2c93fe9478c
	 * name : 团体环节出错
	 * descr : fddd
	 * cover : ce7c4097919f82d445095487
	 * groupId : e2c93fe9478c
	 * hasSub : false
	 * subCount : 0
	 * status : 0
	 * type : 2
	 * category : [{"group_category":"2000/20001/200102/20001020001","type":0}]
	 * createdTs : 1566463906519
	 * updatedTs : 1572429940307
	 * memberType : 1
	 * memberCount : 0
	 */
	public String id;
	public String name;
	public String descr;
	public String cover;
	public String groupId;
	public boolean hasSub;
	public long subCount;
	public int status;
	public int type;
	public long createdTs;
	public long updatedTs;
	public int memberType;
	public String category;
	public String memberCount;
}
