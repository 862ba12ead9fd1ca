/*
 * Holds a plan: a URL plus start and end dates, kept as yyyy-MM-dd strings rather than parsed
 * dates.
 */
package com.seldarix.care.bean;

/**
 * 计划对象
 */
public class OrderEntity {
    private String eveUrl;// 计划地址
    private String orderDate;// 计划开始日期 yyyy-MM-dd
    private String dueDate;// 计划结束日期 yyyy-MM-dd

    public String getEveUrl() {
        return eveUrl;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getDueDate() {
        return dueDate;
    }
}
