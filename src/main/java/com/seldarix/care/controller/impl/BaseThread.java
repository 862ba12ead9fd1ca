/*
 * A Thread-based version of the BaseService pattern. It holds an optional Context, sends commands
 * through the same chain of go overloads into App.go, and manages one ProgressDialog that it
 * creates on first use. The error path differs in two ways. The toast is built from the stored
 * context instead of the App. onError returns the error code from FunUtil, not the message text.
 */
package com.seldarix.care.controller.impl;

import android.app.ProgressDialog;
import android.content.Context;

import com.seldarix.care.App;
import com.seldarix.care.constant.SystemConstant;
import com.seldarix.care.utils.DebugToast;
import com.seldarix.care.utils.FunUtil;
import com.seldarix.care.utils.Logger;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IService;

public abstract class BaseThread extends Thread implements IService {
	private static final String TAG = "BaseThread";

	private ProgressDialog pDialog;
	protected Context context;

	public App getApp() {
		return (App) context.getApplicationContext();
	}

	/**
	 * Leaves context null. Assign the protected field before any go call, because go reaches
	 * getApp, which reads the context.
	 */
	public BaseThread() {

	}

	public BaseThread(Context context) {
		this.context = context;
	}

	@Override
	public void preProcessData(Response response) {
		Logger.i(TAG, "BaseService//preProcessData");
		Logger.i(TAG, "Response: " + response);
		Logger.i(TAG, "Tag: " + response.getTag());
		Logger.i(TAG, "Data: " + response.getData());
	}

	@Override
	public void processData(Response response) {
		Logger.i(TAG, "BaseService//processData");
		Logger.i(TAG, "Response: " + response);
		Logger.i(TAG, "Tag: " + response.getTag());
		Logger.i(TAG, "Data: " + response.getData());
	}

	@Override
	public void showProgress(String promot) {
		if (this.getContext() != null) {
			// One dialog per thread object, reused for every prompt.
			if (pDialog == null) {
				pDialog = new ProgressDialog(this.getContext());
			}

			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage(promot);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			if (!pDialog.isShowing()) {
				pDialog.show();
			}
		}
	}

	@Override
	public void hideProgress() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	public final void go(int commandID, Request request) {
		Logger.i(TAG, "go with cmdid=" + commandID);

		this.go(commandID, request, false, 0);
	}

	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId) {
		Logger.i(TAG, "go with cmdid=" + commandID + ", request: " + request);
		// record defaults to true, as in BaseService, so go(9, req) ends in App.go(9, req, this,
		// true, false).
		this.go(commandID, request, showProgress, progressId, true);
	}

	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId, boolean record) {

		Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record + ", request: " + request);
		this.go(commandID, request, showProgress, progressId, record, false);
	}

	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId, boolean record,
			boolean resetStack) {
		if (showProgress) {
			this.showProgress();
		}
		Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record + ",rs: " + resetStack + ", request: " + request);
		this.getApp().go(commandID, request, this, record, resetStack);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onProcess() {
	}

	@Override
	public Object onError(Response response) {

		if (SystemConstant.onErrorDebug)
			Logger.e("onError", this.getClass().getName() + ":"
					+ response.toString());

		this.hideProgress();
		Logger.i(TAG, "Received Error response: "
				+ Thread.currentThread().getName());

		String strError = FunUtil.getErrorInfo(response.getData());
		// Shows the readable text to the user, using the stored context rather than the App.
		DebugToast.makeText(context, strError);

		// Callers get the error code, while the user sees the error text from getErrorInfo.
		return FunUtil.getErrorCode(response.getData());
	}

	@Override
	public Object onSuccess(Response response) {

		if (SystemConstant.onSuccessDebug)
			Logger.i("onSuccess", this.getClass().getName() + ":"
					+ response.toString());
		return response;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		FunUtil.finalize(this, BaseThread.class);
	}
	
	@Override
	public boolean isValidate() {
		// Always valid, because no enabled state is checked.
		return true;
	}
}
