/*
 * Holds one navigation command's ID, request and two flags; every field is set only through the
 * constructor.
 */
package framework.bean;

/**
 * 页面跳转记录：App.go 每发一个命令就记一条。
 */
public class ActivityStackInfo {
	private int commandID;
	private Request request;
	private boolean record;
	private boolean isClearTop;

	public ActivityStackInfo(int commandID, Request request, boolean record,
			boolean isClearTop) {
		this.commandID = commandID;
		this.request = request;
		this.record = record;
		this.isClearTop = isClearTop;
	}
}
