/*
 * Wraps one group notice in three nullable parts, and a reader tells the kind of notice by which
 * getter returns non-null. Each part extends GroupMsgBean, so the message id, answer state, sender
 * and group data are read the same way for every kind. Only the sender nick and the timestamp
 * differ in field name between the parts.
 */
package com.zenreria.ui.bean;

/**
 * A group notice: exactly one of the three parts is set. acceptStatus: 0 pending, 1 accepted,
 * -1 refused.
 */
public class InviteBean {

    /**
     * This is null whenever the notice is of another kind, so callers test each part for null
     * before reading it.
     */
    private ApplyPlanInfoBean applyPlanInfo;
    private InviteGroupMsgBean inviteGroupMsg;
    private TransferGroupMsg transferGroupMsg;

    public ApplyPlanInfoBean getApplyPlanInfo() {
        return applyPlanInfo;
    }

    public InviteGroupMsgBean getInviteGroupMsg() {
        return inviteGroupMsg;
    }

    public TransferGroupMsg getTransferGroupMsg() {
        return transferGroupMsg;
    }

    /**
     * What each of the three parts holds: the message, its answer, the sender and the group.
     */
    public static class GroupMsgBean {

        private long msgId;
        private int acceptStatus;
        private long uid;
        private long groupId;
        private String groupName;
        private String descr;
        private String cover;

        public long getMsgId() {
            return msgId;
        }

        public int getAcceptStatus() {
            return acceptStatus;
        }

        /**
         * Lets the list show an answer at once by writing 1 or -1 into the loaded message after
         * accepting or refusing.
         */
        public void setAcceptStatus(int acceptStatus) {
            this.acceptStatus = acceptStatus;
        }

        public long getUid() {
            return uid;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getDescr() {
            return descr;
        }

        public String getCover() {
            return cover;
        }
    }

    /**
     * Someone applies to join my group with a serial (msgType 1) or to add a serial to it.
     */
    public static class ApplyPlanInfoBean extends GroupMsgBean {

        /**
         * Compared with 1 to tell the two application kinds apart; the serial named by planId and
         * goal is the one offered in either kind.
         */
        private int msgType;
        /**
         * The applicant's name is nick here, while the other two parts call it nickName, so code
         * that handles all three kinds needs a getter for each kind.
         */
        private String nick;
        private long planId;
        private String goal;
        private long createdTs;

        public int getMsgType() {
            return msgType;
        }

        public String getNick() {
            return nick;
        }

        public long getPlanId() {
            return planId;
        }

        public String getGoal() {
            return goal;
        }

        public long getCreatedTs() {
            return createdTs;
        }
    }

    /**
     * Someone invites me to a group.
     */
    public static class InviteGroupMsgBean extends GroupMsgBean {

        private String nickName;
        /**
         * The invitation time is invitedTs here, but the other two parts name their time
         * createdTs.
         */
        private long invitedTs;

        public String getNickName() {
            return nickName;
        }

        public long getInvitedTs() {
            return invitedTs;
        }
    }

    /**
     * The owner offers me the ownership of a group.
     */
    public static class TransferGroupMsg extends GroupMsgBean {

        /**
         * This has the same field names as InviteGroupMsgBean but no shared class beyond
         * GroupMsgBean, so the two are read through separate types.
         */
        private String nickName;
        private long createdTs;

        public String getNickName() {
            return nickName;
        }

        public long getCreatedTs() {
            return createdTs;
        }
    }
}
