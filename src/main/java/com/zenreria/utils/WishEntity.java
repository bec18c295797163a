/*
 * Plain data holder for a wish record, adding its own fields to BaseEntity: timestamps, owner and
 * wish ids, content, origin, repost source and publish status. Each setter and getter stores or
 * returns its field unchanged, with no checks and no defaults beyond Java's zero values.
 */
package com.zenreria.utils;

import db.BaseEntity;

public class WishEntity extends BaseEntity{
	
	/**
	 * 创建时间
	 */
	private long createdTs;
	/**
	 * 更新时间
	 */
	private long updatedTs;
	
	private long uid;
	
	private long wishId;
	
	private String wishContent;
	
	/**
	 * Holds the origin code described on its getter; nothing here limits it to those values.
	 */
	private int wishOrigin;
	
	/**
	 * Typed as Object rather than long so it can be null for an original wish; a reader has to
	 * check for null and cast before using it as an id.
	 */
	private Object followingUid;
	
	private Object followingWishId;
	
	private int status;
/**
 * 创建时间
 */
	public void setCreatedTs(long createdTs) {
		this.createdTs = createdTs;
	}
	/**
	 * 更新时间
	 */

	public void setUpdatedTs(long updatedTs) {
		this.updatedTs = updatedTs;
	}
	

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setWishId(long wishId) {
		this.wishId = wishId;
	}

	public void setWishContent(String wishContent) {
		this.wishContent = wishContent;
	}

	public void setWishOrigin(int wishOrigin) {
		this.wishOrigin = wishOrigin;
	}
	/**
	 * 如果是自己则为null
	 */

	public void setFollowingUid(Object followingUid) {
		this.followingUid = followingUid;
	}
	/**
	 * 转载自的心愿ID,如果是自己原创则为null
	 */

	public void setFollowingWishId(Object followingWishId) {
		this.followingWishId = followingWishId;
	}
	/**
	 * 0.传送中(正在发布)  1.正常发布  2.等待审核(正在审核)
	 */


	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * 创建时间
	 */
	public long getCreatedTs() {
		return createdTs;
	}
	/**
	 * 更新时间
	 */
	public long getUpdatedTs() {
		return updatedTs;
	}
	/**
	 * 当前用户id
	 */
	public long getUid() {
		return uid;
	}
	/**
	 * 心愿的ID
	 */
	public long getWishId() {
		return wishId;
	}
	/**
	 * 发布的内容
	 */
	public String getWishContent() {
		return wishContent;
	}
	/**
	 * 发布的来源 0 是原创，1转载的自己,2转载的别人
	 */
	public int getWishOrigin() {
		return wishOrigin;
	}
	/**
	 * 当转载的时候有值，存的是被转载人的的UID
	 */
	public Object getFollowingUid() {
		return followingUid;
	}
	/**
	 * 转载自的心愿的ID
	 */
	public Object getFollowingWishId() {
		return followingWishId;
	}
	/**
	 * 0.传送中(正在发布)  1.正常发布  2.等待审核(正在审核)
	 */
	public int getStatus() {
		return status;
	}
		

	
	
}
