/*
 * Fragment base that mirrors the activity base: commands go through App.getInstance after a
 * network check, with an optional progress dialog. onSuccess, onError and onDestroy hide that
 * dialog. onCreate calls onBeforeCreate, super.onCreate, onCreateContent and onAfterCreate in that
 * order. Unlike the activity base, it tells the App of no lifecycle steps, and onCreateContent is
 * empty by default. onPause hides the soft keyboard and ends the analytics page timing that
 * onResume starts.
 */
package com.seldarix.care.controller.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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
import framework.controller.IFragment;

public abstract class BaseFragment extends Fragment implements IFragment {
    private static final String TAG = "BaseFragment";

    private CustomDialog.Builder customBuilder;

    /**
     * Newest dialog from showProgress; null until the first one is shown.
     */
    private Dialog mProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only page timing is recorded here, not the session calls the activity base makes.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    protected void finalize() throws Throwable {
        super.finalize();
        FunUtil.finalize(this, BaseFragment.class);
    }

    public App getApp() {
        return App.getInstance();
    }

    public void onBeforeCreate(Bundle savedInstanceState) {
    }

    public void onAfterCreate(Bundle savedInstanceState) {
    }

    /**
     * Unlike the activity base there is no null check, so a null response throws on getTag.
     */
    public void preProcessData(Response response) {
        Logger.i(TAG, "LoginActivity//preProcessData");
        Logger.i(TAG, "Response: " + response);
        Logger.i(TAG, "Tag: " + response.getTag());
        Logger.i(TAG, "Data: " + response.getData());
    }

    public void processData(Response response) {
        Logger.i(TAG, "LoginActivity//processData");
        Logger.i(TAG, "Response: " + response);
        Logger.i(TAG, "Tag: " + response.getTag());
        Logger.i(TAG, "Data: " + response.getData());
    }

    public final void go(int commandID, Request request) {
        Logger.i(TAG, "go with cmdid=" + commandID);
        go(commandID, request, false, 0);
    }

    public final void go(int commandID, Request request, boolean showProgress,
            int progressId) {
        Logger.i(TAG, "go with cmdid=" + commandID + ", request: " + request);
        this.go(commandID, request, showProgress, progressId, false);
    }

    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record) {
        Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record
                + ", request: " + request);
        this.go(commandID, request, showProgress, progressId, record, false);
    }

    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record, boolean resetStack) {

        // Same network gate as the activity base: a failed check drops the command.
        if (NetStatusUtil.isNetValid(getApp())) {
            if (showProgress) {
                // progressId must name a string resource whenever showProgress is true.
                showProgress(getApp().getResources().getString(progressId));
            }
            getApp().go(commandID, request,
                    BaseFragment.this, record, resetStack);
            // The log runs after the command is handed to App and calls request.getData(), so
            // request must be non-null here.
            Logger.w("gogogo", String.valueOf(request.getData()));
        }
    }

    public void showProgress(String promot) {
        // Skipped when there is no host activity or the fragment is detached, because the builder
        // is given getActivity() as its context.
        if (getActivity() != null && !this.isDetached()) {
            if (null == customBuilder) {
                customBuilder = CustomDialog.Builder.newInstance(
                        getActivity(), true);
                customBuilder.setTitle(getApp().getResources().getString(
                        R.string.progresstitle));
            }

            customBuilder.setMessage(promot);
            // Each call creates a new Dialog, and only the newest one is kept.
            mProgressDialog = customBuilder.create();
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        // Unlike the activity version, this dismisses without an isShowing check and catches and
        // prints any exception that dismiss throws.
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress() {
    }

    public Object onSuccess(final Response response) {
        if (SystemConstant.onSuccessDebug) {
            Logger.i("onSuccess", getClass().getName() + ":"
                    + response.toString());
        }
        this.hideProgress();
        return response;
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public View createContentView() {
        return null;
    }

    public int getContentViewID() {
        // 0 means no layout id; nothing in this class inflates it.
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on getActivity() being non-null, as it is while the fragment is attached.
        InputMethodManager im = (InputMethodManager) getActivity()
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a view has focus, because that view supplies the window
        // token.
        if (getActivity().getCurrentFocus() != null)
            im.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the fragment is gone, and NetStatusUtil is asked to close
        // its dialog.
        hideProgress();
        NetStatusUtil.dissmissDialog();
    }

    @Override
    public void onProcess() {

    }

    @Override
    public Object onError(Response response) {

        // Same flow as the activity base: hide the dialog, show a toast for a non-empty message,
        // and return the text.
        this.hideProgress();

        String strError = FunUtil.getErrorInfo(response.getData());

        if (!CheckUtil.IsEmpty(strError)) {
            DebugToast.makeText(getApp(), strError);
        }
        return strError;
    }

    @Override
    public boolean isValidate() {
        // Turns false once the fragment is being removed; unlike the activity version, it does not
        // hide the dialog.
        return (this instanceof Fragment && !this.isRemoving());
    }
}
