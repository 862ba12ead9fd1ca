/*
 * Callbacks for a dialog's left and right buttons, one method each.
 */
package com.seldarix.care.widget;

/**
 * 类说明：dialog点击回调接口
 */
public interface IPickerDialogListener {

	public void onDialogBtnLeft();

	public void onDialogBtnRight();

}
