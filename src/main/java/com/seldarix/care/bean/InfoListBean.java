package com.seldarix.care.bean;

import framework.util.xml.ItemType;

import java.util.ArrayList;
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

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<InfoEntity> getInfoEntity() {
        return infoEntity;
    }

    public void setInfoEntity(List<InfoEntity> infoEntity) {
        this.infoEntity = infoEntity;
    }

    public void addInfoEntity(InfoEntity item) {
        if (infoEntity == null)
            infoEntity = new ArrayList<InfoEntity>();
        infoEntity.add(item);
    }
}
