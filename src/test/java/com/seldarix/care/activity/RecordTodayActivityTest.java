/*
 * Exercises the day-record screen: values are entered through picker dialogs, toggles and grids,
 * saved to the SeldarixServer, and a screen reopened with the same intent must show them again; a
 * second test covers input checks and the photo rules per section. The public static helpers are
 * also used by the treatment-record tests. Each server round trip is awaited by running the looper
 * until the expected toast text appears.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static com.seldarix.care.AppTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.DayRecordBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.dao.PictureDao;
import com.seldarix.care.widget.picker.NumberPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class RecordTodayActivityTest {

	@Before
	public void startServer() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void stopServer() {
		SeldarixServer.stop();
	}

	/**
	 * Builds and starts the activity, then waits until the latest toast equals the given text; the
	 * first query's toast tells whether the day already had a record (当日暂无记录 versus 查询成功).
	 */
	public static <T extends Activity> T open(Class<T> type, Intent intent, String toast) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		assertTrue(idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
		return screen;
	}

	/**
	 * Only the latest toast is compared, so the wait can pass at once if an earlier toast had the
	 * same text; callers needing a new toast reset ShadowToast first.
	 */
	public static void toast(String text) {
		assertTrue(idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** After a photo button: answers the gallery with a picture file the test writes (Robolectric reads it back blank, 600x600). */
	public static void pickPhoto(Activity screen) throws Exception {
		// Chooses the album entry in the popup that the photo button opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pop_choose_album).performClick();
		// A real PNG file is written so the URI returned to the screen points to an existing file.
		File png = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(png), 600, 600);
		// Answers the request the screen started with RESULT_OK and the file's URI as data.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	/** Photos of the day and type waiting for upload (the local tables outlive a test: rows are counted by day). */
	public static long queued(String day, String type) {
		return new PictureDao().queryPicList(day, type).stream().filter(p -> "ING".equals(p.getStatus())).count();
	}

	/** The right icon opens the all-records page, served by the stand-in server. */
	public static void allRecordsPage(Activity screen) throws Exception {
		// The action bar's right view starts a web page activity whose url extra is checked
		// against the server address set for this test.
		screen.findViewById(R.id.acitionbar_right).performClick();
		String url = shadowOf(screen).getNextStartedActivity().getStringExtra("url");
		assertEquals(URLConstant.SERVER_IP + "/seldarixServer/html/index1/case.html", url);
		// The page is fetched over HTTP from SeldarixServer to check it is actually served.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("所有记录"));
		}
	}

	/**
	 * Opens a row's picker dialog and sets its wheels: three values use the three-wheel dialog
	 * confirmed with the right button, two use the two-wheel dialog confirmed with the left one.
	 * For example pick(temperature, 37, 5) later shows 37.5 and pick(left, 3, 4, 5) shows 3X4X5mm.
	 */
	private static void pick(Activity screen, int row, int... values) {
		screen.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] ids = values.length == 3 ? new int[] { R.id.np_custom_number_1, R.id.np_custom_number_2, R.id.np_custom_number_3 }
				: new int[] { R.id.np_custom_number_t_1, R.id.np_custom_number_t_2 };
		for (int i = 0; i < values.length; i++) {
			((NumberPicker) dialog.findViewById(ids[i])).setValue(values[i]);
		}
		dialog.findViewById(values.length == 3 ? R.id.pickerdialog_btn_right : R.id.pickerdialog_btn_left).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void savesTheDayAndShowsItAgain() throws Exception {
		member("today1", "123456", "isPregnency", "0");
		// Logs in through the screen, then starts the home screen with the intent that login
		// returned.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen("today1", "123456")).setup().get();
		main.findViewById(R.id.rl_home_record_today).performClick();
		// The intent for today's record is kept and reused, so the reopened screen queries the
		// same recordDate.
		Intent intent = shadowOf(main).getNextStartedActivity();

		RecordTodayActivity today = open(RecordTodayActivity.class, intent, "当日暂无记录");
		allRecordsPage(today);
		pick(today, R.id.ll_record_today_item_temperature, 37, 5);
		pick(today, R.id.ll_record_today_item_left, 3, 4, 5);
		// Turns on the xxoo toggle, which is expected checked after reloading.
		today.findViewById(R.id.tb_record_today_item_xxoo).performClick();
		View ovulate = today.findViewById(R.id.tb_record_today_item_ovulate);
		ovulate.performClick();
		ovulate.performClick(); // 否: "0"
		// Opening the blood section makes its panel visible, holding the time button and grids
		// used next.
		today.findViewById(R.id.ll_record_today_item_blood).performClick();
		assertEquals(View.VISIBLE, today.findViewById(R.id.expand_record_today_item_blood).getVisibility());
		today.findViewById(R.id.btn_record_today_item_time_blood).performClick();
		// Confirms the time dialog with its default value; the shown text is kept because the test
		// does not fix the time.
		ShadowDialog.getLatestDialog().findViewById(R.id.pickerdialog_btn_left).performClick();
		String bloodTime = text(today, R.id.btn_record_today_item_time_blood);
		today.findViewById(R.id.ll_record_today_item_testpaper).performClick();
		((GridView) today.findViewById(R.id.gv_record_today_item_paper)).performItemClick(null, 1, 1);
		GridView body = (GridView) today.findViewById(R.id.gv_record_today_item_body);
		// Two body items are selected; item 3 is later expected to be drawn in white.
		body.performItemClick(null, 0, 0);
		body.performItemClick(null, 3, 3);
		((GridView) today.findViewById(R.id.gv_record_today_item_mood)).performItemClick(null, 2, 2);
		((TextView) today.findViewById(R.id.et_record_today_item_supplement)).setText("早睡");
		today.findViewById(R.id.btn_record_today_save).performClick();
		toast("保存成功");

		// A second screen from the same intent must load the saved record, so its first toast is
		// 查询成功.
		RecordTodayActivity again = open(RecordTodayActivity.class, intent, "查询成功");
		assertEquals("37.5", text(again, R.id.tv_record_today_item_temperature));
		assertEquals("3X4X5mm", text(again, R.id.tv_record_today_item_left));
		assertTrue(((ToggleButton) again.findViewById(R.id.tb_record_today_item_xxoo)).isChecked());
		// The blood time reloads exactly as shown before saving.
		assertEquals(bloodTime, text(again, R.id.btn_record_today_item_time_blood));
		GridView health = (GridView) again.findViewById(R.id.gv_record_today_item_body);
		assertEquals(Color.WHITE, ((TextView) health.getAdapter().getView(3, null, health)).getCurrentTextColor());
		assertEquals("早睡", text(again, R.id.et_record_today_item_supplement));
		// saved again untouched, the stored 否 stays "0"
		again.findViewById(R.id.btn_record_today_save).performClick();
		toast("保存成功");
		// Reads the stored day straight from the server with the logged-in token and member id, to
		// check what the unchanged second save kept.
		DayRecordBean day = (DayRecordBean) send(1005, "token", App.token, "memId", App.userId,
				"today", intent.getStringExtra("recordDate")).getData();
		assertEquals("0", day.getDayRecordEntity().getAreOvulation());
	}

	@Test
	public void photosAreCheckedAndKeptPerSection() throws Exception {
		member("today2", "123456", "isPregnency", "0");
		loginThroughScreen("today2", "123456");
		// A fixed recordDate keeps the queued photo count on one day used only by this test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordTodayActivity.class).putExtra("recordDate", "2024-05-01");
		RecordTodayActivity today = open(RecordTodayActivity.class, intent, "当日暂无记录");

		((TextView) today.findViewById(R.id.et_record_today_item_supplement)).setText("早睡#");
		// A '#' in the supplement text blocks the save with a toast naming the field, so the text
		// is cleared before the photo steps.
		today.findViewById(R.id.btn_record_today_save).performClick();
		assertEquals("”补充“不能输入特殊字符!", ShadowToast.getTextOfLatestToast());
		((TextView) today.findViewById(R.id.et_record_today_item_supplement)).setText("");

		// With external storage reported removed, the take-photo entry is refused with a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		today.findViewById(R.id.btn_record_today_item_photo_b).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pop_take_photo).performClick();
		assertEquals("内存卡不存在", ShadowToast.getTextOfLatestToast());

		// A photo before the day is saved stays local (NO) and is deleted locally.
		today.findViewById(R.id.ll_record_today_item_b).performClick();
		// Section b was opened first; its photo goes into gv_record_today_item_photo_b.
		today.findViewById(R.id.btn_record_today_item_photo_b).performClick();
		pickPhoto(today);
		GridView bGrid = (GridView) today.findViewById(R.id.gv_record_today_item_photo_b);
		assertEquals(1, bGrid.getAdapter().getCount());
		// The row view's delete label removes the local photo and the grid count drops from 1 to
		// 0.
		bGrid.getAdapter().getView(0, null, bGrid).findViewById(R.id.tv_grid_item_delete).performClick();
		assertEquals(0, bGrid.getAdapter().getCount());
		// The 保存成功 toast is awaited here, after which the day has a record for the blood photos
		// below.
		toast("保存成功");

		// Once the day has a record, photos wait for upload (ING) and can't be deleted; three at most.
		GridView blood = (GridView) today.findViewById(R.id.gv_record_today_item_photo_blood);
		for (int i = 0; i < 3; i++) {
			today.findViewById(R.id.btn_record_today_item_photo_blood).performClick();
			pickPhoto(today);
		}
		assertEquals(3, blood.getAdapter().getCount());
		// The three blood photos are stored for this day with picture type 9 and status ING.
		assertEquals(3, queued("2024-05-01", "9"));
		// A fourth tap on the full section is refused with a toast stating the three-photo limit.
		today.findViewById(R.id.btn_record_today_item_photo_blood).performClick();
		assertEquals("当前项目只允许上传3张照片!", ShadowToast.getTextOfLatestToast());
		// Deleting a photo waiting for upload is refused and the grid keeps all three.
		blood.getAdapter().getView(1, null, blood).findViewById(R.id.tv_grid_item_delete).performClick();
		assertEquals("当前图片后台上传中,不能执行删除操作!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, blood.getAdapter().getCount());
	}
}
