/*
 * Holds one comment record as a plain mutable bean: who wrote it (nickname, avatar, uid), the plan
 * and stage it belongs to, when it was made, its text and id, and planUid. CommentActivity fills
 * each instance with Gson, which matches JSON keys to these field names, so renaming a field
 * changes which key is read.
 */
package com.zenreria.xiaoxi.entity;

public class CommentEntity {
	private String nickName;
	private String avatar;
	private String goal;
	private String uid;
	private String planId;
	private String stageId;
	/**
	 * Handed to dateHelp.getDate with the "MM-dd HH:mm" pattern for display; if the JSON has no
	 * such key it stays 0.
	 */
	private long commentedTs;
	private String commentContent;
	private String commentId;
    private String planUid;
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setGoal(String goal) {
		this.goal = goal;
	}
	public String getGoal() {
		return goal;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUid() {
		return uid;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getPlanId() {
		return planId;
	}
	public void setStageId(String stageId) {
		this.stageId = stageId;
	}
	public String getStageId() {
		return stageId;
	}
	public void setCommentedTs(long commentedTs) {
		this.commentedTs = commentedTs;
	}
	public long getCommentedTs() {
		return commentedTs;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setPlanUid(String planUid) {
		this.planUid = planUid;
	}
	public String getPlanUid() {
		return planUid;
	}
	
}
