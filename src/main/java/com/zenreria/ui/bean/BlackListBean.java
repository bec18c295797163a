/*
 * Holds one blocked user's id under blackUid rather than uid, with nick, sign and avatar, all
 * read-only through getters.
 */
package com.zenreria.ui.bean;

/**
 * A blocked user.
 */
public class BlackListBean {

    private long blackUid;
    private String nick;
    private String sign;
    private String avatar;

    public long getBlackUid() {
        return blackUid;
    }

    public String getNick() {
        return nick;
    }

    public String getSign() {
        return sign;
    }

    public String getAvatar() {
        return avatar;
    }
}
