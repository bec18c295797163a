package com.zenreria.ui.group.entity;

/**
 * Group channel; every field is a string, groupCount included.
 */
public class ChannelEntity {
	/**
	 * type : 1
	 * cover :
	 * name : 音乐
	 * groupCount : 1
	 */
	public String type;
	public String cover;
	public String name;
	public String groupCount;
}
