/*
 * Builds the ask-a-doctor home screen: a title bar with both side buttons hidden, an image banner,
 * and five entry tiles. A tile click starts a doctor or medicine list screen, opens a chat with a
 * fixed doctor id, or shows a not-yet-available message. The banner images come from imageUrlList,
 * which initData fills with one local drawable and initView passes to initBanner.
 */
package com.seldarix.care.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.seldarix.care.R;
import com.seldarix.care.activity.DoctorListBaseAdviserActivity;
import com.seldarix.care.activity.DoctorListBaseExpertActivity;
import com.seldarix.care.activity.MedicinesListActivity;
import com.seldarix.care.adapter.ImageBannerAdapter;
import com.seldarix.care.im.view.ChatActivity;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.flow.CircleFlowIndicator;
import com.seldarix.care.widget.flow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 问医
 */
public class MainAskFragment extends AppBaseFragment implements View.OnClickListener,ImageBannerAdapter.BannerItemCallback {

	private MainActionBar actionBar;
	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	
	//广告栏
	private ViewFlow bannerViewFlow;
	private CircleFlowIndicator bannerFlowIndicator;
	/**
	 * Holds drawable resource ids for the banner.
	 */
	private ArrayList<Integer> imageUrlList = new ArrayList<Integer>();  //广告图片列表
	private Button btnAsk1, btnAsk2, btnAsk3, btnAsk4, btnAsk5;
	
	@Override
	public int setViewId() {
		return R.layout.fragment_main_ask;
	}
	
	@Override
	protected void initData() {

		// The banner has one image, so initBanner takes its single-image branch.
		imageUrlList.add(R.drawable.banner_ask);
	}
	
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar=(MainActionBar)mLayout.findViewById(R.id.actionbar_ask);
		actionBar.setTitle("问医");
		actionBar.setLeftGone();
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);	
		
		bannerViewFlow = (ViewFlow) mLayout.findViewById(R.id.banner_viewflow);
		bannerFlowIndicator = (CircleFlowIndicator) mLayout.findViewById(R.id.banner_circleflowindicator);
		initBanner(imageUrlList);
		
		mLayout.findViewById(R.id.rl_ask_doctor).setOnClickListener(this);  //在线顾问
		mLayout.findViewById(R.id.rl_ask_online).setOnClickListener(this);  //全国专家
		mLayout.findViewById(R.id.rl_ask_advisor).setOnClickListener(this);  //基层专家
		mLayout.findViewById(R.id.rl_ask_bespeak).setOnClickListener(this);  //问诊预约
		mLayout.findViewById(R.id.rl_ask_medicine).setOnClickListener(this);  //药品
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_ask_doctor: //在线顾问
			Intent intentDoc = new Intent(getActivity(), ChatActivity.class);
			// The chat user id uses the "doc" prefix followed by a doctor id, the same form
			// DoctorListFragment builds.
			intentDoc.putExtra("userId", "doc5615");
			intentDoc.putExtra("nickName", "在线顾问");
		    startActivity(intentDoc);
			break;
		case R.id.rl_ask_online:  //全国专家
			Intent intentNa=new Intent(getActivity(),DoctorListBaseExpertActivity.class);
			Bundle bundleNa=new Bundle();
			// The expert list and the adviser list both get "from" set to "top" in their extras.
			bundleNa.putString("from", "top");
			intentNa.putExtras(bundleNa);
			startActivity(intentNa);	
			break;
		case R.id.rl_ask_advisor: //基层专家
			Intent intentAdv=new Intent(getActivity(),DoctorListBaseAdviserActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("from", "top");
			intentAdv.putExtras(bundle);
			startActivity(intentAdv);
			break;
		case R.id.rl_ask_bespeak: //问诊预约
			CustomToast.showToast("问诊预约功能暂未开放,敬请期待!");
			break;
		case R.id.rl_ask_medicine: //药品
			Intent intentMedicien=new Intent(getActivity(),MedicinesListActivity.class);
			startActivity(intentMedicien);
			break;
		default:
			break;
		}
	}

	/**
	 * 广告栏
	 */
	private void initBanner(List<Integer> imageUrlList) {
		ImageBannerAdapter adapterViewFlow = new ImageBannerAdapter(imageUrlList,this);
		bannerViewFlow.setAdapter(adapterViewFlow);
		// Looping, the dot indicator and auto scrolling are set up only when there are two or more
		// images; with a single image, the indicator is hidden instead.
		if (imageUrlList.size() > 1) {
			adapterViewFlow.setInfiniteLoop(true);
			bannerViewFlow.setmSideBuffer(imageUrlList.size());
			bannerViewFlow.setFlowIndicator(bannerFlowIndicator);
			// Sets the auto-advance interval used by startAutoFlowTimer below.
			bannerViewFlow.setTimeSpan(4500);
			// 头和尾中间，便于循环滚动
			bannerViewFlow.setSelection(imageUrlList.size() * 1000);
			bannerViewFlow.startAutoFlowTimer();
		} else {
			bannerFlowIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Banner taps reach this callback but do nothing.
	 */
	@Override
	public void onBannerItemClick(View v) {
		
	}
}
