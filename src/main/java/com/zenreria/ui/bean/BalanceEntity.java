/*
 * One balance trade record; money is a double and tradeTs a long.
 */
package com.zenreria.ui.bean;

public class BalanceEntity {

    public String uid;
    public String nickName;
    public double money;
    public int status;
    public int tradeType;
    public long tradeTs;
}
