package com.zenreria.ui.group.entity;

/**
 * Fields entered when creating a group.
 */
public class CreateInfoEntity {
	/**
	 * name : 团体名
	 * type : 3
	 * dec : 简介
	 * goal : 是个很大的mudu标
	 */
	public String name;
	public String type;
	public String dec;
	public String goal;
}
