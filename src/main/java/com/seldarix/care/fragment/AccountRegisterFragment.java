/*
 * Runs a registration screen whose behaviour depends on the "type" argument. "0" registers a plain
 * account, "1" registers with a third-party id and then logs in, and "2" hides the confirm field
 * and logs in with the third-party id to bind it. Requests go through go with a CommandID tag, and
 * onSuccess branches on that tag. A successful login stores the token and user id in App statics
 * and copies the member profile into the "sp_user" preferences. It then logs into the chat server,
 * loads groups and conversations, seeds the contact list, and only then starts MainActivity and
 * finishes the current activity.
 */
package com.seldarix.care.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.bean.MemberEntity;
import com.seldarix.care.bean.PhysiologyEntity;
import com.seldarix.care.bean.RegirsterBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.im.db.UserDao;
import com.seldarix.care.im.domain.User;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.MD5Util;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.MainActionBar;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountRegisterFragment extends AppBaseFragment implements
		View.OnClickListener {

	private MainActionBar actionBar;
	private EditText userName;
	private EditText userPsw;
	private EditText userPswAgain;
	private Button btnCommit;
	private TextView tvReason;
	private TextView tvLogoText;
	private String type;
	private String thirdId;

	/**
	 * The type and thirdId travel in the arguments bundle, and initData reads them back. Any type
	 * other than "0", "1" or "2" makes the commit button do nothing.
	 */
	public static AccountRegisterFragment newFragment(String type,
			String thirdId) {
		AccountRegisterFragment fragment = new AccountRegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("thirdId", thirdId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_user_register;
	}

	@Override
	protected void initData() {
		// The SDK started here is stopped in onDestroy.
		ShareSDK.initSDK(getActivity());
		type = getArguments().getString("type");
		thirdId = getArguments().getString("thirdId");
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_register);
		actionBar.setActionBarBG(R.drawable.transparent);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setTitle("");
		actionBar.setActionBarOnClickListener(this);

		userName = (EditText) mLayout.findViewById(R.id.et_register_name);
		userPsw = (EditText) mLayout.findViewById(R.id.et_register_psw);

		userPswAgain = (EditText) mLayout
				.findViewById(R.id.et_register_psw_again);

		tvReason = (TextView) mLayout.findViewById(R.id.tv_register_reason);

		btnCommit = (Button) mLayout.findViewById(R.id.btn_register);
		btnCommit.setOnClickListener(this);

		tvLogoText = (TextView) mLayout
				.findViewById(R.id.tv_resister_logo_text);

		View line = mLayout.findViewById(R.id.v_register_psw_again_line);

		// INVISIBLE hides the confirm field, its divider and the logo text but keeps their layout
		// space. goLogin never reads the confirm field, so it can stay empty.
		if ("2".equals(type)) {
			// 第三方登录
			userPswAgain.setVisibility(View.INVISIBLE);
			line.setVisibility(View.INVISIBLE);
			tvLogoText.setVisibility(View.INVISIBLE);
			btnCommit.setText("绑定");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			fragmentManager.popBackStack();
			break;
		case R.id.btn_register:
			// Types "0" and "1" both register, differing only in whether thirdId is sent; type "2"
			// logs in directly.
			if ("0".equals(type)) {
				goRegister(null);
			} else if ("1".equals(type)) {
				goRegister(thirdId);
			} else if ("2".equals(type)) {
				goLogin(thirdId);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The checks run in order: all fields present, then the name format, then a matching
	 * confirmation, then the password format, then the network. Only the first failure shows a
	 * message.
	 */
	public void goRegister(String thirdId) {
		String name = userName.getText().toString().trim();
		String psw = userPsw.getText().toString().trim();
		String pswAgain = userPswAgain.getText().toString().trim();

		if (!CheckUtil.IsEmpty(name) && !CheckUtil.IsEmpty(psw)
				&& !CheckUtil.IsEmpty(pswAgain)) {
			if (!CheckUtil.isUserName(name)) {
				// 账号为字母、数字、下划线
				CustomToast.showToast("账号为字母、数字、下划线！");
			} else if (!psw.equals(pswAgain)) {
				// 两次输入密码不一致
				CustomToast.showToast("密码输入不一致！");
			} else if (!CheckUtil.isPsw(psw)) {
				// 密码由6-16位字母数字组成
				CustomToast.showToast("密码为6至16位字母和数字！");
			} else if (!NetStatusUtil.isNetValid(getApplicationContext())) {
				NetStatusUtil.setUpNetWork(getActivity());
			} else {
				Integer tag = CommandID.REGISTER_DO;
				HashMap<String, String> params = new HashMap<>();
				params.put("memName", name);
				params.put("memPwd", MD5Util.MD5(psw));
				// For type "0" this puts a null value into the map under thirdId.
				params.put("thirdId", thirdId);
				params.put("memOs", "1");
				params.put("memFlag", "0");
				Request request = new Request(tag, params);
				go(tag, request, true, R.string.register, false, false);
			}
		} else {
			// 账号或密码不能为空
			CustomToast.showToast("账号或密码不能为空！");
		}
	}

	public void goLogin(String thirdId) {
		String name = userName.getText().toString().trim();
		String psw = userPsw.getText().toString().trim();
		if (!CheckUtil.IsEmpty(name) && !CheckUtil.IsEmpty(psw)) {
			if (!NetStatusUtil.isNetValid(getApplicationContext())) {
				NetStatusUtil.setUpNetWork(getActivity());
			} else {
				// The device id is read on each login attempt and sent as deviceNum.
				// TelephonyManager.getDeviceId needs the phone-state permission.
				String imei = ((TelephonyManager) getActivity()
						.getSystemService(getActivity().TELEPHONY_SERVICE))
						.getDeviceId();
				Integer tag = CommandID.LOGIN_DO;
				HashMap<String, Object> params = new HashMap<>();
				params.put("memName", name);
				params.put("memPwd", MD5Util.MD5(psw));
				params.put("thirdId", thirdId);
				params.put("memOs", "1");
				params.put("deviceNum", imei);
				params.put("memFlag", "0");
				Request request = new Request(tag, params);
				go(tag, request, true, R.string.logining, false, false);
			}
		} else {
			// 账号或密码不能为空
			CustomToast.showToast("账号或密码不能为空！");
		}
	}

	@Override
	public Object onSuccess(Response response) {
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.LOGIN_DO:
			LoginBean loginbean = (LoginBean) response.getData();
			if (!CheckUtil.IsEmpty(loginbean)) {
				String code = loginbean.getCode();
				String info = loginbean.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					MemberEntity memberEntity = loginbean.getMemberEntity();

					// App.userId must be set here because loginIM later builds the chat account
					// name from it; an id of 42 gives "mem42".
					App.token = memberEntity.getToken();
					App.userId = memberEntity.getId();
					SharePreferenceUtil
							.saveOrUpdateAttribute(getApp(), "sp_user", "id",
									memberEntity.getId());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "token", memberEntity.getToken());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPic", memberEntity.getMemPic());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memSex", memberEntity.getMemSex());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memName", memberEntity.getMemName());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPhone", memberEntity.getMemPhone());
					// An empty nickname falls back to memName, so memNickName always receives some
					// value.
					if (!CheckUtil.IsEmpty(loginbean.getMemberEntity()
							.getMemNickName())) {
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
								"sp_user", "memNickName",
								memberEntity.getMemNickName());
					} else {
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
								"sp_user", "memNickName",
								memberEntity.getMemName());
					}
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPri", memberEntity.getMemPri());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memCity", memberEntity.getMemCity());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memCounty",
							memberEntity.getMemCounty());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memBalance",
							memberEntity.getMemBalance());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPhase", memberEntity.getMemPhase());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPreDate",
							memberEntity.getMemPreDate());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "event", memberEntity.getEvent());
					// The value from getJihua is stored under the key "planUrl".
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "planUrl", memberEntity.getJihua());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "regTime", memberEntity.getRegTime());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "isPregnency",
							memberEntity.getIsPregnency());
					PhysiologyEntity physiologyEntity = memberEntity
							.getPhysiologyEntity();
					// Each physiology value is written only when both the entity and that field
					// are non-empty. Otherwise this login leaves the stored key untouched.
					if (!CheckUtil.IsEmpty(physiologyEntity)
							&& !CheckUtil.IsEmpty(physiologyEntity.getFirstMenst())) {
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
								"sp_user", "firstMenst",
								physiologyEntity.getFirstMenst());
					}
					if (!CheckUtil.IsEmpty(physiologyEntity)
							&& !CheckUtil.IsEmpty(physiologyEntity.getMenstCycle())) {
						SharePreferenceUtil.saveCycleTime(getApp(),
								physiologyEntity.getMenstCycle());
					}

					// The chat password is the memPwd returned by the server, not the text the
					// user typed.
					loginIM("mem" + App.userId, memberEntity.getMemPwd());
				}
			}
			break;
		case CommandID.REGISTER_DO:
			RegirsterBean bean = (RegirsterBean) response.getData();
			if (!CheckUtil.IsEmpty(bean)) {
				String code = bean.getCode();
				String info = bean.getInfo();
				// On failure, the server reason goes into tvReason instead of a toast. After
				// success, type "0" returns to the previous screen, while type "1" logs in at once
				// with the typed name and password and a null thirdId.
				if ("200".equals(code)) {
					CustomToast.showToast(info);
					if ("0".equals(type)) {
						fragmentManager.popBackStack();
					} else if ("1".equals(type)) {
						goLogin(null);
					}
				} else {
					tvReason.setText(info);
				}
			}

			break;
		}
		return super.onSuccess(response);
	}

	/**
	 * This stays true until the dialog is cancelled. Both chat callbacks check it, so cancelling
	 * with back abandons the rest of the login; outside touches cannot cancel it.
	 */
	private boolean progressShow;

	private void loginIM(String nameIM, String pswIM) {
		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(nameIM, pswIM, new EMCallBack() {

			@Override
			public void onSuccess() {
				if (!progressShow) {
					return;
				}
				// 登陆成功，保存用户名密码
				App.getInstance().setUserName(nameIM);
				App.getInstance().setPassword(pswIM);
				// Any exception while loading groups, conversations or contacts logs out of chat,
				// dismisses the dialog and returns before MainActivity is started.
				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							App.getInstance().logout(null);
							CustomToast.showToast("IM登录失败: 获取好友或群聊失败");
						}
					});
					return;
				}
				// The dialog is dismissed only while the activity is still alive and the dialog is
				// still on screen.
				if (!getActivity().isFinishing() && pd.isShowing()) {
					pd.dismiss();
				}

				// 进入主页面
				startActivity(new Intent(getActivity(), MainActivity.class));
				// Finishing the hosting activity keeps back from returning to the login flow once
				// the main screen is open.
				getActivity().finish();

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				if (!progressShow) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						CustomToast.showToast("IM登录失败！");
					}
				});
			}
		});
	}

	/**
	 * 初始化群组和人列表
	 */
	private void initializeContacts() {
		// The contact list ends up with exactly two placeholder entries, keyed "item_new_friends"
		// and "item_groups" and given localized nicknames. The map replaces App's in-memory list,
		// and the same two users are saved through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		App.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(getActivity());
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	public void onDestroy() {
		// The SDK is stopped before super.onDestroy, matching the start in initData.
		ShareSDK.stopSDK(getActivity());
		super.onDestroy();
	}

}
