package com.seldarix.care.bean;

/**
 * 有周期记录的年月(1021)
 */
public class TreatmentYearMonthBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
}
