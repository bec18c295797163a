package com.zenreria.ui.bean;

/**
 * Fields with no set value are null, and privacy reads 0.
 */
public class PlanInfoEntity {

    public String planId; //计划ID
    public String uid; //作者id
    public String goal; //目标
    public String cover; //封面
    /**
     * 0 is also the default, so a missing value reads as not public.
     */
    public int privacy; //是否公开计划：1、是；0、否;
}
