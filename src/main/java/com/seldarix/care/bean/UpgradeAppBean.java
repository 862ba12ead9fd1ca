/*
 * Version check reply. code and info report the outcome, and verUptEntity holds the version
 * details; the class has getters only.
 */
package com.seldarix.care.bean;

/**
 * 版本升级返回对象(1026)
 */
public class UpgradeAppBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    private VerUptEntity verUptEntity;// 版本信息

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public VerUptEntity getVerUptEntity() {
        return verUptEntity;
    }
}
