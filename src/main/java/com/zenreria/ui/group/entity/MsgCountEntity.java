/*
 * Holds eleven counters, each a long, named after the keys in the sample; a field that is never
 * assigned keeps Java's default of 0.
 */
package com.zenreria.ui.group.entity;

public class MsgCountEntity {

	/**
	 * newNoticeCount : 316
	 * newWishPraiseCount : 0
	 * newUrgentCount : 0
	 * newCommentCount : 68
	 * newPraiseCount : 116
	 * newInviteCount : 5
	 * newRecommendCount : 0
	 * newFansCount : 272
	 * newWitnessCount : 1233
	 * unionNotifyCount : 82
	 * newGroupMsgCount : 0
	 */

	public long newNoticeCount;
	public long newWishPraiseCount;
	public long newUrgentCount;
	public long newCommentCount;
	public long newPraiseCount;
	public long newInviteCount;
	public long newRecommendCount;
	public long newFansCount;
	public long newWitnessCount;
	public long unionNotifyCount;
	public long newGroupMsgCount;
}
