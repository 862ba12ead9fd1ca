package com.seldarix.care.bean;

/**
 * 验血图片
 *
 * id is the server picture id, picPath the image URL.
 */
public class BloodPath {
    private String id;// 图片ID
    private String picPath;// 图片地址
    private String picType;// 图片类型: 1B超 2试纸 9验血 3~6周期记录

    public String getId() {
        return id;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPicType() {
        return picType;
    }
}
