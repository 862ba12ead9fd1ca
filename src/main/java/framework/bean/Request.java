package framework.bean;

import android.os.Bundle;

/**
 * 请求对象<br>
 * tag 是命令的标记（App.go 会把它换成 Object[]{原tag, 监听者}），data 是发给模型的参数。
 */
public class Request {
	private Object tag;
	private Object data;
	private Bundle bundle;

	public Request(Object tag, Object data) {
		this.tag = tag;
		this.data = data;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getData() {
		return data;
	}

	/**
	 * The bundle rides along unchanged and comes back on the Response.
	 */
	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public String toString() {
		return "Request [tag=" + tag + ", data=" + data + "]";
	}
}
