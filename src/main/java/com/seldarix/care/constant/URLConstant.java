/*
 * Builds every server address the client calls. SERVER_IP is formed from SERVER_PORT once at class
 * load, getProjectUrl appends the service's context path to it, and each endpoint getter appends
 * its relative path to that on every call. urlJoint then adds query parameters to any of these
 * addresses. Both fields are mutable statics: reassigning SERVER_IP changes every later URL, but
 * changing SERVER_PORT afterwards does not, because SERVER_IP already holds the joined string.
 */
package com.seldarix.care.constant;

import java.util.Map;
import java.util.Set;

/**
 * URL基础常量
 * 
 */

public class URLConstant {

	/** 网络配置 *************************************************************/
	// 服务端域名(IP port,)
	public static int SERVER_PORT = 8080;
	/*** 正式服务器ip */
	public static String SERVER_IP = "http://203.0.113.5:" + SERVER_PORT;

	/**
	 * Reads SERVER_IP on each call and ends with a slash, so the endpoint paths below start
	 * without one.
	 */
	public static String getProjectUrl() {
		return SERVER_IP + "/seldarixServer/";
	}

	/** 拼接URL参数 ******************************************************************* */
	public static String urlJoint(String url, Map<String, String> params) {

		// Appends to a buffer seeded with url, so an empty params map returns url unchanged, while
		// a null map fails at entrySet with a NullPointerException.
		StringBuffer endUrl = new StringBuffer(url);
		boolean isFirst = true;
		Set<Map.Entry<String, String>> entrySet = params.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			// Only the first pair gets "?", and only when url has no query yet; every other pair
			// gets "&". For url "a.do" with pairs x=1 and y=2 the result is "a.do?x=1&y=2"; for
			// "a.do?k=v" it is "a.do?k=v&x=1&y=2".
			if (isFirst && !url.contains("?")) {
				isFirst = false;
				endUrl.append("?");
			} else
				endUrl.append("&");
			// Keys and values are appended as given, with no encoding, and a null value becomes
			// the text "null"; pair order follows the map's iteration order.
			endUrl.append(entry.getKey());
			endUrl.append("=");
			endUrl.append(entry.getValue());
		}
		return endUrl.toString();
	}

	// *********************** 请求url ***********************/

	/**
	 * 登陆
	 */
	public static String getLoginUrl() {
		// Like every getter below, this rebuilds the string on each call, so a reassigned
		// SERVER_IP takes effect at once.
		return getProjectUrl() + "login/login.do";
	}

	/**
	 * 退出
	 * 
	 * @return
	 */
	public static String getlogoutUrl() {
		return getProjectUrl() + "login/loginOut.do";
	}

	/**
	 * 注册
	 * 
	 * @return
	 */
	public static String getRegisterUrl() {
		return getProjectUrl() + "member/registerMember.do";
	}

	/**
	 * 修改密码
	 * 
	 * @return
	 */
	public static String getChangePswUrl() {
		return getProjectUrl() + "member/modifyPassWord.do";
	}

	/**
	 * 查询个人信息
	 * 
	 * @return
	 */
	public static String getSelfInfo() {
		return getProjectUrl() + "member/querySelfInfo.do";
	}

	/**
	 * 修改个人信息
	 * 
	 * @return
	 */
	public static String getModifySelfInfo() {
		return getProjectUrl() + "member/modifySelfInfo.do";
	}

	/**
	 * 查询日常记录
	 * 
	 * @return
	 */
	public static String getDayRecord() {
		return getProjectUrl() + "member/queryDayRecord.do";
	}

	/**
	 * 修改日常记录
	 * 
	 * @return
	 */
	public static String getModifyDayRecord() {
		return getProjectUrl() + "member/modifyDayRecord.do";
	}

	/**
	 * 获取医生列表
	 * 
	 * @return
	 */
	public static String getDoctorList() {
		return getProjectUrl() + "member/queryDoctorForMem.do";
	}

	/**
	 * 根据医生ID获取医生列表
	 * 
	 * @return
	 */
	public static String getDoctorById() {
		// This is the only endpoint under the doctor/ path; the others sit under login/ or
		// member/.
		return getProjectUrl() + "doctor/queryDocById.do";
	}

	/**
	 * 更新预约医生
	 * 
	 * @return
	 */
	public static String getUpdateDoctorList() {
		return getProjectUrl() + "member/updateMemOrder.do";
	}

	/**
	 * 查询周期记录
	 * 
	 * @return
	 */
	public static String getTreatment() {
		return getProjectUrl() + "member/querySingleTreatment.do";
	}

	/**
	 * 修改周期记录
	 * 
	 * @return
	 */
	public static String getUpdateTreatment() {
		return getProjectUrl() + "member/updateTreatment.do";
	}

	/**
	 * 获取周期记录的有记录的年月
	 * 
	 * @return
	 */
	public static String getTreatmentYearMonth() {
		return getProjectUrl() + "member/queryTreatmentYearMonth.do";
	}

	/**
	 * 获取周期记录的有记录的月份详细周期记录
	 * 
	 * @return
	 */
	public static String getTreatmentRecord() {
		return getProjectUrl() + "member/queryTreatment.do";
	}

	/**
	 * 获取全部详细周期记录
	 * 
	 * @return
	 */
	public static String getRecordAll() {
		// Returns every cycle record, whereas getTreatmentRecord serves one month's records and
		// getTreatmentYearMonth the months that have any.
		return getProjectUrl() + "member/queryAllTreatment.do";
	}

	/**
	 * 意见反馈
	 * 
	 * @return
	 */
	public static String getFeedback() {
		return getProjectUrl() + "member/feedback.do";
	}

	/**
	 * 获取事件列表
	 * 
	 * @return
	 */
	public static String getEvent() {
		return getProjectUrl() + "member/queryEvent.do";
	}

	/**
	 * 绑定手机号
	 * 
	 * @return
	 */
	public static String getBindPhone() {
		return getProjectUrl() + "member/bindPhone.do";
	}

	/**
	 * 删除图片
	 * 
	 * @return
	 */
	public static String getDeletePic() {
		return getProjectUrl() + "member/deletePicByPath.do";
	}

	/**
	 * 获取验证码
	 * 
	 * @return
	 */
	public static String getBindCode() {
		return getProjectUrl() + "member/sendMsg.do";
	}

	/**
	 * 绑定另一半
	 * 
	 * @return
	 */
	public static String getBindHalf() {
		return getProjectUrl() + "member/bindHalf.do";
	}

	/**
	 * 给系统评分
	 * 
	 * @return
	 */
	public static String getMarking() {
		return getProjectUrl() + "member/memSatisf.do";
	}

	/**
	 * 获取个人信息(包括另一半信息)
	 * 
	 * @return
	 */
	public static String getInfo() {
		return getProjectUrl() + "member/queryInfo.do";
	}

	/**
	 * 图片上传
	 * 
	 * @return
	 */
	public static String getUploadPic() {
		// Picture upload endpoint; getDeletePic gives the matching endpoint that deletes a picture
		// by its path.
		return getProjectUrl() + "member/uploadPic.do";
	}

	/**
	 * 测试机密码验证接口
	 * 
	 * @return
	 */
	public static String getTestPsw() {
		return getProjectUrl() + "member/employValidate.do";
	}

	/**
	 * 我关注的医生的事件列表
	 * 
	 * @return
	 */
	public static String getOrderEvents() {
		return getProjectUrl() + "member/memOrderEvents.do";
	}

	/**
	 * 检测版本升级
	 * 
	 * @return
	 */
	public static String getUpgradeApp() {
		return getProjectUrl() + "member/queryVerUpt.do";
	}

	/**
	 * 获取计量值
	 * 
	 * @return
	 */
	public static String getPing() {
		// Endpoint for the metering value that CommandID.GET_PING_CHARGE names.
		return getProjectUrl() + "member/ping.do";
	}

}
