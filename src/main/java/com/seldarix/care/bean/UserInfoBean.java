/*
 * Maps one row of the UserInfo table through ORMLite, holding a doctor's identifier, avatar,
 * nickname and sex as strings beside a generated local key.
 */
package com.seldarix.care.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserInfo")
public class UserInfoBean {
    
	/**
	 * Generated by ORMLite on insert; docId starts as null while the other text fields start as
	 * empty strings.
	 */
	@DatabaseField(generatedId = true)
    private long _id;// 唯一标识ID
    @DatabaseField
    private String docId;// 医生ID
    @DatabaseField
    private String docHead = ""; // 医生头像
    @DatabaseField
    private String docNickName = ""; // 医生昵称
    @DatabaseField
    private String docSex = ""; // 医生性别
	
	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocHead() {
		return docHead;
	}

	public void setDocHead(String docHead) {
		this.docHead = docHead;
	}

	public String getDocNickName() {
		return docNickName;
	}

	public void setDocNickName(String docNickName) {
		this.docNickName = docNickName;
	}

	public String getDocSex() {
		return docSex;
	}

	public void setDocSex(String docSex) {
		this.docSex = docSex;
	}
    
}
