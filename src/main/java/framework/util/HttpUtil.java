/*
 * Builds and runs Apache HttpClient requests. getPost shapes a POST either as a UTF-8 form or as
 * an XML body with the parameters moved to the query string. getString executes a request with
 * fixed timeouts and IOException retries, and returns the status code and UTF-8 body as an
 * HttpResult.
 */
package framework.util;

import framework.bean.HttpResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 工具类
 *
 */
public class HttpUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * Milliseconds: 15 s to connect, and an SO_TIMEOUT of 30 s for silence while reading.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;

	private static final int SO_TIMEOUT = 30 * 1000;

	/**
	 * 组装 POST 请求：参数以表单（UTF-8）发送；有 xmlBody 时正文为 XML，参数改放到地址上。
	 */
	public static HttpPost getPost(String uri, List<BasicNameValuePair> params,
			String xmlBody) throws UnsupportedEncodingException {
		if (xmlBody == null) {
			HttpPost post = new HttpPost(uri);
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
			}
			return post;
		}
		String url = uri;
		if (params != null && !params.isEmpty()) {
			// Example: "/a?x=1" with b=c gives "/a?x=1&b=c", and "/a" gives "/a?b=c".
			url += (uri.contains("?") ? "&" : "?")
					+ URLEncodedUtils.format(params, CHARSET);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(xmlBody, ContentType.create("text/xml", CHARSET)));
		return post;
	}

	/**
	 * 执行请求，返回状态码和正文（按 UTF-8 解码）。
	 * 
	 * @param tryTimes
	 *            最多尝试的次数：只有连接失败（IOException）时才再试
	 */
	public static HttpResult getString(HttpRequestBase request, int tryTimes)
			throws IOException {
		HttpParams params = request.getParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);

		HttpClient client = new DefaultHttpClient();
		try {
			// With tryTimes 3, IOExceptions on tries 1 and 2 are swallowed and try 3 rethrows; 0
			// or 1 means a single try. Any status code, 500 included, returns at once.
			for (int i = 1;; i++) {
				try {
					HttpResponse response = client.execute(request);
					HttpResult result = new HttpResult();
					result.setCode(response.getStatusLine().getStatusCode());
					HttpEntity entity = response.getEntity();
					result.setResult(entity == null ? "" : EntityUtils.toString(entity, CHARSET));
					return result;
				} catch (IOException e) {
					if (i >= tryTimes) {
						throw e;
					}
				}
			}
		} finally {
			// Runs after the result or the last exception and closes the client's connections;
			// each call makes its own client.
			client.getConnectionManager().shutdown();
		}
	}
}
