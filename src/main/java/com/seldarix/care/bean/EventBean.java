package com.seldarix.care.bean;

import framework.util.xml.ItemType;

import java.util.ArrayList;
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

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<EventEntity> getEventEntity() {
        return eventEntity;
    }

    public void setEventEntity(List<EventEntity> eventEntity) {
        this.eventEntity = eventEntity;
    }

    public void addEventEntity(EventEntity item) {
        if (eventEntity == null)
            eventEntity = new ArrayList<EventEntity>();
        eventEntity.add(item);
    }
}
