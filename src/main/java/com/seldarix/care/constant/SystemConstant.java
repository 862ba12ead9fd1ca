/*
 * Gathers app-wide settings: the request success code, wait times, debug switches, message status
 * codes, sharing text and a few fixed web addresses. Most entries are compile-time constants,
 * while the debug switches and loggerLever are mutable statics that any code can change at run
 * time.
 */
package com.seldarix.care.constant;

import android.os.Environment;

/**
 * 系统常量
 * 
 */
public class SystemConstant {

	/**
	 * Resolved once, when the class loads, so it reflects the storage directory at that moment.
	 */
	public static final String SD_ROOT = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	/**
	 * 接口请求成功状态码
	 */
	public final static String App_REQUEST_SUCCESS_CODE = "200";

	/** 当错误异常时等待app恢复的时间(毫秒) */
	public final static int APP_EXCEPTION_SLEEP_TIME = 1 * 60 * 1000;

	/** 当token失效时等待用户自动登陆的时间(毫秒) */
	public final static int APP_TOKEN_UNVALIDATE_SLEEP_TIME = 2 * 60 * 1000;

	/** 请求出错信息关键字 */
	public static final String[] ERROR_KEYS = { "info" };

	/** 是否相应访问成功 */
	public static boolean onSuccessDebug = false;

	/** 是否相应访问出错 */
	public static boolean onErrorDebug = true;

	/** 访问错误日志级别 */
	public static int loggerLever = 0;

	/** 开启调试log toast */
	public static boolean showDebugToast = true;
	/***************************** 常量类 ************************************/
	/**
	 * 在线
	 */
	public static final String ONLINE = "online";

	/**
	 * 离线
	 */
	public static final String OFFLINE = "offline";

	// /////////////////////////////////// 聊天信息类型 start ///////////////////
	/**
	 * 新推送消息
	 */
	public static final String NEWMESSAGE = "newmessage";

	/** 消息类型——新消息 */
	public static final String MESSAGE_STATUS_NEW = "0";

	/** 消息类型——处理中 */
	public static final String MESSAGE_STATUS_PROCESS = "1";

	/** 消息类型——已处理完毕 */
	public static final String MESSAGE_STATUS_BORADCAST = "2";

	/** 消息类型——删除 */
	public static final String MESSAGE_STATUS_NODETAIL = "3";

	/**
	 * The error status lies outside the 0 to 3 range used by the normal message states.
	 */
	public static final String MESSAGE_STATUS_ERROR = "-1";

	/**
	 * Fixed identifier string; any code that sends it and any code that matches on it must use
	 * this exact value.
	 */
	public static final String alarmNotice = "com.ledbroadcast.app.alarm.from.mainservice";

	/** 分享 */
	public static final String SHARE_CONTENT = "您的好友给您分享了备孕神器“示例应用”，万名实名专家在线解答备孕疑问，海量备孕知识在线阅读，备孕数据全程记录，真正提供管家式的服务哦。";
	/**
	 * SHARE_URL, SHARE_TITLE and SHARE_IMAGE go with SHARE_CONTENT to make up one share entry.
	 */
	public static final String SHARE_URL = "http://www.app.example/download/weixin/weixinTip-jq.html";
	public static final String SHARE_TITLE = "示例应用分享";
	public static final String SHARE_IMAGE = "http://www.app.example/download/bannericon/108108use.png";

	// 获取用户权限网址
	public static final String URL_CONTENT = "http://www.app.example/plus/gr_list.php";

	// 全周期记录路径
	public static final String URL_ALL_RECORD = "http://203.0.113.5:8080/seldarixServer/html/index1/case.html";

	/**
	 * As a compile-time constant false, any if (isWriteToDB) block never runs, and javac may drop
	 * it.
	 */
	public static final boolean isWriteToDB = false;

}
