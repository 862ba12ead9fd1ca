/*
 * Runs an HTTP server whose one handler accepts only paths under ROOT and answers the rest with
 * 404. For each request, serve fills a Req from the raw query string and then from the body,
 * either as multipart parts or as a URL-encoded form decoded in the Content-Type charset (UTF-8 by
 * default). It then holds the store's lock while it passes paths ending in ".do" to Commands and
 * any other path to file(). A null reply gives 404 and a RuntimeException gives 500. file() serves
 * stored bytes, generated 120x120 single-colour PNGs coloured from a doctor, event or info record,
 * and small HTML pages. start creates the store that setBalance and getSentCode lock on, so it
 * must run before them.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's HTTP server, the one URLConstant.getProjectUrl() names
 * (SERVER_IP + "/seldarixServer/"). It answers every command the app posts (1001-1028, see
 * Commands), the chunked picture upload, and the files and pages the replies point at
 * (uploaded pictures, plain placeholder pictures, event and knowledge pages, the upgrade APK),
 * all from an in-memory store that starts empty of members.
 * <p>
 * Tests: {@code URLConstant.SERVER_IP = SeldarixServer.start();} ... {@code SeldarixServer.stop();}
 * Alone: {@code java stub.server.SeldarixServer [port]} (default 8080).
 */
public final class SeldarixServer {

	static final String ROOT = "/seldarixServer/";

	private static HttpServer server;
	private static ExecutorService executor;
	private static Store store;
	private static Commands commands;

	private SeldarixServer() {
	}

	/** Starts on a free port; returns the address to put in URLConstant.SERVER_IP. */
	public static String start() {
		return start(0);
	}

	/** Starts on the given port (0 = a free one) with a new store; returns "http://127.0.0.1:port". */
	public static synchronized String start(int port) {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(port), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			store = new Store();
			store.files.put("download/app.apk", apk(store.verCode));
			commands = new Commands(store);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "seldarix-server");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(executor);
			server.createContext("/", SeldarixServer::handle);
			server.start();
		}
		return getAddress();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** "http://127.0.0.1:port" of the running server. */
	public static synchronized String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Gives a member a balance (every member starts at 0.00); for tests only. */
	public static void setBalance(String memName, String value) {
		synchronized (store) {
			Store.Member m = store.memberByName(memName);
			if (m == null) {
				throw new IllegalArgumentException("no member " + memName);
			}
			m.balance = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
		}
	}

	/** The verification code last texted for a phone number or (forgotten password) a member name. */
	public static String getSentCode(String phoneOrMemName) {
		synchronized (store) {
			for (String flag : new String[] { "1:", "2:", "5:" }) {
				String code = store.codes.get(flag + phoneOrMemName);
				if (code != null) {
					return code;
				}
			}
			return null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println("stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080) + ROOT);
		Thread.currentThread().join();
	}

	/** A parsed request: form or query parameters (a name without a value is left out), the file part. */
	static final class Req {
		final Map<String, String> p = new HashMap<String, String>();
		/** The project URL as the client reached it, e.g. "http://10.0.2.2:8080/seldarixServer/". */
		String base;
		String remote;
		byte[] file;
		String fileName;

		String get(String name) {
			return p.get(name);
		}

		String str(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}
	}

	static final class Reply {
		final String type;
		final byte[] body;

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		static Reply text(String type, String text) {
			return new Reply(type, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Reply r;
			try {
				r = serve(ex);
			} catch (RuntimeException e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
				return;
			}
			if (r == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(200, r.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(r.body);
			}
		} finally {
			ex.close();
		}
	}

	private static Reply serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.startsWith(ROOT)) {
			return null;
		}
		String rest = path.substring(ROOT.length());
		Req q = new Req();
		String host = ex.getRequestHeaders().getFirst("Host");
		q.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + ROOT;
		q.remote = ex.getRemoteAddress().getAddress().getHostAddress();
		// The upload puts its parameters in the query string, unencoded.
		form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, q.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			multipart(type, body, q);
		} else if (body.length > 0) {
			Matcher cs = Pattern.compile("(?i)charset=([\\w-]+)").matcher(type == null ? "" : type);
			form(new String(body, StandardCharsets.ISO_8859_1),
					cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8, q.p);
		}
		synchronized (store) {
			return rest.endsWith(".do") ? commands.run(rest, q) : file(rest, q);
		}
	}

	private static void form(String text, Charset charset, Map<String, String> into) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(decode(pair.substring(0, eq), charset), decode(pair.substring(eq + 1), charset));
			}
		}
	}

	private static String decode(String s, Charset charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Reads the parts of a multipart/form-data body: the "file" part and any plain fields. */
	private static void multipart(String type, byte[] body, Req q) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) {
			return;
		}
		byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		// The first delimiter has no leading CRLF.
		int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		while (pos >= 0) {
			int start = pos + delimiter.length - 2;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd + 4);
			if (end < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end);
			Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
			Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if ("file".equals(name.group(1))) {
					q.file = data;
					q.fileName = fileName.find() ? fileName.group(1) : null;
				} else {
					q.p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- files and pages

	private static Reply file(String path, Req q) {
		byte[] stored = store.files.get(path);
		if (stored != null) {
			return new Reply(path.endsWith(".apk") ? "application/vnd.android.package-archive"
					: path.endsWith(".png") ? "image/png" : "image/jpeg", stored);
		}
		Matcher m = Pattern.compile("pic/(doctor|event|info)/(\\d+)\\.png").matcher(path);
		if (m.matches()) {
			String id = m.group(2);
			String color = "doctor".equals(m.group(1)) ? (store.doctors.containsKey(id) ? store.doctors.get(id).color : null)
					: "event".equals(m.group(1)) ? (store.events.containsKey(id) ? store.events.get(id).color : null)
					: (store.infos.containsKey(id) ? store.infos.get(id).color : null);
			return color == null ? null : new Reply("image/png", png(120, 120, Integer.parseInt(color.substring(1), 16)));
		}
		m = Pattern.compile("html/(event|info)/(\\d+)\\.html").matcher(path);
		if (m.matches() && "event".equals(m.group(1))) {
			Store.Event e = store.events.get(m.group(2));
			return e == null ? null : html(e.eveName, eventPage(e, store.members.get(q.str("memId"))));
		}
		if (m.matches()) {
			Store.Info i = store.infos.get(m.group(2));
			return i == null ? null : html(i.infoTitle, "<p>" + escape(i.body) + "</p>");
		}
		if ("html/index1/case.html".equals(path)) {
			return html("所有记录", "<p>当日记录与周期记录按年、月、日归档，在应用的“所有记录”中查看。</p>");
		}
		return null;
	}

	private static String eventPage(Store.Event e, Store.Member m) {
		StringBuilder sb = new StringBuilder();
		sb.append("<p>").append(escape(e.eveTarget)).append("</p><p>方式：").append(escape(e.eveWay))
				.append("</p><p>内容：").append(escape(e.serContext)).append("</p><p>费用：")
				.append(e.eveFees.toPlainString()).append("元，").append(e.days).append("天</p>");
		if (m != null) {
			Store.EventOrder o = store.lastEventOrder(m.id, e.id);
			if (o != null && !o.dueDate.isBefore(LocalDate.now())) {
				sb.append("<p>已开通，有效期至").append(o.dueDate).append("</p>");
			}
			sb.append("<form method=\"post\" action=\"../../member/orderEvent.do\">")
					.append("<input type=\"hidden\" name=\"memId\" value=\"").append(m.id).append("\">")
					.append("<input type=\"hidden\" name=\"eveId\" value=\"").append(e.id).append("\">")
					.append("<button type=\"submit\">立即开通</button></form>");
		}
		return sb.toString();
	}

	private static Reply html(String title, String body) {
		return Reply.text("text/html; charset=UTF-8", page(title, body));
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title)
				+ "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int width, int height, int rgb) {
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0; y < height; y++) {
			int row = y * (1 + width * 3);
			for (int x = 0; x < width; x++) {
				raw[row + 1 + x * 3] = (byte) (rgb >> 16);
				raw[row + 2 + x * 3] = (byte) (rgb >> 8);
				raw[row + 3 + x * 3] = (byte) rgb;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(raw);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
				.put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The file the upgrade info names: an archive carrying the version it stands for. */
	private static byte[] apk(int verCode) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\r\nVersion-Code: " + verCode + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
