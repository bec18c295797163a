/*
 * Holds one recommended item as a mutable data holder: ids, timestamps, author and recommender
 * names, media references, counts, and attached comment and praise lists. Every field except
 * recommendMsg sits behind its own getter/setter pair, and each accessor only reads or writes that
 * one field. So no call order is needed, and any field never set keeps its Java default (0, false
 * or null).
 */
package com.zenreria.ui.bean;

import com.zenreria.ui.group.entity.GroupDynamicEntity;

import java.util.List;

public class RecommendBean {


    private int witnessCount;
    /**
     * The only public field and the only one without accessors, so code reads and writes it
     * directly; it is null until assigned.
     */
    public String recommendMsg;
    private int type;
    private long createdTs;
    /**
     * Kept separately from createdTs; neither setter touches the other, so callers must set both
     * when both are needed.
     */
    private long recommendTs;
    private long uid;
    private long category;
    private long planId;
    private String goal;
    private String cover;
    /**
     * Stored as int while uid is long, so setRecommendUid only takes values that fit in an int.
     */
    private int recommendUid;
    private String nickName;
    private String img;
    private String html;
    private int stageId;
    private String avatar;
    private String recommendNickName;
    private long praiseCount;
    private long commentCount;
    /**
     * Typed Object, so getAudio returns whatever was stored and callers must check the type before
     * casting.
     */
    private Object audio;
    private String firstImg;
    /**
     * Null until setPlanCommentDtos is called; callers must null-check before iterating.
     */
    private List<PlanCommentDtosBean> planCommentDtos;
    private List<PraiseDotsBean> userPraiseDtos;
    /**
     * Uses the article type nested in StageBean, not the one in StageEntity.
     */
    private StageBean.LongArticleBean longArticle;
    private LightArticleBean lightArticleInfo;
    /**
     * Uses the video type nested in GroupDynamicEntity.GroupStageEntity, not
     * StageEntity.PlanVideoEntity or StageRecyclerEntity.PlanVideoEntity.
     */
    private GroupDynamicEntity.GroupStageEntity.PlanVideoEntity planVideo;
    /**
     * False until setPraised(true) is called, so an unset item reads as not praised.
     */
    private boolean praised;




    private int userType;
    private int vipStatus;


    public LightArticleBean getLightArticleInfo() {
        return lightArticleInfo;
    }

    public void setLightArticleInfo(LightArticleBean lightArticleInfo) {
        this.lightArticleInfo = lightArticleInfo;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public GroupDynamicEntity.GroupStageEntity.PlanVideoEntity getPlanVideo() {
        return planVideo;
    }

    public void setPlanVideo(GroupDynamicEntity.GroupStageEntity.PlanVideoEntity planVideo) {
        this.planVideo = planVideo;
    }


    public long getRecommendTs() {
        return recommendTs;
    }

    public void setRecommendTs(long recommendTs) {
        this.recommendTs = recommendTs;
    }





    public String getFirstImg() {
        return firstImg;
    }

    public void setFirstImg(String firstImg) {
        this.firstImg = firstImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this bean's
     * list too.
     */
    public List<PlanCommentDtosBean> getPlanCommentDtos() {
        return planCommentDtos;
    }

    public void setPlanCommentDtos(List<PlanCommentDtosBean> planCommentDtos) {
        this.planCommentDtos = planCommentDtos;
    }

    public List<PraiseDotsBean> getUserPraiseDtos() {
        return userPraiseDtos;
    }

    public void setUserPraiseDtos(List<PraiseDotsBean> userPraiseDtos) {
        this.userPraiseDtos = userPraiseDtos;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(long createdTs) {
        this.createdTs = createdTs;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRecommendUid() {
        return recommendUid;
    }

    public void setRecommendUid(int recommendUid) {
        this.recommendUid = recommendUid;
    }

    public String getRecommendNickName() {
        return recommendNickName;
    }

    public void setRecommendNickName(String recommendNickName) {
        this.recommendNickName = recommendNickName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public Object getAudio() {
        return audio;
    }

    public void setAudio(Object audio) {
        this.audio = audio;
    }

    public StageBean.LongArticleBean getLongArticle() {
        return longArticle;
    }

    public void setLongArticle(StageBean.LongArticleBean longArticle) {
        this.longArticle = longArticle;
    }



    /**
     * An int here, while WitnessBean keeps its witnessCount as a long.
     */
    public int getWitnessCount() {
        return witnessCount;
    }

    public void setWitnessCount(int witnessCount) {
        this.witnessCount = witnessCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }
}
