/*
 * Reply to login and profile lookup. code and info give the outcome, and memberEntity carries the
 * member's data; getters only.
 */
package com.seldarix.care.bean;

/**
 * 登录(1001)及查询个人信息(1003)返回对象
 */
public class LoginBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    private MemberEntity memberEntity;// 用户信息(含生理信息)

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public MemberEntity getMemberEntity() {
        return memberEntity;
    }
}
