package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

	@Before
	public void startServer() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void stopServer() {
		SeldarixServer.stop();
	}

	/** Opens the result screen as CaptureActivity does with the decoded text. */
	private static ScanResultActivity scanned(String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class);
		intent.putExtra("result", text);
		return Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
	}

	private static String text(ScanResultActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Resets toasts, performs the click, then waits for any toast; without the reset the wait
	 * would pass on the previous step's toast, e.g. 关注成功 still showing when the second follow is
	 * checked.
	 */
	private static void toastAfter(Runnable click, String expected) {
		ShadowToast.reset();
		click.run();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doctorCodeShowsDoctorAndFollowsOnceAndRecommends() {
		member("scan01", "123456", "isPregnency", "0");
		loginThroughScreen("scan01", "123456");
		// A doctor code is the {#doctor#} prefix followed by an id; id 1 is one the server knows.
		ScanResultActivity a = scanned("{#doctor#}1");
		// The card fills in after the server reply, so the name is awaited before the other fields
		// are checked.
		idleUntil(() -> text(a, R.id.tv_scan_result_name).length() > 0);
		assertTrue(text(a, R.id.tv_scan_result_hospital).startsWith("医院："));
		assertTrue(text(a, R.id.tv_scan_result_desc).startsWith("职称："));
		assertEquals("认证", text(a, R.id.tv_scan_result_isauth));

		toastAfter(() -> a.findViewById(R.id.btn_scan_result_foucs).performClick(), "关注成功");
		// Following the same doctor again is refused with a toast.
		toastAfter(() -> a.findViewById(R.id.btn_scan_result_foucs).performClick(), "你已经关注了该医生！");
		toastAfter(() -> a.findViewById(R.id.btn_scan_result_tuijian).performClick(), "推荐成功");
	}

	@Test
	public void unknownDoctorReturnsToScannerAndOtherTextOpensLink() {
		member("scan02", "123456", "isPregnency", "0");
		loginThroughScreen("scan02", "123456");
		// Id 999 has no doctor on the server: the screen shows a toast, starts CaptureActivity
		// again and finishes.
		ScanResultActivity a = scanned("{#doctor#}999");
		idleUntil(a::isFinishing);
		assertEquals("未发现该医生,请重新扫描！", ShadowToast.getTextOfLatestToast());
		assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Text without the doctor prefix is handled at once: the screen starts ACTION_VIEW and is
		// finishing right after setup, so no looper wait is used.
		ScanResultActivity link = scanned("www.example.com/a");
		Intent view = shadowOf(link).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/a", view.getDataString());
		assertTrue(link.isFinishing());
	}
}
