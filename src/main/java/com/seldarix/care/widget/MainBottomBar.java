/*
 * Bottom navigation bar of four buttons with two red indicator dots. init inflates the bar layout,
 * tags the buttons 0 to 3 in the order one to four, and keeps them in itemList. A tap resets every
 * button to unselected, marks the tapped one selected and unclickable, and then notifies the
 * OnItemChangedListener. Callers can also select a button by tag, which notifies no one.
 */
package com.seldarix.care.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldarix.care.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：底部选择页面类
 */
public class MainBottomBar extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	/**
	 * Inflated bar layout; tag lookups search only inside it.
	 */
	private LinearLayout layout;
	/*
	 * 4个按钮，从左到右，tag依次为0，1，2，3
	 */
	private static final int TAG_0 = 0;
	private static final int TAG_1 = 1;
	private static final int TAG_2 = 2;
	private static final int TAG_3 = 3;

	/**
	 * The four buttons in tag order, used to reset selection and clickability in bulk.
	 */
	private List<View> itemList;
	/*
	 * 监听器
	 */
	private OnItemChangedListener onItemChangedListener;

	private ImageView redFlag_1;
	private ImageView redFlag_2;

	public MainBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MainBottomBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * 类说明：初始化
	 */
	private void init() {
		// Inflated with a null parent, so the layout params are set by hand before the view is
		// added to this bar.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(R.layout.layout_bottom_bar, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);

		redFlag_1 = (ImageView) layout.findViewById(R.id.iv_bottom_bar_red_flag_1);
		redFlag_2 = (ImageView) layout.findViewById(R.id.iv_bottom_bar_red_flag_2);

		Button btn1 = (Button) layout.findViewById(R.id.btn_item_one);
		Button btn2 = (Button) layout.findViewById(R.id.btn_item_two);
		Button btn3 = (Button) layout.findViewById(R.id.btn_item_three);
		Button btn4 = (Button) layout.findViewById(R.id.btn_item_four);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

		btn1.setTag(TAG_0);
		btn2.setTag(TAG_1);
		btn3.setTag(TAG_2);
		btn4.setTag(TAG_3);

		itemList = new ArrayList<View>();
		itemList.add(btn1);
		itemList.add(btn2);
		itemList.add(btn3);
		itemList.add(btn4);
		addView(layout);
	}

	private void enabled(boolean benabled) {
		for (View v : itemList) {
			v.setClickable(benabled);
		}
	}

	@Override
	public void onClick(View v) {

		// Making every button clickable first undoes the lock on the previously selected button,
		// which the next lines then move to the tapped one.
		enabled(true);

		setSelectedState();

		/*
		 * 此处应当设置当按钮按下时候的状态
		 */
		setButtnSelectedState(v);

		if (onItemChangedListener != null) {
			onItemChangedListener.onItemChanged(v);
		}
	}

	/**
	 * 类说明：把选中的按钮设置为selected=true;
	 * 
	 * @param tag
	 */
	public void setButtnSelectedState(Object tag) {
		// Tags are Integer objects, so an int argument is autoboxed and matched by equals:
		// setButtnSelectedState(2) selects the third button. Other buttons keep their state, so
		// call setSelectedState first to clear the old selection.
		View view = layout.findViewWithTag(tag);
		if (view != null) {
			view.setClickable(false);
			view.setSelected(true);
		}
	}

	/**
	 * 类说明：设置被选中的按钮状态为selected = true
	 * 
	 * @param view
	 */
	public void setButtnSelectedState(View view) {
		// Locking the selected button against clicks means tapping it again fires no second
		// onItemChanged.
		if (view != null) {
			view.setClickable(false);
			view.setSelected(true);
		}
	}

	/**
	 * 类说明：设置按钮状态为unselected
	 */
	public void setSelectedState() {
		for (int k = 0; k < itemList.size(); k++) {
			itemList.get(k).setSelected(false);
		}
	}

	/**
	 * @name showIndicate
	 * @title 带选择地显示指示红点
	 * @see 1-显示第一个；2-显示第二个
	 * 
	 * @param flag
	 * @return void
	 */
	public void showIndicate(int flag) {
		// Only flags 1 and 2 have an effect; any other value is ignored.
		switch (flag) {
		case 1:
			redFlag_1.setVisibility(View.VISIBLE);
			break;
		case 2:
			redFlag_2.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * @name hideIndicate
	 * @title 隐藏指定地红点
	 * @see 1-隐藏第一个；2-隐藏第二个
	 * 
	 * @param flag
	 * @return void
	 */
	public void hideIndicate(int flag) {
		// GONE rather than INVISIBLE, so the hidden dot takes no space; flags other than 1 and 2
		// do nothing.
		switch (flag) {
		case 1:
			redFlag_1.setVisibility(View.GONE);
			break;
		case 2:
			redFlag_2.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 类说明：自定义监听器接口
	 */
	public interface OnItemChangedListener {
		/**
		 * 当被选中按钮改变的时候触发
		 * 
		 * @param view
		 */
		public void onItemChanged(View view);
	}

	public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
		this.onItemChangedListener = onItemChangedListener;
	}

}
