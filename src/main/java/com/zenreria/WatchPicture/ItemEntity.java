/*
 * Holds the data for one list entry as plain mutable fields, with one setter and one getter per
 * field, plus two nested holders for an attached long article or audio clip. Nothing here checks
 * or derives values: each getter returns what its setter last stored, or the Java default (0,
 * false or null) if it was never set. ListItemAdapter reads these objects to decide how each row
 * is drawn. A non-null long article takes priority, then a non-null audio, and otherwise the
 * comma-separated image list in img is used.
 */
package com.zenreria.WatchPicture;

public class ItemEntity
{

    /**
     * ListItemAdapter sends uid as "planUid" in the praise request, and passes it with planId and
     * stageId as string extras when it opens the details screen.
     */
    private long uid;
    private long planId;
    private long stageId;
    private long createdTs;
    /**
     * Typed Object and never converted here, so any value a caller stores is kept as is.
     */
    private Object createdTsStr;
    private long updatedTs;
    /**
     * After a praise request returns, ListItemAdapter changes this by exactly one in step with
     * praised, for example 5 becomes 6 when praising and 5 becomes 4 when unpraising.
     */
    private long praiseCount;
    private long commentCount;
    /**
     * ListItemAdapter casts this to String, so it must hold a String or null. Null or empty hides
     * the text row, and "<br/>" is shown as a blank line.
     */
    private Object html;
    /**
     * Read by ListItemAdapter as a String of image URLs joined by commas. For example, "a,b"
     * yields two grid cells.
     */
    private Object img;
    private Object imageInfoDtos;
    private Object htmlFormat;
    /**
     * When this is non-null, ListItemAdapter shows the article card and ignores audio and img.
     */
    private LongArticleUserInfo longArticle;
    /**
     * Used only when longArticle is null. Its url is compared with equals() against stop messages
     * from the music service, so url must be non-null whenever audio is set.
     */
    private AudioUserInfo audio;
    /**
     * Selects the praise icon and the praiseType sent to the server: true sends -1 (withdraw) and
     * false sends 1 (praise).
     */
    private boolean praised;

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    public void setPlanId(long planId)
    {
        this.planId = planId;
    }

    public void setStageId(long stageId)
    {
        this.stageId = stageId;
    }

    public void setCreatedTs(long createdTs)
    {
        this.createdTs = createdTs;
    }

    public void setCreatedTsStr(Object createdTsStr)
    {
        this.createdTsStr = createdTsStr;
    }

    public void setUpdatedTs(long updatedTs)
    {
        this.updatedTs = updatedTs;
    }

    public void setPraiseCount(long praiseCount)
    {
        this.praiseCount = praiseCount;
    }

    public void setCommentCount(long commentCount)
    {
        this.commentCount = commentCount;
    }

    public void setHtml(Object html)
    {
        this.html = html;
    }

    public void setImg(Object img)
    {
        this.img = img;
    }

    public void setImageInfoDtos(Object imageInfoDtos)
    {
        this.imageInfoDtos = imageInfoDtos;
    }

    public void setHtmlFormat(Object htmlFormat)
    {
        this.htmlFormat = htmlFormat;
    }

    public void setLongArticle(LongArticleUserInfo longArticle)
    {
        this.longArticle = longArticle;
    }

    public void setAudio(AudioUserInfo audio)
    {
        this.audio = audio;
    }

    public void setPraised(boolean praised)
    {
        this.praised = praised;
    }

    public long getUid()
    {
        return uid;
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getStageId()
    {
        return stageId;
    }

    public long getCreatedTs()
    {
        return createdTs;
    }

    public Object getCreatedTsStr()
    {
        return createdTsStr;
    }

    public long getUpdatedTs()
    {
        return updatedTs;
    }

    public long getPraiseCount()
    {
        return praiseCount;
    }

    public long getCommentCount()
    {
        return commentCount;
    }

    public Object getHtml()
    {
        return html;
    }

    public Object getImg()
    {
        return img;
    }

    public Object getImageInfoDtos()
    {
        return imageInfoDtos;
    }

    public Object getHtmlFormat()
    {
        return htmlFormat;
    }

    public LongArticleUserInfo getLongArticle()
    {
        return longArticle;
    }

    public AudioUserInfo getAudio()
    {
        return audio;
    }

    public boolean isPraised()
    {
        return praised;
    }

    /**
     * Article attached to an entry. ListItemAdapter trims title and summary, so both must be
     * non-null. It shows cover as a thumbnail when non-empty, uses simpleDescr as the row text,
     * and passes id as the "ID" extra when the card is tapped.
     */
    public static class LongArticleUserInfo
    {

        private long createdTs;
        private long updatedTs;
        private long id;
        private String title;
        private Object longHtml;
        private String cover;
        private String simpleDescr;
        private String summary;
        /**
         * Typed Object here, unlike the long uid and planId of the outer entry, and not read by
         * ListItemAdapter.
         */
        private Object uid;
        private Object planId;

        public void setCreatedTs(long createdTs)
        {
            this.createdTs = createdTs;
        }

        public void setUpdatedTs(long updatedTs)
        {
            this.updatedTs = updatedTs;
        }

        public void setId(long id)
        {
            this.id = id;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setLongHtml(Object longHtml)
        {
            this.longHtml = longHtml;
        }

        public void setCover(String cover)
        {
            this.cover = cover;
        }

        public void setSimpleDescr(String simpleDescr)
        {
            this.simpleDescr = simpleDescr;
        }

        public void setSummary(String summary)
        {
            this.summary = summary;
        }

        public void setUid(Object uid)
        {
            this.uid = uid;
        }

        public void setPlanId(Object planId)
        {
            this.planId = planId;
        }

        public long getCreatedTs()
        {
            return createdTs;
        }

        public long getUpdatedTs()
        {
            return updatedTs;
        }

        public long getId()
        {
            return id;
        }

        public String getTitle()
        {
            return title;
        }

        public Object getLongHtml()
        {
            return longHtml;
        }

        public String getCover()
        {
            return cover;
        }

        public String getSimpleDescr()
        {
            return simpleDescr;
        }

        public String getSummary()
        {
            return summary;
        }

        public Object getUid()
        {
            return uid;
        }

        public Object getPlanId()
        {
            return planId;
        }

    }

    /**
     * Audio attached to an entry. ListItemAdapter shows title and author, and uses url to start
     * playback and to match stop messages.
     */
    public static class AudioUserInfo
    {

        private long createdTs;
        private long updatedTs;
        private long id;
        /**
         * Sent to the music service as the "url" extra, and used as the key for clearing this
         * row's playing flag when a stop message arrives.
         */
        private String url;
        private String title;
        private String author;
        /**
         * Typed Object, unlike the String cover of LongArticleUserInfo. ListItemAdapter does not
         * display it.
         */
        private Object cover;
        private String simpleDescr;
        private Object uid;
        private Object planId;

        public void setCreatedTs(long createdTs)
        {
            this.createdTs = createdTs;
        }

        public void setUpdatedTs(long updatedTs)
        {
            this.updatedTs = updatedTs;
        }

        public void setId(long id)
        {
            this.id = id;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setAuthor(String author)
        {
            this.author = author;
        }

        public void setCover(Object cover)
        {
            this.cover = cover;
        }

        public void setSimpleDescr(String simpleDescr)
        {
            this.simpleDescr = simpleDescr;
        }

        public void setUid(Object uid)
        {
            this.uid = uid;
        }

        public void setPlanId(Object planId)
        {
            this.planId = planId;
        }

        public long getCreatedTs()
        {
            return createdTs;
        }

        public long getUpdatedTs()
        {
            return updatedTs;
        }

        public long getId()
        {
            return id;
        }

        public String getUrl()
        {
            return url;
        }

        public String getTitle()
        {
            return title;
        }

        public String getAuthor()
        {
            return author;
        }

        public Object getCover()
        {
            return cover;
        }

        public String getSimpleDescr()
        {
            return simpleDescr;
        }

        public Object getUid()
        {
            return uid;
        }

        public Object getPlanId()
        {
            return planId;
        }

    }
}
