/*
 * Bundles a group stage with a praise flag, a list of comments and a list of praising users, all
 * filled through setters and read back unchanged. Setters keep the list passed in rather than a
 * copy, so changing that list later changes what the getters return. The nested UserPraiseDtosBean
 * is the element type of the userPraiseDtos list.
 */
package com.zenreria.ui.bean;

import java.util.List;

public class GroupStageInfo {

    private StageBean groupStage;
    private boolean hasPraise;
    /**
     * Null until setPlanCommentDtos runs, so readers must check for null before iterating; the
     * same holds for userPraiseDtos.
     */
    private List<PlanCommentDtosBean> planCommentDtos;
    private List<UserPraiseDtosBean> userPraiseDtos;

    public StageBean getGroupStage() {
        return groupStage;
    }

    public void setGroupStage(StageBean groupStage) {
        this.groupStage = groupStage;
    }

    /**
     * Returns false when setHasPraise was never called.
     */
    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public List<PlanCommentDtosBean> getPlanCommentDtos() {
        return planCommentDtos;
    }

    /**
     * Stores the given reference as is; a null argument makes the getter return null again.
     */
    public void setPlanCommentDtos(List<PlanCommentDtosBean> planCommentDtos) {
        this.planCommentDtos = planCommentDtos;
    }


    public List<UserPraiseDtosBean> getUserPraiseDtos() {
        return userPraiseDtos;
    }

    public void setUserPraiseDtos(List<UserPraiseDtosBean> userPraiseDtos) {
        this.userPraiseDtos = userPraiseDtos;
    }

    /**
     * Static nested class, so entries can be created without a GroupStageInfo instance.
     */
    public static class UserPraiseDtosBean {

        private String praiseAvatar;
        private long praiseUid;
        private String praiseNickName;
        /**
         * Kept as a raw long with no conversion, and 0 when unset.
         */
        private long createdTs;
        private int groupMemberType;

        public String getPraiseAvatar() {
            return praiseAvatar;
        }

        public void setPraiseAvatar(String praiseAvatar) {
            this.praiseAvatar = praiseAvatar;
        }

        public long getPraiseUid() {
            return praiseUid;
        }

        public void setPraiseUid(long praiseUid) {
            this.praiseUid = praiseUid;
        }

        public String getPraiseNickName() {
            return praiseNickName;
        }

        public void setPraiseNickName(String praiseNickName) {
            this.praiseNickName = praiseNickName;
        }

        public long getCreatedTs() {
            return createdTs;
        }

        public void setCreatedTs(long createdTs) {
            this.createdTs = createdTs;
        }

        public int getGroupMemberType() {
            return groupMemberType;
        }

        public void setGroupMemberType(int groupMemberType) {
            this.groupMemberType = groupMemberType;
        }
    }
}
