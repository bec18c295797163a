package com.zenreria.ui.group.entity;

/**
 * Notice item; the boolean flags mark which kind of event it is.
 */
public class NoticeEntity {
	/**
	 * type : 3
	 * planId : 1635da69d6
	 * firstImg : 5bd498c5007e8049bb593d0b
	 * comment : false
	 * recommend : false
	 * group : false
	 * uid : 6aa79b9510f7
	 * avatar : aa47097309a131ac4971911b
	 * stageId : cfdb8e98a3ca
	 * commentContent :
	 * html :
	 * nickName :
	 * praise : false
	 * createdTs : 1529483403770
	 */

	public int type;
	public String planId;
	public String firstImg;
	public boolean comment;
	public boolean recommend;
	public boolean group;
	public String uid;
	public String avatar;
	public String stageId;
	public String commentContent;
	public String html;
	public String nickName;
	public boolean praise;
	public long createdTs;
}
