/*
 * Base for command handlers that are not views, built on a Context and implementing IService. Each
 * go overload fills in defaults and passes them on to the six-argument form. That form optionally
 * shows a spinner through showProgress, then passes the command to App.go with this service
 * attached. A single ProgressDialog is created on first use, reused for every prompt and dismissed
 * by hideProgress. onError calls hideProgress before it reports the error text in a DebugToast.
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

public abstract class BaseService implements IService {
	private static final String TAG = "BaseService";

	/**
	 * Created on the first showProgress call and reused after that, so each service owns at most
	 * one spinner.
	 */
	private ProgressDialog pDialog;
	protected Context context;

	public App getApp() {
		// Needs a non-null context whose application object is an App, or this call throws.
		return (App) context.getApplicationContext();
	}

	public BaseService(Context context) {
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
		// Without a context no dialog can be built, so the prompt is skipped.
		if (this.getContext() != null) {
			if (pDialog == null) {
				pDialog = new ProgressDialog(this.getContext());
			}

			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The message is reset on every call, so calling showProgress again while the spinner
			// is up only changes its text.
			pDialog.setMessage(promot);
			pDialog.setIndeterminate(false);
			// The dialog cannot be cancelled by the user, so only hideProgress takes the spinner
			// down.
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
		// Services default record to true, so go(3, req) ends in App.go(3, req, this, true,
		// false).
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
			// progressId is resolved as a string resource only when showProgress is true. The
			// two-argument go passes 0 with false, so no lookup happens.
			this.showProgress(this.getApp().getResources().getString(progressId));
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

		// getData().toString() throws if the data is null. The catch stops that from skipping the
		// dismissal and the toast below.
		try {
			Logger.um(context, this.getClass().getName() + ":"
					+ response.toString() + "response data: " + response.getData().toString());
			if (SystemConstant.onErrorDebug)
				Logger.e("onError", this.getClass().getName() + ":"
						+ response.toString() + "response data: " + response.getData().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.hideProgress();

		String strError = FunUtil.getErrorInfo(response.getData());
		DebugToast.makeText(this.getApp(), strError);

		// Returns the readable error text, which is the same text the toast shows.
		return strError;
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
		this.hideProgress();
		FunUtil.finalize(this, BaseService.class);
	}
	
	@Override
	public boolean isValidate() {
		// Always valid, unlike BaseLinearLayout, which ties validity to isEnabled.
		return true;
	}
}
