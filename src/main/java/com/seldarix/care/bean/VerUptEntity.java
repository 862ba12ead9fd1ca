/*
 * Plain holder for version-update data with four String fields and their accessors; it has no
 * ORMLite annotations, so it is not mapped to a table, and every field stays null until set.
 */
package com.seldarix.care.bean;

/**
 * 版本更新实体类
 */
public class VerUptEntity {
	private String verType;// 升级类型:1:android 2:ios 3:webserver
	private String verCode;// 最新版本号
	private String verLow;// 最低版本
	private String verPath;// 升级路径

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getVerLow() {
		return verLow;
	}

	public void setVerLow(String verLow) {
		this.verLow = verLow;
	}

	public String getVerPath() {
		return verPath;
	}

	public void setVerPath(String verPath) {
		this.verPath = verPath;
	}

	public String getVerType() {
		return verType;
	}

	public void setVerType(String verType) {
		this.verType = verType;
	}
}
