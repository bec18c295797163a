/*
 * Holds one witness record as public fields; witnessCount and hot are strings, while isFinish is a
 * plain boolean.
 */
package com.zenreria.ui.bean;

public class MyWitnessEntity {

    public String planId;
    public String goal;
    public String cover;
    public String nickName;
    public String avatar;
    public String description;
    public String witnessCount;
    public long createdTs;
    public boolean isFinish;
    public String hot;
    public String planUid;
}
