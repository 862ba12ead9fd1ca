package com.seldarix.care.bean;

/**
 * 单条周期记录(1010)
 *
 * treatmentEntity stays null when the server has no record of that type on that day.
 */
public class TreatRecordBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    private TreatmentEntity treatmentEntity;// 周期记录

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public TreatmentEntity getTreatmentEntity() {
        return treatmentEntity;
    }
}
