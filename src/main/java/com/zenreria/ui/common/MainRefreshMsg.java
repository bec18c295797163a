/*
 * Carries the index of the column that a receiver should refresh.
 */
package com.zenreria.ui.common;

/**
 * 刷新首页栏目
 */
public class MainRefreshMsg {

    public int clickIndex;

    /**
     * @param clickIndex    刷新该栏目，
     */
    public MainRefreshMsg(int clickIndex) {
        this.clickIndex = clickIndex;
    }
}
