package stub.server;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import stub.server.Store.Doctor;
import stub.server.Store.Event;
import stub.server.Store.EventOrder;
import stub.server.Store.Hire;
import stub.server.Store.Info;
import stub.server.Store.Member;
import stub.server.Store.Picture;
import stub.server.Store.Record;
import stub.server.Store.Upload;

/**
 * Stand-in for the app's HTTP server (see SeldarixServer): the commands under /seldarixServer/,
 * each one working on the Store. Code "200" is success, "202" a missing or stale token, "201"
 * any other refusal (with the reason in info).
 */
final class Commands {

	static final int PAGE_SIZE = 3;
	private static final String FAIL = "201";

	private final Store s;
	private final Random random = new Random();

	Commands(Store store) {
		this.s = store;
	}

	/** The reply for a command path, or null when there is no such command. */
	SeldarixServer.Reply run(String path, SeldarixServer.Req q) {
		switch (path) {
		case "login/login.do": return xml(login(q));
		case "login/loginOut.do": return xml(logout(q));
		case "member/registerMember.do": return xml(register(q));
		case "member/querySelfInfo.do": return xml(selfInfo(q));
		case "member/modifySelfInfo.do": return xml(modifySelfInfo(q));
		case "member/queryDayRecord.do": return xml(dayRecord(q));
		case "member/modifyDayRecord.do": return xml(modifyDayRecord(q));
		case "member/queryDoctorForMem.do": return xml(doctorList(q));
		case "doctor/queryDocById.do": return xml(doctorById(q));
		case "member/updateMemOrder.do": return xml(updateOrder(q));
		case "member/querySingleTreatment.do": return xml(treatment(q));
		case "member/updateTreatment.do": return xml(updateTreatment(q));
		case "member/queryTreatmentYearMonth.do": return xml(yearMonths(q));
		case "member/queryTreatment.do": return xml(monthRecords(q));
		case "member/queryAllTreatment.do": return xml(allRecords(q));
		case "member/feedback.do": return xml(feedback(q));
		case "member/queryEvent.do": return xml(events(q));
		case "member/bindPhone.do": return xml(bindPhone(q));
		case "member/sendMsg.do": return xml(sendMsg(q));
		case "member/bindHalf.do": return xml(bindHalf(q));
		case "member/memSatisf.do": return xml(marking(q));
		case "member/modifyPassWord.do": return xml(changePassword(q));
		case "member/queryInfo.do": return xml(infos(q));
		case "member/employValidate.do": return xml(testPassword(q));
		case "member/memOrderEvents.do": return xml(orderEvents(q));
		case "member/queryVerUpt.do": return xml(version(q));
		case "member/deletePicByPath.do": return xml(deletePic(q));
		case "member/ping.do": return SeldarixServer.Reply.text("text/plain; charset=UTF-8", ping(q));
		// The upload reply goes without a charset: the app decodes it as ISO-8859-1 and then
		// re-reads those bytes as UTF-8.
		case "member/uploadPic.do": return SeldarixServer.Reply.text("text/xml", upload(q).toString());
		// Posted by the event pages (html/event/<id>.html), not by the app's commands.
		case "member/orderEvent.do": return SeldarixServer.Reply.text("text/html; charset=UTF-8", orderEvent(q));
		default: return null;
		}
	}

	private static SeldarixServer.Reply xml(Xml x) {
		return SeldarixServer.Reply.text("text/xml; charset=UTF-8", x.toString());
	}

	private static Xml fail(String bean, String info) {
		return new Xml(bean, FAIL, info);
	}

	private static Xml expired(String bean) {
		return new Xml(bean, "202", "登录已失效，请重新登录");
	}

	private static boolean empty(String v) {
		return v == null || v.isEmpty();
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private static boolean isDate(String v) {
		try {
			LocalDate.parse(v);
			return true;
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	private static boolean isMd5(String v) {
		return v != null && v.matches("[0-9a-fA-F]{32}");
	}

	private static boolean isPhone(String v) {
		return v != null && v.matches("1\\d{10}");
	}

	/** The member whose memId and token the request carries, or null. */
	private Member auth(SeldarixServer.Req q) {
		Member m = s.members.get(q.str("memId"));
		String token = q.get("token");
		return m != null && token != null && token.equals(m.token) ? m : null;
	}

	// ---------------------------------------------------------------- members

	private Xml login(SeldarixServer.Req q) {
		String name = q.get("memName");
		String pwd = q.get("memPwd");
		String thirdId = q.get("thirdId");
		Member m;
		if (empty(name)) {
			if (empty(thirdId)) {
				return fail("LoginBean", "请输入账号");
			}
			m = s.memberByThirdId(thirdId);
			if (m == null) {
				return fail("LoginBean", "该第三方账号尚未关联");
			}
		} else {
			m = s.memberByName(name);
			if (m == null) {
				return fail("LoginBean", "账号不存在");
			}
			if (pwd == null || !pwd.equalsIgnoreCase(m.memPwd)) {
				return fail("LoginBean", "密码错误");
			}
			if (!empty(thirdId)) {
				Member owner = s.memberByThirdId(thirdId);
				if (owner != null && owner != m) {
					return fail("LoginBean", "该第三方账号已关联其他账号");
				}
				m.thirdId = thirdId;
			}
		}
		m.token = UUID.randomUUID().toString().replace("-", "");
		m.tokenTime = String.valueOf(Instant.now().plusSeconds(7 * 24 * 3600).toEpochMilli());
		if (q.get("memOs") != null) {
			m.info.put("memOs", q.get("memOs"));
		}
		Xml x = new Xml("LoginBean", "200", "登录成功");
		member(x, m, q);
		return x;
	}

	private void member(Xml x, Member m, SeldarixServer.Req q) {
		x.open("memberEntity").el("id", m.id).el("token", m.token)
				.el("tokenTime", m.tokenTime).el("memName", m.memName).el("memPwd", m.memPwd);
		for (Map.Entry<String, String> e : m.info.entrySet()) {
			String v = e.getValue();
			// Picture paths are kept relative and sent as absolute URLs.
			x.el(e.getKey(), "memPic".equals(e.getKey()) && !empty(v) ? q.base + v : v);
		}
		x.el("memBalance", m.balance.setScale(2).toPlainString()).el("regTime", m.regTime)
				.el("jihua", q.base + "html/event/1.html?memId=" + m.id)
				.el("event", "/seldarixServer/html/event/2.html?memId=" + m.id);
		x.open("physiologyEntity");
		for (Map.Entry<String, String> e : m.physiology.entrySet()) {
			x.el(e.getKey(), e.getValue());
		}
		x.close("physiologyEntity").close("memberEntity");
	}

	private Xml logout(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		m.token = null;
		return new Xml("SetBean", "200", "已退出登录");
	}

	private Xml register(SeldarixServer.Req q) {
		String name = q.str("memName");
		String pwd = q.get("memPwd");
		String thirdId = q.get("thirdId");
		if (!name.matches("\\w+")) {
			return fail("RegirsterBean", "账号为字母、数字、下划线！");
		}
		if (!isMd5(pwd)) {
			return fail("RegirsterBean", "密码格式错误");
		}
		if (s.memberByName(name) != null) {
			return fail("RegirsterBean", "该账号已被注册");
		}
		if (!empty(thirdId) && s.memberByThirdId(thirdId) != null) {
			return fail("RegirsterBean", "该第三方账号已注册");
		}
		Member m = new Member();
		m.id = s.nextId();
		m.memName = name;
		m.memPwd = pwd.toLowerCase();
		m.thirdId = empty(thirdId) ? null : thirdId;
		m.regTime = today();
		for (String k : Store.MEMBER_FIELDS) {
			m.info.put(k, "");
		}
		m.info.put("memCount", "0");
		m.info.put("memLevel", "1");
		m.info.put("memOs", q.str("memOs"));
		for (String k : Store.PHYSIOLOGY_FIELDS) {
			m.physiology.put(k, "");
		}
		s.members.put(m.id, m);
		return new Xml("RegirsterBean", "200", "注册成功");
	}

	private Xml selfInfo(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("LoginBean");
		}
		Xml x = new Xml("LoginBean", "200", "查询成功");
		member(x, m, q);
		return x;
	}

	private Xml modifySelfInfo(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		for (String k : new String[] { "memNickName", "memSex", "memBday", "memPreDate",
				"memPri", "memCity", "memCounty", "memPhase", "isPregnency" }) {
			if (q.get(k) != null) {
				m.info.put(k, q.get(k));
			}
		}
		for (String k : Store.PHYSIOLOGY_FIELDS) {
			if (q.get(k) != null) {
				m.physiology.put(k, q.get(k));
			}
		}
		return new Xml("SetBean", "200", "保存成功");
	}

	private Xml testPassword(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		String pwd = q.get("memPwd");
		return pwd != null && pwd.equalsIgnoreCase(m.memPwd) ? new Xml("SetBean", "200", "密码正确")
				: fail("SetBean", "密码错误");
	}

	private Xml changePassword(SeldarixServer.Req q) {
		String newPwd = q.get("newMemPwd");
		Member m;
		if (q.get("valiNum") != null) {
			// Forgotten password: the code sent (flag 2) to the member's phone.
			String name = q.str("memName");
			m = s.memberByName(name);
			if (m == null) {
				return fail("SetBean", "账号不存在");
			}
			if (!q.str("valiNum").equals(s.codes.get("2:" + name))) {
				return fail("SetBean", "验证码错误");
			}
		} else {
			m = auth(q);
			if (m == null) {
				return expired("SetBean");
			}
			if (!q.str("memPwd").equalsIgnoreCase(m.memPwd)) {
				return fail("SetBean", "原密码错误");
			}
		}
		if (!isMd5(newPwd)) {
			return fail("SetBean", "新密码格式错误");
		}
		s.codes.remove("2:" + m.memName);
		m.memPwd = newPwd.toLowerCase();
		return new Xml("SetBean", "200", "密码修改成功");
	}

	private void sendCode(String key, String to, String text) {
		String code = String.format("%06d", random.nextInt(1000000));
		s.codes.put(key, code);
		s.outbox.add(new String[] { to, text + code });
		// The code is only stored in codes and outbox and printed to standard output, so no text
		// message reaches the phone, unlike the app's own server, which sends it by SMS.
		System.out.println("[sms] " + to + ": " + text + code);
	}

	private Xml sendMsg(SeldarixServer.Req q) {
		String flag = q.str("flag");
		if ("2".equals(flag)) {
			String name = q.str("memName");
			Member m = s.memberByName(name);
			if (m == null) {
				return fail("SetBean", "账号不存在");
			}
			String phone = m.info.get("memPhone");
			if (empty(phone)) {
				return fail("SetBean", "该账号未绑定手机，无法找回密码");
			}
			sendCode("2:" + name, phone, "您正在找回密码，验证码：");
			return new Xml("SetBean", "200", "验证码已发送至" + phone.substring(0, 3) + "****"
					+ phone.substring(7));
		}
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		String phone = q.get("memPhone");
		if (!isPhone(phone)) {
			return fail("SetBean", "请输入正确的手机号");
		}
		if ("1".equals(flag)) {
			Member owner = s.memberByPhone(phone);
			if (owner != null && owner != m) {
				return fail("SetBean", "该手机号已被绑定");
			}
			sendCode("1:" + phone, phone, "您正在绑定手机，验证码：");
			return new Xml("SetBean", "200", "验证码已发送");
		}
		if ("5".equals(flag)) {
			String bindCode = m.info.get("memPhone");
			sendCode("5:" + phone, phone, m.memName + "邀请您一起备孕"
					+ (empty(bindCode) ? "" : "，绑定码" + bindCode) + "，邀请码：");
			return new Xml("SetBean", "200", "邀请已发送");
		}
		return fail("SetBean", "未知的短信类型");
	}

	private Xml bindPhone(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		String phone = q.get("memPhone");
		if (!isPhone(phone)) {
			return fail("SetBean", "请输入正确的手机号");
		}
		if (!q.str("valiNum").equals(s.codes.get("1:" + phone))) {
			return fail("SetBean", "验证码错误");
		}
		Member owner = s.memberByPhone(phone);
		if (owner != null && owner != m) {
			return fail("SetBean", "该手机号已被绑定");
		}
		s.codes.remove("1:" + phone);
		m.info.put("memPhone", phone);
		return new Xml("SetBean", "200", "绑定成功");
	}

	private Xml bindHalf(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		Member half = empty(q.get("memPhone")) ? null : s.memberByPhone(q.get("memPhone"));
		if (half == null) {
			return fail("SetBean", "未找到该绑定码对应的用户");
		}
		if (half == m) {
			return fail("SetBean", "不能绑定自己");
		}
		m.info.put("memHalfId", half.id);
		half.info.put("memHalfId", m.id);
		return new Xml("SetBean", "200", "绑定成功");
	}

	private Xml feedback(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		String text = q.str("fbContext").trim();
		if (text.isEmpty()) {
			return fail("SetBean", "请输入反馈内容");
		}
		s.feedback.add(new String[] { m.id, text, q.str("memOs") });
		return new Xml("SetBean", "200", "感谢您的反馈");
	}

	// ---------------------------------------------------------------- records

	private void pictures(Xml x, String recordId, SeldarixServer.Req q, String... typeAndElement) {
		for (int i = 0; i < typeAndElement.length; i += 2) {
			for (Picture p : s.pictures.values()) {
				if (p.recordId.equals(recordId) && p.picType.equals(typeAndElement[i])) {
					x.open(typeAndElement[i + 1]).el("id", p.id).el("picPath", q.base + p.path)
							.el("picType", p.picType).close(typeAndElement[i + 1]);
				}
			}
		}
	}

	private void dayRecord(Xml x, Record r, SeldarixServer.Req q) {
		x.open("dayRecordEntity").el("id", r.id).el("memId", r.memId);
		for (Map.Entry<String, String> e : r.f.entrySet()) {
			x.el(e.getKey(), e.getValue());
		}
		pictures(x, r.id, q, "9", "bloodPath", "2", "paperPath", "1", "bpath");
		x.close("dayRecordEntity");
	}

	private void treatment(Xml x, Record r, SeldarixServer.Req q) {
		x.open("treatmentEntity").el("id", r.id).el("memId", r.memId);
		for (Map.Entry<String, String> e : r.f.entrySet()) {
			x.el(e.getKey(), e.getValue());
		}
		pictures(x, r.id, q, "3", "picPath", "4", "picPath", "5", "picPath", "6", "picPath");
		x.close("treatmentEntity");
	}

	private Xml dayRecord(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("DayRecordBean");
		}
		String day = q.str("today");
		if (!isDate(day)) {
			return fail("DayRecordBean", "日期格式错误");
		}
		Record r = Store.find(s.dayRecords, m.id, "today", day);
		Xml x = new Xml("DayRecordBean", "200", r == null ? "当日暂无记录" : "查询成功");
		if (r != null) {
			dayRecord(x, r, q);
		}
		return x;
	}

	private Xml modifyDayRecord(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		String day = q.str("today");
		if (!isDate(day)) {
			return fail("SetBean", "日期格式错误");
		}
		Record r = Store.find(s.dayRecords, m.id, "today", day);
		if (r == null) {
			r = new Record();
			r.id = s.nextId();
			r.memId = m.id;
			for (String k : Store.DAY_FIELDS) {
				r.f.put(k, "");
			}
			r.f.put("today", day);
			s.dayRecords.put(r.id, r);
		}
		for (String k : Store.DAY_FIELDS) {
			if (!"today".equals(k) && q.get(k) != null) {
				r.f.put(k, q.get(k));
			}
		}
		return new Xml("SetBean", "200", "保存成功").el("id", r.id);
	}

	private Xml treatment(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("TreatRecordBean");
		}
		String date = q.str("recordDate");
		String type = q.str("treType");
		if (!isDate(date) || !type.matches("[1-8]")) {
			return fail("TreatRecordBean", "日期或周期类型错误");
		}
		Record r = Store.find(s.treatments, m.id, "recordDate", date, "treType", type);
		Xml x = new Xml("TreatRecordBean", "200", r == null ? "暂无周期记录" : "查询成功");
		if (r != null) {
			treatment(x, r, q);
		}
		return x;
	}

	private Xml updateTreatment(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		String date = q.str("recordDate");
		String type = q.str("treType");
		if (!isDate(date) || !type.matches("[1-8]")) {
			return fail("SetBean", "日期或周期类型错误");
		}
		Record r = Store.find(s.treatments, m.id, "recordDate", date, "treType", type);
		if (r == null) {
			r = new Record();
			r.id = s.nextId();
			r.memId = m.id;
			for (String k : Store.TREAT_FIELDS) {
				r.f.put(k, "");
			}
			r.f.put("recordDate", date);
			r.f.put("treType", type);
			s.treatments.put(r.id, r);
		}
		// Fields the screen does not edit arrive without a value and are kept.
		for (String k : Store.TREAT_FIELDS) {
			if (q.get(k) != null) {
				r.f.put(k, q.get(k));
			}
		}
		return new Xml("SetBean", "200", "保存成功").el("id", r.id);
	}

	private List<Record> sorted(Map<String, Record> records, String memId, String dateField) {
		List<Record> list = new ArrayList<Record>();
		for (Record r : records.values()) {
			if (r.memId.equals(memId)) {
				list.add(r);
			}
		}
		list.sort(Comparator.comparing((Record r) -> r.f.get(dateField)));
		return list;
	}

	private Xml allRecords(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("AllRecordBean");
		}
		List<Record> days = sorted(s.dayRecords, m.id, "today");
		List<Record> treats = sorted(s.treatments, m.id, "recordDate");
		Xml x = new Xml("AllRecordBean", "200", "共" + (days.size() + treats.size()) + "条记录");
		x.open("dayEntity");
		for (Record r : days) {
			dayRecord(x, r, q);
		}
		for (Record r : treats) {
			treatment(x, r, q);
		}
		return x.close("dayEntity");
	}

	private Xml yearMonths(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("TreatmentYearMonthBean");
		}
		Set<String> months = new TreeSet<String>();
		for (Record r : sorted(s.dayRecords, m.id, "today")) {
			months.add(r.f.get("today").substring(0, 7));
		}
		for (Record r : sorted(s.treatments, m.id, "recordDate")) {
			months.add(r.f.get("recordDate").substring(0, 7));
		}
		Xml x = new Xml("TreatmentYearMonthBean", "200", "共" + months.size() + "个月有记录");
		for (String ym : months) {
			x.el("yearMonth", ym);
		}
		return x;
	}

	private Xml monthRecords(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		String ym = q.get("yearMonth");
		if (ym == null && q.get("year") != null && q.get("month") != null) {
			ym = q.str("year") + "-" + (q.str("month").length() == 1 ? "0" : "") + q.str("month");
		}
		if (ym == null || !ym.matches("\\d{4}-\\d{2}")) {
			return fail("SetBean", "请指定年月");
		}
		int n = 0;
		for (Record r : sorted(s.dayRecords, m.id, "today")) {
			n += r.f.get("today").startsWith(ym) ? 1 : 0;
		}
		for (Record r : sorted(s.treatments, m.id, "recordDate")) {
			n += r.f.get("recordDate").startsWith(ym) ? 1 : 0;
		}
		return new Xml("SetBean", "200", ym + "共" + n + "条记录");
	}

	private Xml deletePic(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		Picture p = s.pictures.get(q.str("id"));
		if (p == null || !p.memId.equals(m.id)) {
			return fail("SetBean", "图片不存在");
		}
		s.pictures.remove(p.id);
		s.files.remove(p.path);
		return new Xml("SetBean", "200", "删除成功");
	}

	private Xml upload(SeldarixServer.Req q) {
		String bean = "UploadPictureBean";
		Member m = auth(q);
		if (m == null) {
			return expired(bean);
		}
		String picType = q.str("picType");
		String fileName = q.str("fileName");
		String recordId = q.str("id");
		if (q.file == null) {
			return fail(bean, "缺少文件");
		}
		if (!fileName.matches("[\\w.-]+") || fileName.startsWith(".")) {
			return fail(bean, "文件名错误");
		}
		if ("7".equals(picType)) {
			recordId = m.id;
		} else if (picType.matches("[129]")) {
			Record r = s.dayRecords.get(recordId);
			if (r == null || !r.memId.equals(m.id)) {
				return fail(bean, "记录不存在");
			}
		} else if (picType.matches("[3-6]")) {
			Record r = s.treatments.get(recordId);
			if (r == null || !r.memId.equals(m.id)) {
				return fail(bean, "记录不存在");
			}
		} else {
			return fail(bean, "图片类型错误");
		}
		int index;
		try {
			index = Integer.parseInt(q.str("fileIndex"));
		} catch (NumberFormatException e) {
			return fail(bean, "分片序号错误");
		}
		String key = m.id + "/" + fileName;
		Upload u = s.uploads.get(key);
		if (index == 1) {
			u = new Upload();
			s.uploads.put(key, u);
		}
		if (u == null || index > u.lastIndex + 1) {
			return fail(bean, "分片序号错误，应为" + (u == null ? 1 : u.lastIndex + 1));
		}
		// A chunk already received (a retry) is not appended twice.
		if (index == u.lastIndex + 1) {
			u.data.write(q.file, 0, q.file.length);
			u.lastIndex = index;
		}
		if (!"1".equals(q.get("fileFlag"))) {
			return new Xml(bean, "200", "分片" + index + "已接收");
		}
		s.uploads.remove(key);
		// Each upload has a URL of its own: a file name uploaded again (the head picture keeps its
		// name) must not be shown from the image loader's caches as the old picture.
		String path = "upload/" + m.id + "/" + s.nextId() + "/" + fileName;
		s.files.put(path, u.data.toByteArray());
		String id;
		if ("7".equals(picType)) {
			m.info.put("memPic", path);
			id = m.id;
		} else {
			Picture p = null;
			for (Picture old : s.pictures.values()) {
				if (old.memId.equals(m.id) && old.path.endsWith("/" + fileName)) {
					p = old;
				}
			}
			if (p == null) {
				p = new Picture();
				p.id = s.nextId();
				p.memId = m.id;
				s.pictures.put(p.id, p);
			}
			p.path = path;
			p.recordId = recordId;
			p.picType = picType;
			id = p.id;
		}
		return new Xml(bean, "200", "上传成功").el("picPath", q.base + path).el("id", id);
	}

	// ---------------------------------------------------------------- doctors

	private String pair(Member m, Doctor d) {
		return m.id + ":" + d.id;
	}

	private boolean activeHire(Hire h) {
		return h != null && !h.dueDate.isBefore(LocalDate.now());
	}

	private int satisfied(Doctor d, boolean onlySatisfied) {
		int n = 0;
		for (Map.Entry<String, String> e : s.ratings.entrySet()) {
			if (e.getKey().endsWith(":" + d.id) && (!onlySatisfied || "1".equals(e.getValue()))) {
				n++;
			}
		}
		return n;
	}

	/** Members served: those who hired the doctor or were recommended by it. */
	private int served(Doctor d) {
		Set<String> mems = new HashSet<String>();
		for (Hire h : s.hires) {
			if (h.docId.equals(d.id)) {
				mems.add(h.memId);
			}
		}
		for (String p : s.recommends) {
			if (p.endsWith(":" + d.id)) {
				mems.add(p.substring(0, p.indexOf(':')));
			}
		}
		return mems.size();
	}

	private void doctor(Xml x, Doctor d, Member m, SeldarixServer.Req q) {
		x.open("doctorEntity").el("id", d.id);
		for (Map.Entry<String, String> e : d.f.entrySet()) {
			x.el(e.getKey(), e.getValue());
		}
		Hire h = s.lastHire(m.id, d.id);
		x.el("docPic", q.base + "pic/doctor/" + d.id + ".png")
				.el("satisf", satisfied(d, true)).el("satisfTotal", satisfied(d, false))
				.el("memCount", served(d))
				.el("isFocus", s.follows.contains(pair(m, d)) ? "1" : "0")
				.el("isLike", s.likes.contains(pair(m, d)) ? "1" : "0")
				.el("isAdviser", activeHire(h) ? "1" : "0");
		if (h != null) {
			x.el("orderDate", h.orderDate).el("dueDate", h.dueDate);
		}
		x.close("doctorEntity");
	}

	private int score(Doctor d, String orderBy) {
		int follows = Store.count(s.follows, d.id);
		int likes = Store.count(s.likes, d.id);
		switch (orderBy) {
		case "1": return follows;
		case "2": return likes;
		case "3": return follows + likes + Store.count(s.recommends, d.id) + satisfied(d, true)
				+ served(d);
		default: return 0;
		}
	}

	private Xml doctorList(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("DoctorListBean");
		}
		String isWoman = q.str("isWoman");
		String isClinic = q.str("isClinic");
		String name = q.str("docName").trim();
		List<Doctor> list = new ArrayList<Doctor>();
		for (Doctor d : s.doctors.values()) {
			boolean in;
			switch (isClinic) {
			case "3": // hired advisers: "1" those in service, otherwise every order
				Hire h = s.lastHire(m.id, d.id);
				in = h != null && (!"1".equals(q.get("isAdviser")) || activeHire(h));
				break;
			case "5": // followed
				in = s.follows.contains(pair(m, d));
				break;
			case "":
				in = true;
				break;
			default: // "1" experts, "4" advisers
				in = isClinic.equals(d.kind);
			}
			in = in && (isWoman.isEmpty() || isWoman.equals(d.f.get("isWoman")));
			in = in && (name.isEmpty() || d.f.get("docName").contains(name));
			if (in) {
				list.add(d);
			}
		}
		String orderBy = q.str("orderBy");
		list.sort(Comparator.comparingInt((Doctor d) -> -score(d, orderBy)));
		int pageNo;
		try {
			pageNo = Math.max(0, Integer.parseInt(q.str("pageNo")));
		} catch (NumberFormatException e) {
			pageNo = 0;
		}
		int pageCount = Math.max(0, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE - 1);
		Xml x = new Xml("DoctorListBean", "200", list.isEmpty() ? "暂无医生" : "查询成功")
				.el("pageNo", pageNo).el("pageCount", pageCount);
		for (int i = pageNo * PAGE_SIZE; i < Math.min(list.size(), (pageNo + 1) * PAGE_SIZE); i++) {
			doctor(x, list.get(i), m, q);
		}
		return x;
	}

	private Xml doctorById(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("DoctorListBean");
		}
		Doctor d = s.doctors.get(q.str("docId"));
		Xml x = new Xml("DoctorListBean", "200", d == null ? "未发现该医生" : "查询成功")
				.el("pageNo", 0).el("pageCount", 0);
		if (d != null) {
			doctor(x, d, m, q);
		}
		return x;
	}

	private Xml updateOrder(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		String type = q.str("orderType");
		boolean delete = "1".equals(q.get("deleteFlag"));
		// A recommendation goes from the doctor (pId) to the member (orderId); the others from
		// the member to the doctor.
		boolean recommend = "5".equals(type);
		String memId = recommend ? q.str("orderId") : q.str("pId");
		Doctor d = s.doctors.get(recommend ? q.str("pId") : q.str("orderId"));
		if (!m.id.equals(memId)) {
			return fail("SetBean", "订单用户与登录用户不符");
		}
		if (d == null) {
			return fail("SetBean", "医生不存在");
		}
		String info;
		switch (type) {
		case "1":
			info = toggle(s.follows, pair(m, d), delete) ? "关注成功" : "已取消关注";
			break;
		case "2":
			info = toggle(s.likes, pair(m, d), delete) ? "点赞成功" : "已取消点赞";
			break;
		case "5":
			info = toggle(s.recommends, pair(m, d), delete) ? "推荐成功" : "已取消推荐";
			break;
		case "3":
			if (delete) {
				s.hires.removeIf(h -> h.memId.equals(m.id) && h.docId.equals(d.id));
				info = "已解除聘用";
				break;
			}
			int month;
			BigDecimal fee;
			try {
				month = Integer.parseInt(q.str("month"));
				String serFees = d.f.get("serFees");
				fee = new BigDecimal(empty(serFees) ? q.str("orderMoney") : serFees);
			} catch (NumberFormatException e) {
				return fail("SetBean", "聘用月数或金额错误");
			}
			if (month < 1 || month > 12) {
				return fail("SetBean", "聘用月数应为1至12个月");
			}
			BigDecimal total = fee.multiply(BigDecimal.valueOf(month));
			if (m.balance.compareTo(total) < 0) {
				return fail("SetBean", "余额不足，需" + total.setScale(2).toPlainString() + "元");
			}
			m.balance = m.balance.subtract(total).setScale(2);
			Hire last = s.lastHire(m.id, d.id);
			Hire h = new Hire();
			h.memId = m.id;
			h.docId = d.id;
			h.month = month;
			h.money = total;
			// A new order extends one still in service.
			h.orderDate = activeHire(last) ? last.dueDate : LocalDate.now();
			h.dueDate = h.orderDate.plusMonths(month);
			s.hires.add(h);
			info = "聘用成功，服务至" + h.dueDate;
			break;
		default:
			return fail("SetBean", "订单类型错误");
		}
		return new Xml("SetBean", "200", info).el("orderType", type);
	}

	/** Adds or removes a pair; true when it is now present. */
	private static boolean toggle(Set<String> set, String pair, boolean delete) {
		if (delete) {
			set.remove(pair);
			return false;
		}
		set.add(pair);
		return true;
	}

	private Xml marking(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("SetBean");
		}
		Doctor d = s.doctors.get(q.str("docId"));
		if (d == null) {
			return fail("SetBean", "医生不存在");
		}
		if (!q.str("memSat").matches("[123]")) {
			return fail("SetBean", "请选择评价");
		}
		s.ratings.put(pair(m, d), q.str("memSat"));
		return new Xml("SetBean", "200", "评价成功");
	}

	// ---------------------------------------------------------------- events, knowledge, app

	/** "1" ordered and in service, "2" ordered and ended, "3" not ordered. */
	private String eventState(Member m, Event e) {
		EventOrder o = s.lastEventOrder(m.id, e.id);
		return o == null ? "3" : o.dueDate.isBefore(LocalDate.now()) ? "2" : "1";
	}

	private Xml events(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("EventBean");
		}
		String flag = q.str("eventFlag");
		List<Event> list = new ArrayList<Event>();
		for (Event e : s.events.values()) {
			if (eventState(m, e).equals(flag)) {
				list.add(e);
			}
		}
		Xml x = new Xml("EventBean", "200", list.isEmpty() ? "暂无活动" : "共" + list.size() + "项活动");
		for (Event e : list) {
			x.open("eventEntity").el("id", e.id).el("eveName", e.eveName)
					.el("eveTarget", e.eveTarget).el("eveWay", e.eveWay)
					.el("serContext", e.serContext).el("eveFees", e.eveFees.toPlainString())
					.el("done", "2".equals(flag) ? "1" : "0")
					.el("evePic", q.base + "pic/event/" + e.id + ".png")
					.el("eveUrl", q.base + "html/event/" + e.id + ".html?memId=" + m.id)
					.close("eventEntity");
		}
		return x;
	}

	private Xml orderEvents(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("OrderEventBean");
		}
		String eveId = empty(q.get("eveId")) ? "1" : q.get("eveId");
		EventOrder o = s.lastEventOrder(m.id, eveId);
		if (o == null || o.dueDate.isBefore(LocalDate.now())) {
			return new Xml("OrderEventBean", "200", "尚未开通该服务");
		}
		return new Xml("OrderEventBean", "200", "服务有效期至" + o.dueDate).open("orderEntity")
				.el("id", o.id).el("eveId", o.eveId)
				.el("eveUrl", q.base + "html/event/" + eveId + ".html?memId=" + m.id)
				.el("orderDate", o.orderDate).el("dueDate", o.dueDate).close("orderEntity");
	}

	/** The event pages' order form: the fee comes off the balance, which must cover it. */
	private String orderEvent(SeldarixServer.Req q) {
		Member m = s.members.get(q.str("memId"));
		Event e = s.events.get(q.str("eveId"));
		String text;
		if (m == null || e == null) {
			text = "用户或活动不存在";
		} else if (e.eveFees.signum() > 0 && m.balance.compareTo(e.eveFees) < 0) {
			text = "余额不足，需" + e.eveFees.toPlainString() + "元";
		} else {
			m.balance = m.balance.subtract(e.eveFees).setScale(2);
			EventOrder last = s.lastEventOrder(m.id, e.id);
			EventOrder o = new EventOrder();
			o.id = s.nextId();
			o.memId = m.id;
			o.eveId = e.id;
			o.orderDate = last != null && !last.dueDate.isBefore(LocalDate.now()) ? last.dueDate
					: LocalDate.now();
			o.dueDate = o.orderDate.plusDays(e.days);
			s.eventOrders.add(o);
			text = e.eveName + "开通成功，有效期至" + o.dueDate;
		}
		return SeldarixServer.page(e == null ? "活动" : e.eveName, "<p>" + text + "</p>");
	}

	private Xml infos(SeldarixServer.Req q) {
		Member m = auth(q);
		if (m == null) {
			return expired("InfoListBean");
		}
		String type = q.str("infoType");
		Xml x = new Xml("InfoListBean", "200", "查询成功");
		for (Info i : s.infos.values()) {
			if (type.isEmpty() || type.equals(i.infoType)) {
				x.open("infoEntity").el("id", i.id).el("infoType", i.infoType)
						.el("infoTitle", i.infoTitle).el("infoDesc", i.infoDesc)
						.el("infoPic", q.base + "pic/info/" + i.id + ".png")
						.el("infoContext", q.base + "html/info/" + i.id + ".html")
						.close("infoEntity");
			}
		}
		return x;
	}

	private Xml version(SeldarixServer.Req q) {
		// verFlag 0 is the member app; verOs 1 is Android, the only platform served here.
		if (!"0".equals(q.str("verFlag")) || !"1".equals(q.str("verOs"))) {
			return fail("UpgradeAppBean", "暂无该平台的版本");
		}
		return new Xml("UpgradeAppBean", "200", "最新版本" + s.verCode).open("verUptEntity")
				.el("verType", "0").el("verCode", s.verCode).el("verLow", s.verLow)
				.el("verPath", q.base + "download/app.apk").close("verUptEntity");
	}

	/** A Ping++ style charge for an account top-up; the payment screen leaves it unpaid. */
	private String ping(SeldarixServer.Req q) {
		long now = Instant.now().getEpochSecond();
		String id = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
		String orderNo = String.valueOf(now) + s.nextId();
		// The amount is fixed at 10000, which orderInfo shows as total_fee 100.00, and no request
		// value changes it. The charge is also made up here, with livemode false, rather than
		// created through Ping++ as a real charge is.
		int amount = 10000;
		s.charges.put(id, new String[] { q.str("memFlag"), String.valueOf(amount), "false" });
		return "{\"id\":\"" + id + "\",\"object\":\"charge\",\"created\":" + now
				+ ",\"livemode\":false,\"paid\":false,\"refunded\":false,\"app\":\"app_stand_in\","
				+ "\"channel\":\"alipay\",\"order_no\":\"" + orderNo + "\",\"client_ip\":\""
				+ q.remote + "\",\"amount\":" + amount + ",\"amount_settle\":" + amount
				+ ",\"currency\":\"cny\",\"subject\":\"账户充值\",\"body\":\"账户余额充值\","
				+ "\"time_paid\":null,\"time_expire\":" + (now + 24 * 3600)
				+ ",\"transaction_no\":null,\"credential\":{\"object\":\"credential\","
				+ "\"alipay\":{\"orderInfo\":\"out_trade_no=" + orderNo + "&total_fee="
				+ amount / 100 + ".00\"}},\"description\":null}";
	}
}
