/*
 * Sends protocol commands straight to the local server through AppTestSupport.send and checks the
 * beans that come back. It covers register (1002) and login (1001) codes, saving and reading a day
 * record (1006, 1005), doctor-list paging and name search (1007), and the 202 answer a replaced
 * token gets (1003, 1006). Each test registers its own member name, so results don't depend on the
 * order tests run in. Parameters are built as a HashMap and flattened into alternating key and
 * value slots before sending.
 */
package com.seldarix.care.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.seldarix.care.AppTestSupport;
import com.seldarix.care.bean.DayRecordBean;
import com.seldarix.care.bean.DoctorListBean;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.bean.MemberEntity;
import com.seldarix.care.bean.RegirsterBean;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.utils.MD5Util;

import framework.bean.Response;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SeldarixServer;

/**
 * Commands sent as the screens send them (App.go, CommandExecutor, the models) to the stand-in
 * server, and the beans the listener gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCommandTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	/** Sends a command through App.go and returns the bean the listener gets. */
	private static Object send(int command, HashMap<String, Object> params) {
		// The array is twice the map's size because each key is followed by its value. Two
		// entries, for example, give four slots: k1, v1, k2, v2. The pairs come out in the map's
		// own iteration order.
		Object[] kv = new Object[params.size() * 2];
		int i = 0;
		for (Map.Entry<String, Object> e : params.entrySet()) {
			kv[i++] = e.getKey();
			kv[i++] = e.getValue();
		}
		Response reply = AppTestSupport.send(command, kv);
		// Fails on an error response and names the command, so callers only ever receive data
		// beans.
		assertFalse("error reply to " + command, reply.isError());
		return reply.getData();
	}

	/**
	 * kv must have even length with a String at each even index. An odd length throws
	 * ArrayIndexOutOfBoundsException on kv[i + 1]. A repeated key keeps its last value, and null
	 * values are accepted, as thirdId uses.
	 */
	private static HashMap<String, Object> params(Object... kv) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static String register(String name, String psw) throws InterruptedException {
		// The password goes out as its MD5 hash, the same way login sends it.
		RegirsterBean bean = (RegirsterBean) send(1002, params("memName", name, "memPwd", MD5Util.MD5(psw), "memOs", "1"));
		return bean.getCode();
	}

	private static LoginBean login(String name, String psw) throws InterruptedException {
		return (LoginBean) send(1001, params("memName", name, "memPwd", MD5Util.MD5(psw), "thirdId", null, "memOs", "1"));
	}

	@Test
	public void registerThenLogin() throws Exception {
		assertEquals("200", register("alice", "abc123"));
		// Registering a name that already exists answers 201 instead of 200.
		assertEquals("201", register("alice", "abc123"));
		LoginBean bean = login("alice", "abc123");
		assertEquals("200", bean.getCode());
		MemberEntity member = bean.getMemberEntity();
		assertEquals("alice", member.getMemName());
		// A new member starts with balance "0.00" and is given a non-empty token at login.
		assertEquals("0.00", member.getMemBalance());
		assertFalse(member.getToken().isEmpty());
	}

	@Test
	public void loginWithWrongPasswordIsRefused() throws Exception {
		register("bob", "abc123");
		LoginBean bean = login("bob", "abc124");
		assertEquals("201", bean.getCode());
		assertEquals("密码错误", bean.getInfo());
		// An unknown name gets the same 201 code as a wrong password.
		assertEquals("201", login("nobody", "abc123").getCode());
	}

	@Test
	public void dayRecordSavedThenReadBack() throws Exception {
		register("carol", "abc123");
		MemberEntity m = login("carol", "abc123").getMemberEntity();
		SetBean saved = (SetBean) send(1006, params("token", m.getToken(), "memId", m.getId(),
				"today", "2025-06-25", "bodyTemp", "36.6", "mood", "2", "supplement", "少量运动"));
		assertEquals("200", saved.getCode());
		DayRecordBean read = (DayRecordBean) send(1005, params("token", m.getToken(), "memId", m.getId(), "today", "2025-06-25"));
		assertEquals(saved.getId(), read.getDayRecordEntity().getId());
		assertEquals("36.6", read.getDayRecordEntity().getBodyTemp());
		assertEquals("少量运动", read.getDayRecordEntity().getSupplement());
	}

	@Test
	public void doctorListPagesAndSearches() throws Exception {
		register("dave", "abc123");
		MemberEntity m = login("dave", "abc123").getMemberEntity();
		HashMap<String, Object> list = params("token", m.getToken(), "memId", m.getId(), "isWoman", "1",
				"isClinic", "1", "docName", "", "orderBy", "1", "city", "", "county", "", "pageNo", 0);
		// The list map is reused, and only pageNo and docName change between calls. With these
		// filters, page 0 returns three doctors and page 1 the other two.
		DoctorListBean first = (DoctorListBean) send(1007, list);
		assertEquals(0, first.getPageNo());
		assertEquals(1, first.getPageCount());
		assertEquals(3, first.getDoctorEntity().size());
		list.put("pageNo", 1);
		DoctorListBean last = (DoctorListBean) send(1007, list);
		assertEquals(1, last.getPageNo());
		assertEquals(2, last.getDoctorEntity().size());
		list.put("pageNo", 0);
		list.put("docName", "李");
		// Setting docName to "李" narrows the results to the single doctor 李静.
		DoctorListBean found = (DoctorListBean) send(1007, list);
		assertEquals(1, found.getDoctorEntity().size());
		assertEquals("李静", found.getDoctorEntity().get(0).getDocName());
	}

	@Test
	public void staleTokenIsAnswered202() throws Exception {
		register("erin", "abc123");
		MemberEntity first = login("erin", "abc123").getMemberEntity();
		// Logging in a second time gives the member a new token, which makes the first one stale.
		// 1003 with the old token answers 202, and 1006 with a made-up token answers 202 as well.
		login("erin", "abc123");
		LoginBean bean = (LoginBean) send(1003, params("token", first.getToken(), "memId", first.getId()));
		assertEquals("202", bean.getCode());
		SetBean bad = (SetBean) send(1006, params("token", "bad", "memId", first.getId(), "today", "2025-06-25"));
		assertEquals("202", bad.getCode());
	}
}
