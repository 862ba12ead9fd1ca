/*
 * One region node. p_code holds the parent's code, which links provinces, cities and counties into
 * a tree.
 */
package com.seldarix.care.bean;

/**
 * 地区(省/市/县)
 */
public class Region {
    private String code;// 地区编号
    private String name;// 地区名称
    private String p_code;// 上级地区编号

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getP_code() {
        return p_code;
    }
}
