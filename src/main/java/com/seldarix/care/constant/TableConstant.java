package com.seldarix.care.constant;

/**
 * 表名常量
 * 
 */
public class TableConstant {	
	/**公用数据库表*************************************************************/
	/** 用户信息 */
	public static final String DB_TABLE_USERINFO = "UserInfo";
	/** 照片墙 */
	public static final String DB_TABLE_BOB_PICTURE = "BobPicture";
	/** 树状数据 */
	public static final String DB_TABLE_TREE_DATA = "TreeData";
	/** 日常记录表 */
	public static final String DB_TABLE_RECORD_DAY = "RecordDay";
	/** 周期记录表 */
	public static final String DB_TABLE_RECORD_TREAT = "RecordTreat";
	/** 通知信息表 */
	public static final String DB_TABLE_NOTICE = "Notice";

}
