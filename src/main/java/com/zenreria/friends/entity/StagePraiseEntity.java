/*
 * Mutable data holder for one user who gave a praise: avatar, uid, nickname and fan count are
 * stored as strings and exposed only through plain getters and setters, with no validation or
 * defaults.
 */
package com.zenreria.friends.entity;

public class StagePraiseEntity {
	
	private String praiseAvatar;//赞用户头像
	private String praiseUid;//赞用户uid
	private String praiseNickName;//赞用户昵称
	/**
	 * Kept as a string, so a caller needing a number must parse it.
	 */
	private String praiseUserFansCount;//赞用户粉丝数量
	
	public String getPraiseAvatar() {
		return praiseAvatar;
	}
	public void setPraiseAvatar(String praiseAvatar) {
		this.praiseAvatar = praiseAvatar;
	}
	public String getPraiseUid() {
		return praiseUid;
	}
	public void setPraiseUid(String praiseUid) {
		this.praiseUid = praiseUid;
	}
	public String getPraiseNickName() {
		return praiseNickName;
	}
	public void setPraiseNickName(String praiseNickName) {
		this.praiseNickName = praiseNickName;
	}
	public String getPraiseUserFansCount() {
		return praiseUserFansCount;
	}
	public void setPraiseUserFansCount(String praiseUserFansCount) {
		this.praiseUserFansCount = praiseUserFansCount;
	}
	
	
	

}
