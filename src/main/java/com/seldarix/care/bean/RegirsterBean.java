/*
 * Registration reply, carrying only the result code and message with no other data.
 */
package com.seldarix.care.bean;

/**
 * 注册返回对象(1002)
 */
public class RegirsterBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
