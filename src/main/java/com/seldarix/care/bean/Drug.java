/*
 * Plain Serializable holder for one drug's descriptive fields, filled and read through getters and
 * setters that do no checks or conversion. Every String field starts null, so a Drug built with
 * the default constructor returns null from each text getter until that field is set.
 */
package com.seldarix.care.bean;

import java.io.Serializable;

/**
 * ***********************************************************************
 * @描述 : TODO(药物信息)
 * ***********************************************************************
 */
public class Drug implements Serializable{

    private String drugName;// 名称
    private String drugType;// 类型
    private String drugProducer;// 生产厂家
    private String drugMain;// 主要成分
    private String drugComponent;// 功能成分,以逗号分割String
    private String drugUsage;// 用法用量
    private String drugOther;// 备注
    /**
     * The only non-String field. As an int it reads 0 when never set, rather than null like the
     * text fields, so a stored 0 cannot be told apart from unset.
     */
    private int drugPic;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugType() {
        return drugType;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public String getDrugProducer() {
        return drugProducer;
    }

    public void setDrugProducer(String drugProducer) {
        this.drugProducer = drugProducer;
    }

    public String getDrugMain() {
        return drugMain;
    }

    public void setDrugMain(String drugMain) {
        this.drugMain = drugMain;
    }

    public String getDrugComponent() {
        return drugComponent;
    }

    public void setDrugComponent(String drugComponent) {
        this.drugComponent = drugComponent;
    }

    public String getDrugUsage() {
        return drugUsage;
    }

    public void setDrugUsage(String drugUsage) {
        this.drugUsage = drugUsage;
    }

    public String getDrugOther() {
        return drugOther;
    }

    public void setDrugOther(String drugOther) {
        this.drugOther = drugOther;
    }

    public int getDrugPic() {
        return drugPic;
    }

    public void setDrugPic(int drugPic) {
        this.drugPic = drugPic;
    }
}
