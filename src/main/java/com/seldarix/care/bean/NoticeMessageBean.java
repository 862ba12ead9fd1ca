package com.seldarix.care.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通知消息
 *
 * Stored in the Notice table. readFlag starts as "0" (unread); NoticeMessageDao.updateReadFlag
 * sets "1".
 */
@DatabaseTable(tableName = "Notice")
public class NoticeMessageBean {
    @DatabaseField(generatedId = true)
    private long _id;// 唯一标识ID
    @DatabaseField
    private String memId;// 用户ID
    @DatabaseField
    private String type;// 消息类型
    @DatabaseField
    private String title;// 标题
    /**
     * desc is an SQL keyword, so the column has its own name. No query uses it.
     */
    @DatabaseField(columnName = "noticeDesc")
    private String desc;// 内容
    @DatabaseField
    private String recordDay;// 提醒日期 yyyy-MM-dd
    /**
     * Neither creator sets readFlag, so it must start as "0" for new messages to show as unread.
     * Only NoticeMessageDao reads and writes it, by column name, as it does flag.
     */
    @DatabaseField(defaultValue = "0")
    private String readFlag = "0";// 0未读 1已读
    @DatabaseField
    private String flag;// 删除标识

    public long get_id() {
        return _id;
    }

    public void setMemId(String memId) {
        this.memId = memId;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRecordDay(String recordDay) {
        this.recordDay = recordDay;
    }
}
