/*
 * Runs a frame loop between the camera, a decode thread and the main thread. onPreviewFrame hands
 * the bytes and preview size to the decode thread, and decode posts success or failure back to the
 * main-thread handler, where failure re-arms the one-shot callback. The camera opens only once a
 * surface exists: at once in onResume if hasSurface is already set, or later from surfaceCreated.
 * onPause tears this down, dropping queued results, releasing the camera and quitting the decode
 * thread, so the next onResume starts the loop afresh.
 */
package com.seldarix.care.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seldarix.care.R;
import com.seldarix.care.activity.AppBaseActivity;
import com.seldarix.care.activity.ScanResultActivity;
import com.seldarix.care.utils.CustomToast;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：相机预览帧交给解码线程识别二维码，识别到后打开ScanResultActivity（extra "result"）并关闭本页。
 * Each preview frame is requested one at a time: a failed decode asks for the next frame.
 */
public class CaptureActivity extends AppBaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	private SurfaceView surfaceView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	private Camera camera;

	/** 解码线程 */
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Shared by every frame decoded on the decode thread and reset after each one.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	/** 主线程：接收解码结果 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A failed frame only asks the camera for another, so scanning goes on until a code is
			// found or the activity pauses.
			switch (msg.what) {
			case R.id.decode_succeeded:
				handleDecode((String) msg.obj);
				break;
			case R.id.decode_failed:
				requestPreviewFrame();
				break;
			}
		}
	};

	@Override
	public int setViewId() {
		return R.layout.activity_capture;
	}

	@Override
	public void initData() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Hints are set once here; decodeWithState reuses them for every frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader.setHints(hints);
	}

	@Override
	public void initView() {
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread on each resume, because onPause quits the previous one and a quit thread
		// cannot be started again.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		SurfaceHolder holder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
		closeCamera();
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		// If the surface was never created the callback is still registered; removing it keeps
		// surfaceCreated from opening the camera while paused.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_scan:
			finish();
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera itself is released in onPause.
		hasSurface = false;
	}

	/**
	 * 打开相机并开始预览。相机不可用时提示并关闭本页。
	 */
	private void initCamera(SurfaceHolder holder) {
		// A camera that is already open keeps its running preview and pending frame request.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview for a portrait screen; the frame bytes handed to
			// decode keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a half-opened camera, for example when startPreview throws, before leaving
			// the page.
			closeCamera();
			CustomToast.showToast("无法打开相机");
			finish();
			return;
		}
		requestPreviewFrame();
	}

	private void closeCamera() {
		if (camera != null) {
			// Clearing the callback before release stops any further frame from reaching this
			// activity.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 请求下一帧预览
	 */
	private void requestPreviewFrame() {
		if (camera != null) {
			// One-shot delivery means at most one frame is being decoded at any time.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decodeHandler == null || data == null) {
			return;
		}
		// Width travels in arg1 and height in arg2, the order decode reads them back.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	/**
	 * 在解码线程中识别一帧（NV21，亮度平面在前）
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		try {
			// The whole frame is the crop, unmirrored; for a 640x480 frame the source reads the
			// first 307200 bytes, the luminance plane.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0,
					0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 本帧没有二维码
		} catch (IllegalArgumentException e) {
			// 帧数据比预览尺寸小
		} finally {
			// Reset after every frame, found or not, so no state carries into the next.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message.obtain(handler, R.id.decode_succeeded, rawResult.getText()).sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}

	/**
	 * 识别成功：打开扫描结果页并关闭本页
	 */
	private void handleDecode(String resultString) {
		// Once finish has been called, a late result opens no second result page.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(this, ScanResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("result", resultString);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

}
