/*
 * Subclasses supply content and hooks. onCreate wraps onBeforeCreate, the content and
 * onAfterCreate between the App's creating and created callbacks. Requests pass through the go
 * overloads, which fill defaults down to the six-argument form, check the network, optionally open
 * a progress dialog and hand the command to App.go with this activity as controller. Replies
 * arrive through onSuccess or onError, and both close the dialog.
 */
package com.seldarix.care.controller.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.constant.SystemConstant;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.DebugToast;
import com.seldarix.care.utils.FunUtil;
import com.seldarix.care.utils.Logger;
import com.seldarix.care.utils.NetStatusUtil;
import com.umeng.analytics.MobclickAgent;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IController;

/**
 * FragmentActivity counterpart of BaseActivity, for screens that host support fragments. It
 * reports lifecycle stages to the App, pairs analytics page start and end, and keeps one progress
 * dialog reference at a time.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements IController {

    protected static final String TAG = "BaseFragmentActivity";

    /**
     * Built on the first showProgress and then reused; the title is set once and only the message
     * changes per call.
     */
    private CustomDialog.Builder customBuilder;

    /**
     * The dialog shown last. hideProgress, onProcess and onDestroy dismiss it only while it is
     * showing, and the reference is kept after dismissal.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        // The App learns of the activity before onBeforeCreate and before super.onCreate.
        getApp().onActivityCreating(this);
        onBeforeCreate(savedInstanceState);
        // super.onCreate runs even when onBeforeCreate has already called finish(), as Android
        // requires.
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the content view comes after the window feature request
        // above.
        onCreateContent(savedInstanceState);
        // The App hears of creation only once the content is set, and before onAfterCreate.
        getApp().onActivityCreated(this);
        onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onActivityResume();
        MobclickAgent.onResume(this);
        // The page key is the concrete subclass's full class name, so onPageStart here and
        // onPageEnd in onPause share one key per screen.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onActivityResume() {
        getApp().onActivityResume(this);
    }

    @Override
    public void onActivityDestroy() {
        getApp().onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed on destroy so that none is left open for this finished activity.
        hideProgress();
        onActivityDestroy();

        NetStatusUtil.dissmissDialog();
    }

    public App getApp() {
        return (App) getApplication();
    }

    public void onBeforeCreate(Bundle savedInstanceState) {

    }

    public void onAfterCreate(Bundle savedInstanceState) {

    }

    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(this.getContentViewID());
    }

    public View createContentView() {
        return null;
    }

    public boolean hasCustomOptionsMenu() {
        return false;
    }

    public boolean createCustomOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A subclass takes over the menu only by returning true from hasCustomOptionsMenu;
        // otherwise the platform default runs.
        return hasCustomOptionsMenu() ? createCustomOptionsMenu(menu)
                : super.onCreateOptionsMenu(menu);
    }

    @Override
    public Object onSuccess(final Response response) {
        // Logging depends on the debug flag; the dialog is hidden either way and the response is
        // returned unchanged.
        if (SystemConstant.onSuccessDebug) {
            Logger.i("onSuccess", getClass().getName() + ":"
                    + response.toString());
        }
        this.hideProgress();
        return response;
    }

    @Override
    public void preProcessData(Response response) {
        if (response != null) {
            Logger.i(TAG, "preProcessData: " + response);
        }
    }

    @Override
    public void processData(Response response) {
        if (response != null) {
            Logger.i(TAG, "processData: " + response);
        }
    }

    @Override
    public final void go(int commandID, Request request) {
        Logger.i(TAG, "go with cmdid=" + commandID);
        // Defaults to no progress dialog, so the progressId of 0 is never looked up as a resource.
        go(commandID, request, false, 0);
    }

    @Override
    public final void go(int commandID, Request request, boolean showProgress,
            int progressId) {
        Logger.i(TAG, "go with cmdid=" + commandID + ", request: " + request);
        this.go(commandID, request, showProgress, progressId, false);
    }

    @Override
    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record) {
        Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record
                + ", request: " + request);
        // Defaults resetStack to false; the five-argument form has already set record.
        this.go(commandID, request, showProgress, progressId, record, false);
    }

    @Override
    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record, boolean resetStack) {

        // When the network is not valid, no dialog opens and App.go is not called, so the caller
        // gets no reply through this path.
        if (NetStatusUtil.isNetValid(getApp())) {
            if (showProgress) {
                // When showProgress is true, progressId must be a valid string resource id.
                showProgress(getApp().getResources().getString(progressId));
            }
            getApp().go(commandID, request, BaseFragmentActivity.this, record,
                    resetStack);
        }
    }

    public void back() {

    }

    public void showProgress() {
    }

    public void showProgress(String promot) {

        // No dialog is opened for an activity that is finishing.
        if (!this.isFinishing()) {

            if (null == customBuilder) {
                customBuilder = CustomDialog.Builder.newInstance(this, true);

                customBuilder.setTitle(getApp().getResources().getString(
                        R.string.progresstitle));
            }

            customBuilder.setMessage(promot);
            // Only the latest dialog is held for hideProgress, so an older one is closed first.
            hideProgress();
            mProgressDialog = customBuilder.create();
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onProcess() {

        // Same check as hideProgress, so a dialog that is already closed is left alone.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean doNativeBack() {
        return true;
    }

    @Override
    public Object onError(Response response) {

        // The response must not be null, since its data is read below.
        this.hideProgress();

        // An empty error text shows no toast but is still returned.
        String strError = FunUtil.getErrorInfo(response.getData());

        if (!CheckUtil.IsEmpty(strError)) {
            DebugToast.makeText(getApp(), strError);
        }
        return strError;
    }

    public boolean isValidate() {
        // Closes the dialog as a side effect, then reports whether the activity is still live, so
        // a caller can check before touching views after a reply.
        this.hideProgress();

        return !this.isFinishing();
    }

}
