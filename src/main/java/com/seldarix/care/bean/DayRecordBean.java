package com.seldarix.care.bean;

/**
 * 某日的日常记录(1005)
 *
 * dayRecordEntity stays null when the server has no record for that day.
 */
public class DayRecordBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    private DayRecordEntity dayRecordEntity;// 当日记录

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public DayRecordEntity getDayRecordEntity() {
        return dayRecordEntity;
    }
}
