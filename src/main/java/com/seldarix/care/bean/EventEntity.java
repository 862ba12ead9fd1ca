/*
 * Carries one activity's details as plain String properties with no validation or conversion;
 * every field starts null and changes only through its setter.
 */
package com.seldarix.care.bean;

/**
 * ***********************************************************************
 * @描述 : TODO(活动对象)
 * ***********************************************************************
 */
public class EventEntity {
    /**
     * Stored as text, so tests against the not-done value must compare string content with equals;
     * a null here (never set) matches neither the done nor the not-done case.
     */
    private String done; // 活动是否完成;0未完成其他完成
    /**
     * The fee is kept as text, so any arithmetic needs the caller to parse it, and parsing an
     * unset field meets null.
     */
    private String eveFees; // 活动费用
    private String eveName; // 活动名称
    private String eveTarget; // 活动目标
    private String eveWay; // 活动方式
    private  String id; // <-- eve_id
    private  String serContext; // 服务内容
    private String evePic;// 活动图片
    private String eveUrl;// 活动跳转地址

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getEveFees() {
        return eveFees;
    }

    public void setEveFees(String eveFees) {
        this.eveFees = eveFees;
    }

    public String getEveName() {
        return eveName;
    }

    public void setEveName(String eveName) {
        this.eveName = eveName;
    }

    public String getEveTarget() {
        return eveTarget;
    }

    public void setEveTarget(String eveTarget) {
        this.eveTarget = eveTarget;
    }

    public String getEveWay() {
        return eveWay;
    }

    public void setEveWay(String eveWay) {
        this.eveWay = eveWay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerContext() {
        return serContext;
    }

    public void setSerContext(String serContext) {
        this.serContext = serContext;
    }

    public String getEvePic() {
        return evePic;
    }

    public void setEvePic(String evePic) {
        this.evePic = evePic;
    }

    public String getEveUrl() {
        return eveUrl;
    }

    public void setEveUrl(String eveUrl) {
        this.eveUrl = eveUrl;
    }
}
