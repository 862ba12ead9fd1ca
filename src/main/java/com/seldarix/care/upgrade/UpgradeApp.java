/*
 * Takes the user through an app update as one chain started by the constructor: a confirm dialog,
 * then a progress dialog while a background thread downloads verUptEntity's verPath to
 * App.DownloadAPK/seldarix.apk, then the system installer. The download thread never touches
 * views. It reports through mHandler, which runs on the main looper, with DOWN_UPDATE (percent in
 * arg1), DOWN_OVER or DOWN_FAIL. Cancelling sets interceptFlag, which the copy loop checks before
 * each read.
 */
package com.seldarix.care.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.VerUptEntity;
import com.seldarix.care.utils.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：提示有新版本，确认后下载verPath的安装包到App.DownloadAPK并打开安装界面。
 * The constructor does all the work; callers ignore the object.
 */
public class UpgradeApp {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private static final String APK_NAME = "seldarix.apk";

	private Context mContext;
	private VerUptEntity verUptEntity;

	private Dialog downloadDialog;
	private ProgressBar mProgress;

	/** 取消下载 */
	private volatile boolean interceptFlag = false;

	private File apkFile;

	/**
	 * Runs on the main thread, so views may be changed here. mProgress is set in
	 * showDownloadDialog before the download thread starts, so DOWN_UPDATE always finds it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				dismissDownloadDialog();
				installApk();
				break;
			case DOWN_FAIL:
				dismissDownloadDialog();
				CustomToast.showToast("下载失败");
				break;
			}
		}
	};

	public UpgradeApp(Context context, VerUptEntity verUptEntity) {
		this.mContext = context;
		this.verUptEntity = verUptEntity;
		// Dialogs are shown directly from the constructor, so it has to run on the main thread
		// with a Context that can show dialogs.
		showNoticeDialog();
	}

	/**
	 * 提示有新版本
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本，是否更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示下载进度并开始下载
	 */
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_updateapp_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgress.setMax(100);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");
		builder.setView(v);
		// Back and outside touches do not close this dialog, so Cancel is the only way to stop the
		// download from here.
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This only sets the flag. The thread sees it at its next loop check, deletes the
				// partial file and sends no message, so no installer and no failure toast follow.
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();

		downloadApk();
	}

	private void dismissDownloadDialog() {
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
	}

	/**
	 * 下载线程
	 */
	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File dir = new File(App.DownloadAPK);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(dir, APK_NAME);

					conn = (HttpURLConnection) new URL(verUptEntity.getVerPath()).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(30 * 1000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						mHandler.sendEmptyMessage(DOWN_FAIL);
						return;
					}
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						// count is a long so that count * 100 cannot overflow for files above
						// about 21 MB; for example, length 4,000,000 with count 1,000,000 gives
						// 25.
						long count = 0;
						int lastProgress = -1;
						int numread;
						while (!interceptFlag && (numread = is.read(buf)) != -1) {
							fos.write(buf, 0, numread);
							count += numread;
							// A length of -1 (size unknown) skips progress, so the bar stays at 0.
							// A message is sent only when the whole percent changes, so at most
							// 101 are posted.
							if (length > 0) {
								int progress = (int) (count * 100 / length);
								if (progress != lastProgress) {
									lastProgress = progress;
									mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
								}
							}
						}
					} finally {
						fos.close();
						is.close();
					}
					if (interceptFlag) {
						// 取消时删除未下载完的文件
						file.delete();
					} else {
						// apkFile is set before DOWN_OVER is sent, so installApk on the main
						// thread finds the finished file.
						apkFile = file;
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_FAIL);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		// Returns quietly if the file was removed between the download and the install.
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
