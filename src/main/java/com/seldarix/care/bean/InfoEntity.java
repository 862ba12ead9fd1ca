/*
 * Holds one news item: its title, a summary, a picture address and a content page address. It has
 * getters only, so nothing in this class changes the fields.
 */
package com.seldarix.care.bean;

/**
 * 资讯对象
 */
public class InfoEntity {
    private String infoTitle;// 标题
    private String infoDesc;// 简介
    private String infoPic;// 图片地址
    private String infoContext;// 内容页地址(在WebView中打开)

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getInfoDesc() {
        return infoDesc;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public String getInfoContext() {
        return infoContext;
    }
}
