/*
 * Names the SharedPreferences file and the keys under which login state, the token, profile fields
 * and daily-record fields are saved. Renaming a value makes entries saved under the old key
 * unreachable, since lookups match the key string exactly.
 */
package com.seldarix.care.constant;

/**
 * key常量
 * 
 */
public class KeyConstant {

	/*************** SharePreference *****************/
	/**
	 * SharePreferences的名字
	 */
	public final static String SP_USER = "sp_user";
	public final static String ISPUSH = "isPush";

	/**
	 * 用户是否已登录/切换用户删除
	 */
	public final static String SP_FLAG = "sp_flag";

	/***************** 全局****************/

	public final static String userId = "id";// ID

	/***************** 登陆 ****************/
	public final static String token = "token";// token

	/**************个人信息*******************/
	public final static String memNickName = "memNickName";// 用户昵称
	/**
	 * Each profile key string is spelled the same as its constant, for example memSex holds
	 * "memSex", so the stored key can be read off the constant's name.
	 */
	public final static String memSex = "memSex";// 性别
	public final static String memName = "memName";// 用户真实姓名
	public final static String memPri = "memPri";// 权限标识
	public final static String memPic = "memPic";// 头像
	public final static String memPhone = "memPhone";// 手机号
	public final static String memCity = "memCity";// 市
	public final static String memCounty = "memCounty";// 县
	public final static String regTime = "regTime";// 注册日期
	public final static String memBalance = "memBalance";// 余额
	public final static String memPhase = "memPhase";// 计量值
	public final static String memPreDate = "memPreDate";// 预产期
	/**
	 * The name isPregnency is kept as spelled in both the constant and its value; stored entries
	 * and lookups depend on that exact spelling.
	 */
	public final static String isPregnency = "isPregnency";// 是否可以为C类
	public final static String firstMenst = "firstMenst";// 首日月经
	public final static String menstCycle = "menstCycle";// 月经周期
	public final static String cycleTime = "cycleTime";// 周期时长
	/**************日常记录*******************/
	public final static String event = "event";// 事件
	/**
	 * Daily-record keys follow the same pattern: each stored key string equals the constant's
	 * name.
	 */
	public final static String planUrl = "planUrl";// 方案
	public final static String planStartDay = "planStartDay";// 方案起始日期
	public final static String planEndDay = "planEndDay";// 方案结束日期
}
