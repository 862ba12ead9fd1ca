/*
 * Row of segment buttons built at run time, with one selected at a time. init inflates an empty
 * container, and each add method inflates a button, tags it and appends it to both the container
 * and itemList. A tap clears every selection, marks the tapped button selected and locked, then
 * tells the listener which bar and view changed. Selection can also be set by tag without a
 * callback.
 */
package com.seldarix.care.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seldarix.care.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentBar extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	private LinearLayout layout;

	/**
	 * Buttons in insertion order; addButtons(String) and addNormalButtons use positions in this
	 * list as tags.
	 */
	private List<View> itemList;
	private OnSegmentBarChangedListener onItemChangedListener;

	public SegmentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SegmentBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * 类说明：初始化
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(R.layout.layout_segment_bar, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);

		itemList = new ArrayList<View>();
		addView(layout);
	}

	/**
	 * Here the tag is the string resource id, so select it by passing textId.
	 */
	public void addButtons(int textId) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Button button = (Button) inflater.inflate(R.layout.item_segment_button, null);
		button.setText(getResources().getString(textId));

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Every button added here gets weight 1, so these buttons share the container's extra
		// space equally.
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);

		button.setOnClickListener(this);
		itemList.add(button);
		button.setTag(textId);

		layout.addView(button);
	}

	// CHECKSTYLE:OFF
	public void addButtons(String text) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Button button = (Button) inflater.inflate(R.layout.item_segment_button, null);
		button.setText(text);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);

		button.setOnClickListener(this);
		itemList.add(button);
		// indexOf runs after add and the button is new, so it returns the last position: the third
		// button added gets tag 2 and is selected by setButtnSelectedState(2).
		button.setTag(itemList.indexOf(button));	// tag等于list中的index

		layout.addView(button);
	}

	public void addNormalButtons(String text) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Button button = (Button) inflater.inflate(R.layout.item_segment_button, null);
		button.setText(text);

		// Unlike addButtons, this button wraps its text and has no weight, so it takes only the
		// space it needs.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(layoutParams);

		button.setOnClickListener(this);
		itemList.add(button);
		button.setTag(itemList.indexOf(button));	// tag等于list中的index
		layout.addView(button);
	}
	// CHECKSTYLE:ON

	private void enabled(boolean benabled) {
		for (View v : itemList) {
			v.setClickable(benabled);
		}
	}

	@Override
	public void onClick(View v) {

		// Re-enabling all buttons first releases the lock on the previously selected one before it
		// moves to the tapped button.
		enabled(true);
		setSelectedState();
		setButtnSelectedState(v);

		if (onItemChangedListener != null) {
			onItemChangedListener.oneSgmentBarItemChanged(this , v);
		}
	}

	/**
	 * 类说明：把选中的按钮设置为selected=true;
	 * 
	 * @param tag
	 */
	public void setButtnSelectedState(Object tag) {
		// findViewWithTag compares with equals, so an int argument is autoboxed to Integer to
		// match the stored tags. Other buttons keep their state, so call setButtnNormalState or
		// setSelectedState beforehand.
		View view = layout.findViewWithTag(tag);
		if (view != null) {
			view.setClickable(false);	// selected状态的按钮禁用
			view.setSelected(true);
		}
	}

	/**
	 * 类说明：设置被选中的按钮状态为selected = true
	 * 
	 * @param view
	 */
	public void setButtnSelectedState(View view) {
		if (view != null) {
			view.setClickable(false);
			view.setSelected(true);
		}
	}

	/**
	 * 设置所有button都是unselected状态
	 */
	public void setButtnNormalState() {
		// Unlike setSelectedState, this also makes every button clickable again, which fully
		// clears a selection set by tag.
		for (View v : itemList) {
			v.setClickable(true);
			v.setSelected(false);
		}
	}

	/**
	 * 类说明：设置按钮状态为unselected
	 */
	public void setSelectedState() {
		// Clears only the selected flag; the previously locked button stays unclickable until
		// enabled or setButtnNormalState runs.
		for (int k = 0; k < itemList.size(); k++) {
			itemList.get(k).setSelected(false);
		}
	}

	private void showIndicate(int value) {
	}

	private void hideIndicate() {

	}

	private void setIndicate(int value) {
		if (value > 0) {
			showIndicate(value);
		} else {
			hideIndicate();
		}
	}

	/**
	 * 类说明：自定义监听器接口
	 */
	public interface OnSegmentBarChangedListener {
		/**
		 * 当被选中按钮改变的时候触发
		 * 
		 * @param view
		 */
		public void oneSgmentBarItemChanged(SegmentBar segmentbar, View view);
	}

	public void setOnSegmentBarChangedListener(OnSegmentBarChangedListener onItemChangedListener) {
		this.onItemChangedListener = onItemChangedListener;
	}

}
