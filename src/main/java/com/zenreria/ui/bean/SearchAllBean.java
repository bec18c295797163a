/*
 * Bundles search results in five separate lists: users, plans, tags, groups and stage results,
 * each behind a getter/setter pair. Getters return the stored list itself, so a caller that
 * modifies it changes this bean. An unset list is null, not empty, and needs a null check before
 * iterating.
 */
package com.zenreria.ui.bean;

import java.util.List;

public class SearchAllBean {
    private List<UserBean> searchUserDtos;
    private List<SerialBean> searchPlans;
    private List<TagBean> tags;
    private List<GroupBean> groups;

    /**
     * Each entry wraps a StageBean rather than being one, so reaching the stage takes an extra
     * getSearchStageResult call.
     */
    private List<SearchStageBean> searchStageResultDtos;


    public List<UserBean> getSearchUserDtos() {
        return searchUserDtos;
    }

    public void setSearchUserDtos(List<UserBean> searchUserDtos) {
        this.searchUserDtos = searchUserDtos;
    }



    public List<SerialBean> getSearchPlans() {
        return searchPlans;
    }

    public void setSearchPlans(List<SerialBean> searchPlans) {
        this.searchPlans = searchPlans;
    }



    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public List<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }

    public List<SearchStageBean> getSearchStageResultDtos() {
        return searchStageResultDtos;
    }

    public void setSearchStageResultDtos(List<SearchStageBean> searchStageResultDtos) {
        this.searchStageResultDtos = searchStageResultDtos;
    }
}
