/*
 * Inflates layout_action_bar into this LinearLayout at full width. It keeps the left icon, title
 * and right icon views, which every setter then changes directly. The only constructor runs init,
 * so those views exist before any setter is called. An icon becomes visible once its setter
 * supplies an image.
 */
package com.seldarix.care.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarix.care.R;

/**
 * 类说明：顶部标题栏，左图标、居中标题、右图标
 */
public class MainActionBar extends LinearLayout {

	private Context mContext;

	private View layout;

	private ImageView leftView;

	private TextView titleView;

	private ImageView rightView;

	public MainActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 类说明：初始化
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the layout's root layout attributes are ignored. The
		// LayoutParams below supply match-parent width and wrap-content height instead.
		layout = inflater.inflate(R.layout.layout_action_bar, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(layout, layoutParams);

		// These ids must exist in layout_action_bar; otherwise the lookup yields null and any
		// setter using that view throws.
		leftView = (ImageView) layout.findViewById(R.id.acitionbar_left);
		titleView = (TextView) layout.findViewById(R.id.acitionbar_title);
		rightView = (ImageView) layout.findViewById(R.id.acitionbar_right);
	}

	/**
	 * 类说明：设置标题
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 类说明：设置左侧图标并显示
	 */
	public void setLeftIcon(int resId) {
		leftView.setImageResource(resId);
		// Setting an icon also shows it, so a side hidden by setLeftGone comes back.
		leftView.setVisibility(View.VISIBLE);
	}

	/**
	 * 类说明：设置右侧图标并显示
	 */
	public void setRightIcon(int resId) {
		rightView.setImageResource(resId);
		rightView.setVisibility(View.VISIBLE);
	}

	/**
	 * 类说明：隐藏左侧图标
	 */
	public void setLeftGone() {
		// GONE frees the icon's space in the row, unlike INVISIBLE.
		leftView.setVisibility(View.GONE);
	}

	/**
	 * 类说明：隐藏右侧图标
	 */
	public void setRightGone() {
		rightView.setVisibility(View.GONE);
	}

	/**
	 * 类说明：设置标题栏背景
	 */
	public void setActionBarBG(int resId) {
		// The background goes on the inflated layout, not on this outer view.
		layout.setBackgroundResource(resId);
	}

	/**
	 * 类说明：左右图标的点击监听，按 v.getId() 为 R.id.acitionbar_left / acitionbar_right 区分
	 */
	public void setActionBarOnClickListener(View.OnClickListener listener) {
		leftView.setOnClickListener(listener);
		// One listener serves both icons; the title gets none.
		rightView.setOnClickListener(listener);
	}
}
