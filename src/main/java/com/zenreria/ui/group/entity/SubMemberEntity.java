package com.zenreria.ui.group.entity;

/**
 * Member of a subscription, with the join time in epoch milliseconds.
 */
public class SubMemberEntity {
	/**
	 * nick :
	 * uid : 8269033998822262
	 * createdTs : 1563253747412
	 * avatar : 3b8d5692b16e6dd31ffbb56b
	 */

	public String nick;
	public String uid;
	public long createdTs;
	public String avatar;
}
