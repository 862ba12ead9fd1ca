/*
 * Same controller contract as IController, for fragments and custom layouts, without the
 * options-menu, back and resume/destroy hooks: creation hooks, a content view or layout id,
 * preProcessData and processData for Responses, the four go overloads and progress display.
 */
package framework.controller;

import android.os.Bundle;
import android.view.View;

import framework.bean.Request;
import framework.bean.Response;

/**
 * 片段控制器接口（Fragment 与自定义布局）
 *
 */
public interface IFragment extends IResponseListener {

	void onBeforeCreate(Bundle savedInstanceState);

	void onAfterCreate(Bundle savedInstanceState);

	void onCreateContent(Bundle savedInstanceState);

	View createContentView();

	int getContentViewID();

	void preProcessData(Response response);

	void processData(Response response);

	void go(int commandID, Request request);

	void go(int commandID, Request request, boolean showProgress, int progressId);

	void go(int commandID, Request request, boolean showProgress,
			int progressId, boolean record);

	void go(int commandID, Request request, boolean showProgress,
			int progressId, boolean record, boolean resetStack);

	void showProgress();

	void showProgress(String promot);

	void hideProgress();
}
