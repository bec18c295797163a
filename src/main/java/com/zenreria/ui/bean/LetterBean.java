/*
 * Holds one conversation summary as public fields, built from just a uid or from all five text
 * fields.
 */
package com.zenreria.ui.bean;

public class LetterBean {
    public String uid;
    public String pic;
    public String nickName;
    public String sendTime;
    public String lastMsg;

    /**
     * Starts at 0 under both constructors, since neither of them sets it.
     */
    public int unReadCount=0;//未读条数
    /**
     * Nothing in this class reads or checks this value.
     */
    public int type;//0:="uid", 1:="nickName", 2:="lastMsg"

    /**
     * Leaves pic, nickName, sendTime and lastMsg null.
     */
    public LetterBean(String uid) {
        this.uid = uid;
    }

    public LetterBean(String uid, String pic, String nickName, String sendTime, String lastMsg) {
        this.uid = uid;
        this.pic = pic;
        this.nickName = nickName;
        this.sendTime = sendTime;
        this.lastMsg = lastMsg;
    }

    @Override
    public String toString() {
        // Leaves out unReadCount and type, and prints any null field as the text null.
        return "LetterBean{" +
                "uid='" + uid + '\'' +
                ", pic='" + pic + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", lastMsg='" + lastMsg + '\'' +
                '}';
    }
}
