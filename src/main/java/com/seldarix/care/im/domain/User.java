/*
 * Holds one contact's account, nickname and header letter, written to and read from the users
 * table by UserDao.
 */
package com.seldarix.care.im.domain;

/**
 * 环信联系人
 */
public class User {
	/** 环信账号 */
	private String username;
	/** 昵称 */
	private String nick;
	/** 列表分组的首字母 */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
