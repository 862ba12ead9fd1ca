/*
 * Shows one doctor's profile from the fragment arguments and, in mode "4", lets the user hire that
 * doctor as an adviser. The right action-bar button opens a month picker dialog. Confirming it
 * checks the balance stored in shared preferences, then either sends an order request or opens a
 * second dialog offering fewer months or an account top-up. The field flagPicker is shared state
 * that tells the dialog button callbacks which dialog is showing. initView reads doctorEntity and
 * isClinic, so it depends on initData having run first.
 */
package com.seldarix.care.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.MyAccountActivity;
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.FinalBitmapUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.IPickerDialogListener;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.PickerDialog;
import com.seldarix.care.widget.cirlimg.CircularImage;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;

/**
 * 医生详情界面
 */
public class DoctorDetailsFragment extends AppBaseFragment implements
		View.OnClickListener, IPickerDialogListener {
	private MainActionBar actionBar;
	private String actionBarTitle = "医生详情";
	private CircularImage ivHead;// 头像
	private ImageView ivSex;// 性别图标
	private TextView tvName, tvPercent, tvDesc, tvField, tvIntroduce;
	private TextView tvService, tvAssess, tvClinic, tvFees;
	
	private TextView tvSum;//服务月份
	private TextView tvMoney;//服务费用
	private int defaultSum = 1;//默认服务月份
	private int maxnum = 12;//最大服务月份
	private double defaultMoney;//默认服务费用
	private int flagPicker;//dialog的标记，0：选择月份dialog，1：选择充值dialog
	
	private ImageView mAddImgView,mReduceImgView;// 增加和减少数量
	private View viewCustonPicker;// 自定义布局
	
	private FinalBitmapUtil finalBitmap;
	private DoctorEntity doctorEntity;
	private String isClinic;
	LayoutInflater inflater ;

	/**
	 * Puts the Serializable entity under "all" and the mode under "type". initData reads the same
	 * keys back, so they must stay in step.
	 */
	public static DoctorDetailsFragment newFragment(String type,
			DoctorEntity entity) {
		DoctorDetailsFragment fragment = new DoctorDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("all", entity);
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_doctor_details;
	}

	@Override
	protected void initData() {
		// Only the value "4" turns on the hire flow in initView; any other value gives a plain
		// detail screen.
		isClinic = getArguments().getString("type");
		doctorEntity = (DoctorEntity) getArguments().getSerializable("all");
		// An empty fee falls back to 100 per month, so "80" gives 80.0 and "" gives 100.0. A
		// non-numeric fee makes parseDouble throw NumberFormatException.
		defaultMoney = Double.parseDouble(CheckUtil.IsEmpty(doctorEntity.getSerFees())?"100":doctorEntity.getSerFees());
		initImageUtil();
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because setSumPickerDialog inflates its layout later, long after initView has
		// returned.
		this.inflater=inflater;
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_doctor_details);
		// The right icon is set for every mode and then hidden in every case that must not offer
		// hiring.
		actionBar.setRightIcon(R.drawable.btn_adviser_selector);
		// In mode "4" the hire button stays visible unless the entity's getIsAdviser value is "1".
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

		ivHead = (CircularImage) mLayout
				.findViewById(R.id.iv_doctor_details_head);
		ivSex = (ImageView) mLayout.findViewById(R.id.iv_doctor_details_sex);
		// Only "0" and "1" pick the sex icon and default head. Any other sex value leaves them at
		// their layout defaults and loads only a given picture.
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
		tvName = (TextView) mLayout.findViewById(R.id.tv_doctor_details_name);
		tvName.setText(doctorEntity.getDocName());
		tvPercent = (TextView) mLayout.findViewById(R.id.tv_doctor_details_percent);
		// The rating text comes from CheckUtil.formatPercent applied to satisf and satisfTotal.
		tvPercent.setText("好评度："+CheckUtil.formatPercent(doctorEntity.getSatisf(), doctorEntity.getSatisfTotal()));
		tvDesc = (TextView) mLayout.findViewById(R.id.tv_doctor_details_desc);
		tvDesc.setText(doctorEntity.getDocIndSign());
		tvField = (TextView) mLayout.findViewById(R.id.tv_doctor_details_field);
		tvField.setText(doctorEntity.getDocExpertise());
		tvIntroduce = (TextView) mLayout.findViewById(R.id.tv_doctor_details_introduce);
		tvIntroduce.setText(doctorEntity.getDocProfile());
		tvService = (TextView) mLayout.findViewById(R.id.tv_doctor_details_service);
		// Each counter falls back to 0 when its field is empty, so the label never shows a bare
		// prefix.
		if (CheckUtil.IsEmpty(doctorEntity.getMemCount())) {
			tvService.setText("服务顾客:0");
		} else {
			tvService.setText("服务顾客:" + doctorEntity.getMemCount());
		}
		tvAssess = (TextView) mLayout.findViewById(R.id.tv_doctor_details_assess);
		if (CheckUtil.IsEmpty(doctorEntity.getSatisf())) {
			tvAssess.setText("好评:0");
		} else {
			tvAssess.setText("好评:" + doctorEntity.getSatisf());
		}
		tvClinic = (TextView) mLayout
				.findViewById(R.id.tv_doctor_details_cliniccount);
		if (CheckUtil.IsEmpty(doctorEntity.getClinicCount())) {
			tvClinic.setText("义诊:0");
		} else {
			tvClinic.setText("义诊:" + doctorEntity.getClinicCount());
		}
		tvFees = (TextView) mLayout.findViewById(R.id.tv_doctor_details_fees);
		// The fee is shown as the raw string, with no number formatting applied.
		if (CheckUtil.IsEmpty(doctorEntity.getSerFees())) {
			tvFees.setText("0.00");
		} else {
			tvFees.setText(doctorEntity.getSerFees());
		}

	}

	@Override
	public Object onSuccess(Response response) {
		// The tag is the Integer CommandID that setDoctorOrder passed as the request tag, read
		// back through toString. Other tags go straight to super.
		switch (Integer.parseInt(response.getTag().toString())) {
		// 设置医疗顾问
		case CommandID.SET_DOCTOR_ORDER:
			SetBean setBean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(setBean)) {
				String code = setBean.getCode();
				String info = setBean.getInfo();
				// The server's info text is toasted whatever the code. Code "200" hides the hire
				// button so this screen cannot order the same doctor again.
				CustomToast.showToast(info);
				// 设置成功
				if ("200".equals(code)) {
					actionBar.setRightGone();
					
				} else if ("202".equals(code)) {
				}
			}
			break;
		}
		return super.onSuccess(response);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			fragmentManager.popBackStack();
			break;
		// Resets flagPicker to 0 so that the confirm button of the new dialog is handled as a
		// purchase.
		case R.id.acitionbar_right:
			// 设置为健康顾问
			flagPicker=0;
			setSumPickerDialog();
			break;
		// These two ids belong to the picker dialog's buttons, which setSumPickerDialog wires to
		// this listener. The month count stays within 1..maxnum (12). For example, with defaultSum
		// 3 and defaultMoney 80, add makes the count 4 and the money "320.00".
		case R.id.iv_picker_advisor_reduce:
			if (defaultSum > 1) {
				defaultSum--;
				tvSum.setText(defaultSum + "");
				tvMoney.setText(String.format("%.2f", defaultSum*defaultMoney));
			}
			break;
		case R.id.iv_picker_advisor_add:
			if (defaultSum < maxnum) {
				defaultSum++;
				tvSum.setText(defaultSum + "");
				tvMoney.setText(String.format("%.2f", defaultSum*defaultMoney));
			}
			break;
		}

	};
	
	/**
	 * 设置服务月分dialog
	 */
	private void setSumPickerDialog(){
		// A fresh view is inflated on every call and rebinds tvSum and tvMoney, so onClick updates
		// the views of the dialog opened last. defaultSum lives in a field, so reopening the
		// dialog keeps the month count chosen before.
		viewCustonPicker = inflater.inflate(
				R.layout.layout_picker_custom_advisor,null);
		mAddImgView = (ImageView) viewCustonPicker.findViewById(R.id.iv_picker_advisor_add);
		mReduceImgView = (ImageView) viewCustonPicker.findViewById(R.id.iv_picker_advisor_reduce);
		tvSum = (TextView) viewCustonPicker.findViewById(R.id.tv_picker_advisor_sum);
		tvMoney = (TextView) viewCustonPicker.findViewById(R.id.tv_picker_advisor_money);
		tvSum.setText(defaultSum+"");
		tvMoney.setText(String.format("%.2f", defaultSum*defaultMoney));
		
		mAddImgView.setOnClickListener(this);
		mReduceImgView.setOnClickListener(this);
		
		PickerDialog pickerDialog = new PickerDialog(getActivity(),
				R.style.picker, PickerDialog.DialogType.TYPE_RIGHT,this);
		pickerDialog.setCustomView(viewCustonPicker);
		pickerDialog.setBtnString("", "确认支付");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}
	/**
	 * 聘用医疗顾问下单请求
	 */
	private void setDoctorOrder(String doctorId, int month ,double mfees) {
		// With no network it hands off to NetStatusUtil.setUpNetWork and sends nothing.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			// The same tag is matched in onSuccess to route the reply.
			Integer tag = CommandID.SET_DOCTOR_ORDER;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);// token
			params.put("memId", App.userId);// 登录用户id
			params.put("pId", App.userId);// 和登录用户id是一个意思
			// The doctor's id is sent as orderId.
			params.put("orderId", doctorId);// 医疗顾问ID
			params.put("orderType", "3");// 订单类型
			params.put("month", month);// 聘用月数
			params.put("orderMoney", mfees);// 订单金额
			params.put("orderFlag", "0");// 订单状态
			params.put("deleteFlag", "0");
			params.put("memFlag", "0");

			Request request = new Request(tag, params);
			go(CommandID.SET_DOCTOR_ORDER, request, true,
					R.string.loading, false, false);
		}
	}

	/**
	 * Also called lazily from setImage when finalBitmap is still null.
	 */
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	/**
	 * 默认属性
	 */
	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.bg_icon_logo);
		finalBitmap.configLoadfailImage(R.drawable.bg_icon_logo);
		// 缓存大小
		finalBitmap.configMemoryCacheSize(1024 * 1024 * 40);// 40M
		finalBitmap.configRecycleImmediately(true);
		// 缓存大小
		finalBitmap.configDiskCacheSize(1024 * 1024 * 30);
	}

	protected void setImage(View imageV, String url) {
		if (finalBitmap == null) {
			initImageUtil();
		}
		// A null url is skipped, leaving the image as it was.
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}

	}

	@Override
	public void onDialogBtnRight() {
		// State 0 means the month dialog is showing; state 1 means the low-balance dialog is
		// showing.
		switch (flagPicker) {
		case 0://点击确认购买按钮
			// The balance is read from the "sp_user" preferences under "memBalance".
			String memBalance = (String) SharePreferenceUtil.getAttributeByKey(
					getApp(), "sp_user", "memBalance",
					0);
			// An empty balance becomes "0.00" so parseDouble gets a valid number.
			if (CheckUtil.IsEmpty(memBalance)) {
				memBalance = "0.00";
			}
			double memMoney=Double.parseDouble(memBalance);
			// When the balance check passes, the order is sent at once. Otherwise flagPicker
			// becomes 1, so the new dialog's buttons lead to a top-up or back to the month picker.
			if(memMoney>defaultMoney){
				//余额足够，直接提交订单
				setDoctorOrder(doctorEntity.getId(), defaultSum, defaultMoney);
			}else{
				flagPicker=1;
				//余额不足，弹出提示框选择跳转到账户充值界面
				PickerDialog pickerDialog2 = new PickerDialog(getActivity(),
						R.style.picker, PickerDialog.DialogType.TYPE_DEFAULT,this);
				pickerDialog2.setBtnString("减少月份", "账户充值");
				pickerDialog2.setTextContent("你的余额不足,你可以减少雇佣该医生的月份或进行账户充值!");
				pickerDialog2.setCancelable(true);
				pickerDialog2.setCanceledOnTouchOutside(true);
				pickerDialog2.show();
			}
			break;
		case 1://点击账户充值按钮
			// Opens the account screen; flagPicker stays at 1.
			startActivity(new Intent(getActivity(),MyAccountActivity.class));
			break;
		}
	}
	@Override
	public void onDialogBtnLeft() {
		// The left button acts only in state 1; in state 0 the month dialog's left button does
		// nothing here.
		switch (flagPicker) {
		case 1:
			//点击减少月份按钮
			flagPicker=0;
			setSumPickerDialog();
			break;
		}
	}
}
