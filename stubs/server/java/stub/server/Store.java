package stub.server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's HTTP server (see SeldarixServer): the in-memory store behind it, with
 * the seeded doctors, events, knowledge entries and app version. One instance per start.
 */
final class Store {

	static final String[] MEMBER_FIELDS = { "memPic", "memNickName", "memPhone", "memBday",
			"memPreDate", "memPri", "memCity", "memCounty", "memPhase", "memSex", "memCount",
			"memLevel", "memHalfId", "memOs", "isPregnency" };
	static final String[] PHYSIOLOGY_FIELDS = { "firstMenst", "isLaw", "menstDays",
			"corpusLuteum", "menstCycle" };
	static final String[] DAY_FIELDS = { "today", "bodyTemp", "sleptTogether", "leftFollicle",
			"rightFollicle", "intimaThk", "areOvulation", "recordDate", "bloodDate", "paperType",
			"healthStatus", "mood", "supplement" };
	static final String[] TREAT_FIELDS = { "recordDate", "treType", "treDate", "trePlan",
			"planDesc", "eggCount", "embryoCount", "treResult", "embryoType" };

	static final class Member {
		String id, memName, memPwd, thirdId, token, tokenTime, regTime;
		BigDecimal balance = new BigDecimal("0.00");
		final Map<String, String> info = new LinkedHashMap<String, String>();
		final Map<String, String> physiology = new LinkedHashMap<String, String>();
	}

	/** A day record or a treatment record: its fields keyed by element name. */
	static final class Record {
		String id, memId;
		final Map<String, String> f = new LinkedHashMap<String, String>();
	}

	static final class Picture {
		String id, memId, recordId, picType, path;
	}

	static final class Doctor {
		String id, kind, color;
		final Map<String, String> f = new LinkedHashMap<String, String>();
	}

	static final class Hire {
		String memId, docId;
		int month;
		BigDecimal money;
		LocalDate orderDate, dueDate;
	}

	static final class Event {
		String id, eveName, eveTarget, eveWay, serContext, color;
		BigDecimal eveFees;
		int days;
	}

	static final class EventOrder {
		String id, memId, eveId;
		LocalDate orderDate, dueDate;
	}

	static final class Info {
		String id, infoType, infoTitle, infoDesc, body, color;
	}

	/** Chunks of one file being uploaded. */
	static final class Upload {
		int lastIndex;
		java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
	}

	int seq = 100;
	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	final Map<String, Record> dayRecords = new LinkedHashMap<String, Record>();
	final Map<String, Record> treatments = new LinkedHashMap<String, Record>();
	final Map<String, Picture> pictures = new LinkedHashMap<String, Picture>();
	/** Served files by path under the project URL (uploads and the APK). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, Upload> uploads = new HashMap<String, Upload>();
	final Map<String, Doctor> doctors = new LinkedHashMap<String, Doctor>();
	/** "memId:docId" pairs. */
	final Set<String> follows = new HashSet<String>();
	final Set<String> likes = new HashSet<String>();
	final Set<String> recommends = new HashSet<String>();
	/** "memId:docId" to the latest rating, "1" satisfied .. "3" unsatisfied. */
	final Map<String, String> ratings = new HashMap<String, String>();
	final List<Hire> hires = new ArrayList<Hire>();
	final Map<String, Event> events = new LinkedHashMap<String, Event>();
	final List<EventOrder> eventOrders = new ArrayList<EventOrder>();
	final Map<String, Info> infos = new LinkedHashMap<String, Info>();
	final List<String[]> feedback = new ArrayList<String[]>();
	/** Verification codes by "flag:phone or member name". */
	final Map<String, String> codes = new HashMap<String, String>();
	/** Every text message sent: { to, text }. */
	final List<String[]> outbox = new ArrayList<String[]>();
	/** Issued payment charges by id: { memFlag, amount, paid }. */
	final Map<String, String[]> charges = new LinkedHashMap<String, String[]>();
	int verCode = 2;
	int verLow = 1;

	String nextId() {
		return String.valueOf(++seq);
	}

	Store() {
		doctor("王丽华", "0", "1", "1", "主任医师", "北京协和医院", "多囊卵巢综合征、排卵障碍", "300.00", "#d96c8a");
		doctor("李静", "0", "1", "1", "副主任医师", "北京大学第三医院", "试管婴儿、反复流产", "260.00", "#c0587a");
		doctor("张敏", "0", "1", "1", "主治医师", "上海第一妇婴保健院", "输卵管性不孕", "200.00", "#e38aa4");
		doctor("陈芳", "0", "1", "1", "主任医师", "中山大学附属第一医院", "子宫内膜异位症", "320.00", "#b84d6e");
		doctor("刘洋", "0", "1", "1", "副主任医师", "四川大学华西第二医院", "宫腔镜、腹腔镜手术", "240.00", "#f0a3b8");
		doctor("赵强", "1", "0", "1", "主任医师", "北京大学第一医院", "少弱精子症", "280.00", "#4d78b8");
		doctor("孙伟", "1", "0", "1", "副主任医师", "上海仁济医院", "男性不育、精索静脉曲张", "220.00", "#5e8fd0");
		doctor("周杰", "1", "0", "1", "主治医师", "南京鼓楼医院", "性功能障碍", "180.00", "#3c64a0");
		doctor("吴婷", "0", "1", "4", "孕育顾问", "北京妇产医院", "备孕指导、排卵监测", "200.00", "#e0a050");
		doctor("郑雪", "0", "1", "4", "孕育顾问", "广州妇女儿童医疗中心", "试管周期陪护", "150.00", "#d89040");
		doctor("冯玉", "0", "1", "4", "孕育顾问", "杭州妇产科医院", "孕期营养", "100.00", "#c88030");
		doctor("何军", "1", "0", "4", "男科顾问", "武汉同济医院", "精液检查解读", "180.00", "#50a078");
		doctor("马超", "1", "0", "4", "男科顾问", "西安交大一附院", "备孕生活方式", "120.00", "#409068");
		// The online advisers that the app's chats name (doc5615, doc0001): in neither list.
		doctor("5615", "在线顾问", "0", "1", "0", "在线顾问", "孕育在线", "备孕咨询、在线答疑", "0.00", "#d07aa0");
		doctor("0001", "在线顾问", "0", "1", "0", "在线顾问", "孕育在线", "备孕咨询、在线答疑", "0.00", "#d07aa0");

		event("百孕计划", "九十天科学备孕", "线上", "每日任务、排卵预测与顾问跟踪", "0.00", 90, "#e07090");
		event("旅游会诊", "名医异地会诊", "线下", "行程安排与专家面诊", "2000.00", 7, "#60a0d0");
		event("备孕讲堂", "孕前检查与生活方式", "线上", "专家直播讲座", "0.00", 1, "#70b070");
		event("专家义诊", "免费咨询名医", "线下", "现场咨询", "0.00", 1, "#b080c0");

		info("孕前检查做什么", "孕前三个月应完成的检查项目");
		info("如何测排卵", "基础体温、试纸与B超监测");
		info("试管婴儿的流程", "促排、取卵、移植一步步");
		info("男性备孕须知", "精子质量与生活习惯");
		info("叶酸怎么补", "补充时间与剂量");
	}

	private void doctor(String name, String sex, String isWoman, String kind, String title,
			String hosp, String expertise, String fees, String color) {
		doctor(String.valueOf(doctors.size() + 1), name, sex, isWoman, kind, title, hosp, expertise, fees, color);
	}

	private void doctor(String id, String name, String sex, String isWoman, String kind, String title,
			String hosp, String expertise, String fees, String color) {
		Doctor d = new Doctor();
		d.id = id;
		d.kind = kind;
		d.color = color;
		d.f.put("docName", name);
		d.f.put("docSex", sex);
		d.f.put("docTitle", title);
		d.f.put("docDuty", title);
		d.f.put("docLevel", title);
		d.f.put("docHospName", hosp);
		d.f.put("docExpertise", expertise);
		d.f.put("docProfile", name + "，" + hosp + title + "，擅长" + expertise + "。");
		d.f.put("docIndSign", "用心陪伴每一个家庭");
		d.f.put("isAuth", "2");
		d.f.put("isWoman", isWoman);
		d.f.put("isClinic", kind);
		d.f.put("serFees", fees);
		d.f.put("clinicCount", String.valueOf(doctors.size() * 3 % 11));
		doctors.put(d.id, d);
	}

	private void event(String name, String target, String way, String context, String fees,
			int days, String color) {
		Event e = new Event();
		e.id = String.valueOf(events.size() + 1);
		e.eveName = name;
		e.eveTarget = target;
		e.eveWay = way;
		e.serContext = context;
		e.eveFees = new BigDecimal(fees);
		e.days = days;
		e.color = color;
		events.put(e.id, e);
	}

	private void info(String title, String desc) {
		Info i = new Info();
		i.id = String.valueOf(infos.size() + 1);
		i.infoType = "4";
		i.infoTitle = title;
		i.infoDesc = desc;
		i.body = title + "：" + desc + "。";
		i.color = new String[] { "#e0b0c0", "#a0c0e0", "#b0d0a0", "#e0d0a0", "#c0b0e0" }[infos
				.size() % 5];
		infos.put(i.id, i);
	}

	Member memberByName(String memName) {
		for (Member m : members.values()) {
			if (m.memName.equals(memName)) {
				return m;
			}
		}
		return null;
	}

	Member memberByPhone(String phone) {
		for (Member m : members.values()) {
			if (phone.equals(m.info.get("memPhone"))) {
				return m;
			}
		}
		return null;
	}

	Member memberByThirdId(String thirdId) {
		for (Member m : members.values()) {
			if (thirdId.equals(m.thirdId)) {
				return m;
			}
		}
		return null;
	}

	/** The record of a member whose fields match every given key/value pair, or null. */
	static Record find(Map<String, Record> records, String memId, String... kv) {
		for (Record r : records.values()) {
			boolean match = r.memId.equals(memId);
			for (int i = 0; match && i < kv.length; i += 2) {
				match = kv[i + 1].equals(r.f.get(kv[i]));
			}
			if (match) {
				return r;
			}
		}
		return null;
	}

	/** The member's hire of a doctor with the latest due date, or null. */
	Hire lastHire(String memId, String docId) {
		Hire last = null;
		for (Hire h : hires) {
			if (h.memId.equals(memId) && h.docId.equals(docId)
					&& (last == null || h.dueDate.isAfter(last.dueDate))) {
				last = h;
			}
		}
		return last;
	}

	EventOrder lastEventOrder(String memId, String eveId) {
		EventOrder last = null;
		for (EventOrder o : eventOrders) {
			if (o.memId.equals(memId) && o.eveId.equals(eveId)
					&& (last == null || o.dueDate.isAfter(last.dueDate))) {
				last = o;
			}
		}
		return last;
	}

	static int count(Set<String> pairs, String docId) {
		int n = 0;
		for (String p : pairs) {
			if (p.endsWith(":" + docId)) {
				n++;
			}
		}
		return n;
	}
}
