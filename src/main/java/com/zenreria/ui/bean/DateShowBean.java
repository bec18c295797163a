/*
 * Pairs a day string with a weekday number.
 */
package com.zenreria.ui.bean;

public class DateShowBean {
    public String nowDay;
    public int week;//传递过来的是哪天 如周一
}
