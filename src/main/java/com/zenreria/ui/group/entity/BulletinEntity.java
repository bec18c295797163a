package com.zenreria.ui.group.entity;

/**
 * Group bulletin; sortTs drives ordering and updatedTs may be 0.
 */
public class BulletinEntity {
	/**
	 * id : 1576940393ea78016b6b90a8928c24c3
	 * groupId : 31a354a6eb31
	 * title : 得发斯蒂芬
	 * jumpWay : 0
	 * jumpKey :
	 * createdTs : 1520913460500
	 * updatedTs : 0
	 * sortTs : 1520913460500
	 */
	public String id;
	public String groupId;
	public String title;
	public int jumpWay;
	public String jumpKey;
	public long createdTs;
	public long updatedTs;
	public long sortTs;
}
