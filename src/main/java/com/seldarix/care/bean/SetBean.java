package com.seldarix.care.bean;

/**
 * 通用修改操作返回对象
 *
 * id is the record id the server assigned (1006, 1011). orderType echoes the type sent
 * with 1009.
 */
public class SetBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    private String id;// 记录ID
    private String orderType;// 预约类型: 1关注 2点赞 3聘请 5推荐

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getId() {
        return id;
    }

    public String getOrderType() {
        return orderType;
    }
}
