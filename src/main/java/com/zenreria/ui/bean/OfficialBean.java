/*
 * Groups the service messages that one official-account entry carries, along with its msgType and
 * creation time. Each ServiceMsgsBean holds the title, description and cover to display and the
 * jumpWay and jumpKey pair that a tap acts on. Nothing in this class interprets jumpWay or parses
 * jumpKey.
 */
package com.zenreria.ui.bean;

import java.util.List;

/**
 * A message of the official account: one or more service messages of one msgType.
 */
public class OfficialBean {

    private int msgType;
    private long createdTs;
    /**
     * A single entry may hold several items; the list stays null if it is never set.
     */
    private List<ServiceMsgsBean> serviceMsgs;

    public int getMsgType() {
        return msgType;
    }

    public long getCreatedTs() {
        return createdTs;
    }

    public List<ServiceMsgsBean> getServiceMsgs() {
        return serviceMsgs;
    }

    /**
     * jumpWay says what a tap opens, jumpKey is its target (url, ids, group, star or user).
     */
    public static class ServiceMsgsBean {

        private String title;
        private String description;
        private String cover;
        private int jumpWay;
        private String jumpKey;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCover() {
            return cover;
        }

        public int getJumpWay() {
            return jumpWay;
        }

        public String getJumpKey() {
            return jumpKey;
        }
    }
}
