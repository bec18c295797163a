/*
 * One content block, either an image or typed text, depending on which constructor builds it.
 */
package com.zenreria.ui.bean;

public class EditLightArticleEntity {
    public  int type;
    public String img = "";
    public String content = "";

    public String linkUrl = "";//标题对应的跳转地址(可能是广告或者指定页面)
    public String linkName = "";//标题的名字(可能是广告或者指定页面的名字)

    /**
     * Leaves type at 0 and content as "".
     */
    public EditLightArticleEntity(String img) {
        this.img = img;
    }

    /**
     * Leaves img as "".
     */
    public EditLightArticleEntity(String content,int type) {
        this.content = content;
        this.type = type;
    }
}
