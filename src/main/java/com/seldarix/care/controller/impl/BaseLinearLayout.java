/*
 * A LinearLayout that also acts as an IFragment, so a view can send commands through the App and
 * receive the responses. Each go overload fills in defaults and passes them on to the six-argument
 * form. That form optionally shows a progress prompt, then hands the command, the request and this
 * view to App.go. Results come back through onSuccess and onError, and both of them dismiss the
 * progress dialog. onError also turns the response data into an error text with FunUtil and shows
 * it with DebugToast.
 */
package com.seldarix.care.controller.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seldarix.care.App;
import com.seldarix.care.constant.SystemConstant;
import com.seldarix.care.utils.DebugToast;
import com.seldarix.care.utils.FunUtil;
import com.seldarix.care.utils.Logger;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IFragment;

public class BaseLinearLayout extends LinearLayout implements IFragment{

	private static final String TAG = "BaseLinearLayout";
	/**
	 * Checked by hideProgress, which dismisses it only when it is non-null and currently showing.
	 */
	private Dialog mProgressDialog = null;

 	/**
 	 * Reaches the application through the static App instance, not through this view's context.
 	 */
 	public App getApp() {
		return App.getInstance();
	}

	public BaseLinearLayout(Context context) {
		super(context);
	}
	
	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onBeforeCreate(Bundle savedInstanceState) {
		
		
	}

	@Override
	public void onAfterCreate(Bundle savedInstanceState) {
		
		
	}

	@Override
	public boolean isValidate() {
		
		// A disabled layout reports itself as not valid.
		return this.isEnabled();
	}

	@Override
	public void preProcessData(Response response) {
		Logger.i(TAG, "LoginActivity//preProcessData");
		Logger.i(TAG, "Response: " + response);
		Logger.i(TAG, "Tag: " + response.getTag());
		Logger.i(TAG, "Data: " + response.getData());
	}

	@Override
	public void processData(Response response) {
		Logger.i(TAG, "LoginActivity//processData");
		Logger.i(TAG, "Response: " + response);
		Logger.i(TAG, "Tag: " + response.getTag());
		Logger.i(TAG, "Data: " + response.getData());
	}

	@Override
	public void showProgress(String promot) {
		
	}

	@Override
	public void showProgress() {
		
	}

	@Override
	public void hideProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	@Override
	public final void go(int commandID, Request request) {
		Logger.i(TAG, "go with cmdid=" + commandID);

		// Defaults to no progress and resource id 0, which is never looked up because showProgress
		// is false.
		this.go(commandID, request, false, 0);
	}

	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId) {
		Logger.i(TAG, "go with cmdid=" + commandID + ", request: " + request);
		// This view defaults record to false, unlike BaseService and BaseThread, so go(7, req)
		// ends in App.go(7, req, this, false, false).
		this.go(commandID, request, showProgress, progressId, false);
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
			// progressId must name a string resource whenever showProgress is true, because it is
			// resolved before the command is dispatched.
			this.showProgress(this.getApp().getResources().getString(progressId));
		}
		Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record + ",rs: " + resetStack + ", request: " + request);
		// All dispatch is delegated to App.go, which receives this view together with the request
		// and both flags.
		this.getApp().go(commandID, request, this, record, resetStack);
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		
	}
	
	@Override
	public View createContentView() {
		
		return null;
	}
	
	@Override
	public int getContentViewID(){
		
		return 0;
	}

	@Override
	public void onProcess() {
	}

	@Override
	public Object onSuccess(Response response) {

		if (SystemConstant.onSuccessDebug){
			Logger.i("onSuccess", this.getClass().getName() + ":"
					+ response.toString());
		}

		// Dismisses any progress dialog before the response is handed back unchanged.
		this.hideProgress();
		return response;
	}

	@Override
	public Object onError(Response response) {

		if (SystemConstant.onErrorDebug){
			Logger.e("onError", this.getClass().getName() + ":" 
					+ response.toString());
		}
		
		this.hideProgress();
		
		Logger.i(TAG, "Received Error response: "
				+ Thread.currentThread().getName());

		// The returned text is the same one the toast shows, so callers can reuse it.
		String strError = FunUtil.getErrorInfo(response.getData());
		DebugToast.makeText(this.getApp(), strError);

		return strError;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.hideProgress();
		
		FunUtil.finalize(this, BaseLinearLayout.class);
	}
}
