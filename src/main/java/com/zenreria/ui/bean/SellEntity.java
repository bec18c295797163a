/*
 * Public-field record of a product for sale; price, stock and counts are held as strings.
 */
package com.zenreria.ui.bean;

public class SellEntity {

    public String productId;
    public String title;
    public String cover;
    public String price;
    public String stock;
    public String saleCount;
    public String status;
    public long updatedTs;

}
