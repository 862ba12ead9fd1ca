/*
 * Shows a doctor's profile from a DoctorEntity passed in the launching intent and, when the launch
 * type is "4" and the doctor is not yet an adviser, lets the user hire the doctor for a number of
 * months. The right action-bar button opens a month picker. Confirming it compares the stored
 * member balance with months times fee, then opens either a password dialog or an
 * insufficient-balance dialog. The password goes out MD5-hashed under tag 1024, and a "200" reply
 * to that places the order through setDoctorOrder. A "200" reply to the order marks the doctor as
 * adviser and hides the button. flagPicker is the shared state that tells the common dialog
 * callbacks which dialog is showing.
 */
package com.seldarix.care.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.FinalBitmapUtil;
import com.seldarix.care.utils.MD5Util;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.IPickerDialogListener;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.PickerDialog;
import com.seldarix.care.widget.cirlimg.CircularImage;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;

public class DoctorDetailsActivity extends AppBaseFragmentActivity implements
		View.OnClickListener, IPickerDialogListener {
	/**
	 * Launch type read from the "type" extra; only "4" keeps the hire button visible.
	 */
	private String isClinic;
	private DoctorEntity doctorEntity;
	private MainActionBar actionBar;
	private String actionBarTitle = "医生详情";
	private TextView tvHospital;
	private TextView tvDesc;
	private TextView tvName;
	private TextView tvIsAuth;
	private TextView tvPercent;
	private TextView tvField;
	private TextView tvIntroduce;
	/** 头像 */
	private CircularImage ivHead;
	/** 性别 */
	private ImageView ivSex;
	private TextView tvService;
	private TextView tvClinic;
	private TextView tvAssess;
	private TextView tvFees;
	LayoutInflater inflater;
	/**
	 * Per-month fee parsed from getSerFees in initData, 0 when the fee is empty.
	 */
	private double defaultMoney;
	/**
	 * Months chosen in the picker, kept in 1..maxnum by the add and reduce buttons;
	 * setSumPickerDialog reads it without resetting, so the choice survives reopening the picker.
	 */
	private int defaultSum = 1;
	private TextView tvSum;
	private TextView tvMoney;
	private ImageView mAddImgView;

	private ImageView mReduceImgView;
	private View viewCustonPicker;
	private EditText etPsw;
	/**
	 * Which dialog the callbacks are answering: 0 month picker, 1 insufficient balance, 2
	 * password.
	 */
	private int flagPicker;
	private FinalBitmapUtil finalBitmap;
	/**
	 * Upper bound on defaultSum enforced by the add button.
	 */
	private int maxnum = 12;

	@Override
	public int setViewId() {
		return R.layout.fragment_doctor_details;
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		isClinic = bundle.getString("type");
		doctorEntity = (DoctorEntity) bundle.getSerializable("all");
		// A non-empty fee that is not numeric makes parseDouble throw NumberFormatException here.
		defaultMoney = Double.parseDouble(CheckUtil.IsEmpty(doctorEntity
				.getSerFees()) ? "0.00" : doctorEntity.getSerFees());
		initImageUtil();
	}

	@Override
	public void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		actionBar = (MainActionBar) findViewById(R.id.actionbar_doctor_details);
		actionBar.setRightIcon(R.drawable.btn_adviser_selector);
		// The right button is hidden unless the type is "4" and getIsAdviser is not "1".
		if ("4".equals(isClinic)) {
			actionBarTitle = "聘为顾问";
			if ("1".equals(doctorEntity.getIsAdviser())) {
				actionBar.setRightGone();
			}
		} else {
			actionBarTitle = "医生详情";
			actionBar.setRightGone();
		}

		actionBar.setTitle(actionBarTitle);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setActionBarOnClickListener(this);

		ivHead = (CircularImage) findViewById(R.id.iv_doctor_details_head);
		ivSex = (ImageView) findViewById(R.id.iv_doctor_details_sex);
		// Sex "0" or "1" picks the sex icon and the default avatar; any other value leaves the sex
		// icon as laid out and only loads a picture when one is given.
		if ("0".equals(doctorEntity.getDocSex())) {
			ivSex.setImageResource(R.drawable.sex_woman);
			if (CheckUtil.IsEmpty(doctorEntity.getDocPic())) {
				ivHead.setImageResource(R.drawable.head_doc_girl);
			} else {
				setImage(ivHead, doctorEntity.getDocPic());
			}
		} else if ("1".equals(doctorEntity.getDocSex())) {
			ivSex.setImageResource(R.drawable.sex_man);
			if (CheckUtil.IsEmpty(doctorEntity.getDocPic())) {
				ivHead.setImageResource(R.drawable.head_doc_boy);
			} else {
				setImage(ivHead, doctorEntity.getDocPic());
			}
		} else if (!CheckUtil.IsEmpty(doctorEntity.getDocPic())) {
			setImage(ivHead, doctorEntity.getDocPic());
		}
		tvName = (TextView) findViewById(R.id.tv_doctor_details_name);
		tvName.setText(doctorEntity.getDocName());

		tvPercent = (TextView) findViewById(R.id.tv_doctor_details_percent);
		// The rating text comes from CheckUtil.formatPercent applied to satisf and satisfTotal.
		tvPercent.setText("好评度："
				+ CheckUtil.formatPercent(doctorEntity.getSatisf(),
						doctorEntity.getSatisfTotal()));
		tvDesc = (TextView) findViewById(R.id.tv_doctor_details_desc);
		tvDesc.setText("职称：" + doctorEntity.getDocDuty());

		tvIsAuth = (TextView) findViewById(R.id.tv_doctor_details_isauth);
		// Only isAuth "2" counts as authenticated; every other value, including null, shows the
		// unauthenticated badge.
		if ("2".equals(doctorEntity.getIsAuth())) {
			tvIsAuth.setText("认证");
			tvIsAuth.setBackgroundResource(R.drawable.bg_circular_square_red);
		} else {
			tvIsAuth.setText("未认证");
			tvIsAuth.setBackgroundResource(R.drawable.bg_circular_square_black);
		}

		tvHospital = (TextView) findViewById(R.id.tv_doctor_details_hospital);
		tvHospital.setText("医院：" + doctorEntity.getDocHospName());

		tvField = (TextView) findViewById(R.id.tv_doctor_details_field);
		tvField.setText(doctorEntity.getDocExpertise());

		tvIntroduce = (TextView) findViewById(R.id.tv_doctor_details_introduce);
		tvIntroduce.setText(doctorEntity.getDocProfile());

		tvService = (TextView) findViewById(R.id.tv_doctor_details_service);
		// Empty counts are shown as 0 rather than as an empty string.
		if (CheckUtil.IsEmpty(doctorEntity.getMemCount())) {
			tvService.setText("服务顾客:0");
		} else {
			tvService.setText("服务顾客:" + doctorEntity.getMemCount());
		}

		tvAssess = (TextView) findViewById(R.id.tv_doctor_details_assess);
		if (CheckUtil.IsEmpty(doctorEntity.getSatisf())) {
			tvAssess.setText("好评:0");
		} else {
			tvAssess.setText("好评:" + doctorEntity.getSatisf());
		}

		tvClinic = (TextView) findViewById(R.id.tv_doctor_details_cliniccount);
		if (CheckUtil.IsEmpty(doctorEntity.getClinicCount())) {
			tvClinic.setText("义诊:0");
		} else {
			tvClinic.setText("义诊:" + doctorEntity.getClinicCount());
		}

		tvFees = (TextView) findViewById(R.id.tv_doctor_details_fees);
		if (CheckUtil.IsEmpty(doctorEntity.getSerFees())) {
			tvFees.setText("0.00");
		} else {
			tvFees.setText(doctorEntity.getSerFees());
		}

	}

	@Override
	public Object onSuccess(Response responseObj) {
		// Replies are dispatched on the request tag parsed as an int; 1024 is the password check
		// sent by testPsw.
		switch (Integer.parseInt(responseObj.getTag().toString())) {
		case 1024: {
			SetBean bean1024 = (SetBean) responseObj.getData();
			if (!CheckUtil.IsEmpty(bean1024)) {
				String code = bean1024.getCode();
				String info = bean1024.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					// A passed password check chains straight into the order, using the current
					// month count and the per-month fee.
					setDoctorOrder(doctorEntity.getId(), defaultSum,
							defaultMoney);
				} else if ("202".equals(code)) {
					// Code "202" in either reply sends the user to log in again.
					App.getInstance().loginAgain(DoctorDetailsActivity.this);
				}
			}
			break;
		}

		case CommandID.SET_DOCTOR_ORDER: {
			SetBean bean = (SetBean) responseObj.getData();
			if (!CheckUtil.IsEmpty(bean)) {
				String code = bean.getCode();
				String info = bean.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					// Updating the local entity and hiding the button stops a second hire from
					// this screen.
					doctorEntity.setIsAdviser("1");
					actionBar.setRightGone();
				} else if ("202".equals(code)) {
					App.getInstance().loginAgain(DoctorDetailsActivity.this);
				}
			}
			break;
		}
		}
		return super.onSuccess(responseObj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			finish();
			break;
		case R.id.acitionbar_right:
			// Resetting to 0 makes onDialogBtnRight treat the next confirm as the month-picker
			// confirmation.
			flagPicker = 0;
			setSumPickerDialog();
			break;
		case R.id.iv_picker_advisor_reduce:
			// Example with fee 50.00: at 3 months a tap gives 2 and "100.00"; at 1 month the tap
			// does nothing.
			if (defaultSum > 1) {
				defaultSum--;
				tvSum.setText(defaultSum + "");
				tvMoney.setText(String.format("%.2f", defaultSum * defaultMoney));
			}
			break;

		case R.id.iv_picker_advisor_add:
			// At 12 months the add tap does nothing.
			if (defaultSum < maxnum) {
				defaultSum++;
				tvSum.setText(defaultSum + "");
				tvMoney.setText(String.format("%.2f", defaultSum * defaultMoney));
			}
			break;

		default:
			break;
		}
	}

	private void setSumPickerDialog() {
		// A fresh view is inflated on each call and tvSum and tvMoney are rebound, so add and
		// reduce taps (routed back to onClick through this listener) update the dialog currently
		// shown.
		viewCustonPicker = inflater.inflate(
				R.layout.layout_picker_custom_advisor, null);
		TextView tvTitle = (TextView) viewCustonPicker
				.findViewById(R.id.iv_picker_advisor_title);
		tvTitle.setText("确认聘用" + doctorEntity.getDocName() + "专家为您的顾问？");
		mAddImgView = (ImageView) viewCustonPicker
				.findViewById(R.id.iv_picker_advisor_add);
		mReduceImgView = (ImageView) viewCustonPicker
				.findViewById(R.id.iv_picker_advisor_reduce);

		tvSum = (TextView) viewCustonPicker
				.findViewById(R.id.tv_picker_advisor_sum);
		tvMoney = (TextView) viewCustonPicker
				.findViewById(R.id.tv_picker_advisor_money);
		tvSum.setText(defaultSum + "");
		tvMoney.setText(String.format("%.2f", defaultSum * defaultMoney));

		mAddImgView.setOnClickListener(this);
		mReduceImgView.setOnClickListener(this);

		PickerDialog pickerDialog = new PickerDialog(this, R.style.picker,
				PickerDialog.DialogType.TYPE_RIGHT, this);
		pickerDialog.setCustomView(viewCustonPicker);
		// Only the right button is labelled, which leads to onDialogBtnRight with flagPicker 0.
		pickerDialog.setBtnString("", "确认支付");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	private void setPasswordPickerDialog() {
		viewCustonPicker = inflater.inflate(R.layout.layout_picker_custom_et,
				null);
		// etPsw is kept in a field so onDialogBtnLeft can read the entered password.
		etPsw = (EditText) viewCustonPicker.findViewById(R.id.et_picker_et_psw);
		PickerDialog pickerDialog = new PickerDialog(this, R.style.picker,
				PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewCustonPicker);
		// Only the left button is labelled, which leads to onDialogBtnLeft with flagPicker 2.
		pickerDialog.setBtnString("确认", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	private void setDoctorOrder(String doctorId, int month, double defaultMoney) {
		// Without a valid network the call goes to NetStatusUtil.setUpNetWork and no order is
		// sent.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			Request requestObj;
			Integer tag = CommandID.SET_DOCTOR_ORDER;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("pId", App.userId);
			params.put("orderId", doctorId);
			params.put("orderType", "3");
			params.put("month", month);
			// The month count and the per-month fee are sent separately, not their product.
			params.put("orderMoney", defaultMoney);
			params.put("orderFlag", "0");
			params.put("deleteFlag", "0");
			params.put("memFlag", "0");
			requestObj = new Request(tag, params);
			// The reply comes back through onSuccess under SET_DOCTOR_ORDER.
			go(CommandID.SET_DOCTOR_ORDER, requestObj,
					true, R.string.loading, false, false);
		}
	}

	private void initImageUtil() {
		// The loader is built on the App instance and configured with the logo as loading and
		// failure image, a 40 MB memory cache and a 30 MB disk cache.
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	/** 设置默认图片及缓存 */
	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.bg_icon_logo);
		finalBitmap.configLoadfailImage(R.drawable.bg_icon_logo);
		finalBitmap.configMemoryCacheSize(1024 * 1024 * 40);
		finalBitmap.configRecycleImmediately(true);
		finalBitmap.configDiskCacheSize(1024 * 1024 * 30);
	}

	/**
	 * description:显示网络图片
	 * 
	 * @param imageV
	 * @param imageUrl
	 */
	protected void setImage(View imageV, String imageUrl) {
		// Creates the loader lazily if it does not exist yet; a null URL leaves the view
		// unchanged.
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (imageUrl != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, imageUrl);
		}
	}

	@Override
	public void onDialogBtnRight() {
		switch (flagPicker) {
		case 0:
			// Balance is read from the "sp_user" preferences under "memBalance"; an empty value is
			// treated as "0.00".
			String memMoney = (String) SharePreferenceUtil
					.getAttributeByKey(getApp(), "sp_user", "memBalance", 0);
			if (CheckUtil.IsEmpty(memMoney)) {
				memMoney = "0.00";
			}
			double remainMonth = Double.parseDouble(memMoney);
			// Example: balance 120.00 at a fee of 50.00 gives the password dialog for 2 months
			// (100 ≤ 120) and the insufficient-balance dialog for 3 months (150 > 120); an exactly
			// equal balance passes.
			if (remainMonth >= defaultSum * defaultMoney) {
				flagPicker = 2;
				setPasswordPickerDialog();
			} else {
				// 创建确定和取消对话框，来提醒用户
				flagPicker = 1;
				PickerDialog pickerDialog = new PickerDialog(this,
						R.style.picker, PickerDialog.DialogType.TYPE_DEFAULT, this);
				pickerDialog.setBtnString("减少月份", "账户充值");
				pickerDialog.setTextContent("你的余额不足,你可以减少雇佣该医生的月份或进行账户充值!");
				pickerDialog.setCancelable(true);
				pickerDialog.setCanceledOnTouchOutside(true);
				pickerDialog.show();
			}
			break;
		case 1:
			// In the insufficient-balance dialog the right button opens the account screen.
			Intent intent = new Intent(DoctorDetailsActivity.this,
					MyAccountActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onDialogBtnLeft() {
		switch (flagPicker) {
		case 1:
			// The left button of the insufficient-balance dialog reopens the month picker with the
			// current month count.
			flagPicker = 0;
			setSumPickerDialog();
			break;
		case 2:
			String psw = etPsw.getText().toString();
			// An empty password only shows a toast, and no request is sent.
			if (CheckUtil.IsEmpty(psw)) {
				CustomToast.showToast("请重新输入密码!");
			} else {
				testPsw(psw);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the MD5 hash of the password under tag 1024 and skips the send when there is no
	 * network; the reply is handled in onSuccess.
	 */
	private void testPsw(String psw) {
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			Request requestObj;
			Integer tag = 1024;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("memPwd", MD5Util.MD5(psw));
			params.put("memFlag", "0");
			requestObj = new Request(tag, params);
			go(1024, requestObj, true,
					R.string.loading, false, false);
		}

	}
}
