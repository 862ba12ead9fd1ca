package com.seldarix.care.bean;

/**
 * 试纸图片
 *
 * id is the server picture id, picPath the image URL.
 */
public class PaperPath extends PicPath {
}
