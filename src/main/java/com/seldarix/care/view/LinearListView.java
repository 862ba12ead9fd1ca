/*
 * Builds one child per adapter row in a vertical LinearLayout and forwards row taps to a listener.
 * setAdapter moves the data observer from the old adapter to the new one. Any change or
 * invalidation discards every child and asks the adapter for fresh views with nothing recycled, so
 * the cost grows with the row count.
 */
package com.seldarix.care.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical, non-scrolling list for use inside a ScrollView: one child per adapter row,
 * rebuilt whenever the adapter's data changes.
 */
public class LinearListView extends LinearLayout {

	private ListAdapter adapter;
	private OnItemLinearListViewClickListener onItemClickListener;

	public interface OnItemLinearListViewClickListener {
		void onItemLinearListClick(LinearListView parent, View view, int position, long id);
	}

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setupChildren();
		}

		@Override
		public void onInvalidated() {
			setupChildren();
		}
	};

	public LinearListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Unregistering stops the replaced adapter's data changes from rebuilding this view.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		setupChildren();
	}

	public void setOnItemLinearListViewClickListener(OnItemLinearListViewClickListener listener) {
		this.onItemClickListener = listener;
	}

	private void setupChildren() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// A null convertView makes the adapter build each row anew, since every old child was
			// just removed.
			final View child = adapter.getView(i, null, this);
			// Disabled rows get no click listener, so tapping them reports nothing.
			if (adapter.isEnabled(i)) {
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so one set after setAdapter still
						// receives clicks on existing rows.
						if (onItemClickListener != null) {
							onItemClickListener.onItemLinearListClick(LinearListView.this, child, position,
									adapter.getItemId(position));
						}
					}
				});
			}
			addView(child);
		}
	}
}
