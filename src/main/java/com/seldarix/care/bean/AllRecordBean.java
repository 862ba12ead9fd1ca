package com.seldarix.care.bean;

/**
 * 全部诊疗记录(1023)
 *
 * dayEntity holds all day records and treatments of the member. GetRecordAllModel writes
 * them into RecordDay and RecordTreat.
 */
public class AllRecordBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    private DayEntity dayEntity;// 日常记录和周期记录

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public DayEntity getDayEntity() {
        return dayEntity;
    }
}
