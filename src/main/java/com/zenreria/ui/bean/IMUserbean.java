/*
 * Maps a chat partner's uid to the nick and avatar shown in conversations; the fields have getters
 * only.
 */
package com.zenreria.ui.bean;

/**
 * Nick and avatar of a chat partner (/api/v2/singlechat/users).
 */
public class IMUserbean {

    private long uid;
    private String nick;
    private String avatar;

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
