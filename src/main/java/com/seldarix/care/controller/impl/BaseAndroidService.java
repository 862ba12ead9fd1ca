/*
 * Service base that sends commands through the App object as the activity base does, but with no
 * network check and no dialog, because every UI hook here is empty. The go overloads funnel into
 * the six-argument form. Unlike the activity base, the four-argument form records by default.
 * onSuccess returns the response unchanged, onError returns FunUtil's error text, and isValidate
 * always reports true.
 */
package com.seldarix.care.controller.impl;

import android.app.Service;

import com.seldarix.care.App;
import com.seldarix.care.utils.FunUtil;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IService;

public abstract class BaseAndroidService extends Service implements IService {

    public App getApp() {
        // The cast holds only if the application context is App.
        return (App) getApplicationContext();
    }

    @Override
    public void preProcessData(Response response) {

    }

    @Override
    public void processData(Response response) {

    }

    @Override
    public void showProgress(String promot) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public final void go(int commandID, Request request) {
        go(commandID, request, false, 0);
    }

    @Override
    public final void go(int commandID, Request request, boolean showProgress,
            int progressId) {
        // record defaults to true here, whereas the activity and fragment bases pass false.
        this.go(commandID, request, showProgress, progressId, true);
    }

    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record) {
        this.go(commandID, request, showProgress, progressId, record, false);
    }

    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record, boolean resetStack) {

        // The command goes straight to the App with no network check.
        getApp().go(commandID, request, BaseAndroidService.this, record, resetStack);
    }

    @Override
    public void onProcess() {

    }

    @Override
    public Object onError(Response response) {

        return FunUtil.getErrorInfo(response.getData());
    }

    @Override
    public Object onSuccess(Response response) {
        return response;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        FunUtil.finalize(this, BaseAndroidService.class);
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void showProgress() {
        
    }
}
