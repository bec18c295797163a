/*
 * Groups up to three optional parts (a wish, a rubbish item and a plan), each a nested
 * public-field class; any part stays null unless assigned.
 */
package com.zenreria.ui.bean;

public class SalvageEntity {

    public WishEntity wish;
    public RubbishEntity rubbish;
    public PlanEntity plan;

    public static class WishEntity {

        public String wishId;
        public String content;
        public boolean praised;
        public String uid;

    }

    public static class RubbishEntity {

        public String pic;
        public String msg;
    }

    public static class PlanEntity {

        public String uid;
        public String cover;
        public String planId;
        public String goal;
    }
}
