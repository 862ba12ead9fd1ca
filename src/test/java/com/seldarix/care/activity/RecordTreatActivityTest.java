/*
 * Tests the treatment-record screen, whose record types are fragments picked from the
 * gv_add_record_guid grid: each page is filled through time, number and grid pickers, saved, and
 * reloaded in a new activity built from the same intent. Page loads and saves are awaited by their
 * toasts through helpers shared with the day-record tests, so ShadowToast is reset wherever a
 * toast text may repeat. Further tests check the save rules, photos for the last type, and saving
 * after a record failed to load without network.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static com.seldarix.care.activity.RecordTodayActivityTest.allRecordsPage;
import static com.seldarix.care.activity.RecordTodayActivityTest.pickPhoto;
import static com.seldarix.care.activity.RecordTodayActivityTest.queued;
import static com.seldarix.care.activity.RecordTodayActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.widget.picker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class RecordTreatActivityTest {

	@Before
	public void startServer() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void stopServer() {
		SeldarixServer.stop();
	}

	/** Shows type i of gv_add_record_guid and waits for its 1010 reply; returns its view. */
	private static View type(RecordTreatActivity treat, int i, String toast) {
		// Type 0 is shown when the screen opens, so only other types need a grid click; the reset
		// lets toast() wait for this page's own reply instead of matching the same text left by
		// the previous page.
		if (i > 0) {
			ShadowToast.reset();
			((GridView) treat.findViewById(R.id.gv_add_record_guid)).performItemClick(null, i, i);
		}
		toast(toast);
		// The page is taken from the activity's fragments list at the same index as its grid
		// position.
		return treat.fragments.get(i).getView();
	}

	private static RecordTreatActivity treat(Intent intent) {
		// Clears toasts before a new activity so its opening reply is not confused with an earlier
		// screen's.
		ShadowToast.reset();
		return Robolectric.buildActivity(RecordTreatActivity.class, intent).setup().get();
	}

	/**
	 * Opens a time picker and confirms its default value with the left button.
	 */
	private static void time(View page, int button) {
		page.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pickerdialog_btn_left).performClick();
	}

	/**
	 * Sets the single-wheel picker, confirmed with the right button; number(page, eggCount, 8)
	 * later shows 8.
	 */
	private static void number(View page, int button, int value) {
		page.findViewById(button).performClick();
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.np_custom_number)).setValue(value);
		ShadowDialog.getLatestDialog().findViewById(R.id.pickerdialog_btn_right).performClick();
	}

	private static void item(View page, int grid, int position) {
		((GridView) page.findViewById(grid)).performItemClick(null, position, position);
	}

	private static void save(View page, int button, String toast) {
		page.findViewById(button).performClick();
		toast(toast);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void savesEachTypeAndLoadsItAgain() throws Exception {
		member("treat1", "123456", "isPregnency", "0");
		// Logs in, opens home, and keeps the intent it starts for the treatment screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen("treat1", "123456")).setup().get();
		main.findViewById(R.id.rl_home_record_treat).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		RecordTreatActivity treat = treat(intent);
		allRecordsPage(treat);

		// A new member has no cycle yet, so each page's first load answers 暂无周期记录.
		View drug = type(treat, 0, "暂无周期记录");
		time(drug, R.id.btn_add_record_drug_time);
		item(drug, R.id.gv_add_record_drug_plan, 1);
		((TextView) drug.findViewById(R.id.et_add_record_drug_plan)).setText("每日一片");
		item(drug, R.id.gv_add_record_drug_result, 3);
		save(drug, R.id.btn_add_record_drug_save, "保存成功");
		// The drug time is kept as shown, since it comes from the picker's default and is compared
		// after reloading.
		String when = text(drug, R.id.btn_add_record_drug_time);

		View cuvette = type(treat, 1, "暂无周期记录");
		time(cuvette, R.id.btn_add_record_cuvette_time);
		item(cuvette, R.id.gv_add_record_cuvette_plan, 2);
		number(cuvette, R.id.btn_add_record_cuvette_eggCount, 8);
		number(cuvette, R.id.btn_add_record_cuvette_embryoCount, 3);
		save(cuvette, R.id.btn_add_record_cuvette_save, "保存成功");

		View fertilize = type(treat, 2, "暂无周期记录");
		time(fertilize, R.id.btn_add_record_fertilize_time);
		item(fertilize, R.id.gv_add_record_fertilize_result, 1);
		save(fertilize, R.id.btn_add_record_fertilize_save, "保存成功");

		View transplant = type(treat, 3, "暂无周期记录");
		time(transplant, R.id.btn_add_record_transplaning_time);
		// The second transplant type is chosen by clicking its label and must be selected again
		// after reloading.
		transplant.findViewById(R.id.tv_add_record_transplaning_type_2).performClick();
		number(transplant, R.id.btn_add_record_transplaning_embryoCount, 2);
		item(transplant, R.id.gv_add_record_transplaning_result, 4);
		save(transplant, R.id.btn_add_record_transplaning_save, "保存成功");

		View other = type(treat, 4, "暂无周期记录");
		time(other, R.id.btn_add_record_other_time);
		((TextView) other.findViewById(R.id.et_add_record_other_result)).setText("内膜正常");
		save(other, R.id.btn_add_record_other_save, "保存成功");

		// A fresh activity with the same intent loads every saved type, so each page now answers
		// 查询成功.
		RecordTreatActivity again = treat(intent);
		drug = type(again, 0, "查询成功");
		assertEquals(when, text(drug, R.id.btn_add_record_drug_time));
		assertEquals("每日一片", text(drug, R.id.et_add_record_drug_plan));
		cuvette = type(again, 1, "查询成功");
		assertEquals("8", text(cuvette, R.id.btn_add_record_cuvette_eggCount));
		assertEquals("3", text(cuvette, R.id.btn_add_record_cuvette_embryoCount));
		transplant = type(again, 3, "查询成功");
		assertTrue(transplant.findViewById(R.id.tv_add_record_transplaning_type_2).isSelected());
		assertEquals("2", text(transplant, R.id.btn_add_record_transplaning_embryoCount));
		assertEquals("内膜正常", text(type(again, 4, "查询成功"), R.id.et_add_record_other_result));
	}

	@Test
	public void checksDateChangesAndPhotos() throws Exception {
		member("treat2", "123456", "isPregnency", "0");
		loginThroughScreen("treat2", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordTreatActivity.class).putExtra("recordDate", "2024-06-01");
		RecordTreatActivity treat = treat(intent);

		View drug = type(treat, 0, "暂无周期记录");
		// Saving before a time is set is refused with a toast.
		drug.findViewById(R.id.btn_add_record_drug_save).performClick();
		assertEquals("请输入时间！", ShadowToast.getTextOfLatestToast());
		time(drug, R.id.btn_add_record_drug_time);
		save(drug, R.id.btn_add_record_drug_save, "保存成功");
		// Resaving with nothing changed is refused, so a save only goes through after an edit.
		drug.findViewById(R.id.btn_add_record_drug_save).performClick();
		assertEquals("请修改后再提交！", ShadowToast.getTextOfLatestToast());

		// "Other" (type 8): the first photo, from the camera, fills in the time and saves the record.
		View other = type(treat, 7, "暂无周期记录");
		other.findViewById(R.id.btn_add_record_other_save).performClick();
		assertEquals("请输入检查时间！", ShadowToast.getTextOfLatestToast());
		// Storage is reported mounted before choosing the camera entry, which must start an image
		// capture intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		other.findViewById(R.id.btn_add_record_other_pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pop_take_photo).performClick();
		var camera = shadowOf(treat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The capture result carries no data intent; the screen still fills the time and saves,
		// shown by the non-empty time and the 保存成功 toast.
		shadowOf(treat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(text(other, R.id.btn_add_record_other_time).length() > 0);
		toast("保存成功");
		// Two more photos from the album bring the grid to three.
		for (int i = 0; i < 2; i++) {
			other.findViewById(R.id.btn_add_record_other_pic).performClick();
			pickPhoto(treat);
		}
		GridView photos = (GridView) other.findViewById(R.id.gv_photo_preview_treat);
		assertEquals(3, photos.getAdapter().getCount());
		// A fourth photo is refused with the three-photo limit toast.
		other.findViewById(R.id.btn_add_record_other_pic).performClick();
		assertEquals("当前项目只允许上传3张照片!", ShadowToast.getTextOfLatestToast());
		// all three (type 8's pictures are type "6") wait for upload under the saved record
		assertEquals(3, queued("2024-06-01", "6"));
	}

	@Test
	public void savesWhenTheRecordDidNotLoad() {
		member("treat3", "123456", "isPregnency", "0");
		loginThroughScreen("treat3", "123456");
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is kept so it can be restored after each offline page load.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Grid positions of the types tested here, paired by index with their time and save
		// buttons in buttons.
		int[] types = { 0, 2, 3, 4 };
		int[][] buttons = { { R.id.btn_add_record_drug_time, R.id.btn_add_record_drug_save },
				{ R.id.btn_add_record_fertilize_time, R.id.btn_add_record_fertilize_save },
				{ R.id.btn_add_record_transplaning_time, R.id.btn_add_record_transplaning_save },
				{ R.id.btn_add_record_other_time, R.id.btn_add_record_other_save } };
		// offline while each page loads its record, online again to save
		shadowOf(cm).setActiveNetworkInfo(null);
		RecordTreatActivity treat = treat(new Intent(RuntimeEnvironment.getApplication(), RecordTreatActivity.class).putExtra("recordDate", "2024-07-01"));
		for (int i = 0; i < types.length; i++) {
			// Network is switched off before each page is shown, so that page's record request
			// runs without network.
			shadowOf(cm).setActiveNetworkInfo(null);
			((GridView) treat.findViewById(R.id.gv_add_record_guid)).performItemClick(null, types[i], types[i]);
			// Runs the main looper so the offline load finishes before network returns.
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(cm).setActiveNetworkInfo(online);
			View page = treat.fragments.get(types[i]).getView();
			time(page, buttons[i][0]);
			// Resets toasts so the wait for 保存成功 matches this page's save, not the previous
			// page's.
			ShadowToast.reset();
			save(page, buttons[i][1], "保存成功");
			// After its save the page behaves like a loaded one: resaving unchanged is refused.
			page.findViewById(buttons[i][1]).performClick();
			assertEquals("请修改后再提交！", ShadowToast.getTextOfLatestToast());
		}
	}
}
