/*
 * A read-only list-row summary of a product, with every field kept as a string, so price is shown
 * as given rather than computed.
 */
package com.zenreria.ui.activity.shop.bean;

/**
 * A product in the goods list of a serial.
 */
public class SimpleProductInfo {

    private String productId;
    private String title;
    private String cover;
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }
}
