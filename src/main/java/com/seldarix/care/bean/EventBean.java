/*
 * Reply to the event list request. ItemType gives the list's element class, EventEntity, alongside
 * the code and info fields.
 */
package com.seldarix.care.bean;

import framework.util.xml.ItemType;

import java.util.List;

/**
 * 活动列表(1014)
 */
public class EventBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    @ItemType(EventEntity.class)
    private List<EventEntity> eventEntity;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public List<EventEntity> getEventEntity() {
        return eventEntity;
    }
}
