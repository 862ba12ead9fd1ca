/*
 * Checks for a usable connection and shows a "no network" dialog that offers the wireless settings
 * screen. The static netDialog is the single dialog kept. setUpNetWork drops any earlier one
 * before showing a new one, and dissmissDialog releases it.
 */
package com.seldarix.care.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.seldarix.care.App;

/**
 * 网络状态工具类
 */
public class NetStatusUtil {

	// The one "no network" dialog on screen; the bases dismiss it in onDestroy.
	private static Dialog netDialog;

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetValid(Context context) {
		// A null context falls back to the App instance, so callers without an Activity can still
		// ask.
		if (context == null) {
			context = App.getInstance();
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 无网络时提示是否设置网络
	 */
	public static void setUpNetWork(final Activity activity) {
		// A finishing Activity is skipped because its window is going away.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Closes the previous dialog first, so two calls never leave an earlier one showing but
		// unreferenced.
		dissmissDialog();
		netDialog = new AlertDialog.Builder(activity)
				.setTitle("网络提示")
				.setMessage("当前网络不可用，是否设置网络？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		netDialog.show();
	}

	/**
	 * 关闭网络提示框
	 */
	public static void dissmissDialog() {
		if (netDialog != null) {
			if (netDialog.isShowing()) {
				try {
					netDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The field is cleared even when the dialog was not showing, so it stops holding the
			// dialog and its Activity.
			netDialog = null;
		}
	}
}
