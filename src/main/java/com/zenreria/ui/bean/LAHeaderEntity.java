package com.zenreria.ui.bean;

/**
 * Every text field starts as "", so callers reading an unset field get an empty string, never
 * null.
 */
public class LAHeaderEntity {

    //作者信息
    public String title= ""; //专辑
    public String musicName= ""; //歌曲名字
    public String musicUrl= ""; //歌曲地址
    public String goal= ""; //计划目标
    public String name= ""; //作者昵称
    public String avatar= ""; //作者头像


    public String cover= ""; //计划封面

    public String themeId= ""; //样式ID
}
