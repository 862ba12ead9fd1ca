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

	public static String getProjectUrl() {
		return SERVER_IP + "/seldarixServer/";
	}

	/** 拼接URL参数 ******************************************************************* */
	public static String urlJoint(String url, Map<String, String> params) {

		StringBuffer endUrl = new StringBuffer(url);
		boolean isFirst = true;
		Set<Map.Entry<String, String>> entrySet = params.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			if (isFirst && !url.contains("?")) {
				isFirst = false;
				endUrl.append("?");
			} else
				endUrl.append("&");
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
		String url = getProjectUrl() + "login/login.do";
		return url;
	}

	/**
	 * 退出
	 * 
	 * @return
	 */
	public static String getlogoutUrl() {
		String url = getProjectUrl() + "login/loginOut.do";
		return url;
	}

	/**
	 * 注册
	 * 
	 * @return
	 */
	public static String getRegisterUrl() {
		String url = getProjectUrl() + "member/registerMember.do";
		return url;
	}

	/**
	 * 修改密码
	 * 
	 * @return
	 */
	public static String getChangePswUrl() {
		String url = getProjectUrl() + "member/modifyPassWord.do";
		return url;
	}

	/**
	 * 查询个人信息
	 * 
	 * @return
	 */
	public static String getSelfInfo() {
		String url = getProjectUrl() + "member/querySelfInfo.do";
		return url;
	}

	/**
	 * 修改个人信息
	 * 
	 * @return
	 */
	public static String getModifySelfInfo() {
		String url = getProjectUrl() + "member/modifySelfInfo.do";
		return url;
	}

	/**
	 * 查询日常记录
	 * 
	 * @return
	 */
	public static String getDayRecord() {
		String url = getProjectUrl() + "member/queryDayRecord.do";
		return url;
	}

	/**
	 * 修改日常记录
	 * 
	 * @return
	 */
	public static String getModifyDayRecord() {
		String url = getProjectUrl() + "member/modifyDayRecord.do";
		return url;
	}

	/**
	 * 获取医生列表
	 * 
	 * @return
	 */
	public static String getDoctorList() {
		String url = getProjectUrl() + "member/queryDoctorForMem.do";
		return url;
	}

	/**
	 * 根据医生ID获取医生列表
	 * 
	 * @return
	 */
	public static String getDoctorById() {
		String url = getProjectUrl() + "doctor/queryDocById.do";
		return url;
	}

	/**
	 * 更新预约医生
	 * 
	 * @return
	 */
	public static String getUpdateDoctorList() {
		String url = getProjectUrl() + "member/updateMemOrder.do";
		return url;
	}

	/**
	 * 查询周期记录
	 * 
	 * @return
	 */
	public static String getTreatment() {
		String url = getProjectUrl() + "member/querySingleTreatment.do";
		return url;
	}

	/**
	 * 修改周期记录
	 * 
	 * @return
	 */
	public static String getUpdateTreatment() {
		String url = getProjectUrl() + "member/updateTreatment.do";
		return url;
	}

	/**
	 * 获取周期记录的有记录的年月
	 * 
	 * @return
	 */
	public static String getTreatmentYearMonth() {
		String url = getProjectUrl() + "member/queryTreatmentYearMonth.do";
		return url;
	}

	/**
	 * 获取周期记录的有记录的月份详细周期记录
	 * 
	 * @return
	 */
	public static String getTreatmentRecord() {
		String url = getProjectUrl() + "member/queryTreatment.do";
		return url;
	}

	/**
	 * 获取全部详细周期记录
	 * 
	 * @return
	 */
	public static String getRecordAll() {
		String url = getProjectUrl() + "member/queryAllTreatment.do";
		return url;
	}

	/**
	 * 意见反馈
	 * 
	 * @return
	 */
	public static String getFeedback() {
		String url = getProjectUrl() + "member/feedback.do";
		return url;
	}

	/**
	 * 获取事件列表
	 * 
	 * @return
	 */
	public static String getEvent() {
		String url = getProjectUrl() + "member/queryEvent.do";
		return url;
	}

	/**
	 * 绑定手机号
	 * 
	 * @return
	 */
	public static String getBindPhone() {
		String url = getProjectUrl() + "member/bindPhone.do";
		return url;
	}

	/**
	 * 删除图片
	 * 
	 * @return
	 */
	public static String getDeletePic() {
		String url = getProjectUrl() + "member/deletePicByPath.do";
		return url;
	}

	/**
	 * 获取验证码
	 * 
	 * @return
	 */
	public static String getBindCode() {
		String url = getProjectUrl() + "member/sendMsg.do";
		return url;
	}

	/**
	 * 绑定另一半
	 * 
	 * @return
	 */
	public static String getBindHalf() {
		String url = getProjectUrl() + "member/bindHalf.do";
		return url;
	}

	/**
	 * 给系统评分
	 * 
	 * @return
	 */
	public static String getMarking() {
		String url = getProjectUrl() + "member/memSatisf.do";
		return url;
	}

	/**
	 * 获取个人信息(包括另一半信息)
	 * 
	 * @return
	 */
	public static String getInfo() {
		String url = getProjectUrl() + "member/queryInfo.do";
		return url;
	}

	/**
	 * 图片上传
	 * 
	 * @return
	 */
	public static String getUploadPic() {
		String url = getProjectUrl() + "member/uploadPic.do";
		return url;
	}

	/**
	 * 测试机密码验证接口
	 * 
	 * @return
	 */
	public static String getTestPsw() {
		String url = getProjectUrl() + "member/employValidate.do";
		return url;
	}

	/**
	 * 我关注的医生的事件列表
	 * 
	 * @return
	 */
	public static String getOrderEvents() {
		String url = getProjectUrl() + "member/memOrderEvents.do";
		return url;
	}

	/**
	 * 检测版本升级
	 * 
	 * @return
	 */
	public static String getUpgradeApp() {
		String url = getProjectUrl() + "member/queryVerUpt.do";
		return url;
	}

	/**
	 * 获取计量值
	 * 
	 * @return
	 */
	public static String getPing() {
		String url = getProjectUrl() + "member/ping.do";
		return url;
	}

}
