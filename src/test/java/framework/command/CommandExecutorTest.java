/*
 * Starts a local HTTP server that answers the login path with an XML LoginBean built from the
 * posted memName, then sends commands through App.go and waits for the listener's callback. It
 * checks that success and error responses carry the command's tag, that a 500 status comes back as
 * an HttpResult error, and that an unknown command number comes back as an exception.
 */
package framework.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldarix.care.App;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.constant.URLConstant;
import com.sun.net.httpserver.HttpServer;

import framework.bean.HttpResult;
import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A command goes through App.go, the executor's worker and LoginModel to a local HTTP server, and
 * the reply comes back to the listener on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandExecutorTest {

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress reads back when SERVER_IP is
		// set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Greets the posted memName; the name "bad" gets a server error.
		server.createContext("/seldarixServer/login/login.do", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String name = "";
			for (String pair : form.split("&")) {
				if (pair.startsWith("memName=")) {
					// substring(8) drops the eight characters of "memName=", and the rest is
					// URL-decoded as UTF-8, e.g. memName=a%20b gives "a b".
					name = URLDecoder.decode(pair.substring(8), "UTF-8");
				}
			}
			byte[] body = ("<LoginBean><code>200</code><info>hi</info><memberEntity><memName>"
					+ name + "</memName></memberEntity></LoginBean>").getBytes(StandardCharsets.UTF_8);
			// The same body is sent in both cases, so the error the listener sees depends only on
			// the status code.
			exchange.sendResponseHeaders("bad".equals(name) ? 500 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		URLConstant.SERVER_IP = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void successComesBackToTheListenerWithItsOwnTag() throws Exception {
		Listener listener = send(1001, "小明");

		assertNull(listener.error);
		assertEquals(1001, listener.success.getTag());
		LoginBean bean = (LoginBean) listener.success.getData();
		assertEquals("小明", bean.getMemberEntity().getMemName());
	}

	@Test
	public void serverErrorAndUnknownCommandComeBackAsErrors() throws Exception {
		Listener failed = send(1001, "bad");
		assertNull(failed.success);
		assertEquals(1001, failed.error.getTag());
		assertEquals(500, ((HttpResult) failed.error.getData()).getCode());

		// 999 has no command behind it, so the error's data is an exception, not an HttpResult.
		Listener unknown = send(999, "x");
		assertEquals(999, unknown.error.getTag());
		assertTrue(unknown.error.getData() instanceof Exception);
	}

	private static Listener send(int command, String memName) throws InterruptedException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("memName", memName);
		Listener listener = new Listener();
		App.getInstance().go(command, new Request(command, params), listener, false, false);
		// Waits up to 200 rounds of 25 ms, about five seconds, idling the main looper so the reply
		// posted from the worker reaches the listener; it stops as soon as either field is set.
		for (int i = 0; i < 200 && listener.success == null && listener.error == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return listener;
	}

	private static class Listener implements IResponseListener {
		Response success;
		Response error;

		public void onProcess() {
		}

		public Object onSuccess(Response response) {
			success = response;
			return response;
		}

		public Object onError(Response response) {
			error = response;
			return response;
		}

		public boolean isValidate() {
			return true;
		}
	}
}
