/*
 * Models one stage: its serial and author ids, its body, its counters, the viewer's praise state,
 * and previews of comments and praisers. Which body field matters depends on type. A plain stage
 * uses html and img, and the other kinds use longArticle, lightArticleInfo or planVideo. Setters
 * exist for the ids, type, privacy, goal, counters, praise state, comment previews, light article
 * and video, so a loaded stage can be patched in place. The author fields, body text, times and
 * location stay as received.
 */
package com.zenreria.ui.bean;

import com.zenreria.ui.group.entity.GroupDynamicEntity;
import java.io.Serializable;
import java.util.List;

/**
 * One stage (post) of a serial, as the timeline, feeds and search send it. Its body is one of: text
 * and images (img holds comma-separated keys), a long article, a light article or a video.
 * Serializable because it is passed back and forth in Intents.
 */
public class StageBean implements Serializable {

    private long stageId;
    private long planId;
    private long uid;
    /**
     * Body kind; 5 is a light article.
     */
    private int type;
    /**
     * The stage's own privacy code, kept apart from the privacy of its serial on SerialBean.
     */
    private int privacy;
    /**
     * Title of the serial the stage belongs to.
     */
    private String goal;
    private String nickName;
    private String avatar;
    private String html;
    /**
     * Kept unsplit, so callers split it on commas themselves: one image gives a single key with no
     * comma, and two give key1,key2.
     */
    private String img;
    private String location;
    /**
     * When the stage was created, while publishTs holds when it goes or went public.
     */
    private long createdTs;
    /**
     * Later than now for a stage scheduled to publish.
     */
    private long publishTs;
    /**
     * These counters are long, unlike the int counts on SerialBean. Each has a setter, so a
     * praise, comment or recommendation can be shown without fetching the stage again.
     */
    private long praiseCount;
    private long commentCount;
    private long recommendCount;
    /**
     * This is independent of praiseCount, so toggling a praise means calling both setPraised and
     * setPraiseCount.
     */
    private boolean praised;
    private int userType;
    private int vipStatus;
    /**
     * A preview of the comments shown under the stage; it can only be replaced as a whole through
     * setPlanCommentDtos.
     */
    private List<PlanCommentDtosBean> planCommentDtos;
    /**
     * The users who praised this stage; it is read-only here, unlike the comment preview.
     */
    private List<PraiseDotsBean> userPraiseDtos;
    /**
     * Each body kind has its own field. lightArticleInfo and planVideo have setters and
     * longArticle does not, though its payed flag can still be changed through the nested object.
     */
    private LongArticleBean longArticle;
    private LightArticleBean lightArticleInfo;
    /**
     * Reuses the video type of the group feed entity, so changing that nested class also changes
     * the shape of this bean.
     */
    private GroupDynamicEntity.GroupStageEntity.PlanVideoEntity planVideo;

    public long getStageId() {
        return stageId;
    }

    public void setStageId(long stageId) {
        this.stageId = stageId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHtml() {
        return html;
    }

    public String getImg() {
        return img;
    }

    public String getLocation() {
        return location;
    }

    public long getCreatedTs() {
        return createdTs;
    }

    public long getPublishTs() {
        return publishTs;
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

    public long getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(long recommendCount) {
        this.recommendCount = recommendCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public int getUserType() {
        return userType;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public List<PlanCommentDtosBean> getPlanCommentDtos() {
        return planCommentDtos;
    }

    public void setPlanCommentDtos(List<PlanCommentDtosBean> planCommentDtos) {
        this.planCommentDtos = planCommentDtos;
    }

    public List<PraiseDotsBean> getUserPraiseDtos() {
        return userPraiseDtos;
    }

    public LongArticleBean getLongArticle() {
        return longArticle;
    }

    public LightArticleBean getLightArticleInfo() {
        return lightArticleInfo;
    }

    public void setLightArticleInfo(LightArticleBean lightArticleInfo) {
        this.lightArticleInfo = lightArticleInfo;
    }

    public GroupDynamicEntity.GroupStageEntity.PlanVideoEntity getPlanVideo() {
        return planVideo;
    }

    public void setPlanVideo(GroupDynamicEntity.GroupStageEntity.PlanVideoEntity planVideo) {
        this.planVideo = planVideo;
    }

    /**
     * A paid or free long article attached to a stage. author may be empty, in which case the
     * stage's nick name is shown.
     */
    public static class LongArticleBean implements Serializable {

        /**
         * The article's own id, separate from the stageId of the enclosing StageBean.
         */
        private long id;
        private long uid;
        private String title;
        private String summary;
        /**
         * summary and simpleDescr are two separate texts, and this class derives neither from the
         * other.
         */
        private String simpleDescr;
        private String cover;
        /**
         * 1 means the article must be paid for before reading.
         */
        private int payMode;
        /**
         * The price is held as a double, so amounts such as 0.1 are not exact and should be
         * formatted for display rather than compared for equality.
         */
        private double money;
        /**
         * Whether the viewer has bought the article; setPayed lets a finished purchase unlock it
         * in place.
         */
        private boolean payed;
        /**
         * Public, unlike the other fields, so it can be written directly as well as read through
         * getAuthor.
         */
        public String author;

        public long getId() {
            return id;
        }

        public long getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getSimpleDescr() {
            return simpleDescr;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getPayMode() {
            return payMode;
        }

        public double getMoney() {
            return money;
        }

        public boolean isPayed() {
            return payed;
        }

        public void setPayed(boolean payed) {
            this.payed = payed;
        }

        public String getAuthor() {
            return author;
        }
    }
}
