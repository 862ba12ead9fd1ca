/*
 * Runs the change-password screen. initData reads the member name from the "sp_user" preferences
 * and initView shows it in a field. The submit button needs the old password, the new one and its
 * repeat, and the two new entries must match. changePsw then sends the old and new passwords,
 * hashed with MD5Util.MD5, as a CHANGE_PSW request. onSuccess shows the server's message, goes
 * back on "200" and calls loginAgain on "202".
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.MD5Util;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;

/*修改密码*/
public class MySettingChangePswFragment extends AppBaseFragment implements
		View.OnClickListener {

	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	private MainActionBar actionBar;
	private EditText etName, etPswOld, etPswNew, etPswNewOnce;
	/**
	 * memName is only shown to the user and is not part of the request.
	 */
	private String memName;

	@Override
	public int setViewId() {
		return R.layout.fragment_my_change_psw;
	}

	@Override
	public void initData() {
		memName = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "memName", 0);
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_change_psw);
		actionBar.setTitle("修改密码");
		actionBar.setRightGone();// 隐藏右边
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setActionBarOnClickListener(this);

		etName = (EditText) mLayout.findViewById(R.id.et_change_psw_name);
		etName.setText(memName);
		etPswOld = (EditText) mLayout.findViewById(R.id.et_change_psw_old);
		etPswNew = (EditText) mLayout.findViewById(R.id.et_change_psw_new);
		etPswNewOnce = (EditText) mLayout.findViewById(R.id.et_change_psw_new_once);

		mLayout.findViewById(R.id.btn_my_change_psw)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			fragmentManager.popBackStack();
			break;

		case R.id.btn_my_change_psw://修改密码

			String pswOld = etPswOld.getText().toString().trim();
			String pswNew = etPswNew.getText().toString().trim();
			String pswNewOnce = etPswNewOnce.getText().toString().trim();

			// Each field is trimmed first, so a field with only spaces counts as empty, and " abc
			// " is sent as the hash of "abc".
			if(CheckUtil.IsEmpty(pswOld) || CheckUtil.IsEmpty(pswNew) || CheckUtil.IsEmpty(pswNewOnce)){
				CustomToast.showToast("请输入密码!");
				return;
			}

			// The new password and its repeat must match exactly after trimming; the old password
			// is not compared with the new one.
			if(!pswNew.equals(pswNewOnce)){
				CustomToast.showToast("新密码输入不一致!");
				return;
			}

			changePsw(pswOld,pswNew);
			break;

		default:
			break;
		}
	}


	/**修改密码*/
	private void changePsw(String pswOld,String pswNew) {
		// 检查手机网络
		if (!NetStatusUtil.isNetValid(this.getApplicationContext())) {
			// 没有网络
			NetStatusUtil.setUpNetWork(this.getActivity());
		} else {
			Integer tag = CommandID.CHANGE_PSW;
			HashMap<String, Object> params = new HashMap<>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			// The old and new passwords go into the map as MD5Util.MD5 hashes rather than as the
			// typed text.
			params.put("memPwd", MD5Util.MD5(pswOld));
			params.put("newMemPwd", MD5Util.MD5(pswNew));
			params.put("memFlag", "0");

			Request request = new Request(tag, params);
			// The reply comes back through onSuccess under the CHANGE_PSW tag.
			go(CommandID.CHANGE_PSW, request, true, R.string.loading, false, false);
		}
	}


	/*成功回调*/
	@Override
	public Object onSuccess(Response response) {
		switch (Integer.parseInt(response.getTag().toString())) {
			case CommandID.CHANGE_PSW://修改密码
				SetBean setBean = ((SetBean) response.getData());
				if (!CheckUtil.IsEmpty(setBean)) {
					String code = setBean.getCode();
					String info = setBean.getInfo();
					CustomToast.showToast(info);
					// Any code other than "200" or "202" only shows the info message and keeps the
					// form open so the user can try again.
					if ("200".equals(code)) {//成功修改密码
						fragmentManager.popBackStack();
					} else if ("202".equals(code)) {
						App.getInstance().loginAgain(getActivity());
					}
				}
				break;

			default:
				break;
		}
		return super.onSuccess(response);
	}

}
