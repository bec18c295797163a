/*
 * Holds a product and its specification rules as read-only data, with getters only, so values come
 * from whatever deserializes it. Only the nested ProductBean is Serializable, so the product alone
 * can be put in an Intent while the outer object cannot.
 */
package com.zenreria.ui.activity.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A product with its specifications (/api/v2/qingpu/product).
 */
public class ProductInfo {

    private ProductBean product;
    /**
     * Null when the data had no rules, since nothing here sets a default list.
     */
    private List<StandardInfo> rules;

    public ProductBean getProduct() {
        return product;
    }

    public List<StandardInfo> getRules() {
        return rules;
    }

    /**
     * type is "internet" (online service) or "express"; img is a comma-separated list.
     */
    public static class ProductBean implements Serializable {

        private String title;
        private String intro;
        private String cover;
        private String img;
        private String type;
        private String uid;
        private String planId;
        private String goal;

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getCover() {
            return cover;
        }

        public String getImg() {
            return img;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getPlanId() {
            return planId;
        }

        public String getGoal() {
            return goal;
        }
    }
}
