/*
 * Pairs a music category id with its display name as two public fields.
 */
package com.zenreria.ui.bean;

public class MusicTypeEntity {
    public String typeIntro; //专辑分类名字
    public int type; //专辑分类ID
}
