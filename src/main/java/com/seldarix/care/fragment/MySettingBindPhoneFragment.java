/*
 * Runs the screen for binding a new phone number to the account. initData reads the stored number
 * from the "sp_user" preferences and initView shows it in the phone field. The get-code button
 * checks the typed number and sends a GET_CODE request. A successful reply disables that button
 * and starts the shared 60-second timer, which re-enables it when it finishes. The bind button
 * checks the number and the code, then sends BIND_PHONE. A successful reply saves the new number
 * and leaves the screen. Both replies come back through onSuccess, keyed by the request tag.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;

/*绑定手机*/
public class MySettingBindPhoneFragment extends AppBaseFragment implements
		View.OnClickListener {

	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	private MainActionBar actionBar;
	private EditText etPhone, etCode;
	private Button btnGetCode;
	/**
	 * memPhone is the number stored at load time and is used to reject an unchanged number; number
	 * holds the latest trimmed input.
	 */
	private String memPhone, number;

	@Override
	public int setViewId() {
		return R.layout.fragment_my_bind_phone;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the countdown so its callbacks no longer change the button of a view that has been
		// destroyed.
		timer.cancel();
	}

	@Override
	public void initData() {
		// Kept in memPhone so initView can prefill the field and onClick can refuse a number that
		// has not changed.
		memPhone = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"sp_user", "memPhone", 0);
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_my_setting_bind_phone);
		actionBar.setTitle("绑定手机");
		actionBar.setRightGone();// 隐藏右边
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setActionBarOnClickListener(this);

		etPhone = (EditText) mLayout.findViewById(R.id.et_my_setting_bind_phone);
		etPhone.setText(memPhone);
		etCode = (EditText) mLayout.findViewById(R.id.et_my_setting_code);

		mLayout.findViewById(R.id.iv_my_setting_bind_phone_clear)
				.setOnClickListener(this);
		mLayout.findViewById(R.id.btn_my_setting_bind_phone)
				.setOnClickListener(this);
		btnGetCode = (Button) mLayout.findViewById(R.id.btn_my_setting_get_code);
		btnGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The action bar's back arrow reports here because this fragment is registered as its
		// click listener.
		case R.id.acitionbar_left:
			fragmentManager.popBackStack();
			break;

		case R.id.iv_my_setting_bind_phone_clear:
			etPhone.setText("");
			break;

			case R.id.btn_my_setting_get_code://获取验证码
				number = etPhone.getText().toString().trim(); //获取输入的手机号
				// Checks run in order: same as the stored number, then empty, then
				// CheckUtil.isPhoneNum; only a number that passes all three leads to getCode.
				if(number.equals(memPhone)){
					CustomToast.showToast("请修改后再绑定！");
					return;
				}
				if(CheckUtil.IsEmpty(number)){
					CustomToast.showToast("手机号不能为空!");
					return;
				}
				if (CheckUtil.isPhoneNum(number)) {
					getCode();
				} else {
					CustomToast.showToast("请输入正确的11位手机号码!");
				}
				break;


		case R.id.btn_my_setting_bind_phone://确认绑定
			// Runs the same three number checks as the get-code button; only the code's emptiness
			// is checked locally before bindPhone sends it.
			number = etPhone.getText().toString().trim(); //获取输入的手机号
			if(number.equals(memPhone)){
				CustomToast.showToast("请修改后再绑定！");
				return;
			}
			if(CheckUtil.IsEmpty(number)){
				CustomToast.showToast("手机号不能为空!");
				return;
			}
			if (CheckUtil.isPhoneNum(number)) {
				String code = etCode.getText().toString().trim();
				if(CheckUtil.IsEmpty(code)){
					CustomToast.showToast("请先获取手机验证码！");
					return;
				}
				bindPhone(code);
			} else {
				CustomToast.showToast("请输入正确的11位手机号码!");
			}
			break;

		default:
			break;
		}
	}


	/**获取手机验证码*/
	private void getCode() {
		// 检查手机网络
		if (!NetStatusUtil.isNetValid(this.getApplicationContext())) {
			// 没有网络
			NetStatusUtil.setUpNetWork(this.getActivity());
		} else {
			// The phone number is read again from the field with the same trimming, so it matches
			// the value that was just checked.
			Integer tag = CommandID.GET_CODE;
			HashMap<String, Object> params = new HashMap<>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("memPhone", etPhone.getText().toString().trim());
			params.put("flag", "1");
			params.put("memFlag", "0");

			Request request = new Request(tag, params);
			// The reply for this request comes back through onSuccess under the GET_CODE tag.
			go(CommandID.GET_CODE, request, true, R.string.loading, false, false);
		}
	}


	/*绑定手机*/
	private void bindPhone(String valiNum) {
		// 检查手机网络
		if (!NetStatusUtil.isNetValid(this.getApplicationContext())) {
			// 没有网络
			NetStatusUtil.setUpNetWork(this.getActivity());
		} else {
			Integer tag = CommandID.BIND_PHONE;
			HashMap<String, Object> params = new HashMap<>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("memPhone", etPhone.getText().toString().trim());
			// valiNum carries the code typed into etCode.
			params.put("valiNum", valiNum);
			params.put("memFlag", "0");

			Request request = new Request(tag, params);
			go(CommandID.BIND_PHONE, request, true, R.string.loading, false, false);
		}
	}



	/*成功回调*/
	@Override
	public Object onSuccess(Response response) {
		// The tag is turned back into an int so it can be matched against the CommandID constants.
		switch (Integer.parseInt(response.getTag().toString())) {
			case CommandID.BIND_PHONE://绑定手机
				SetBean setBean = ((SetBean) response.getData());
				if (!CheckUtil.IsEmpty(setBean)) {
					String code3 = setBean.getCode();
					String info3 = setBean.getInfo();
					CustomToast.showToast(info3);
					// "200" saves the number and goes back, "202" calls loginAgain, and any other
					// code only shows the server's info message, which leaves the user on this
					// screen.
					if ("200".equals(code3)) {//成功绑定手机
						// Updating the stored number makes the next visit prefill it and makes the
						// unchanged-number check use it.
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
								"sp_user", "memPhone", etPhone.getText().toString().trim());

						fragmentManager.popBackStack();
					} else if ("202".equals(code3)) {
						App.getInstance().loginAgain(getActivity());
					}
				}
				break;

			case CommandID.GET_CODE://获取验证码
				SetBean bean2 = ((SetBean) response.getData());
				if (!CheckUtil.IsEmpty(bean2)) {
					String code2 = bean2.getCode();
					String info2 = bean2.getInfo();
					CustomToast.showToast(info2);
					if ("200".equals(code2)) {
						// The button stays disabled until the timer's onFinish, which blocks
						// repeated code requests during the countdown.
						btnGetCode.setEnabled(false);
						timer.start();
					} else if ("202".equals(code2)) {
						App.getInstance().loginAgain(getActivity());
					}
				}
				break;

			default:
				break;
		}
		return super.onSuccess(response);
	}


	// 60秒倒计时定时器
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		// Integer division turns the remaining milliseconds into whole seconds, for example 42700
		// ms shows as "42秒"; ticks arrive about every 1000 ms over 60000 ms.
		public void onTick(long millisUntilFinished) {
			btnGetCode.setText(millisUntilFinished / 1000 + "秒");
		}

		// Restores the "获取" label and lets the user request a code again.
		public void onFinish() {
			btnGetCode.setText("获取");
			btnGetCode.setEnabled(true);
		}
	};
}
