/*
 * Collects the column names, sync-state values and storage locations used by the local database
 * and the image cache.
 */
package com.seldarix.care.constant;

import android.os.Environment;

/**
 * 数据库配置常量
 * 
 */
public class DBConstant {
	/** 表中字段常量 */
	public static final String _ID = "_id";
	public static final String RECEIVE_TIME = "receiveTime"; // 消息接收时间
	public static final String ID = "id";// 唯一标识ID
	public static final String NEWFLAG = "NEWFLAG";// 新闻公告新消息标识
	/**
	 * The three sync states are stored as the strings YES, NO and ING, so any comparison must use
	 * these exact values.
	 */
	public static final String SYNC_YES = "YES"; // 新消息同步已处理过
	public static final String SYNC_NO = "NO"; // 新消息同步没处理过
	public static final String SYNC_ING = "ING"; // 新消息同步ing

	public static final String CASENO = "caseNo"; // 病例编号
	public static final String FLAG = "flag";// 档案 标识
	public static final String STATUS = "status"; // 表单状态
	public static final String MODCODE = "modCode"; // 模块类型
	public static final String DELETE_FLAG = "deleteFlag"; // 删除标识
	public static final String UPLOAD_FLAG = "uploadFlag"; // 是否上传标识
	public static final String DOWNLOAD_FLAG = "downLoadFlag"; // 是否下载标识

	/** ROOT目录 */
	public static final String DATA_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Read from the external-storage directory once, when the class is first loaded, just like
	 * DATA_ROOT; both hold the same path, and later storage changes are not seen.
	 */
	public static final String IMAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** 数据库目录保存路径 */
	public static final String DATA_PATH = "seldarix" + "/" + "seldarixDB";
	/** Android Image */
	public static final String IMAGE_PATH = "cache";
	/** Android Image 全路径 */
	public static final String IMAGE_CATH_PATH = IMAGE_ROOT + "/" + IMAGE_PATH + "/";
	/** 数据库名(不进行加密) */
	public static final String DATA_DB = "seldarix.db";

}
