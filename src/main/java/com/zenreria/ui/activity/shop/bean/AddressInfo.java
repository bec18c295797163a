/*
 * Carries one shipping address between screens; being Serializable, it can travel in Intent
 * extras. All fields are plain get and set pairs with no checks, so null or empty values pass
 * through unchanged.
 */
package com.zenreria.ui.activity.shop.bean;

import java.io.Serializable;

/**
 * A shipping address; common marks the default one.
 */
public class AddressInfo implements Serializable {

    private long id;
    private long uid;
    private String username;
    private String mobile;
    /**
     * Region picked from the city selector.
     */
    private String simpleAddress;
    private String detailAddress;
    /**
     * A plain flag; nothing here makes sure only one address of a user has it set.
     */
    private boolean common;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSimpleAddress() {
        return simpleAddress;
    }

    public void setSimpleAddress(String simpleAddress) {
        this.simpleAddress = simpleAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean common) {
        this.common = common;
    }
}
