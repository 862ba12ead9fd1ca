package com.seldarix.care.bean;

import framework.util.xml.ItemType;

import java.util.List;

/**
 * 医生列表(1007)及按ID查询医生(1008)返回对象
 *
 * pageNo is the page this reply holds (from 0). pageCount is the last page index, so
 * pageNo == pageCount means there is no more to load.
 */
public class DoctorListBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    private int pageNo;// 当前页
    private int pageCount;// 总页数
    @ItemType(DoctorEntity.class)
    private List<DoctorEntity> doctorEntity;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<DoctorEntity> getDoctorEntity() {
        return doctorEntity;
    }
}
