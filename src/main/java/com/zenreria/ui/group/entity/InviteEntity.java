/*
 * Holds a user's avatar, nick and uid, plus a checked flag that the sample lacks.
 */
package com.zenreria.ui.group.entity;

public class InviteEntity {

	/**
	 * avatar :
	 * nick :
	 * uid : 0
	 */

	public String avatar;
	public String nick;
	public String uid;
	public boolean checked;
}
