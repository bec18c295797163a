/*
 * Pairs a user id with an intern level, either set together through the two-argument constructor
 * or filled later through setters after the no-argument constructor.
 */
package com.zenreria.ui.bean;

public class InternLevelBean {

    /**
     * A boxed Long, so it can be null; the no-argument constructor leaves it null while
     * internLevel starts at 0.
     */
    private Long userId;
    private int internLevel;

    public InternLevelBean(Long userId, int internLevel) {
        this.userId = userId;
        this.internLevel = internLevel;
    }

    public InternLevelBean() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getInternLevel() {
        return internLevel;
    }

    public void setInternLevel(int internLevel) {
        this.internLevel = internLevel;
    }
}
