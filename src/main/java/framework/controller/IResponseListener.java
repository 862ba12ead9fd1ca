/*
 * Receives a model's Response through onSuccess or onError after it finishes.
 */
package framework.controller;

import framework.bean.Response;

/**
 * 返回监听接口
 *
 */
public interface IResponseListener {
	void onProcess();

	Object onSuccess(Response response);

	Object onError(Response response);

	boolean isValidate();

}
