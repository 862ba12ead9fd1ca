package com.seldarix.care.bean;

/**
 * 我关注的医生的事件(1025)
 *
 * orderEntity stays null when the member has no plan.
 */
public class OrderEventBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    private OrderEntity orderEntity;// 计划信息

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public OrderEntity getOrderEntity() {
        return orderEntity;
    }
}
