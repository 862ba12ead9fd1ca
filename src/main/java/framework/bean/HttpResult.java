/*
 * Carries one HTTP call's status code and body, plus any checked or runtime exception, each set
 * separately through its setter.
 */
package framework.bean;

/**
 * HTTP 请求结果<br>
 * code 是 HTTP 状态码（200 为成功，出现异常时为 -1），result 是返回的正文。
 */
public class HttpResult {
	private int code;
	private String result;
	private Exception exception;
	private Exception runTimeException;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setRunTimeException(Exception runTimeException) {
		this.runTimeException = runTimeException;
	}

	@Override
	public String toString() {
		// The text form shows only code and body; neither exception appears in it.
		return "HttpResult [code=" + code + ", result=" + result + "]";
	}
}
