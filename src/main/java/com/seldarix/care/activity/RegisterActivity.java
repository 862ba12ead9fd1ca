/*
 * Account registration form that checks the three fields in a fixed order and toasts the first
 * failure. It then checks the network and sends REGISTER_DO with the user name and an MD5 hash of
 * the password. On a "200" reply it toasts the server's message and closes. Any other code shows
 * the message in tvReason and keeps the form open.
 */
package com.seldarix.care.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.bean.RegirsterBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.MD5Util;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.widget.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;

public class RegisterActivity extends AppBaseActivity implements
		View.OnClickListener {
	private EditText userName;
	private EditText userPsw;
	private EditText userPswAgain;
	private TextView tvReason;
	private MainActionBar actionBar;

	@Override
	public int setViewId() {
		return R.layout.fragment_user_register;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_register);
		actionBar.setActionBarBG(R.drawable.transparent);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setTitle("");
		actionBar.setActionBarOnClickListener(this);

		userName = (EditText) findViewById(R.id.et_register_name);
		userPsw = (EditText) findViewById(R.id.et_register_psw);
		userPswAgain = (EditText) findViewById(R.id.et_register_psw_again);
		tvReason = (TextView) findViewById(R.id.tv_register_reason);

		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			goRegister();
			break;
		case R.id.acitionbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 账号注册方法
	 */
	public void goRegister() {
		// The inputs are trimmed before validation and hashing, so " abc123 " is checked and
		// hashed as "abc123".
		String name = userName.getText().toString().trim();
		String psw = userPsw.getText().toString().trim();
		String pswAgain = userPswAgain.getText().toString().trim();
		// The checks run in this order and stop at the first failure. With passwords "abc" and
		// "abd", the mismatch message appears and the length and format rule is never reached.
		if (CheckUtil.IsEmpty(name) || CheckUtil.IsEmpty(psw)
				|| CheckUtil.IsEmpty(pswAgain)) {
			CustomToast.showToast("账号或密码不能为空！");
		} else if (!CheckUtil.isUserName(name)) {
			CustomToast.showToast("账号为字母、数字、下划线！");
		} else if (!psw.equals(pswAgain)) {
			CustomToast.showToast("密码输入不一致！");
		} else if (!CheckUtil.isPsw(psw)) {
			CustomToast.showToast("密码为6至16位字母和数字！");
		} else if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			Integer tag = CommandID.REGISTER_DO;
			HashMap<String, String> channelMap = new HashMap<String, String>();
			channelMap.put("memName", name);
			// Only the MD5 hash of the password is put in the request.
			channelMap.put("memPwd", MD5Util.MD5(psw));
			channelMap.put("memOs", "1");
			channelMap.put("memFlag", "0");
			Request request = new Request(tag, channelMap);
			go(CommandID.REGISTER_DO, request, true, R.string.register, false, false);
		}
	}

	@Override
	public Object onSuccess(Response response) {
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.REGISTER_DO:
			RegirsterBean obj = (RegirsterBean) response.getData();
			// A bean that CheckUtil.IsEmpty reports as empty produces no toast and no message, so
			// the form stays as it was.
			if (!CheckUtil.IsEmpty(obj)) {
				String code = obj.getCode();
				String info = obj.getInfo();
				if ("200".equals(code)) {
					CustomToast.showToast(info);
					finish();
				} else {
					// Any code other than "200" shows the server's text inline, and the form stays
					// open for another attempt.
					tvReason.setText(info);
				}
			}
			break;
		default:
			break;
		}
		return super.onSuccess(response);
	}

	@Override
	public Object onError(Response response) {
		// Adds nothing; it just returns the base class result.
		return super.onError(response);
	}

}
