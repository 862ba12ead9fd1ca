/*
 * Holds the signed-in member's profile and session data as plain String properties, plus one
 * nested PhysiologyEntity with cycle answers. Most fields start as empty text, so their getters
 * return "" rather than null when unset; id, token and tokenTime start null. No setter here
 * validates or converts its argument.
 */
package com.seldarix.care.bean;

/**
 * ***********************************************************************
 * @类名 : MemberEntity
 * @描述 : TODO(用户信息)
 * ***********************************************************************
 */
public class MemberEntity {
    /**
     * Starts null, unlike most fields below, so a fresh MemberEntity has no id while its text
     * profile fields already read as empty.
     */
    private String id;// id
    private String token;// 密钥
    /**
     * The expiry is kept as text, so comparing it with a clock value requires parsing by the
     * caller; it is null until set.
     */
    private String tokenTime;// 密钥过期时间戳
    private String memName = "";// 过度阶段保存手机号
    /**
     * Held as plain text in memory with no hashing or masking here, so whatever the setter
     * receives is what getMemPwd returns.
     */
    private String memPwd = "";// 手机登录保存 验证码保存
    private String memPic = "";// 照片(备用)
    private String memNickName = "";// 名字
    private String memPhone = "";// 手机
    private String memBday = "";// 生日
    private String memPreDate = "";// 预产期
    private String memPri = "";// 省/市
    private String memCity = "";// 市
    private String memCounty = "";// 县/区/县Id
    private String memPhase = "";// 备孕：问卷调查 怀孕：预产期，分娩：实际产期
    private String memSex = "";// 性别
    /**
     * memCount and memBalance are stored as text, so arithmetic needs parsing; the initial value
     * "" would make Integer.parseInt throw NumberFormatException.
     */
    private String memCount = "";// 用户积分
    private String memLevel = "";// 会员等级
    private String memHalfId = "";// 检测号码
    private String memBalance = "";// 用户余额
    private String memOs = "";// 备注
    private String regTime = "";// 注册时间
    private String jihua = ""; // 受孕计划
    private String event = ""; // 事件ID
    /**
     * Starts as "" like the other profile fields; its getter and setter keep the spelling
     * isPregnency.
     */
    private String isPregnency = "";
    /**
     * Created eagerly so getPhysiologyEntity returns a usable object on a new member; only
     * setPhysiologyEntity(null) makes it null.
     */
    private PhysiologyEntity physiologyEntity = new PhysiologyEntity();// 问卷调查


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(String tokenTime) {
        this.tokenTime = tokenTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public String getMemPwd() {
        return memPwd;
    }

    public void setMemPwd(String memPwd) {
        this.memPwd = memPwd;
    }

    public String getMemPic() {
        return memPic;
    }

    public void setMemPic(String memPic) {
        this.memPic = memPic;
    }

    public String getMemNickName() {
        return memNickName;
    }

    public void setMemNickName(String memNickName) {
        this.memNickName = memNickName;
    }

    public String getMemPhone() {
        return memPhone;
    }

    public void setMemPhone(String memPhone) {
        this.memPhone = memPhone;
    }

    public String getMemBday() {
        return memBday;
    }

    public void setMemBday(String memBday) {
        this.memBday = memBday;
    }

    public String getMemPreDate() {
        return memPreDate;
    }

    public void setMemPreDate(String memPreDate) {
        this.memPreDate = memPreDate;
    }

    public String getMemPri() {
        return memPri;
    }

    public void setMemPri(String memPri) {
        this.memPri = memPri;
    }

    public String getMemCity() {
        return memCity;
    }

    public void setMemCity(String memCity) {
        this.memCity = memCity;
    }

    public String getMemCounty() {
        return memCounty;
    }

    public void setMemCounty(String memCounty) {
        this.memCounty = memCounty;
    }

    public String getMemPhase() {
        return memPhase;
    }

    public void setMemPhase(String memPhase) {
        this.memPhase = memPhase;
    }

    public String getMemSex() {
        return memSex;
    }

    public void setMemSex(String memSex) {
        this.memSex = memSex;
    }

    public String getMemCount() {
        return memCount;
    }

    public void setMemCount(String memCount) {
        this.memCount = memCount;
    }

    public String getMemLevel() {
        return memLevel;
    }

    public void setMemLevel(String memLevel) {
        this.memLevel = memLevel;
    }

    public String getMemHalfId() {
        return memHalfId;
    }

    public void setMemHalfId(String memHalfId) {
        this.memHalfId = memHalfId;
    }

    public String getMemBalance() {
        return memBalance;
    }

    public void setMemBalance(String memBalance) {
        this.memBalance = memBalance;
    }

    public String getMemOs() {
        return memOs;
    }

    public void setMemOs(String memOs) {
        this.memOs = memOs;
    }

    public PhysiologyEntity getPhysiologyEntity() {
        return physiologyEntity;
    }

    /**
     * Replaces the reference, so the member then shares that PhysiologyEntity object with the
     * caller, and changes made through either are visible to both.
     */
    public void setPhysiologyEntity(PhysiologyEntity physiologyEntity) {
        this.physiologyEntity = physiologyEntity;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }


    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getIsPregnency() {
        return isPregnency;
    }

    public void setIsPregnency(String isPregnency) {
        this.isPregnency = isPregnency;
    }

    public String getJihua() {
        return jihua;
    }

    public void setJihua(String jihua) {
        this.jihua = jihua;
    }
}
