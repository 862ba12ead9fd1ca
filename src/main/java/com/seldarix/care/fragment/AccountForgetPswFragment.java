/*
 * Runs the forgotten-password screen: the user types an account name, requests a verification
 * code, then submits a new password twice together with the code. Both requests go through go with
 * a CommandID tag, and onSuccess dispatches each reply by that tag. A successful code request
 * disables the code button and starts a 60-second countdown that re-enables it. A successful reset
 * pops this fragment off the back stack, and the countdown is cancelled when the view is
 * destroyed.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.seldarix.care.R;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.MD5Util;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.widget.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;

public class AccountForgetPswFragment extends AppBaseFragment implements View.OnClickListener {

	private MainActionBar actionBar;
	private EditText userName;
	private EditText userPsw;
	private EditText userPswAgain;
	private EditText userCode;
	private Button getCode;
	/**
	 * Runs for 60000 ms and ticks every 1000 ms, showing the whole seconds left by integer
	 * division; 59500 ms left shows "59秒". onFinish restores the label and re-enables the button.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			getCode.setText("获取");
			getCode.setEnabled(true);
		}

	};

	@Override
	public int setViewId() {
		return R.layout.fragment_user_forget_psw;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here stops later ticks from writing to a button whose view is already gone.
		timer.cancel();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_forget_psw);
		actionBar.setActionBarBG(R.drawable.transparent);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setTitle("");
		actionBar.setActionBarOnClickListener(this);

		userName = (EditText) mLayout.findViewById(R.id.et_forget_psw_name);
		userPsw = (EditText) mLayout.findViewById(R.id.et_forget_psw_new);
		userPswAgain = (EditText) mLayout
				.findViewById(R.id.et_forget_psw_new_again);
		userCode = (EditText) mLayout.findViewById(R.id.et_forget_psw_code);

		getCode = (Button) mLayout.findViewById(R.id.btn_forget_psw_new_code);
		getCode.setOnClickListener(this);

		mLayout.findViewById(R.id.btn_forget_psw_new).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The name is trimmed first, so a name made only of spaces counts as empty and no request
		// is sent.
		case R.id.btn_forget_psw_new_code:
			String name = userName.getText().toString().trim();
			if (CheckUtil.IsEmpty(name)) {
				CustomToast.showToast("请输入用户名!");
			} else {
				getCode(name);
			}
			break;
		case R.id.btn_forget_psw_new:
			changePsw();
			break;
		// This is the action bar's left icon, with the id spelled as declared in resources.
		case R.id.acitionbar_left:
			fragmentManager.popBackStack();
			break;

		default:
			break;
		}
	}

	/**
	 * Without a usable network, the code only calls setUpNetWork on the activity and sends
	 * nothing. Otherwise it sends the name with flag "2" and memFlag "0".
	 */
	private void getCode(String name) {
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			Integer tag = CommandID.GET_CODE;
			HashMap<String, Object> params = new HashMap<>();
			params.put("memName", name);
			params.put("flag", "2");
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			go(tag, request, true, R.string.loading, false, false);
		}
	}

	public void changePsw() {
		String name = userName.getText().toString().trim();
		String pswNew = userPsw.getText().toString().trim();
		String pswNewOnce = userPswAgain.getText().toString().trim();
		String code = userCode.getText().toString().trim();
		// The checks run in order: all three fields present, then the code, then a matching
		// confirmation, then the format, then the network. Only the first failing check shows its
		// message, and the passwords are compared after trimming.
		if (!CheckUtil.IsEmpty(name) && !CheckUtil.IsEmpty(pswNew) && !CheckUtil.IsEmpty(pswNewOnce)) {
			if(CheckUtil.IsEmpty(code)){
				//验证码不能为空
				CustomToast.showToast("请获取手机验证码！");
			}else if (!pswNew.equals(pswNewOnce)) {
				//两次输入密码不一致
				CustomToast.showToast("密码输入不一致！");
			} else if (!CheckUtil.isPsw(pswNew)) {
				//密码由6-16位字母数字组成
				CustomToast.showToast("密码为6至16位字母和数字！");
			} else if (!NetStatusUtil.isNetValid(getApplicationContext())) {
				NetStatusUtil.setUpNetWork(getActivity());
			} else {
				Integer tag = CommandID.CHANGE_PSW;
				HashMap<String, Object> params = new HashMap<>();
				params.put("memName", name);
				// The password goes out as the output of MD5Util.MD5, while the verification code
				// is sent as typed.
				params.put("newMemPwd", MD5Util.MD5(pswNew));
				params.put("valiNum", code);
				params.put("memFlag", "0");
				Request request = new Request(tag, params);
				go(tag, request, true, R.string.loading, false, false);
			}
		} else {
			//账号或密码不能为空
			CustomToast.showToast("账号或密码不能为空！");
		}
	}

	@Override
	public Object onSuccess(Response response) {
		// The tag is parsed from its string form, so a non-numeric tag would throw
		// NumberFormatException before any branch runs.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.CHANGE_PSW:
			SetBean setBean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(setBean)) {
				String code = setBean.getCode();
				String info = setBean.getInfo();
				CustomToast.showToast(info);
				// The server's info text is shown for any reply, but only code "200" leaves the
				// screen.
				if ("200".equals(code)) {
					fragmentManager.popBackStack();
				}
			}
			break;
		case CommandID.GET_CODE:
			SetBean bean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(bean)) {
				String code = bean.getCode();
				String info = bean.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					// The button is disabled before the countdown starts, so no second code
					// request can be made until onFinish re-enables it.
					getCode.setEnabled(false);
					timer.start();
				}
			}

			break;

		default:
			break;
		}
		// Every reply, handled or not, is also passed to the base class.
		return super.onSuccess(response);
	}
}
