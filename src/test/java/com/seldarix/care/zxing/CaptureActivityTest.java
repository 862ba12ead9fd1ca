/*
 * Runs CaptureActivity under Robolectric with a shadow camera. Raising surfaceCreated on the
 * preview surface's callbacks starts the camera, and synthetic NV21 preview frames are then pushed
 * through the camera's preview callback. A frame holding a QR code must start ScanResultActivity
 * with the decoded text under "result" and finish the activity. A blank frame must leave the
 * activity scanning and ready to read the next frame; since results may come back through the main
 * looper, every check polls it.
 */
package com.seldarix.care.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldarix.care.R;
import com.seldarix.care.activity.ScanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** The camera, as the device gives it once the preview surface exists. */
	private Camera startPreview(CaptureActivity activity) {
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(holder);
		}
		// Reads the private camera field by reflection, since that camera's shadow is the one that
		// receives the frames.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertNotNull(camera);
		assertTrue(shadowOf(camera).isPreviewing());
		return camera;
	}

	/** An NV21 preview frame of the camera's preview size showing {@code text} as a QR code. */
	private byte[] frameWithQrCode(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is 40 pixels narrower than the shorter side, leaving a margin around it: a 480
		// by 320 preview gives a 280-pixel square with 20 pixels above and below.
		int side = Math.min(size.width, size.height) - 40;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a full-size luminance plane followed by interleaved chroma at quarter
		// resolution, two bytes per sample, so width * height * 3 / 2 bytes; 128 fills the chroma
		// with neutral grey.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		int left = (size.width - side) / 2;
		int top = (size.height - side) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = x >= left && x < left + side && y >= top && y < top + side
						&& code.get(x - left, y - top);
				// Only the first width * height bytes, the luminance plane, are written: 0 for
				// dark modules and 255 for light.
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	private Intent waitForStartedActivity(CaptureActivity activity) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
		// posted work runs.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void frameWithQrCodeOpensScanResult() throws Exception {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = startPreview(activity);

		shadowOf(camera).invokePreviewCallback(frameWithQrCode(camera, "{#doctor#}12"));

		Intent next = waitForStartedActivity(activity);
		assertNotNull(next);
		assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("{#doctor#}12", next.getExtras().getString("result"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void frameWithoutCodeKeepsScanning() throws Exception {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = startPreview(activity);
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(blank, (byte) 200);

		shadowOf(camera).invokePreviewCallback(blank);
		// Ten idle-and-wait rounds give the blank frame's decode time to finish before checking
		// that nothing started.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(!activity.isFinishing());
		// the next frame is asked for, and a code in it is read
		shadowOf(camera).invokePreviewCallback(frameWithQrCode(camera, "www.example.org"));
		Intent next = waitForStartedActivity(activity);
		assertNotNull(next);
		assertEquals("www.example.org", next.getExtras().getString("result"));
	}

	@Test
	public void cancelButtonCloses() {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		activity.findViewById(R.id.btn_cancel_scan).performClick();
		assertTrue(activity.isFinishing());
	}
}
