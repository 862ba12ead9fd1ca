package com.seldarix.care.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 树形控件数据
 *
 * time is yyyy-MM-dd; type is "0" for a day record or the treType of a treatment.
 */
@DatabaseTable(tableName = "TreeData")
public class TreeFlagBean {
    @DatabaseField(generatedId = true)
    private long _id;// 唯一标识ID
    @DatabaseField
    private String time;// 日期 yyyy-MM-dd
    @DatabaseField
    private String type;// 0当日记录 1~8周期记录类型
    @DatabaseField
    private String title;// 标题
    /**
     * The columns below are read only by TreeDataDao.updatePicSyncStatus/updatePicSyncId.
     */
    @DatabaseField
    private String memId;// 用户ID
    @DatabaseField
    private String recordDay;// 记录日期
    @DatabaseField
    private String recordId;// 记录ID
    @DatabaseField
    private String picId;// 图片ID
    @DatabaseField
    private String picType;// 图片类型
    @DatabaseField
    private String status;// 同步状态
    @DatabaseField
    private String syncNum;// 同步次数

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
