/*
 * Wraps the Easemob chat SDK: it keeps the account name and password in the app's default
 * SharedPreferences, initializes the SDK and logs in again when both are saved, and caches
 * contacts in memory. onInit must run before any preference-backed getter, because prefs() uses
 * the appContext that onInit sets. Contacts load lazily from UserDao on the first getContactList
 * call once an account name is saved. logout clears the password and the cache, so isLogined turns
 * false before the SDK callback arrives.
 */
package com.seldarix.care.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.seldarix.care.im.db.UserDao;
import com.seldarix.care.im.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.util.Map;

/**
 * 环信SDK的封装：初始化、登录状态、当前账号密码和联系人
 */
public class DemoHXSDKHelper {
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	/**
	 * Set by the constructor, so the last constructed helper wins; getInstance returns null until
	 * one has been constructed.
	 */
	private static DemoHXSDKHelper instance;

	private Context appContext;

	/** 内存中的联系人，为空时从UserDao读取 */
	private Map<String, User> contactList;

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 初始化SDK；上次登录的账号密码还在时自动登录环信
	 */
	public synchronized boolean onInit(Context context) {
		// The application context is kept rather than the caller's, and both prefs() and UserDao
		// depend on it being set.
		appContext = context.getApplicationContext();
		// Dropping the cache makes the next getContactList reread the database.
		contactList = null;
		EMChat.getInstance().init(appContext);
		if (!TextUtils.isEmpty(getHXId()) && !TextUtils.isEmpty(getPassword())) {
			// The null callback means the login result is not observed here, and onInit returns
			// true either way.
			EMChatManager.getInstance().login(getHXId(), getPassword(), null);
		}
		return true;
	}

	/**
	 * 是否已登录环信：账号密码已保存且SDK已登录
	 */
	public boolean isLogined() {
		// All three parts must hold, so saved credentials without a live connection still give
		// false.
		return !TextUtils.isEmpty(getHXId()) && !TextUtils.isEmpty(getPassword())
				&& EMChatManager.getInstance().isConnected();
	}

	public Map<String, User> getContactList() {
		// The cache stays null before onInit or while no account is saved; a loaded empty map is
		// not null and is not reloaded.
		if (contactList == null && appContext != null && !TextUtils.isEmpty(getHXId())) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return prefs().getString(PREF_USERNAME, null);
	}

	public void setHXId(String hxId) {
		prefs().edit().putString(PREF_USERNAME, hxId).commit();
	}

	public String getPassword() {
		return prefs().getString(PREF_PWD, null);
	}

	public void setPassword(String password) {
		prefs().edit().putString(PREF_PWD, password).commit();
	}

	/**
	 * 退出环信，清除密码和联系人后回调；emCallBack可为null
	 */
	public void logout(final EMCallBack emCallBack) {
		// Only the password is cleared and the username stays, but isLogined and the auto-login in
		// onInit both need the password.
		setPassword(null);
		contactList = null;
		// The wrapper forwards each callback only when the caller passed one.
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				if (emCallBack != null) {
					emCallBack.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (emCallBack != null) {
					emCallBack.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (emCallBack != null) {
					emCallBack.onProgress(progress, status);
				}
			}
		});
	}

	/**
	 * Looked up on every call, so it needs appContext from onInit.
	 */
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
