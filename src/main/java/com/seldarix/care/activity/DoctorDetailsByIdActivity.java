/*
 * Shows a doctor's profile looked up by id rather than passed in. initData takes the "docId" extra
 * and strips "doc" from it before requesting the doctor. initView only binds the views and hides
 * the right action-bar button. When the GET_DOCTOR_BY_ID reply has code "200", onSuccess fills the
 * views from the first entity returned.
 */
package com.seldarix.care.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.bean.DoctorListBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.FinalBitmapUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.cirlimg.CircularImage;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.List;

/**
 * description:医生详情
 */
public class DoctorDetailsByIdActivity extends AppBaseFragmentActivity
		implements View.OnClickListener {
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
	private FinalBitmapUtil finalBitmap;

	@Override
	public int setViewId() {
		return R.layout.fragment_doctor_details;
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		String docId = bundle.getString("docId");
		// Every "doc" substring is removed, so "doc17" becomes "17".
		docId = docId.replace("doc", "");
		getDoctorById(docId);
		// The request goes out before the loader exists, but setImage creates the loader itself
		// when it is null.
		initImageUtil();
	}

	@Override
	public void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		actionBar = (MainActionBar) findViewById(R.id.actionbar_doctor_details);
		// The right button is always hidden because this screen has no hire flow.
		actionBar.setRightGone();
		actionBar.setTitle(actionBarTitle);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setActionBarOnClickListener(this);

		ivHead = (CircularImage) findViewById(R.id.iv_doctor_details_head);
		ivSex = (ImageView) findViewById(R.id.iv_doctor_details_sex);
		tvName = (TextView) findViewById(R.id.tv_doctor_details_name);
		tvPercent = (TextView) findViewById(R.id.tv_doctor_details_percent);
		tvDesc = (TextView) findViewById(R.id.tv_doctor_details_desc);
		tvIsAuth = (TextView) findViewById(R.id.tv_doctor_details_isauth);
		tvHospital = (TextView) findViewById(R.id.tv_doctor_details_hospital);
		tvField = (TextView) findViewById(R.id.tv_doctor_details_field);
		tvIntroduce = (TextView) findViewById(R.id.tv_doctor_details_introduce);
		tvService = (TextView) findViewById(R.id.tv_doctor_details_service);
		tvAssess = (TextView) findViewById(R.id.tv_doctor_details_assess);
		tvClinic = (TextView) findViewById(R.id.tv_doctor_details_cliniccount);
		tvFees = (TextView) findViewById(R.id.tv_doctor_details_fees);
	}

	/**
	 * Applies the same display rules as DoctorDetailsActivity.initView: sex "0" or "1" chooses the
	 * avatar default, only isAuth "2" counts as authenticated, and empty counts or fee show zero.
	 */
	private void initViewData(DoctorEntity doctorEntity) {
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
		tvName.setText(doctorEntity.getDocName());
		tvPercent.setText("好评度："
				+ CheckUtil.formatPercent(doctorEntity.getSatisf(),
						doctorEntity.getSatisfTotal()));
		tvDesc.setText("职称：" + doctorEntity.getDocDuty());
		if ("2".equals(doctorEntity.getIsAuth())) {
			tvIsAuth.setText("认证");
			tvIsAuth.setBackgroundResource(R.drawable.bg_circular_square_red);
		} else {
			tvIsAuth.setText("未认证");
			tvIsAuth.setBackgroundResource(R.drawable.bg_circular_square_black);
		}

		tvHospital.setText("医院：" + doctorEntity.getDocHospName());
		tvField.setText(doctorEntity.getDocExpertise());
		tvIntroduce.setText(doctorEntity.getDocProfile());
		if (CheckUtil.IsEmpty(doctorEntity.getMemCount())) {
			tvService.setText("服务顾客:0");
		} else {
			tvService.setText("服务顾客:" + doctorEntity.getMemCount());
		}
		if (CheckUtil.IsEmpty(doctorEntity.getSatisf())) {
			tvAssess.setText("好评:0");
		} else {
			tvAssess.setText("好评:" + doctorEntity.getSatisf());
		}
		if (CheckUtil.IsEmpty(doctorEntity.getClinicCount())) {
			tvClinic.setText("义诊:0");
		} else {
			tvClinic.setText("义诊:" + doctorEntity.getClinicCount());
		}
		if (CheckUtil.IsEmpty(doctorEntity.getSerFees())) {
			tvFees.setText("0.00");
		} else {
			tvFees.setText(doctorEntity.getSerFees());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据医生ID获取医生信息
	 * 
	 * @param docId
	 */
	private void getDoctorById(String docId) {
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			Request requestObj;
			Integer tag = CommandID.GET_DOCTOR_BY_ID;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("docId", docId);
			params.put("memFlag", "0");
			requestObj = new Request(tag, params);
			go(CommandID.GET_DOCTOR_BY_ID,
					requestObj, true, R.string.loading, false, false);
		}
	}

	@Override
	public Object onSuccess(Response responseObj) {
		// Replies are dispatched on the request tag parsed as an int; any other tag goes straight
		// to super.
		switch (Integer.parseInt(responseObj.getTag().toString())) {

		case CommandID.GET_DOCTOR_BY_ID:
			DoctorListBean bean2 = (DoctorListBean) responseObj.getData();
			if (!CheckUtil.IsEmpty(bean2)) {
				String code = bean2.getCode();
				String info = bean2.getInfo();
				// The server message is shown whatever the code.
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					// Only the first entity is used; a null or empty list leaves the views as laid
					// out.
					List<DoctorEntity> doctorEntitys = bean2.getDoctorEntity();
					if (!CheckUtil.IsEmpty(doctorEntitys)) {
						DoctorEntity doctorEntity = doctorEntitys.get(0);
						if (!CheckUtil.IsEmpty(doctorEntity)) {
							initViewData(doctorEntity);
						}

					}
				} else if ("202".equals(code)) {
					// Code "202" sends the user to log in again.
					App.getInstance().loginAgain(
							DoctorDetailsByIdActivity.this);
				}
			}
			break;
		}
		return super.onSuccess(responseObj);
	}

	private void initImageUtil() {
		// Configured with the logo as loading and failure image, a 40 MB memory cache and a 30 MB
		// disk cache.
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
		// Creates the loader lazily; a null URL leaves the view unchanged.
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (imageUrl != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, imageUrl);
		}
	}
}
