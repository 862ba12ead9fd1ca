/*
 * Posts request parameters to a URI over HTTP and wraps the outcome in a Response for the
 * listener. go flattens param into name/value pairs, taken either from a HashMap's entries or from
 * the object's fields read through ObjectInfo, then sends them with xmlBody via HttpUtil. A 200
 * status goes through getSuccessResponse, and any other status or a thrown exception goes through
 * getErrorResponse. Subclasses override these hooks to turn the raw HttpResult into their own
 * data, and the stored Response and HttpResult are what AbstractModel.execute reports.
 */
package framework.model;

import framework.bean.HttpResult;
import framework.bean.Response;
import framework.util.HttpUtil;
import framework.util.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP服务抽象类<br>
 *
 */
public abstract class AbstractHttpModel extends AbstractModel {
	public static String TAG = "AbstractHttpService";

	private String uri;
	private String xmlBody;
	private Object param;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getXmlBody() {
		return xmlBody;
	}

	public void setXmlBody(String strParams) {
		xmlBody = strParams;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	protected AbstractHttpModel() {

	}

	@Override
	protected void prepare() {

	}

	/**
	 * Final and empty, so subclasses cannot replace the step execute runs before go.
	 */
	@Override
	protected final void onBeforeExecute() {
	}
	
	protected void onBeforeExecute(HttpRequestBase httpRequest){}
	
	/**
	 * 执行业务功能方法--请子类覆盖
	 */
	@Override
	public void go() {
		HttpResult httpResult = null;
		Response response = new Response();
		// Copying the request's tag and bundle lets the listener match this response to its
		// request.
		response.setTag(getRequest().getTag());
		response.setBundle(getRequest().getBundle());

		Object notifyObject = null;
		List<BasicNameValuePair> nameValuePair = null;
		try {
			if (param != null) {
				nameValuePair = new ArrayList<BasicNameValuePair>();

				if(param instanceof HashMap){
					HashMap<String, Object> paramsMap = (HashMap<String, Object>) param;
			        for(Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			        	String name = entry.getKey(); 
			        	Object value = entry.getValue();
			        	if(value == null){
			        		nameValuePair.add(new BasicNameValuePair(name, null));
			        	}else {
				        	nameValuePair.add(new BasicNameValuePair(name, value.toString()));
						}
			        }
				}else{
					String[] filedName = ObjectInfo.getFiledName(param);
					for (int i = 0; i < filedName.length; i++) {
						Object value = ObjectInfo.getFieldValueByName(
								filedName[i], param);
						if (value == null) {
							nameValuePair.add(new BasicNameValuePair(
									filedName[i], null));
						} else {
							nameValuePair.add(new BasicNameValuePair(
									filedName[i], value.toString()));
						}
					}
				}
			}

			httpResult = HttpUtil.getString(HttpUtil.getPost(getUri(),
					nameValuePair, xmlBody), 1);

			if (nameValuePair != null) {
				nameValuePair.clear();
			}

			if (httpResult.getCode() == HttpStatus.SC_OK) {
				notifyObject = getSuccessResponse(httpResult);
				// A null from getSuccessResponse marks the response as an error, so an overriding
				// subclass can reject a 200 reply by returning null.
				if (notifyObject == null) {
					response.setError(true);
				} else {
					response.setError(false);
				}
			} else {
				notifyObject = getErrorResponse(httpResult);
				response.setError(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyObject = getErrorResponse(e);
			response.setError(true);
			response.setMessage(e.toString());
		}

		// Reached on every path; httpResult stays null when an exception is thrown before the
		// request returns.
		response.setData(notifyObject);
		setResponse(response);
		setHttpResult(httpResult);
	}

	protected Object getErrorResponse(HttpResult httpResult) {
		return httpResult;
	}

	protected Object getErrorResponse(Exception exception) {
		return exception;
	}

	/**
	 * 获取返回成功的对象
	 */
	protected Object getSuccessResponse(HttpResult httpResult) {
		return httpResult;
	}
}
