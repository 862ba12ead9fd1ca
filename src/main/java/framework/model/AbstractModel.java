/*
 * Runs a model's lifecycle in a fixed order and reports its Response to the registered listener.
 * execute calls prepare, onBeforeExecute, go and onAfterExecute, and any exception there is turned
 * into an error Response. onAfterRecord then runs whether or not that failed, and the listener
 * gets onSuccess or onError according to the response's error flag.
 */
package framework.model;

import framework.bean.HttpResult;
import framework.bean.Response;
import framework.controller.IResponseListener;

/**
 * 服务抽象类<br>
 *
 */
public abstract class AbstractModel extends AbstractBaseModel {

	@Override
	public final void execute() {
		boolean success = true;
		try {
			prepare();
			onBeforeExecute();
			go();
			onAfterExecute();

		} catch (Exception e) {
			e.printStackTrace();

			// Reuses an HttpResult already set by go; otherwise builds one with code -1 carrying
			// the exception.
			HttpResult httpResult = getHttpResult();
			if (httpResult == null) {
				httpResult = new HttpResult();
				httpResult.setResult(e.toString());
				httpResult.setException(e);
				httpResult.setCode(-1);
				setHttpResult(httpResult);
			}
			httpResult.setRunTimeException(e);

			Response response = getResponse();
			if (response == null) {
				response = new Response();
				response.setTag(getRequest().getTag());
				response.setData(httpResult);
			}

			response.setError(true);

			setResponse(response);
		}

		try {
			onAfterRecord();
		} catch (Exception err) {
			err.printStackTrace();
		}

		// With no response set, no listener is notified.
		Response response = getResponse();
		if (response != null) {
			boolean error = response.isError();
			if (error) {
				success = false;
			}
			notifyListener(success);
		}
	}

	protected void prepare() {

	}

	protected void onBeforeExecute() {
	}

	protected void onAfterExecute() {
	}

	protected void onAfterRecord() {

	}

	protected abstract void go();

	protected void notifyListener(boolean success) {

		IResponseListener listener = getResponseListener();
		if (listener != null) {
			if (success) {
				listener.onSuccess(getResponse());
			} else {
				listener.onError(getResponse());
			}
		}
	}

}
