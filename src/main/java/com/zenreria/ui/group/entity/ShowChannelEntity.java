package com.zenreria.ui.group.entity;

/**
 * Group shown under a channel; the numeric fields arrive as strings.
 */
public class ShowChannelEntity {
	/**
	 * id : 0e83b54ca6ff
	 * name : shshhs
	 * descr : yhyhysyhgsyh
	 * cover : f43465f1f2f38403b09bfae2
	 * groupId : 0e83b54ca6ff
	 * hasSub : false
	 * subCount : 0
	 * status : 0
	 * type : 2
	 * createdTs : 1564313280001
	 * updatedTs : 1564313280001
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
