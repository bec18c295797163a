/*
 * Public-field user record with avatar, grade, sign, ids and int type codes.
 */
package com.zenreria.ui.bean;

public class DetailRecEntity {

    public String avatar;
    public long createdTs;
    public String grade;
    public String sign;
    public String uid;
    public String nick;
    public int userType;
    public int vipStatus;
}
