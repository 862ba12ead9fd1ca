/*
 * Base screen that reloads the logged-in user id and token from the "sp_user" preferences into
 * App's static fields on each creation. It then runs the subclass hooks initData and initView in
 * that order, and supplies its layout through setViewId.
 */
package com.seldarix.care.activity;

import android.content.Context;
import android.os.Bundle;

import com.seldarix.care.App;
import com.seldarix.care.controller.impl.BaseActivity;
import com.seldarix.care.utils.SharePreferenceUtil;

public abstract class AppBaseActivity extends BaseActivity{
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		applicationContext = getApplicationContext();
		baseContext = getBaseContext();
		App.userId = (String) SharePreferenceUtil.getAttributeByKey(mContext, "sp_user", "id", 0);
		App.token = (String) SharePreferenceUtil.getAttributeByKey(mContext, "sp_user", "token", 0);
		// initData runs before initView, so data set up there cannot use views that are looked up
		// in initView.
		initData();
		initView();
	}

	protected Context applicationContext;
	protected Context baseContext;

	@Override
	public int getContentViewID() {
		return setViewId();
	}

	public abstract int setViewId();

	public abstract void initView();

	public abstract void initData();
}
