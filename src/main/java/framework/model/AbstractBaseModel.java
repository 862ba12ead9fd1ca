/*
 * Base of the command models. CommandExecutor sets the Request and listener on a fresh instance
 * for each command, and Response and HttpResult are slots where subclasses keep their results.
 */
package framework.model;

import framework.bean.HttpResult;
import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;

/**
 * 模型基类<br>
 * CommandExecutor 为每个命令新建一个实例，设好 request 和监听者后在工作线程里调用 execute()。
 */
public abstract class AbstractBaseModel {

	private Request request;
	private Response response;
	private HttpResult httpResult;
	private IResponseListener responseListener;

	/**
	 * Runs on a pool thread, and a RuntimeException it throws is only logged, so results reach the
	 * listener only if the subclass calls it.
	 */
	public abstract void execute();

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	public HttpResult getHttpResult() {
		return httpResult;
	}

	public void setHttpResult(HttpResult httpResult) {
		this.httpResult = httpResult;
	}

	public IResponseListener getResponseListener() {
		return responseListener;
	}

	public void setResponseListener(IResponseListener responseListener) {
		this.responseListener = responseListener;
	}
}
