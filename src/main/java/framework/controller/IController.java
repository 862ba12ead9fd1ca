/*
 * Contract for an activity-level controller that also receives responses: creation hooks before,
 * during and after content setup, a content view or layout id, an options-menu hook,
 * preProcessData and processData for Responses, four go overloads that add progress, record and
 * stack-reset flags to a command number and Request, progress display, back handling and
 * resume/destroy hooks.
 */
package framework.controller;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import framework.bean.Request;
import framework.bean.Response;

/**
 * 页面控制器接口（Activity）
 *
 */
public interface IController extends IResponseListener {

	void onBeforeCreate(Bundle savedInstanceState);

	void onAfterCreate(Bundle savedInstanceState);

	void onCreateContent(Bundle savedInstanceState);

	View createContentView();

	int getContentViewID();

	boolean hasCustomOptionsMenu();

	boolean createCustomOptionsMenu(Menu menu);

	void preProcessData(Response response);

	void processData(Response response);

	void go(int commandID, Request request);

	void go(int commandID, Request request, boolean showProgress, int progressId);

	void go(int commandID, Request request, boolean showProgress,
			int progressId, boolean record);

	void go(int commandID, Request request, boolean showProgress,
			int progressId, boolean record, boolean resetStack);

	void back();

	void showProgress();

	void showProgress(String promot);

	void hideProgress();

	boolean doNativeBack();

	void onActivityResume();

	void onActivityDestroy();
}
