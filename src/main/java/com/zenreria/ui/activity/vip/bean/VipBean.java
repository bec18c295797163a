/*
 * Holds one VIP benefit's icon, name and description. There are no setters or constructor
 * arguments, so the fields stay null unless something sets them reflectively, such as a JSON
 * mapper.
 */
package com.zenreria.ui.activity.vip.bean;

/**
 * A VIP benefit (/api/vip/listFunction).
 */
public class VipBean {

    private String icon;
    private String name;
    private String description;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
