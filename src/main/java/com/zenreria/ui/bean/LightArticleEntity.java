/*
 * Holds one block of article content whose kind is given by type, with its text fields starting as
 * empty strings rather than null.
 */
package com.zenreria.ui.bean;

public class LightArticleEntity {

    public String content = ""; //文本
    public String img = ""; //图片
    public String linkUrl = ""; //跳转链接(关联专辑)
    public String linkName = ""; //跳转名字(关联专辑)
    public int type; //0：文本；1：图片；2：跳转链接(关联专辑) 3:娃娃

    public LightArticleEntity() {
    }

    /**
     * Sets only img; type keeps its default of 0 and content stays empty.
     */
    public LightArticleEntity(String img) {
        this.img = img;
    }

    public LightArticleEntity(String content, int type) {
        this.content = content;
        this.type = type;
    }
}
