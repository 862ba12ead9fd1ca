/*
 * Base landscape activity that fixes the creation order and routes navigation, server results and
 * progress display through the App object. onCreate hides the title, locks landscape, notifies the
 * App, runs onBeforeCreate, calls the platform onCreate, builds content from getContentViewID or
 * createContentView, notifies the App again and ends with onAfterCreate. Every go overload funnels
 * into the six-argument one, which can show a spinner before passing the command and this activity
 * to App.go. onSuccess and onError both dismiss the shared progress dialog, and the default option
 * menu indexes optionMenuIds rows by menu item ID.
 */
package com.seldarix.care.controller.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.seldarix.care.App;
import com.seldarix.care.constant.SystemConstant;
import com.seldarix.care.utils.DebugToast;
import com.seldarix.care.utils.FunUtil;
import com.seldarix.care.utils.Logger;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IController;

public abstract class LandfBaseActivity extends Activity implements IController {

    private static final String TAG = "BaseActivity";
    
    /**
     * Item currently showing its selected icon, or null; its item ID doubles as the row index into
     * optionMenuIds.
     */
    private MenuItem selectedItem = null;
    
    /**
     * Each row is {title resource, normal icon, selected icon} for the menu item whose ID equals
     * the row index. As initialised it has no rows, so createDefaultOptionsMenu adds no items.
     */
    private int[][] optionMenuIds = new int[][]{};
    
    /**
     * One dialog reused by every showProgress call; it is created on first use and afterwards only
     * dismissed, never recreated.
     */
    private ProgressDialog pDialog;
    
    /**
     * Root view given to setContentView; null until onCreateContent runs, or if createContentView
     * returns null.
     */
    private View mainView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before content is set, which here happens in
        // onCreateContent further down.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The App is told about the activity before the platform onCreate and before any view
        // exists; onBeforeCreate also runs at that point.
        notifiyControllerActivityCreating();
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Content is built after the platform onCreate, so onAfterCreate, which runs last, can
        // already use getMainView.
        onCreateContent(savedInstanceState);
        notifiyControllerActivityCreated();
        onAfterCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog so it is not left attached to the destroyed activity's
        // window.
        hideProgress();
    }

    public App getApp() {
        return (App) getApplication();     
    }
    
    private void notifiyControllerActivityCreating(){
        getApp().onActivityCreating(this);
    }
    
    private void notifiyControllerActivityCreated(){
        getApp().onActivityCreated(this);
    }
    
    
    
    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        return;
    }
    
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        return;
    }
    
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // -1 means no layout resource, so the view comes from createContentView instead. The
        // layout is inflated with no parent, so attributes that need a parent, such as the root's
        // layout params, are not applied.
        if ( getContentViewID()!=-1 )
            mainView = inflator.inflate(getContentViewID(), null, false);
        else mainView = createContentView();
        setContentView(mainView);
    }
    
    @Override
    public View createContentView() {
        return null;
    }
    
    @Override
    public int getContentViewID() {
        return -1;
    }
    
    protected final View getMainView(){
        return mainView;
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Chooses between the subclass's own menu and the default one built from optionMenuIds;
        // the choice also decides whether selections change icons.
        return hasCustomOptionsMenu()?createCustomOptionsMenu(menu):createDefaultOptionsMenu(menu); 
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // item处理完后，设置选中icon
        int itemId = item.getItemId();
        // Icons change only when the handler returns true and the menu is the default one built from
        // optionMenuIds. The previous item goes back to icon [1] and the new one gets icon [2]. The
        // method always returns true, so the event counts as consumed either way.
        boolean result = onOptionsItemSelected(itemId);
        // Example: with rows for IDs 0 and 1, selecting 1 after 0 sets item 0 back to
        // optionMenuIds[0][1] and item 1 to optionMenuIds[1][2].
        if (result && !hasCustomOptionsMenu()){
            // 取消之前icon
            if (selectedItem!=null)
                selectedItem.setIcon(optionMenuIds[selectedItem.getItemId()][1]);
            
            // 设置新icon
            item.setIcon(optionMenuIds[itemId][2]);
            
            // Selected item置为新item
            selectedItem = item;
        }
        
        return true;
    }
    
    /**
     * 取消选中的bar节点
     */
    protected final void deselectAllOptionMenuItems(){
        // 取消之前icon
        if (selectedItem!=null){
            // Clearing selectedItem means the next selection does not reset this item's icon a
            // second time.
            selectedItem.setIcon(optionMenuIds[selectedItem.getItemId()][1]);
            selectedItem = null;
        }
    }
    
    /**
     * Subclass hook for the item ID; returning false keeps the current icons. The default accepts
     * every selection.
     */
    protected boolean onOptionsItemSelected(int itemId){
        return true;
    };
    
    private boolean createDefaultOptionsMenu(Menu menu){
        for (int i=0;i<optionMenuIds.length;i++){
            // Item ID and order are both the row index i, which is what lets onOptionsItemSelected
            // look up icons by item ID.
            MenuItem item = menu.add(Menu.NONE, i,i, optionMenuIds[i][0]);
            item.setIcon(optionMenuIds[i][1]);
        }
        return true;
    }
    
    @Override
    public boolean hasCustomOptionsMenu() {
        return false;
    }

    @Override
    public boolean createCustomOptionsMenu(Menu menu) {
        return false;
    }
    
    /**
     * 处理数据库数据成功返回
     * @param response
     * @return
     */
    @Override
    public Object onSuccess(Response response){
        
        if (SystemConstant.onSuccessDebug){
            Logger.i("onSuccess", getClass().getName() + ":" + response.toString());
        }
        
        hideProgress();
        return response;
    }
    
    @Override
    public void preProcessData(Response response){
        if (response!=null){
            // Both preProcessData and processData are hooks whose defaults only log the response,
            // skipping a null one.
            Logger.i(TAG, "LoginActivity//preProcessData");
            Logger.i(TAG, "Response: " + response);
            Logger.i(TAG, "Tag: " + response.getTag());
            Logger.i(TAG, "Data: " + response.getData());
        }
    }

    /**
     * 默认实现：打印响应日志
     * @param response
     */
    @Override
    public void processData(final Response response) {
        if (response!=null){
            Logger.i(TAG, "LoginActivity//processData");
        Logger.i(TAG, "Response: " + response);
        Logger.i(TAG, "Tag: " + response.getTag());
        Logger.i(TAG, "Data: " + response.getData());
        }
    };
    
    /**
     * Go to next controller
     * @param commandID
     * @param request
     */
    @Override
    public final void go(int commandID, Request request) {
        // Shorter overloads fill in defaults: no progress dialog, progressId 0, record false and
        // resetStack false.
        Logger.i(TAG, "go with cmdid=" + commandID);
        
        go(commandID,request,false,0);
    }
    /**
     * Go to next controller
     * @param commandID
     * @param request
     */
    @Override
    public final void go(int commandID, Request request,boolean showProgress,int progressId) {
        Logger.i(TAG, "go with cmdid=" + commandID + ", request: " + request);
        
        go(commandID,request,showProgress,progressId,false);
    }
    /**
     * Go to next controller
     * @param commandID
     * @param request
     * @param record
     */
    @Override
    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record) {
        Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record + ", request: " + request);
        
        go(commandID,request,showProgress,progressId,record,false);
    }
    
    /**
     * 
     * @param commandID
     * @param request
     * @param record
     * @param resetStack
     */
    @Override
    public final void go(int commandID, Request request, boolean showProgress,
            int progressId, boolean record,boolean resetStack) {
        // 显示对话框
        if (showProgress){
            // progressId is resolved as a string resource only when showProgress is true, so the
            // default 0 is never looked up.
            showProgress(getApp().getResources().getString(progressId));
        }
        Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record + ",rs: " + resetStack + ", request: " + request);
        
        // The actual navigation, including what record and resetStack do, is handled by App.go,
        // which receives this activity as the origin.
        getApp().go(commandID, request,this,record,resetStack);
    }
    
    /**
     * Go back
     */
    @Override
    public final void back(){
        // back only logs, and onBackPressed calls it instead of super, so the back key does not
        // finish the activity through this class.
        Logger.i(TAG, "Got a message to go back");
    }
    
    @Override
    public void onBackPressed() {
        back();
    }
    
    @Override
    public void showProgress() {
    }
    
    @Override
    public void showProgress(String promot) {
          // Returns early while the activity is finishing, so no dialog is attached to a window
          // being torn down.
          if(this instanceof Activity && this.isFinishing()){
                   return;
             }
            if(pDialog == null){
                pDialog = new ProgressDialog(this);
            }
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage(promot);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // Style, message and flags are reapplied on each call, so a reused or already showing
            // dialog just updates its text instead of being shown twice.
            if (!pDialog.isShowing())
            pDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog was created or it is already hidden; onProcess below does
        // the same.
        if (pDialog!=null && pDialog.isShowing())
        pDialog.dismiss();
    }


	@Override
	public void onProcess() {
		if (pDialog!=null && pDialog.isShowing())
		pDialog.dismiss();
	}

	@Override
	public boolean doNativeBack() {
		return true;
	}

	/**
	 * 处理数据库操作失败返回
	 * @param response
	 * @return
	 */
	@Override
	public Object onError(Response response){
		if (SystemConstant.onErrorDebug){
			Logger.e("onError", getClass().getName() + response.toString());
		}
		hideProgress();
		Logger.i(TAG, "Received Error response: " + Thread.currentThread().getName());
		// The error text is derived from the response data, shown as a debug toast with the
		// application context and returned to the caller.
		String strError = FunUtil.getErrorInfo(response.getData());
		DebugToast.makeText(getApp(), strError);
		return strError;
	}
	
	@Override
	protected void finalize() throws Throwable {
	    super.finalize();
	    FunUtil.finalize(this,LandfBaseActivity.class);
	}

	/**
	 * activity是否可用
	 * @return
	 */
	@Override
	public boolean isValidate(){
		// Reports false once the activity is finishing, so callers can skip UI work for a closing
		// screen.
		return !(this instanceof Activity) || !this.isFinishing();
	}
}
