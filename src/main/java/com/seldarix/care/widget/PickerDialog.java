/*
 * Dialog with a message or custom view above one or two buttons. Setters only store text, view and
 * labels, and onCreate applies them when the dialog is first created, so they must be set before
 * that. The DialogType decides which button is hidden. Taps go to the IPickerDialogListener, after
 * which the dialog closes.
 */
package com.seldarix.care.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.utils.CheckUtil;

/**
 * 类说明：自定义dialog
 */
public class PickerDialog extends Dialog implements View.OnClickListener {

	/*
	 * 类型，0-默认两个按钮； 1-只有右边按钮； 2-只有左边按钮
	 */
	public enum DialogType {
		TYPE_DEFAULT, TYPE_RIGHT, TYPE_LEFT
	};

	private final int TYPE_DEFAULT = 0, TYPE_RIGHT = 1, TYPE_LEFT = 2;

	private String stringDefaultContent = "";

	private String stringLeft = "取消";
	private String stringRight = "确定";

	private Context mContext;
	/*
	 * 左边按钮
	 */
	private Button btnLeft;
	/*
	 * 右边按钮
	 */
	private Button btnRight;
	/*
	 * 顶部LinearLayout
	 */
	private LinearLayout llTopAll;
	/*
	 * 内部默认显示的content
	 */
	private TextView tvDefaultContent;
	/*
	 * 自定义的view
	 */
	private View customView;

	/**
	 * Null when built with the one- or two-argument constructor, in which case neither button is
	 * hidden.
	 */
	private DialogType type;

	/**
	 * Set only by the four-argument constructor; without it, button taps neither call back nor
	 * dismiss.
	 */
	private IPickerDialogListener dialoglistener;

	public PickerDialog(Context context) {
		super(context);
	}

	public PickerDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 默认是显示两个按钮的
	 * 
	 * @param c
	 * @param theme
	 * @param type
	 * @param dialoglistener
	 */
	public PickerDialog(Context c, int theme, DialogType type, IPickerDialogListener dialoglistener) {
		this(c, theme);
		mContext = c;
		this.type = type;
		this.dialoglistener = dialoglistener;
	}

	/**
	 * 按钮事件由用户自己定义
	 * 
	 * @param c
	 * @param theme
	 * @param type
	 */
	public PickerDialog(Context c, int theme, DialogType type) {
		this(c, theme);
		mContext = c;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_picker_dialog);
		llTopAll = (LinearLayout) findViewById(R.id.pickerdialog_ll_top);
		tvDefaultContent = (TextView) findViewById(R.id.pickerdialog_tv_content);
		btnLeft = (Button) findViewById(R.id.pickerdialog_btn_left);
		btnRight = (Button) findViewById(R.id.pickerdialog_btn_right);
		btnLeft.setText(stringLeft);
		btnRight.setText(stringRight);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		// TYPE_DEFAULT, like null, matches neither branch and keeps both buttons visible.
		if (type == DialogType.TYPE_RIGHT) {
			btnLeft.setVisibility(View.GONE);
		} else if (type == DialogType.TYPE_LEFT) {
			btnRight.setVisibility(View.GONE);
		}

		// A custom view replaces the default TextView, which is hidden rather than removed; the
		// custom view is appended as the last child of the top container.
		if (!CheckUtil.IsEmpty(customView)) {
			tvDefaultContent.setVisibility(View.GONE);
			llTopAll.addView(customView);
		}

		// The text is still set when a custom view is present, but the TextView stays hidden.
		if (!CheckUtil.IsEmpty(stringDefaultContent)) {
			tvDefaultContent.setText(stringDefaultContent);
		}
	}

	/**
	 * 如果设置了customView，就不显示content了
	 * 
	 * @param content
	 */
	public void setTextContent(String content) {
		stringDefaultContent = content;
	}

	/**
	 * 设置自定义view，如果需要设置了customview，就不显示默认的TextContent
	 * 
	 * @param view
	 */
	public void setCustomView(View view) {
		customView = view;
	}

	/**
	 * 设置btn左右文字
	 * 
	 * @param left
	 * @param right
	 */
	public void setBtnString(String left, String right) {
		stringLeft = left;
		stringRight = right;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pickerdialog_btn_left:
			if (dialoglistener != null) {
				dialoglistener.onDialogBtnLeft();
				// Dismissal sits inside the null check, so with no listener a tap leaves the
				// dialog open.
				this.dismiss();
			}
			break;
		case R.id.pickerdialog_btn_right:
			if (dialoglistener != null) {
				dialoglistener.onDialogBtnRight();
				this.dismiss();
			}
			break;
		}

	}

	@Override
	public void show() {
		try {
			// Window attributes are rewritten only when the dialog is not already on screen; a
			// repeated show just passes through to super.show.
			if (!isShowing()) {
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				// A dimAmount of 0 leaves the screen behind undimmed.
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.dimAmount = 0.0F;
				getWindow().setAttributes(layoutParams);
			}

			super.show();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			dismiss();
		}
	}

	// ---------internal tools-------
	public int getScreanWidth() {
		// Reads the default display's width in pixels through mContext, which only the
		// constructors taking a DialogType assign.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
