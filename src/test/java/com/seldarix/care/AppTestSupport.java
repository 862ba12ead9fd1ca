package com.seldarix.care;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.seldarix.care.activity.LoginActivity;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.utils.MD5Util;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared steps of the job tests: commands through App.go, waiting for replies, logging in as a person does. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Idles the main looper until the condition holds, for at most about ten seconds. */
	public static boolean idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Sends a command as the screens do and returns the reply (error replies included). */
	public static Response send(int command, Object... kv) {
		final Response[] reply = new Response[1];
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("memFlag", "0");
		for (int i = 0; i < kv.length; i += 2) {
			params.put((String) kv[i], kv[i + 1]);
		}
		App.getInstance().go(command, new Request(command, params), new IResponseListener() {
			public void onProcess() {
			}

			public Object onSuccess(Response response) {
				reply[0] = response;
				return null;
			}

			public Object onError(Response response) {
				reply[0] = response;
				return null;
			}

			public boolean isValidate() {
				return true;
			}
		}, false, false);
		idleUntil(() -> reply[0] != null);
		assertNotNull("no reply to " + command, reply[0]);
		return reply[0];
	}

	/**
	 * Registers a member on the stand-in server; with profile fields (1004 parameters, e.g.
	 * "isPregnency", "0"), also fills in the first-run profile so that login leads to MainActivity.
	 */
	public static void member(String name, String psw, Object... profile) {
		send(1002, "memName", name, "memPwd", MD5Util.MD5(psw), "memOs", "1");
		if (profile.length > 0) {
			LoginBean login = (LoginBean) send(1001, "memName", name, "memPwd", MD5Util.MD5(psw), "memOs", "1").getData();
			Object[] kv = new Object[profile.length + 4];
			kv[0] = "token";
			kv[1] = login.getMemberEntity().getToken();
			kv[2] = "memId";
			kv[3] = login.getMemberEntity().getId();
			System.arraycopy(profile, 0, kv, 4, profile.length);
			send(1004, kv);
		}
	}

	/** Logs in through the launcher's form and returns the screen it starts next (MainActivity or InitInfoActivity). */
	public static Intent loginThroughScreen(String name, String psw) {
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_name)).setText(name);
		((EditText) login.findViewById(R.id.et_login_psd)).setText(psw);
		login.findViewById(R.id.btn_login).performClick();
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertNotNull("login started no screen", next[0]);
		return next[0];
	}
}
