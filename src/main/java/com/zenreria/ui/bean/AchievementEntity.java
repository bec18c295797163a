/*
 * Holds three lists of achievement records, one per group, named GROW_UP, INTERACTION and SINGLE.
 * The three nested classes declare the same seventeen public fields with the same types, so each
 * group has its own type even though the shapes match.
 */
package com.zenreria.ui.bean;

import java.util.List;

public class AchievementEntity {

    /**
     * Each list is null until assigned.
     */
    public List<GROWUPEntity> GROW_UP;
    public List<INTERACTIONEntity> INTERACTION;
    public List<SINGLEEntity> SINGLE;

    public static class GROWUPEntity {
        public long id;
        public int category;
        public String nameCN;
        public String nameEN;
        public String description;
        public String icon;
        public String grayIcon;
        public int honourType;
        public long createdTs;
        public long updatedTs;
        public int level;
        public int achieveStatus;
        public int nextLevelPoint;
        public int currentPoint;
        public int point;
        /**
         * progress is a double kept apart from the int point counters; nothing here derives it
         * from currentPoint or nextLevelPoint.
         */
        public double progress;
        public String showMsg;
    }

    public static class INTERACTIONEntity {
        public long id;
        public int category;
        public String nameCN;
        public String nameEN;
        public String description;
        public String icon;
        public String grayIcon;
        public int honourType;
        public long createdTs;
        public long updatedTs;
        public int level;
        public int achieveStatus;
        public int nextLevelPoint;
        public int currentPoint;
        public int point;
        public double progress;
        public String showMsg;
    }

    public static class SINGLEEntity {
        public long id;
        public int category;
        public String nameCN;
        public String nameEN;
        public String description;
        public String icon;
        public String grayIcon;
        public int honourType;
        public long createdTs;
        public long updatedTs;
        public int level;
        public int achieveStatus;
        public int nextLevelPoint;
        public int currentPoint;
        public int point;
        public double progress;
        public String showMsg;
    }
}
