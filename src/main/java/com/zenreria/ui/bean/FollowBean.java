package com.zenreria.ui.bean;

/**
 * A user I follow, offered as a private letter target: only the user's brief.
 */
public class FollowBean extends BriefUserBean {
}
