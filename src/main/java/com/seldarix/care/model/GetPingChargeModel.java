package com.seldarix.care.model;

import com.seldarix.care.constant.URLConstant;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

public class GetPingChargeModel extends HttpPostModel {
	@Override
	protected void prepare() {
		setUri(URLConstant.getPing());
		// The request data is posted as the parameters without change.
		setParam(getRequest().getData());
	}

	@Override
	protected void onAfterExecute() {
		getResponse();
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		Object obj = super.getSuccessResponse(response);
		// The reply is the charge text itself, not XML: the body is handed to the screen as a
		// String. Anything else passes through unchanged.
		if (obj instanceof HttpResult) {
			HttpResult result = (HttpResult) obj;
			obj = result.getResult();
		}
		return obj;
	}

}
