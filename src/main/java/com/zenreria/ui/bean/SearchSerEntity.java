/*
 * Public-field record of a plan search hit with author details; only createdTs is numeric, and ids
 * and counts are strings.
 */
package com.zenreria.ui.bean;

public class SearchSerEntity {

    public String nick;
    public String avatar;
    public long createdTs;
    public String hot;
    public String tags;
    public String planId;
    public String goal;
    public String description;
    public String cover;
    public String witnessCount;
    public String uid;



}
