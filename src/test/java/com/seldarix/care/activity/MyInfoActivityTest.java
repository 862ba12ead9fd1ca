/*
 * Checks MyInfoActivity, reached by tapping the head on the My tab, for profile edits and avatar
 * changes against the local SeldarixServer. open() seeds a member with the given fields, logs in,
 * taps through to the screen and waits for its load toast, so each test starts with the form
 * filled from the server. Profile edits go through picker dialogs read from ShadowDialog. They are
 * checked both in the sp_user preferences and by reading the member back with request 1003. An
 * avatar change runs a gallery or camera intent, then a crop intent, then an upload, with each
 * result answered by hand through the activity's shadow.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.bean.MemberEntity;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.picker.DatePicker;
import com.seldarix.care.widget.picker.NumberPicker;
import com.seldarix.care.widget.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;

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

/** J30 profile and J31 avatar, on MyInfoActivity opened from the My tab's head. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	/** Logs in, taps the head on the My tab and opens the screen it starts, once 1003 has filled the form. */
	private static MyInfoActivity open(String name, Object... profile) {
		// profile is a flat list of key and value pairs for the member's fields.
		member(name, "123456", profile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen(name, "123456")).setup().get();
		main.findViewById(R.id.btn_item_four).performClick();
		idleUntil(() -> true);
		main.findViewById(R.id.iv_my_head_info).performClick();
		// The head tap only records an intent; the screen is built from it so its extras match
		// what MainActivity sent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyInfoActivity.class.getName(), next.getComponent().getClassName());
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class, next).setup().get();
		assertTrue(idleUntil(() -> "查询成功".equals(ShadowToast.getTextOfLatestToast())));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Taps a row and returns the dialog it opened, which ShadowDialog keeps as the latest.
	 */
	private static Dialog tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void editsProfileThroughPickersAndCommits1004() {
		MyInfoActivity a = open("info01", "isPregnency", "0", "memSex", "0", "memPhase", "1");
		assertEquals("info01", text(a, R.id.et_info_name));
		// A memSex of 0 is shown as 女.
		assertEquals("女", text(a, R.id.tv_info_sex));
		a.findViewById(R.id.btn_info_commit).performClick();
		// With the physiology fields empty, the save is refused before any request.
		assertEquals("请输入生理资料！", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_info_name)).setText("小美");
		tap(a, R.id.ll_info_sex).findViewById(R.id.pickerdialog_btn_left).performClick(); // 男
		Dialog d = tap(a, R.id.ll_info_address);
		((WheelView) d.findViewById(R.id.wv_region_province)).setCurrentItem(2); // 广东省
		((WheelView) d.findViewById(R.id.wv_region_city)).setCurrentItem(1); // 深圳市
		((WheelView) d.findViewById(R.id.wv_region_country)).setCurrentItem(1); // 南山区
		d.findViewById(R.id.pickerdialog_btn_right).performClick();
		// The three wheel indices select province, city and district, and the row shows their
		// names joined by hyphens.
		assertEquals("广东省-深圳市-南山区", text(a, R.id.tv_info_address));
		d = tap(a, R.id.ll_info_firstday);
		((DatePicker) d.findViewById(R.id.dp_custom_date)).updateDate(2024, 2, 1);
		d.findViewById(R.id.pickerdialog_btn_right).performClick();
		d = tap(a, R.id.ll_info_cycledays);
		((NumberPicker) d.findViewById(R.id.np_custom_number)).setValue(30);
		d.findViewById(R.id.pickerdialog_btn_left).performClick();
		// Selecting the second phase item stores memPhase 2, and flipping the toggle stores isLaw
		// 1 on the server.
		a.findViewById(R.id.tv_info_item_2).performClick(); // 治疗
		a.findViewById(R.id.toggle_is_law).performClick();
		a.findViewById(R.id.btn_info_commit).performClick();

		// The save waits for the server, and then the activity finishes itself.
		assertTrue(idleUntil(a::isFinishing));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小美", SharePreferenceUtil.getAttributeByKey(a, "sp_user", "memNickName", 0));
		// The county is stored as the code of the chosen district, not as the text shown in the
		// row.
		assertEquals("440305", SharePreferenceUtil.getAttributeByKey(a, "sp_user", "memCounty", 0));
		assertEquals("2", SharePreferenceUtil.getAttributeByKey(a, "sp_user", "memPhase", 0));
		assertEquals("2024-03-01", SharePreferenceUtil.getAttributeByKey(a, "sp_user", "firstMenst", 0));
		assertEquals(30, SharePreferenceUtil.getAttributeByKey(a, "sp_user", "cycleTime", 2));
		// the My tab's default head follows the saved sex
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_item_four).performClick();
		idleUntil(() -> true);
		assertEquals(R.drawable.head_mem_boy,
				shadowOf(((ImageView) main.findViewById(R.id.iv_my_head_info)).getDrawable()).getCreatedFromResId());
		MemberEntity m = ((LoginBean) send(1003, "token", App.token, "memId", App.userId).getData()).getMemberEntity();
		assertEquals("1", m.getMemSex());
		// The server holds the city code for the chosen city, next to the county code saved
		// locally.
		assertEquals("440300", m.getMemCity());
		assertEquals("30", m.getPhysiologyEntity().getMenstCycle());
		assertEquals("1", m.getPhysiologyEntity().getIsLaw());
	}

	@Test
	public void refusesUnchangedFormAndEmptyNickname() {
		// Every profile field is seeded, so the form loads complete and the address row is built
		// from the three codes.
		MyInfoActivity a = open("info02", "isPregnency", "0", "memNickName", "阿花", "memSex", "0",
				"memBday", "1990-05-01", "memPhase", "1", "memPri", "110000", "memCity", "110100",
				"memCounty", "110105", "firstMenst", "2024-01-01", "isLaw", "0", "menstCycle", "28",
				"menstDays", "5", "corpusLuteum", "14");
		assertEquals("北京市-北京市辖区-朝阳区", text(a, R.id.tv_info_address));
		a.findViewById(R.id.btn_info_commit).performClick();
		// A form equal to what was loaded is refused.
		assertEquals("请修改后再提交！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_info_name)).setText(" ");
		a.findViewById(R.id.btn_info_commit).performClick();
		// A name of a single space counts as empty.
		assertEquals("请设置昵称！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_info_name)).setText("阿花花");
		a.findViewById(R.id.btn_info_commit).performClick();
		// Changing only the nickname is enough for the save to go through and close the screen.
		assertTrue(idleUntil(a::isFinishing));
		// the address it showed went back unchanged
		MemberEntity m = ((LoginBean) send(1003, "token", App.token, "memId", App.userId).getData()).getMemberEntity();
		assertEquals("110105", m.getMemCounty());
		assertEquals("0", m.getPhysiologyEntity().getIsLaw());
	}

	private static void takePhoto(Activity a) {
		a.findViewById(R.id.ll_info_head).performClick();
		// The camera-or-album choice is a PopupWindow, read from the application shadow as the
		// latest one shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pop_take_photo).performClick();
	}

	/** Picks a file in the gallery from the head row and answers the crop with the bitmap. */
	private static void fromAlbum(Activity a, File picked, Bitmap bitmap) {
		a.findViewById(R.id.ll_info_head).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pop_choose_album).performClick();
		// The gallery is started for a result; answering it with the file URI makes the activity
		// start a crop on that same URI.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picked), crop.getData());
		// The crop answer carries the bitmap in the data extra, which the activity then writes to
		// a file and uploads.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	private static boolean shows(ImageView head, int color) {
		// Checks that the drawable is a bitmap whose top-left pixel has the given colour, which
		// tells the two solid pictures apart.
		return head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0) == color;
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
		MyInfoActivity a = open("info03", "isPregnency", "0", "memSex", "1", "memPhase", "1");
		File picked = new File(a.getCacheDir(), "picked.png");
		// A solid 150 by 150 bitmap is written as a PNG in the cache folder and serves as the
		// picked gallery file.
		Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffcc6699);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Kept for the camera case, where the crop is answered with the first bitmap.
		Intent cropped = new Intent().putExtra("data", bitmap);

		fromAlbum(a, picked, bitmap);
		assertTrue(idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
		String first = (String) SharePreferenceUtil.getAttributeByKey(a, "sp_user", "memPic", 0);
		// The stored picture URL points at the server that received the upload.
		assertTrue(first, first.startsWith(URLConstant.SERVER_IP));
		ImageView head = (ImageView) a.findViewById(R.id.iv_info_head);
		assertTrue(idleUntil(() -> shows(head, 0xffcc6699)));

		// a second picture goes up under the same file name and shows at once, here and on the My tab
		Bitmap second = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		second.eraseColor(0xff3366cc);
		// Resetting toasts makes the wait below see only the second upload's toast.
		ShadowToast.reset();
		fromAlbum(a, picked, second);
		assertTrue(idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
		String url = (String) SharePreferenceUtil.getAttributeByKey(a, "sp_user", "memPic", 0);
		// Both uploads end in the same file name, so the head and the My tab must show the new
		// picture even though the URL's last part is unchanged.
		assertEquals(first.substring(first.lastIndexOf('/')), url.substring(url.lastIndexOf('/')));
		assertTrue(idleUntil(() -> shows(head, 0xff3366cc)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_item_four).performClick();
		// A fresh MainActivity's My tab also shows the second colour, not the first.
		assertTrue(idleUntil(() -> shows((ImageView) main.findViewById(R.id.iv_my_head_info), 0xff3366cc)));

		// a crop that can't be written (a folder has the file's name) is not uploaded
		File saved = new File("/mnt/sdcard/seldarix/head/memHead.png");
		// The uploads left memHead.png in place, so delete succeeds; a folder made under the same
		// name then makes the next write fail.
		assertTrue(saved.delete() && saved.mkdir());
		// The latest dialog before the attempt is kept to show that a failed save opens no new
		// dialog.
		Dialog upload = ShadowDialog.getLatestDialog();
		fromAlbum(a, picked, bitmap);
		// The folder is removed once the failed attempt has run.
		saved.delete();
		assertEquals("保存图片失败,请重新设置！", ShadowToast.getTextOfLatestToast());
		assertSame(upload, ShadowDialog.getLatestDialog());

		// camera: needs the SD card; the photo lands on the URI handed to it; with the server gone
		// the upload fails
		takePhoto(a);
		// Before the storage state is set to mounted, the camera option is refused with a toast.
		assertEquals("内存卡不存在", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		takePhoto(a);
		// The capture intent names an output URI, and because the camera returns no data the crop
		// is then started on that URI.
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(photo, crop.getData());
		// Stopping the server before the crop is answered makes the upload fail with the
		// connection toast.
		SeldarixServer.stop();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
		assertTrue(idleUntil(() -> "链接失败".equals(ShadowToast.getTextOfLatestToast())));
		// A failed upload leaves the stored picture URL as it was after the second upload.
		assertEquals(url, SharePreferenceUtil.getAttributeByKey(a, "sp_user", "memPic", 0));
	}
}
