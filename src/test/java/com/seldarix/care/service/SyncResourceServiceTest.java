/*
 * Tests the background photo upload that SyncResourceService performs. A member signs in and saves
 * an empty day through RecordTodayActivity, and photos picked on that day are queued in
 * PictureDao. The batch interval is cut to 100 ms and the chunk size to 1 KB. The first test waits
 * for both photos to reach status YES, checks the chunk files and the bytes the server returns,
 * then deletes them through the screen and confirms they don't come back. The second test points
 * the app at a server that answers 503, checks that the photo stays queued, then restores the
 * address and waits for the upload.
 */
package com.seldarix.care.service;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static com.seldarix.care.activity.RecordTodayActivityTest.open;
import static com.seldarix.care.activity.RecordTodayActivityTest.pickPhoto;
import static com.seldarix.care.activity.RecordTodayActivityTest.queued;
import static com.seldarix.care.activity.RecordTodayActivityTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.activity.RecordTodayActivity;
import com.seldarix.care.bean.PictureBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.dao.PictureDao;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class SyncResourceServiceTest {

	@Before
	public void setUp() throws Exception {
		URLConstant.SERVER_IP = SeldarixServer.start();
		// 100 ms between upload batches keeps the waits short. tearDown restores 30 * 1000 = 30
		// 000 ms.
		App.batchUploadTime = 100;
		App.getInstance().cutFile.setCount(1); // 1 KB chunks
		// MainActivity keeps one upload thread per process: one left by an earlier test is pointed
		// at this test's app and woken, as MainActivity leaves it running.
		Field field = MainActivity.class.getDeclaredField("syncResourceService");
		field.setAccessible(true);
		SyncResourceService running = (SyncResourceService) field.get(null);
		if (running != null && running.isAlive()) {
			// init runs before interrupt, so the thread already holds this test's application when
			// it wakes. In the other order it could run once more against the previous
			// application.
			running.init(RuntimeEnvironment.getApplication());
			running.interrupt();
		}
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
		App.batchUploadTime = 30 * 1000;
	}

	/** Logs a new member in and saves her empty day, so that photos picked on it are queued. */
	private static RecordTodayActivity savedDay(String name, String day) {
		member(name, "123456", "isPregnency", "0");
		// The activity reference is dropped. It is built after sign-in only so that its startup
		// runs, which is where the upload thread lives.
		Robolectric.buildActivity(MainActivity.class, loginThroughScreen(name, "123456")).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordTodayActivity.class).putExtra("recordDate", day);
		// open waits for the 当日暂无记录 toast (no record for this day), since a new member has nothing
		// saved yet.
		RecordTodayActivity today = open(RecordTodayActivity.class, intent, "当日暂无记录");
		today.findViewById(R.id.btn_record_today_save).performClick();
		toast("保存成功");
		return today;
	}

	@Test
	public void mainUploadsQueuedPhotosInChunksThenTheyAreDeletedOnServer() throws Exception {
		RecordTodayActivity today = savedDay("sync1", "2024-05-02");
		Intent intent = today.getIntent();
		for (int i = 0; i < 2; i++) {
			today.findViewById(R.id.btn_record_today_item_photo_b).performClick();
			pickPhoto(today);
		}

		PictureDao dao = new PictureDao();
		List<PictureBean> taken = dao.queryPicList("2024-05-02", "1");
		// Waits until each picture queued for that day reports status YES, meaning all of its
		// chunks were sent.
		assertTrue(idleUntil(() -> dao.queryPicList("2024-05-02", "1").stream().allMatch(p -> "YES".equals(p.getStatus()))));
		PictureBean first = dao.queryByPicId(taken.get(0).getPicId());
		File local = new File("/mnt/sdcard/seldarix/picture/" + first.getPicId() + ".jpg");
		// App.cutFile writes the chunks under the working directory's sdcard/
		File chunks = new File("sdcard/seldarix/cut_childfile/" + first.getPicId());
		// More than one chunk file shows the photo was larger than the 1 KB chunk size. syncNum
		// holds the chunk count as a string, so five files would give "5".
		assertTrue(chunks.list().length > 1);
		assertEquals(chunks.list().length + "", first.getSyncNum());
		// Downloading from picUrl and comparing the bytes with the local file shows the server
		// joined the chunks back into the same image.
		try (InputStream in = new URL(first.getPicUrl()).openStream()) {
			assertArrayEquals(Files.readAllBytes(local.toPath()), in.readAllBytes());
		}

		// uploaded: the delete goes through the server (1027)
		GridView grid = (GridView) today.findViewById(R.id.gv_record_today_item_photo_b);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_grid_item_delete).performClick();
		toast("删除成功");
		// Deleting one uploaded photo through the screen leaves one photo in the grid.
		assertEquals(1, grid.getAdapter().getCount());
		// on a fresh install the other photo comes back from the server with its id
		dao.deleteOne(taken.get(1).get_id());
		// Only the local row was deleted, so reopening the day must fetch that photo from the
		// server, which the 查询成功 (query succeeded) toast signals.
		RecordTodayActivity again = open(RecordTodayActivity.class, intent, "查询成功");
		grid = (GridView) again.findViewById(R.id.gv_record_today_item_photo_b);
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_grid_item_delete).performClick();
		toast("删除成功");
		// After both deletes the day has no local pictures.
		assertTrue(dao.queryPicList("2024-05-02", "1").isEmpty());
		open(RecordTodayActivity.class, intent, "查询成功");
		// Reopening the day brings nothing back from the server, which shows the server-side
		// deletes took effect.
		assertTrue(dao.queryPicList("2024-05-02", "1").isEmpty());
	}

	@Test
	public void photoStaysQueuedThroughAServerErrorThenUploads() throws Exception {
		RecordTodayActivity today = savedDay("sync2", "2024-05-04");
		// the server answers 503 for a while: the photo stays queued and goes up after it
		AtomicInteger calls = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back through getAddress below.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", ex -> {
			calls.incrementAndGet();
			// A length of -1 sends the 503 with no body.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		// The working address is saved so the finally block can restore it even if the wait fails.
		String up = URLConstant.SERVER_IP;
		URLConstant.SERVER_IP = "http://127.0.0.1:" + down.getAddress().getPort();
		try {
			today.findViewById(R.id.btn_record_today_item_photo_b).performClick();
			pickPhoto(today);
			// More than one call shows the upload was tried again after the first 503.
			assertTrue(idleUntil(() -> calls.get() > 1));
			// The photo is still counted as queued for that day after the failed attempts.
			assertEquals(1, queued("2024-05-04", "1"));
		} finally {
			URLConstant.SERVER_IP = up;
			down.stop(0);
		}
		PictureDao dao = new PictureDao();
		// Once the address is restored, the queued photo goes to the working server and ends with
		// status YES and a picture URL.
		assertTrue(idleUntil(() -> "YES".equals(dao.queryPicList("2024-05-04", "1").get(0).getStatus())));
		assertNotNull(dao.queryPicList("2024-05-04", "1").get(0).getPicUrl());
	}
}
