package com.zenreria.ui.group.entity;

/**
 * Selectable plan entry with plain string fields.
 */
public class SelectSerEntity {
	/**
	 * cover :
	 * id : urCityPlan
	 * uid :
	 * description :
	 * planId : isExist
	 * goal : isHot
	 */

	public String cover;
	public String id;
	public String uid;
	public String description;
	public String planId;
	public String goal;
}
