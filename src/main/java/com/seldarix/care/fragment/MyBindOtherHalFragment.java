/*
 * Binding screen for linking to another member. initData reads the member's own memPhone, and
 * initView shows it as the user's own bind code. The user can either send an invitation to a phone
 * number (GET_CODE) or enter a partner's code (BIND_HALF). Both requests go through go() after a
 * network check, and onSuccess handles the replies by tag. The back icon pops the back stack,
 * which removes the entry MainMyFragment added.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

public class MyBindOtherHalFragment extends AppBaseFragment implements View.OnClickListener {
	private MainActionBar actionBar;
	private EditText etPhone,etCode;
	private TextView how_to_get,code;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	/**
	 * The member's own phone number. It is displayed as the bind code and used to reject binding
	 * to oneself.
	 */
	private String memPhone;

	public int setViewId() {
		return R.layout.fragment_to_bind_half;
	}

	@Override
	protected void initData() {
		memPhone = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"sp_user",
				"memPhone", 0);
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_my_bind_otherhal);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		// Routes action-bar clicks to onClick, including the left back icon handled there.
		actionBar.setActionBarOnClickListener(this);
		actionBar.setTitle("绑定另一半");
		etPhone = (EditText) mLayout.findViewById(R.id.et_my_bind_phone);
		etCode = (EditText) mLayout.findViewById(R.id.et_my_bind_code);
		mLayout.findViewById(R.id.btn_bind_other_invitation).setOnClickListener(this);
		mLayout.findViewById(R.id.btn_bind_other_bind).setOnClickListener(this);
		how_to_get = (TextView) mLayout.findViewById(R.id.tv_how_to_get);
		how_to_get.setOnClickListener(this);
		code = (TextView) mLayout.findViewById(R.id.tv_bind_other_coding);
		code.setText(memPhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind_other_invitation://邀请
			// The input is trimmed. Empty input gets a prompt; otherwise it must pass isPhoneNum
			// before the request is sent.
			String number = etPhone.getText().toString().trim();
			if (CheckUtil.IsEmpty(number)) {
				CustomToast.showToast("请输入手机号!");
			} else {
				if (CheckUtil.isPhoneNum(number)) {
					getCode(number);
				} else {
					CustomToast.showToast("请输入正确的11位手机号码!");
				}
			}
			break;
		case R.id.btn_bind_other_bind://绑定
			// The bind code is checked with the phone-number test because a member's code is the
			// phone shown in tv_bind_other_coding.
			String code = etCode.getText().toString().trim();
			if (CheckUtil.IsEmpty(code)) {
				CustomToast.showToast("请输入绑定码!");
			} else {
				if (CheckUtil.isPhoneNum(code)) {
					// Blocks binding to oneself. If the user enters their own displayed code, no
					// request is sent and a warning toast appears.
					if (!memPhone.equals(code)) {
						bindHalf(code);
					} else {
						CustomToast.showToast("不能绑定自己作为另一半!");
					}

				} else {
					CustomToast.showToast("请输入正确的11位绑定码!");
				}
			}
			break;
		case R.id.tv_how_to_get:
			CustomToast.showToast("在设置页面绑定手机,生成自己的绑定码!");
			break;
		case R.id.acitionbar_left:
			fragmentManager.popBackStack();
			break;
		}
	}

	// 邀请另一半
	private void getCode(String memPhone) {
		// The parameter is the entered target number and hides the field of the same name. The
		// request carries fixed "flag" and "memFlag" values along with the session token and user
		// id.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			Integer tag = CommandID.GET_CODE;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("memPhone", memPhone);
			params.put("flag", "5");
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			go(tag, request, true, R.string.loading, false, false);
		}
	}

	// 绑定走起
	private void bindHalf(String code) {
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			Integer tag = CommandID.BIND_HALF;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			// The partner's code is sent under the memPhone key.
			params.put("memPhone", code);
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			go(tag, request,true, R.string.loading, false, false);
		}
	}

	@Override
	public Object onSuccess(Response response) {
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_CODE:// 另一半邀请
			SetBean bean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(bean)) {
				String code = bean.getCode();
				String info = bean.getInfo();
				CustomToast.showToast(info);
				// Every reply shows its info text. Only "202" also sends the user to log in again.
				if ("202".equals(code)) {
					App.getInstance().loginAgain(getActivity());
				}
			}
			break;
		case CommandID.BIND_HALF:// 绑定另一半
			SetBean setBean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(setBean)) {
				String code = setBean.getCode();
				String info = setBean.getInfo();
				CustomToast.showToast(info);
				// Same handling as the invitation reply: "202" forces a new login, and other codes
				// only show the message.
				if ("202".equals(code)) {
					App.getInstance().loginAgain(getActivity());
				}
			}
			break;
		}
		return super.onSuccess(response);
	}
}
