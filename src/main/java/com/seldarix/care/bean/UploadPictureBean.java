/*
 * Reply to a picture upload. Besides code and info, it returns the id the server gave the picture
 * and the address where it is stored.
 */
package com.seldarix.care.bean;

/**
 * 图片上传返回对象
 */
public class UploadPictureBean {
    private String code;// 返回码: 200成功, 202登录失效
    private String info;// 返回提示信息
    private String id;// 服务器图片ID
    private String picPath;// 图片地址

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getId() {
        return id;
    }

    public String getPicPath() {
        return picPath;
    }
}
