package com.seldarix.care.utils;

import android.content.Context;
import android.widget.Toast;

import com.seldarix.care.constant.SystemConstant;

public class DebugToast {
	
	/**
	 * 
	 * NOTE: Show debug toast if SystemConstant.showDebugToast is true.
	 * 
	 * @param context
	 * @param text
	 */
	public static void makeText(Context context, CharSequence text) {
        if (SystemConstant.showDebugToast && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }  
	
	/**
	 * 
	 * NOTE: Show debug toast if SystemConstant.showDebugToast is true.
	 * 
	 * @param context
	 * @param resId
	 */
	public static void makeText(Context context, int resId) {
        if (SystemConstant.showDebugToast && context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }  
}
