package com.zenreria.ui.group.entity;

/**
 * Group module tile; moduleIndex gives its position.
 */
public class ModuleEntity {
	/**
	 * id : d40c341464714fde13a1b20039ccd7cd
	 * groupId : d6df75329764
	 * title : 22221211
	 * icon : 0
	 * jumpWay : 0
	 * jumpKey :
	 * createdTs : 1544173619630
	 * updatedTs : 0
	 * moduleIndex : 0
	 */
	public String id;
	public String groupId;
	public String title;
	public String icon;
	public int jumpWay;
	public String jumpKey;
	public long createdTs;
	public long updatedTs;
	public int moduleIndex;
}
