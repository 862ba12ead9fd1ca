/*
 * Fragment-based twin of AppBaseActivity: it caches the contexts and the support FragmentManager,
 * reloads App.userId and App.token from "sp_user", then calls initData and initView.
 */
package com.seldarix.care.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.seldarix.care.App;
import com.seldarix.care.controller.impl.BaseFragmentActivity;
import com.seldarix.care.utils.SharePreferenceUtil;

public abstract class AppBaseFragmentActivity extends BaseFragmentActivity{
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		applicationContext = getApplicationContext();
		baseContext = getBaseContext();
		// Assigned before the hooks below, so subclasses can already use fragmentManager in
		// initData and initView.
		fragmentManager = getSupportFragmentManager();
		App.userId = (String) SharePreferenceUtil.getAttributeByKey(mContext, "sp_user", "id", 0);
		App.token = (String) SharePreferenceUtil.getAttributeByKey(mContext, "sp_user", "token", 0);
		initData();
		initView();
	}

	protected Context applicationContext;
	protected Context baseContext;
	protected FragmentManager fragmentManager;

	@Override
	public int getContentViewID() {
		return setViewId();
	}

	public abstract int setViewId();

	public abstract void initView();

	public abstract void initData();
}
