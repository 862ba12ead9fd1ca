/*
 * Shows short toasts through the application context from App.getInstance, so callers need no
 * Activity.
 */
package com.seldarix.care.utils;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.seldarix.care.App;

public class CustomToast {
	public static void showToast(String showTxt){
		Toast.makeText(App.getInstance(), showTxt, Toast.LENGTH_SHORT).show();
	}
	public static void showToast(int textId){
		// Resolves textId to its string first; an unknown id makes getString throw
		// Resources.NotFoundException.
		Toast.makeText(App.getInstance(), App.getInstance().getResources().getString(textId), Toast.LENGTH_SHORT).show();
	}

	public static void customToast(String showTxt){
		customToast(Gravity.CENTER, Toast.LENGTH_SHORT, showTxt);
	}
	
	/**
	 * Builds the toast's own view, a TextView with centered text and 10 pixels of horizontal
	 * padding, placed by the location gravity with no offset.
	 */
	public static void customToast(int location, int time, String showTxt){
		Toast toast = new Toast(App.getInstance());
		toast.setDuration(time);
		toast.setGravity(location, 0, 0);
		TextView tv = new TextView(App.getInstance());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(10, 0, 10, 0);
		tv.setText(showTxt);
        toast.setView(tv);
        toast.show();
	}
}
