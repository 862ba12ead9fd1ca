package com.seldarix.care.bean;

/**
 * B超图片
 *
 * id is the server picture id, picPath the image URL.
 */
public class Bpath extends PicPath {
}
