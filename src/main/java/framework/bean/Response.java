/*
 * Carries a command's outcome back to its listener: the tag and bundle copied from the Request, an
 * error flag, the data and a message. On the failure path in CommandExecutor the data is the
 * exception and the message is its toString.
 */
package framework.bean;

import android.os.Bundle;

/**
 * 响应对象<br>
 * 成功时 data 是解析后的 bean；出错时是 HttpResult、Exception 或 null。
 */
public class Response {
	private Object tag;
	private Object data;
	private boolean error;
	private String message;
	private Bundle bundle;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public String toString() {
		return "Response [tag=" + tag + ", error=" + error + ", message="
				+ message + ", data=" + data + "]";
	}
}
