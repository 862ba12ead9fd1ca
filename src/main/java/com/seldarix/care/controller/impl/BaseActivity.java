/*
 * Base activity that routes each lifecycle step and each command through the App object, and shows
 * a progress dialog while a command runs. onCreate drops the title bar and tells the App the
 * activity is being created. It then runs onBeforeCreate and sets the content view, tells the App
 * the activity was created, and finally calls onAfterCreate. The shorter go overloads all funnel
 * into the six-argument one, which sends the command only when the network check passes. Results
 * come back through onSuccess and onError, and both hide the dialog. An optional options menu is
 * built from an icon table, with at most one item highlighted.
 */
package com.seldarix.care.controller.impl;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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

public abstract class BaseActivity extends Activity implements IController {

    protected static final String TAG = "BaseActivity";

    /**
     * Built on the first showProgress call and reused after that, so the title is set only once
     * and later calls change only the message.
     */
    private CustomDialog.Builder customBuilder;

    /**
     * Newest dialog created by showProgress; hideProgress, onProcess and onDestroy dismiss it if
     * it is showing.
     */
    private Dialog mProgressDialog;

    /**
     * Menu item currently wearing its selected icon; null when nothing is highlighted.
     */
    private MenuItem selectedItem = null;

    // per menu item: title, normal icon, selected icon
    private int optionMenuIds[][] = new int[][] {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which happens in onCreateContent,
        // or Android throws, so it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        notifiyControllerActivityCreating();
        // Runs before super.onCreate, so the activity is not yet fully created inside this hook.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        // The App is told of creation only after the content view is set and before onAfterCreate
        // runs.
        notifiyControllerActivityCreated();
        onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The App is notified first, then analytics starts the session and the page timing that
        // onPause ends.
        onActivityResume();
        MobclickAgent.onResume(this);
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
        // Dismissing here avoids leaving a dialog attached to a destroyed window, which Android
        // reports as a leaked window.
        hideProgress();
        onActivityDestroy();

        NetStatusUtil.dissmissDialog();
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public App getApp() {
        // The cast holds only if the application class is App; otherwise it throws
        // ClassCastException.
        return (App) getApplication();
    }

    private void notifiyControllerActivityCreating() {
        getApp().onActivityCreating(this);
    }

    private void notifiyControllerActivityCreated() {
        getApp().onActivityCreated(this);
    }

    public void onBeforeCreate(Bundle savedInstanceState) {

    }

    public void onAfterCreate(Bundle savedInstanceState) {

    }

    public void onCreateContent(Bundle savedInstanceState) {
        // Default inflates the layout id from getContentViewID; subclasses can override this to
        // build their views another way.
        this.setContentView(this.getContentViewID());
    }

    /**
     * Default returns null; nothing in this class calls it.
     */
    public View createContentView() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A subclass either builds its own menu or gets one item per optionMenuIds row.
        return hasCustomOptionsMenu() ? createCustomOptionsMenu(menu)
                : createDefaultOptionsMenu(menu);
    }

    /**
     * Declared final; subclasses react through onOptionsItemSelected(int). It returns true in
     * every case, so the event counts as consumed even when the hook returns false.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Item ids double as row indexes into optionMenuIds, as createDefaultOptionsMenu assigns
        // them, so a custom menu's items get no highlight.
        int itemId = item.getItemId();
        boolean result = onOptionsItemSelected(itemId);
        // Only when the hook accepts the click on the default menu, the old item gets back its
        // normal icon (column 1) and the clicked one gets its selected icon (column 2). For
        // example, clicking item 2 after item 0 sets row 0 column 1 and row 2 column 2.
        if (result && !hasCustomOptionsMenu()) {
            if (selectedItem != null)
                selectedItem.setIcon(optionMenuIds[selectedItem.getItemId()][1]);
            item.setIcon(optionMenuIds[itemId][2]);
            selectedItem = item;
        }

        return true;
    }

    /**
     * Restores the highlighted item's normal icon and forgets it; it does nothing when no item is
     * highlighted.
     */
    protected final void deselectAllOptionMenuItems() {
        if (selectedItem != null) {
            selectedItem.setIcon(optionMenuIds[selectedItem.getItemId()][1]);
            selectedItem = null;
        }
    }

    /**
     * Default returns true, so on the default menu every click moves the highlight.
     */
    protected boolean onOptionsItemSelected(int itemId) {
        return true;
    }

    private boolean createDefaultOptionsMenu(Menu menu) {
        for (int i = 0; i < optionMenuIds.length; i++) {
            // Item id and order are both the row index i, which lets onOptionsItemSelected index
            // optionMenuIds by item id. An empty table adds no items but still returns true.
            MenuItem item = menu.add(Menu.NONE, i, i, optionMenuIds[i][0]);
            item.setIcon(optionMenuIds[i][1]);
        }
        return true;
    }

    public boolean hasCustomOptionsMenu() {
        return false;
    }

    public boolean createCustomOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public Object onSuccess(final Response response) {
        // The response is logged only when the debug flag is set.
        if (SystemConstant.onSuccessDebug) {
            Logger.i("onSuccess", getClass().getName() + ":"
                    + response.toString());
        }
        // The dialog is hidden, and the response is returned unchanged.
        this.hideProgress();
        return response;
    }

    @Override
    public void preProcessData(Response response) {
        // Only logs; a null response is skipped.
        if (response != null) {
            Logger.i(TAG, "LoginActivity//preProcessData");
            Logger.i(TAG, "Response: " + response);
            Logger.i(TAG, "Tag: " + response.getTag());
            Logger.i(TAG, "Data: " + response.getData());
        }
    }

    @Override
    public void processData(Response response) {
        if (response != null) {
            Logger.i(TAG, "LoginActivity//processData");
            Logger.i(TAG, "Response: " + response);
            Logger.i(TAG, "Tag: " + response.getTag());
            Logger.i(TAG, "Data: " + response.getData());
        }
    }

    @Override
    public final void go(int commandID, Request request) {
        Logger.i(TAG, "go with cmdid=" + commandID);
        // Shorthand with no dialog; progress id 0 is never looked up because showProgress is
        // false.
        go(commandID, request, false, 0);
    }

    @Override
    public final void go(int commandID, Request request, boolean showProgress,
            int progressId) {
        Logger.i(TAG, "go with cmdid=" + commandID + ", request: " + request);
        // record defaults to false here.
        this.go(commandID, request, showProgress, progressId, false);
    }

    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record) {
        Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record
                + ", request: " + request);
        // resetStack defaults to false.
        this.go(commandID, request, showProgress, progressId, record, false);
    }

    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record, boolean resetStack) {

        // When the network check fails, the command is dropped and no dialog is shown.
        if (NetStatusUtil.isNetValid(getApp())) {
            if (showProgress) {
                // progressId must name a string resource whenever showProgress is true, or
                // getString throws Resources.NotFoundException.
                showProgress(getApp().getResources().getString(progressId));
            }
            getApp().go(commandID, request, BaseActivity.this, record, resetStack);
        }
    }

    public void back() {

    }

    public void showProgress() {
    }

    public void showProgress(String promot) {

        // Finishing activities are skipped, since showing a dialog on a closing window can fail
        // with a bad window token.
        if (this instanceof Activity && !this.isFinishing()) {

            if (null == customBuilder) {
                customBuilder = CustomDialog.Builder.newInstance(this,
                        true);

                customBuilder.setTitle(getApp().getResources().getString(
                        R.string.progresstitle));
            }

            customBuilder.setMessage(promot);
            // Each call creates a new Dialog from the shared builder, and only the newest one is
            // kept in mProgressDialog.
            mProgressDialog = customBuilder.create();
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        // The null and isShowing checks let this run any number of times, including before any
        // dialog exists.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onProcess() {

        // Dismisses the dialog the same way hideProgress does.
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

        this.hideProgress();

        // response must be non-null; FunUtil turns its data into the message text.
        String strError = FunUtil.getErrorInfo(response.getData());

        // A toast appears only for a non-empty message, but the text is returned either way.
        if (!CheckUtil.IsEmpty(strError)) {
            DebugToast.makeText(getApp(), strError);
        }
        return strError;
    }

    public boolean isValidate() {
        // Checking validity also hides the dialog; the result turns false once the activity is
        // finishing.
        this.hideProgress();

        return (this instanceof Activity && !this.isFinishing());
    }

}
