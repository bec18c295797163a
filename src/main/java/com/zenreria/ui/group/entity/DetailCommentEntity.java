package com.zenreria.ui.group.entity;

/**
 * Stage-detail comment; empty parent uid and nick mean the comment is not a reply.
 */
public class DetailCommentEntity {
	/**
	 * avatar : c7cc602c833a3f2c20778dea
	 * userType : 3
	 * planId : 05e499ce74
	 * commentAuthorUid : 7127530652488182
	 * vipStatus : 0
	 * createdTs : 1533026064247
	 * comment : 6666
	 * commentAuthorNick :
	 * commentId : 0c288m1tbm1as
	 * commentParentUid :
	 * commentParentNick :
	 * stageId : d80ba13ecd69
	 * planUid : 7127530652488182
	 */

	public String avatar;
	public int userType;
	public String planId;
	public String commentAuthorUid;
	public int vipStatus;
	public long createdTs;
	public String comment;
	public String commentAuthorNick;
	public String commentId;
	public String commentParentUid;
	public String commentParentNick;
	public String stageId;
	public String planUid;
}
