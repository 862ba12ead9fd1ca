/*
 * Posts the request data to the self-info endpoint and parses the XML reply into a LoginBean, the
 * same bean type LoginModel produces.
 */
package com.seldarix.care.model;

import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.constant.URLConstant;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;
import framework.util.xml.XMLDeserializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class GetSelfInfoModel extends HttpPostModel {
	@Override
	protected void prepare() {
		setUri(URLConstant.getSelfInfo());
		setParam(getRequest().getData());
	}

	@Override
	protected void onAfterExecute() {
		getResponse();
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		Object obj = super.getSuccessResponse(response);
		// A non-HttpResult from the parent is returned as is. Otherwise the reply text, encoded
		// with the platform default charset, is deserialized.
		if (obj instanceof HttpResult) {
			HttpResult result = (HttpResult) obj;
			InputStream in = new ByteArrayInputStream(result.getResult()
					.getBytes());
			obj = XMLDeserializer.getInstance().deserialize(in,
					LoginBean.class);
		}
		return obj;
	}

}
