/*
 * Keeps one product specification in the string form it is edited in. isEmpty tells whether all
 * three editable fields are filled. Being Serializable, it can be passed between screens; status
 * can be set but not read here.
 */
package com.zenreria.ui.activity.shop.bean;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * A specification (rule) of a product: description, unit price and stock, kept as text as they are
 * edited. status "delete" marks a removed rule sent back on update.
 */
public class StandardInfo implements Serializable {

    /**
     * id has no setter, so a rule created in code keeps 0 unless deserialized data sets it.
     */
    private long id;
    private String intro;
    private String price;
    private String stock;
    private String status;

    public long getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * True while any of description, price or stock is not filled in.
     */
    public boolean isEmpty() {
        // A rule with a description and a price but an empty stock still counts as empty.
        return TextUtils.isEmpty(intro) || TextUtils.isEmpty(price) || TextUtils.isEmpty(stock);
    }
}
