/*
 * The smallest controller contract, with no view or creation hooks: it handles Responses through
 * preProcessData and processData, takes the same four go overloads and shows or hides progress.
 */
package framework.controller;

import framework.bean.Request;
import framework.bean.Response;

/**
 * 后台服务控制器接口（Service 与线程）
 *
 */
public interface IService extends IResponseListener {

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
