package com.seldarix.care.bean;

/**
 * 首页日期卡片
 *
 * status is "normal" or "select". It starts as "normal", so no card shows as selected
 * before the first selection.
 */
public class DateBean {
    private String date;// 日期 yyyy-MM-dd
    private String dateSlected;// 选中时显示 MM、dd
    private String dateNormal;// 未选中时显示 dd
    private String week;// 星期
    private String odds;// 受孕几率
    private String desc;// 描述
    private String status = "normal";// normal未选中 select选中

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateSlected() {
        return dateSlected;
    }

    public void setDateSlected(String dateSlected) {
        this.dateSlected = dateSlected;
    }

    public String getDateNormal() {
        return dateNormal;
    }

    public void setDateNormal(String dateNormal) {
        this.dateNormal = dateNormal;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
