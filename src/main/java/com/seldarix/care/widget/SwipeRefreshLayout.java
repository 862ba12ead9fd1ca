package com.seldarix.care.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The support library's pull-down refresh, plus a pull-up "load more": dragging up while the
 * list shows its last row calls the OnLoadListener once, until setLoading(false).
 * pull2refresh and pull2load switch the two gestures and are read at gesture time.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	/** Pull down to refresh */
	public boolean pull2refresh = true;
	/** Pull up at the bottom to load more */
	public boolean pull2load = true;

	private OnLoadListener onLoadListener;
	private boolean loading;
	/** The refresh spinner, which the support class adds as its first child */
	private View circleView;
	private int touchSlop;
	private float downY;

	public interface OnLoadListener {
		void onLoad();
	}

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		circleView = getChildAt(0);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean canChildScrollUp() {
		return !pull2refresh || super.canChildScrollUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY - ev.getY() > touchSlop && canLoad()) {
				loading = true;
				onLoadListener.onLoad();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canLoad() {
		if (!pull2load || loading || isRefreshing() || onLoadListener == null) {
			return false;
		}
		View target = getTarget();
		return target != null && !target.canScrollVertically(1);
	}

	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != circleView) {
				return getChildAt(i);
			}
		}
		return null;
	}
}
