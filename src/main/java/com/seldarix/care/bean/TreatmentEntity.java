/*
 * Holds one treatment-cycle record as an ORMLite row of the RecordTreat table, the same name as
 * TableConstant.DB_TABLE_RECORD_TREAT. Every column is a String with plain getters and setters,
 * and only the local key _id is numeric. The picture list has no DatabaseField annotation, so
 * ORMLite does not store it as a column, and addPicPath grows it in memory.
 */
package com.seldarix.care.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import framework.util.xml.ItemType;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "RecordTreat")
public class TreatmentEntity {

	/**
	 * Local key that ORMLite fills in on insert; it is kept apart from id, which holds the
	 * server-side identifier.
	 */
	@DatabaseField(generatedId = true)
	private long _id;// 唯一标识ID
	@DatabaseField
	private String id;// 服务器唯一标识ID
	@DatabaseField
	private String memId;// 用户的ID
	/**
	 * Fields given "" start non-null, so their getters return an empty string until set; id, memId
	 * and treType have no initializer and start as null.
	 */
	@DatabaseField
	private String recordDate = "";// 记录日期
	@DatabaseField
	private String trePlan = ""; // 周期方案简称
	@DatabaseField
	private String planDesc = "";// 周期方案详情
	@DatabaseField
	private String treDate = ""; // 取卵日期
	@DatabaseField
	private String eggCount = ""; // 周期取卵数
	@DatabaseField
	private String embryoCount = ""; // 周期胚胎数
	@DatabaseField
	private String treResult = ""; // 是否生化妊娠
	@DatabaseField
	private String embryoType = ""; // 胚胎类型
	@DatabaseField
	private String treType; // 周期类型
	/**
	 * ItemType names PicPath as the list's element type; the field stays null until setPicPath or
	 * addPicPath assigns it.
	 */
	@ItemType(value=PicPath.class)
	private List<PicPath> picPath;
	
	public String getMemId() {
		return memId;
	}

	public void setMemId(String memId) {
		this.memId = memId;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getTrePlan() {
		return trePlan;
	}

	public void setTrePlan(String trePlan) {
		this.trePlan = trePlan;
	}

	public String getTreDate() {
		return treDate;
	}

	public void setTreDate(String treDate) {
		this.treDate = treDate;
	}

	public String getEggCount() {
		return eggCount;
	}

	public void setEggCount(String eggCount) {
		this.eggCount = eggCount;
	}

	public String getEmbryoCount() {
		return embryoCount;
	}

	public void setEmbryoCount(String embryoCount) {
		this.embryoCount = embryoCount;
	}

	public String getTreResult() {
		return treResult;
	}

	public void setTreResult(String treResult) {
		this.treResult = treResult;
	}

	public String getEmbryoType() {
		return embryoType;
	}

	public void setEmbryoType(String embryoType) {
		this.embryoType = embryoType;
	}

	public String getTreType() {
		return treType;
	}

	public void setTreType(String treType) {
		this.treType = treType;
	}

	public String getPlanDesc() {
		return planDesc;
	}

	public void setPlanDesc(String planDesc) {
		this.planDesc = planDesc;
	}

	public List<PicPath> getPicPath() {
		return picPath;
	}

	public void setPicPath(List<PicPath> picPath) {
		this.picPath = picPath;
	}

	public void addPicPath(PicPath pp) {
		// Creates the list on first add, so adding works right after construction or after
		// setPicPath(null); a list passed to setPicPath is appended to directly rather than
		// copied.
		if (null == picPath) {
			picPath = new ArrayList<PicPath>();
		}
		picPath.add(pp);
	}
	
	
}
