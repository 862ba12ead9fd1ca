package framework.model.impl;

import framework.model.AbstractHttpModel;

/**
 * POST 请求模型<br>
 * AbstractHttpModel.go() 已经以 POST 方式发出参数，子类只需在 prepare() 里设置 uri 和参数，
 * 在 getSuccessResponse() 里解析返回的 XML。
 */
public class HttpPostModel extends AbstractHttpModel {

	public HttpPostModel() {
	}
}
