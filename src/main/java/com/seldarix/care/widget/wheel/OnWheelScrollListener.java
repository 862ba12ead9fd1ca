package com.seldarix.care.widget.wheel;

/**
 * Wheel scrolled listener interface.
 * Top onScrollingStarted() method is called when wheel scrolling has been started.
 * Then onScrollingFinished method is called when the scrolling has been finished.
 */
public interface OnWheelScrollListener {
	
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
