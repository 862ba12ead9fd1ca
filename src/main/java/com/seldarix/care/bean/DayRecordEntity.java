/*
 * Holds one day's record for a member and serves two mappings at once. ORMLite persists each
 * @DatabaseField to table RecordDay. The three @ItemType lists of BloodPath, Bpath and PaperPath
 * have no @DatabaseField, so they get no column and are carried only for the XML layer. Most
 * String columns start as empty text, but id and memId start null, so a freshly built record
 * stores nulls there unless they are set.
 */
package com.seldarix.care.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import framework.util.xml.ItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * *********************************************************************** @ClassName : DayRecordEntity
 * @描述 : bob xml 格式
 *        ***********************************************************************
 */
@DatabaseTable(tableName = "RecordDay")
public class DayRecordEntity {
    @DatabaseField
    private String bodyTemp = "";// 体温
    /**
     * Separate from _id: this is a plain column filled only through setId, while _id is the local
     * row key.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String sleptTogether = "";// 同房行为(字符串格式以逗号分割)
    @DatabaseField
    private String leftFollicle = "";// 左卵泡 右卵泡值(字符串格式以逗号分割)
    @DatabaseField
    private String rightFollicle = "";// 右卵泡 左卵泡值(字符串格式以逗号分割)
    @DatabaseField
    private String intimaThk = "";// 内膜
    @DatabaseField
    private String areOvulation = "";// '是否排卵','1','预测都卵,0非排卵,2排卵'
    @DatabaseField
    private String recordDate = "";// 时间记录  yyyy-MM-dd
    @DatabaseField
    private String bloodDate = "";// 时间记录  yyyy-MM-dd HH:mm:ss
    @DatabaseField
    private String paperType = "";// 排卵试纸效果
    @DatabaseField
    private String healthStatus = "";// 健康状态 对应数字
    @DatabaseField
    private String mood = "";// 心情 对应数字
    @DatabaseField
    private String supplement = "";// 补充
    @DatabaseField
    private String today = "";// 记录状态时间
    /**
     * Starts null and nothing here sets it, so a record persisted without a setMemId call stores
     * null in this column, and an SQL equality filter on member will not match that row.
     */
    @DatabaseField
    private String memId;// 当前登录用户的ID  用于数据库查询存储标记
    /**
     * With generatedId = true the database supplies this key when the row is created, so leave it
     * 0 on new records; ORMLite writes the generated value back into the field after create.
     */
    @DatabaseField(generatedId = true)
    private long _id;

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

    public String getBodyTemp() {
        return bodyTemp;
    }

    public void setBodyTemp(String bodyTemp) {
        this.bodyTemp = bodyTemp;
    }

    public String getSleptTogether() {
        return sleptTogether;
    }

    public void setSleptTogether(String sleptTogether) {
        this.sleptTogether = sleptTogether;
    }

    public String getLeftFollicle() {
        return leftFollicle;
    }

    public void setLeftFollicle(String leftFollicle) {
        this.leftFollicle = leftFollicle;
    }

    public String getRightFollicle() {
        return rightFollicle;
    }

    public void setRightFollicle(String rightFollicle) {
        this.rightFollicle = rightFollicle;
    }

    public String getIntimaThk() {
        return intimaThk;
    }

    public void setIntimaThk(String intimaThk) {
        this.intimaThk = intimaThk;
    }

    public String getAreOvulation() {
        return areOvulation;
    }

    public void setAreOvulation(String areOvulation) {
        this.areOvulation = areOvulation;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }


    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        this.healthStatus = healthStatus;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getBloodDate() {
        return bloodDate;
    }

    public void setBloodDate(String bloodDate) {
        this.bloodDate = bloodDate;
    }

    /**
     * Returns null until addBloodPath or setBloodPath has run.
     */
    public List<BloodPath> getBloodPath() {
        return bloodPath;
    }

    public void setBloodPath(List<BloodPath> bloodPath) {
        this.bloodPath = bloodPath;
    }


    /**
     * Lazily creates the list, so the first add on a new record works. The list is not an ORMLite
     * column, so it comes back null when the record is loaded from the table.
     */
    public void addBloodPath(BloodPath bloodpath) {
        if (bloodPath == null)
            bloodPath = new ArrayList<BloodPath>();
        bloodPath.add(bloodpath);
    }

    public List<Bpath> getBpath() {
        return bpath;
    }

    public void setBpath(List<Bpath> bpath) {
        this.bpath = bpath;
    }

    /**
     * The parameter shadows the field, hence the explicit this.bpath; without the this prefix, the
     * names would refer to the Bpath argument, not the list.
     */
    public void addBpath(Bpath bpath) {
        if (this.bpath == null)
            this.bpath = new ArrayList<Bpath>();
        this.bpath.add(bpath);
    }

    public List<PaperPath> getPaperPath() {
        return paperPath;
    }

    public void setPaperPath(List<PaperPath> paperPath) {
        this.paperPath = paperPath;
    }

    /**
     * Same lazy-create pattern as addBpath; after setPaperPath with an existing list, later adds
     * go into that shared list.
     */
    public void addPaperPath(PaperPath paperPath) {
        if (this.paperPath == null)
            this.paperPath = new ArrayList<PaperPath>();
        this.paperPath.add(paperPath);
    }

    /**
     * Element class for the XML layer; these lists are kept outside the RecordDay table.
     */
    @ItemType(BloodPath.class)
    private List<BloodPath> bloodPath;

    @ItemType(Bpath.class)
    private List<Bpath> bpath;

    @ItemType(PaperPath.class)
    private List<PaperPath> paperPath;

}
