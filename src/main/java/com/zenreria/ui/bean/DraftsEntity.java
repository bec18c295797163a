/*
 * Draft fields, all strings starting as "", so none is null unless null is assigned.
 */
package com.zenreria.ui.bean;

public class DraftsEntity {
    public String title = "";
    public String musicName = "";
    public String musicUrl = "";
    public String goal = "";
    public String name = "";
    public String avatar = "";
    public String cover = "";
}
