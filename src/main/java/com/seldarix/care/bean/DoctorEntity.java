/*
 * Carries one doctor's profile, bank, rating and relationship flags as plain String properties,
 * read and written through getters and setters that only assign or return the field. Every field
 * is a String, including counts, balances, fees and yes/no flags, so any arithmetic or test needs
 * parsing or string comparison by the caller. Nine display fields (docHospName, docName, serFees,
 * docExpertise, docProfile, docTitle, docPic, docIndSign, docDuty) start as empty text, and all
 * the rest start null. The class implements Serializable.
 */
package com.seldarix.care.bean;

import java.io.Serializable;

/**
 * 医生信息
 *
 */
public class DoctorEntity implements Serializable
{

    /**
     * Kept as text because a 23-digit account number cannot fit a long, whose maximum
     * 9223372036854775807 has 19 digits; text also keeps any leading zeros.
     */
    private String bankAccount;// 银行卡号　　格式是23位的数字(字符串)
    private String bankName;// 银行名字 　　中英文都可以
    private String bankUserName;// 银行卡姓名 　
    private String clinicCount;// 诊所总量(字符串格式)
    private String docAccount;// 账户
    private String docAttr;// 部门属性(主要是什么)
    /**
     * The balance is text, so parse it before adding or comparing; it has no initial value and is
     * null until set.
     */
    private String docBalance;// 医生余额(字符串数字格式)
    private String docBday;// 生日
    private String docBranch;// 部门(医学院)
    private String docCerti;// 证书信息
    private String docCity;// 所在城市 (字符串类型 对应的是区域)
    private String docContacts;// 联系人电话
    private String docCount;// 登录ID
    private String docCounty;// 所在县(对应的也是区域信息)
    private String docDpt;// 所在科目
    /**
     * One of the fields initialised to "", so getDocHospName returns empty text rather than null
     * on a fresh object and can be displayed without a null check.
     */
    private String docHospName = "";// 医生所在医院名称
    private String docHospPlace;// 医生所在医院地址
    private String docInte;// 个人信息(保存在数据库里面个人信息,用户暂时保存在表格里面,app本地无保存)
    private String docKol;// 是否外专家
    private String docLevel;// 级别(主任 副主任...)
    private String docName = "";// 真实姓名
    private String docPri;// (省份(对应的区域))
    private String docRepr;// 代表医生
    private String docSex;// 性别

    /**
     * isAuth, isLike and isWoman are flags held as text. Compare them with "1".equals(flag): a
     * null flag that was never set makes that false, whereas flag.equals("1") would throw
     * NullPointerException.
     */
    private String isAuth;// 是否认证　1是0否
    private String isLike;// 是否喜欢 1是0否
    private String isWoman;// 是否咨询(0: 否, 1:是 表示用户是否向此医生发起过咨询,未指定专家,填0)
    private String memCount;// 医生的患者数

    private String orderDate;// 下单时间

    private String reprDocGrade;// 代表医生等级(用户是系统给的::：男性生殖健康专家,助孕经验丰富,女性孕育和生殖健康专家,产科专家,内分泌专家(糖尿病、甲状腺疾病等),妇科专家)

    private String satisf;// 满意度
    private String satisfTotal;// 满意总人数

    /**
     * The fee starts as "" rather than null, and Double.parseDouble("") or new BigDecimal("")
     * throws NumberFormatException, so check for empty before parsing.
     */
    private String serFees = "";// 服务费
    private String womanHeal;// 男性生殖健康度;美业值
    private String womanHealGrade;// 男性生殖健康度;美业等级(字符串类型)
    /**
     * dueDate and orderDate are dates held as text, and no format is enforced here.
     */
    private String dueDate;// 到期时间（inte to date）

    private String docExpertise = "";// 擅长


    private String isFocus;// 是否关注(字符串格式)
    private String isClinic; // 是否升级代诊所(0: 否, 1: 是)



    private String docProfile = ""; // 简介

    private String docTitle = ""; // 职位(科主任)

    private String docPic = "";// 医生头像路径
    private String docIndSign = "";// 个人签名(用途个人签名就是一句话)
    private String docDuty = ""; // 职责






    /**
     * Starts null and changes only through setId, which accepts any value including null.
     */
    private String id; // domcare.doc_id



    private String isAdviser;// 是否是顾问(看不到隐藏)

    /**
     * Like every accessor in this class, it returns the stored reference as is, with no defaulting
     * or trimming.
     */
    public String getDocAccount()
    {
        return docAccount;
    }

    public void setDocAccount(String docAccount)
    {
        this.docAccount = docAccount;
    }

    public String getDocPic()
    {
        return docPic;
    }

    public void setDocPic(String docPic)
    {
        this.docPic = docPic;
    }

    /**
     * docName starts as "", so this getter gives empty text, not null, for a doctor whose name was
     * never set.
     */
    public String getDocName()
    {
        return docName;
    }

    public void setDocName(String docName)
    {
        this.docName = docName;
    }

    public String getDocBday()
    {
        return docBday;
    }

    public void setDocBday(String docBday)
    {
        this.docBday = docBday;
    }

    public String getDocSex()
    {
        return docSex;
    }

    public void setDocSex(String docSex)
    {
        this.docSex = docSex;
    }

    public String getDocContacts()
    {
        return docContacts;
    }

    public void setDocContacts(String docContacts)
    {
        this.docContacts = docContacts;
    }

    public String getDocPri()
    {
        return docPri;
    }

    public void setDocPri(String docPri)
    {
        this.docPri = docPri;
    }

    public String getDocCity()
    {
        return docCity;
    }

    public void setDocCity(String docCity)
    {
        this.docCity = docCity;
    }

    public String getDocCounty()
    {
        return docCounty;
    }

    public void setDocCounty(String docCounty)
    {
        this.docCounty = docCounty;
    }

    public String getDocIndSign()
    {
        return docIndSign;
    }

    public void setDocIndSign(String docIndSign)
    {
        this.docIndSign = docIndSign;
    }

    public String getDocHospName()
    {
        return docHospName;
    }

    public void setDocHospName(String docHospName)
    {
        this.docHospName = docHospName;
    }

    public String getDocHospPlace()
    {
        return docHospPlace;
    }

    public void setDocHospPlace(String docHospPlace)
    {
        this.docHospPlace = docHospPlace;
    }

    public String getDocLevel()
    {
        return docLevel;
    }

    public void setDocLevel(String docLevel)
    {
        this.docLevel = docLevel;
    }

    public String getDocInte()
    {
        return docInte;
    }

    public void setDocInte(String docInte)
    {
        this.docInte = docInte;
    }

    public String getDocCerti()
    {
        return docCerti;
    }

    public void setDocCerti(String docCerti)
    {
        this.docCerti = docCerti;
    }

    public String getDocExpertise()
    {
        return docExpertise;
    }

    public void setDocExpertise(String docExpertise)
    {
        this.docExpertise = docExpertise;
    }

    public String getDocProfile()
    {
        return docProfile;
    }

    public void setDocProfile(String docProfile)
    {
        this.docProfile = docProfile;
    }

    /**
     * Returns the balance string as stored; with no initial value it is null on a fresh object, so
     * parsing it needs a null check first.
     */
    public String getDocBalance()
    {
        return docBalance;
    }

    public void setDocBalance(String docBalance)
    {
        this.docBalance = docBalance;
    }

    public String getBankName()
    {
        return bankName;
    }

    public void setBankName(String bankName)
    {
        this.bankName = bankName;
    }

    public String getBankAccount()
    {
        return bankAccount;
    }

    /**
     * Stores the account number as given; no length or digit check is made here.
     */
    public void setBankAccount(String bankAccount)
    {
        this.bankAccount = bankAccount;
    }

    public String getBankUserName()
    {
        return bankUserName;
    }

    public void setBankUserName(String bankUserName)
    {
        this.bankUserName = bankUserName;
    }

    /**
     * Returns "" on a fresh object; see the field note on parsing it.
     */
    public String getSerFees()
    {
        return serFees;
    }

    public void setSerFees(String serFees)
    {
        this.serFees = serFees;
    }

    public String getDocDpt()
    {
        return docDpt;
    }

    public void setDocDpt(String docDpt)
    {
        this.docDpt = docDpt;
    }

    public String getDocBranch()
    {
        return docBranch;
    }

    public void setDocBranch(String docBranch)
    {
        this.docBranch = docBranch;
    }

    public String getDocAttr()
    {
        return docAttr;
    }

    public void setDocAttr(String docAttr)
    {
        this.docAttr = docAttr;
    }

    public String getDocDuty()
    {
        return docDuty;
    }

    public void setDocDuty(String docDuty)
    {
        this.docDuty = docDuty;
    }

    public String getDocTitle()
    {
        return docTitle;
    }

    public void setDocTitle(String docTitle)
    {
        this.docTitle = docTitle;
    }

    public String getDocRepr()
    {
        return docRepr;
    }

    public void setDocRepr(String docRepr)
    {
        this.docRepr = docRepr;
    }

    public String getReprDocGrade()
    {
        return reprDocGrade;
    }

    public void setReprDocGrade(String reprDocGrade)
    {
        this.reprDocGrade = reprDocGrade;
    }

    public String getWomanHeal()
    {
        return womanHeal;
    }

    public void setWomanHeal(String womanHeal)
    {
        this.womanHeal = womanHeal;
    }

    public String getWomanHealGrade()
    {
        return womanHealGrade;
    }

    public void setWomanHealGrade(String womanHealGrade)
    {
        this.womanHealGrade = womanHealGrade;
    }

    public String getDocKol()
    {
        return docKol;
    }

    public void setDocKol(String docKol)
    {
        this.docKol = docKol;
    }

    public String getDocCount()
    {
        return docCount;
    }

    public void setDocCount(String docCount)
    {
        this.docCount = docCount;
    }

    public String getIsClinic()
    {
        return isClinic;
    }

    public void setIsClinic(String isClinic)
    {
        this.isClinic = isClinic;
    }

    /**
     * Returns the text flag, or null if never set; getIsClinic, getIsFocus, getIsLike, getIsAuth
     * and getIsAdviser behave the same way, as none of those fields has an initial value.
     */
    public String getIsWoman()
    {
        return isWoman;
    }

    public void setIsWoman(String isWoman)
    {
        this.isWoman = isWoman;
    }

    public String getOrderDate()
    {
        return orderDate;
    }

    public void setOrderDate(String orderDate)
    {
        this.orderDate = orderDate;
    }

    public String getDueDate()
    {
        return dueDate;
    }

    public void setDueDate(String dueDate)
    {
        this.dueDate = dueDate;
    }

    public String getIsFocus()
    {
        return isFocus;
    }

    public void setIsFocus(String isFocus)
    {
        this.isFocus = isFocus;
    }

    public String getIsLike()
    {
        return isLike;
    }

    public void setIsLike(String isLike)
    {
        this.isLike = isLike;
    }

    public String getIsAdviser()
    {
        return isAdviser;
    }

    public void setIsAdviser(String isAdviser)
    {
        this.isAdviser = isAdviser;
    }

    /**
     * Returns null until setId runs, unlike getDocName, which returns "" by default.
     */
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getClinicCount()
    {
        return clinicCount;
    }

    public void setClinicCount(String clinicCount)
    {
        this.clinicCount = clinicCount;
    }

    public String getMemCount()
    {
        return memCount;
    }

    /**
     * The count is stored as text, so parse it before comparing: as strings "10" sorts before "9".
     */
    public void setMemCount(String memCount) {
        this.memCount = memCount;
    }

    public String getSatisf() {
        return satisf;
    }

    public void setSatisf(String satisf) {
        this.satisf = satisf;
    }

    /**
     * satisf and satisfTotal are separate text values; deriving a ratio means parsing both, and
     * either may be null when not set.
     */
    public String getSatisfTotal() {
        return satisfTotal;
    }

    public void setSatisfTotal(String satisfTotal) {
        this.satisfTotal = satisfTotal;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }
}
