/*
 * Tracks one picture per row in its ORMLite table, linking a member, a record and the uploaded
 * picture's id with local sync bookkeeping. Every property is a persisted column, and _id is
 * generated by the database on insert and written back into the object.
 */
package com.seldarix.care.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 图片存储对象
 *
 */
@DatabaseTable(tableName = "BobPicture")
public class PictureBean {
    @DatabaseField(generatedId = true)
    private long _id;
    @DatabaseField
    private String memId;// 用来标识用户
    @DatabaseField
    private String recordDay;// 月经记录ID
    @DatabaseField
    private String recordId; //记录ID（服务器存储ID标识）
    @DatabaseField
    private String picId;// 上传后的ID
    @DatabaseField
    private String picType;// 图片类型0:时间轴图片.1:记录图片
    /**
     * defaultValue = "0" sets the column default in the table definition, while the Java field
     * itself starts null; the counter is text, so incrementing it means parsing and setting it
     * again.
     */
    @DatabaseField(defaultValue = "0")
    private String syncNum;// 默认值：0，同步次数：每同步成功一次次数+1,同步5次不成功标记不同步
    @DatabaseField
    private String status;// 默认值：0保存服务器成功 -1:保存到本地
    /**
     * Starts as empty text, while the other String columns start null and store null until set.
     */
    @DatabaseField
    private String picUrl = "";// 图片路径，用于上传图片使用
    @DatabaseField
    private String dbId; // 数据ID

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public String getRecordDay() {
        return recordDay;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Placed after the recordId accessors, but like every setter here it only replaces the field.
     */
    public void setRecordDay(String recordDay) {
        this.recordDay = recordDay;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getSyncNum() {
        return syncNum;
    }

    public void setSyncNum(String syncNum) {
        this.syncNum = syncNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }
}
