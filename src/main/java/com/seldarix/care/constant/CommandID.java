/*
 * Defines the integer codes that name each kind of server request, from login through picture
 * deletion and the metering-value query. Many codes line up with a URLConstant getter, such as
 * GO_UPGRADE with getUpgradeApp and GO_DELETE_PIC with getDeletePic.
 */
package com.seldarix.care.constant;

/**
 * 命令ID
 * 
 */
public final class CommandID {

	// #################################################
	// 命令
	// #################################################
	public static final int LOGIN_DO = 1001; // 登陆
	/**
	 * Codes run from 1001 to 1028 with no gaps or repeats; a new command needs a value not already
	 * taken so it stays distinguishable from the others.
	 */
	public static final int REGISTER_DO = 1002;// 注册
	public static final int GET_SELF_INFO = 1003;// 获取个人信息
	public static final int SET_SELF_INFO = 1004;// 设置个人信息
	public static final int GET_DAY_RECORD = 1005;// 获取日常记录
	public static final int SET_DAY_RECORD = 1006;// 设置日常记录
	public static final int GET_DOCTOR_LIST = 1007;// 获取医生列表
	public static final int GET_DOCTOR_BY_ID = 1008; // 通过医生ID获取医生
	public static final int SET_DOCTOR_ORDER = 1009;// 设置预约医生,修改预约医生
	public static final int GET_TREAT_RECORD = 1010;// 获取周期记录
	public static final int SET_TREAT_RECORD = 1011;// 设置周期数据
	public static final int FEEDBACK_DO = 1012;// 意见反馈
	public static final int LOGOUT_DO = 1013;// 退出账号
	public static final int GET_EVENT = 1014;// 获取事件列表
	public static final int BIND_PHONE = 1015;// 绑定手机号
	public static final int GET_CODE = 1016;// 获取验证码
	public static final int BIND_HALF = 1017;// 绑定另一半
	public static final int MARKING_DO = 1018;// 给系统评分
	public static final int CHANGE_PSW = 1019;// 修改密码
	/**
	 * GET_SELF_INFO and GET_INFO are separate codes, matching URLConstant's separate
	 * querySelfInfo.do and queryInfo.do endpoints.
	 */
	public static final int GET_INFO = 1020;// 获取个人信息(包括另一半信息)
	public static final int GET_YEAR_MONTH = 1021;// 获取个人周期记录的有记录的年月
	public static final int GET_RECORD_MOTH = 1022;// 获取月的周期记录
	public static final int GET_RECORD_All = 1023;// 获取全部周期记录
	public static final int GO_TEST_PSW = 1024;// 测试机密码验证接口
	public static final int GET_ORDER_EVENTS = 1025;// 我关注的医生的事件列表
	public static final int GO_UPGRADE = 1026;// 检测版本升级
	public static final int GO_DELETE_PIC = 1027;// 删除胚胎和B超单图片
	/**
	 * Highest code in use; URLConstant.getPing returns the matching ping.do endpoint.
	 */
	public static final int GET_PING_CHARGE = 1028;// 获取计量值
}
