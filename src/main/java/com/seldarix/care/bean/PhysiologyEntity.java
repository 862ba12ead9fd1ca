/*
 * Serializable holder for a member's cycle questionnaire answers, nested inside MemberEntity.
 * Every field starts as empty text, so getters return "" until set. Values stay as strings,
 * including coded choices, and nothing here checks them against the allowed codes.
 */
package com.seldarix.care.bean;

import java.io.Serializable;

/**
 * ***********************************************************************
 * @描述 : TODO(备孕阶段时保存用户的信息,然后做相对应的处理)
 * ***********************************************************************
 */
public class PhysiologyEntity implements  Serializable {
    private String firstMenst= "";// 初潮
    /**
     * Holds the code as text, e.g. "1"; an unset field reads "" and matches none of the codes.
     */
    private String isLaw= "";// 月经是否规律(0规律 1:轻微不规律 2:非常不规律)
    private String menstDays= "";// 月经周期
    private String corpusLuteum= "";// 黄体期
    private String menstCycle= "";// 月经时长(0：4天以内 1:4-7天 2:7天以上)

    public String getFirstMenst() {
        return firstMenst;
    }

    public void setFirstMenst(String firstMenst) {
        this.firstMenst = firstMenst;
    }

    public String getIsLaw() {
        return isLaw;
    }

    public void setIsLaw(String isLaw) {
        this.isLaw = isLaw;
    }

    public String getMenstDays() {
        return menstDays;
    }

    public void setMenstDays(String menstDays) {
        this.menstDays = menstDays;
    }

    public String getCorpusLuteum() {
        return corpusLuteum;
    }

    public void setCorpusLuteum(String corpusLuteum) {
        this.corpusLuteum = corpusLuteum;
    }

    public String getMenstCycle() {
        return menstCycle;
    }

    public void setMenstCycle(String menstCycle) {
        this.menstCycle = menstCycle;
    }
}
