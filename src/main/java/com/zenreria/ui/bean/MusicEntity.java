package com.zenreria.ui.bean;

/**
 * Only url has a default (""); the other text fields can be null.
 */
public class MusicEntity {

    public long createdTs;
    public long updatedTs;

    public String id; //歌曲id
    public String name; //歌名
    public String url= ""; //歌曲url
    public String cover; //歌曲图片
    public String typeIntro; //专辑分类介绍
    public int type; //专辑分类



}
