/*
 * Public-field record of one song: its URL, singer, album picture and song name.
 */
package com.zenreria.ui.bean;

public class SearchMusicEntity {

    public String musicUrl;
    public String singerName;
    public String albumPic;
    public String songName;

}
