package com.seldarix.care.widget.flow;

/**
 * Implementers also receive ViewFlow switch callbacks, because this extends ViewSwitchListener.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the {@link ViewFlow} to follow.
	 * 
	 * @param view
	 *            view flow
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Set the current scroll position. This is especially important when the
	 * page is changed from an external class instead of swiping.
	 * 
	 * @param h
	 *            position
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
