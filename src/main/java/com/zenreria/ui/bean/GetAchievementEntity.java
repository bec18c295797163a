/*
 * Carries one achievement record as public fields with no logic, so callers read and write them
 * directly; progress is a double while the point counts are ints.
 */
package com.zenreria.ui.bean;

public class GetAchievementEntity {

    public long id;
    public long createdTs;
    public long updatedTs;
    public int achieveStatus;
    public int honourType;
    public String nameCN;
    public String nameEN;
    public int category;
    public double progress;
    public int point;
    public String icon;
    public String grayIcon;
    public int level;
    public int nextLevelPoint;
    public int currentPoint;
    public String showMsg;
    public String description;

}
