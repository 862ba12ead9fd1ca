package com.seldarix.care.bean;

/**
 * 有周期记录的年月(1021)
 */
public class TreatmentYearMonthBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
