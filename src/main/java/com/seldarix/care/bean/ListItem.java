/*
 * Row model for lists. The constructor sets the title, description and icon resource once, and the
 * m-prefixed getters only read them back.
 */
package com.seldarix.care.bean;

/**
 * 列表项: 标题、描述和图标
 */
public class ListItem {
    private String mTitle;// 标题
    private String mDesc;// 描述,可为null
    private int mIconRes;// 图标资源ID,0为无图标

    public ListItem(String title, String desc, int iconRes) {
        this.mTitle = title;
        this.mDesc = desc;
        this.mIconRes = iconRes;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmDesc() {
        return mDesc;
    }

    public int getmIconRes() {
        return mIconRes;
    }
}
