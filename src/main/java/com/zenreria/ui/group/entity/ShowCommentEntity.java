package com.zenreria.ui.group.entity;

/**
 * Comment shown in ShowCommentAdapter; commentAuthorUid and planUid decide the popup actions, and
 * an empty commentParentNick means it is not a reply.
 */
public class ShowCommentEntity {
    /**
     * avatar : 0b7cdea32e3a99f7c6c7dbd2
     * planId : f97be85db6
     * commentAuthorUid : 50d1bc5b26b641513f5e9ded99691e6a
     * createdTs : 1562232088420
     * commentParentNick :
     * comment : 瑞狗
     * commentAuthorNick :
     * commentId : f453756c9df731
     * commentParentUid :
     * stageId : b78df8dc98bc
     * planUid : 7127530652488182
     */

    public String avatar;
    public String planId;
    public String commentAuthorUid;
    public long createdTs;
    public String commentParentNick;
    public String comment;
    public String commentAuthorNick;
    public String commentId;
    public String commentParentUid;
    public String stageId;
    public String planUid;
}
