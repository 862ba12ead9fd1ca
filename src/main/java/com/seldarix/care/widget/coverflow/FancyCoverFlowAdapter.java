package com.seldarix.care.widget.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow. Subclasses build their items in getCoverFlowItem; the gallery
 * never hands back a view for reuse, so reusableView is always null there.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	/**
	 * @param position
	 *            the item position
	 * @param reusableView
	 *            a view to reuse, or null
	 * @param parent
	 *            the FancyCoverFlow
	 * @return the item view, with FancyCoverFlow.LayoutParams
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
