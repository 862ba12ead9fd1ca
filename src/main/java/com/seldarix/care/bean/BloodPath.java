package com.seldarix.care.bean;

/**
 * 验血图片
 *
 * id is the server picture id, picPath the image URL.
 */
public class BloodPath extends PicPath {
}
