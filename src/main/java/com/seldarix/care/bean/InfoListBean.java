/*
 * Reply to the news list request. ItemType gives the element class, InfoEntity, for the list
 * beside the code and info fields.
 */
package com.seldarix.care.bean;

import framework.util.xml.ItemType;

import java.util.List;

/**
 * 资讯列表(1020)
 */
public class InfoListBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    @ItemType(InfoEntity.class)
    private List<InfoEntity> infoEntity;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public List<InfoEntity> getInfoEntity() {
        return infoEntity;
    }
}
