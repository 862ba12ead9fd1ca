/*
 * Shows a one-image banner, asks the server for the member's order event, and adapts the screen to
 * the reply. initData builds the banner list and sends the request. onSuccess reads the result and
 * changes btn and actionBar, so it needs initView to have run first. If no order comes back, the
 * calendar button is hidden. If an order exists, the action-bar right icon is hidden and the
 * order's non-empty URL and dates are cached in the "sp_user" preferences. The right icon opens a
 * web view on the cached "planUrl", and the two buttons push a new fragment over
 * plan_root_container.
 */
package com.seldarix.care.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.adapter.ImageBannerAdapter;
import com.seldarix.care.bean.OrderEntity;
import com.seldarix.care.bean.OrderEventBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.fragment.AppBaseFragment;
import com.seldarix.care.fragment.PlanCalendarFragment;
import com.seldarix.care.fragment.PlanTodayFragment;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.flow.CircleFlowIndicator;
import com.seldarix.care.widget.flow.ViewFlow;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PregnancyPlanActivity extends AppBaseFragmentActivity implements
		View.OnClickListener {
	private MainActionBar actionBar;
	private ViewFlow bannerViewFlow;
	private CircleFlowIndicator bannerFlowIndicator;
	/**
	 * Holds drawable resource IDs, not URLs. initData adds exactly one, so initBanner takes its
	 * single-image branch and hides the indicator.
	 */
	private ArrayList<Integer> imageUrlList = new ArrayList<Integer>();
	/**
	 * Both fields are overwritten on every button press, so they only ever refer to the most
	 * recent transaction and fragment.
	 */
	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	private Button btn;

	@Override
	public int setViewId() {
		return R.layout.activity_pregnancy_plan;
	}

	@Override
	public void initData() {
		imageUrlList.add(R.drawable.banner_plan);
		getPlanInfo();
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_plan);
		actionBar.setTitle("百孕计划");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightIcon(R.drawable.title_pregnancy_normal);
		actionBar.setActionBarOnClickListener(this);

		bannerViewFlow = (ViewFlow) findViewById(R.id.banner_viewflow);
		bannerFlowIndicator = (CircleFlowIndicator) findViewById(R.id.banner_circleflowindicator);
		initBanner(imageUrlList);

		findViewById(R.id.btn_plan_today).setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_plan_calendar);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			finish();
			break;
		case R.id.acitionbar_right:
			// Reads the URL that onSuccess cached under "planUrl". The last argument is the
			// default handed to SharePreferenceUtil for when nothing has been stored yet.
			String url = (String) SharePreferenceUtil.getAttributeByKey(
					getApp(), "sp_user", "planUrl", 0);
			Intent intent3 = new Intent(this, WebViewActivity.class);
			Bundle bundle6 = new Bundle();
			bundle6.putString("title", "开通百孕服务");
			bundle6.putString("url", url);
			intent3.putExtras(bundle6);
			startActivity(intent3);
			break;
		case R.id.btn_plan_today:
			// A new fragment is created and added (not replaced) on each press. With
			// addToBackStack, the back key pops it and reveals this screen again, and repeated
			// presses stack several instances.
			currentFragment = new PlanTodayFragment();
			ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.add(R.id.plan_root_container, currentFragment, currentFragment
					.getClass().getName());
			ft.addToBackStack(null);
			// commitAllowingStateLoss lets the transaction run even after the activity has saved
			// its state, at the cost of the change possibly not surviving a restore.
			ft.commitAllowingStateLoss();
			break;
		case R.id.btn_plan_calendar:
			currentFragment = new PlanCalendarFragment();
			ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.add(R.id.plan_root_container, currentFragment, currentFragment
					.getClass().getName());
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	/**
	 * With more than one image the banner loops endlessly, buffers one side-set per image,
	 * advances every 4500 ms and starts at list.size() * 1000. For 3 images that is position 3000,
	 * and 3000 mod 3 = 0, so the first image shows with room to scroll backwards.
	 */
	private void initBanner(List<Integer> list) {
		ImageBannerAdapter adapter = new ImageBannerAdapter(list);
		bannerViewFlow.setAdapter(adapter);
		// load one image have not Indicator
		if (list.size() > 1) {
			adapter.setInfiniteLoop(true);
			bannerViewFlow.setmSideBuffer(list.size()); // 实际图片张数，
			bannerViewFlow.setFlowIndicator(bannerFlowIndicator);
			bannerViewFlow.setTimeSpan(4500);
			bannerViewFlow.setSelection(list.size() * 1000);
			// 设置初始位置 (图片的数量 * 1000) 其中1000可以是其他数
			bannerViewFlow.startAutoFlowTimer(); // 启动自动播放
		} else {
			bannerFlowIndicator.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取服务器孕期计划信息
	 */
	public void getPlanInfo() {
		// Without a network only setUpNetWork is called and no request is sent, so the button, the
		// icon and the cached preferences keep their current state.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			Integer tag = CommandID.GET_ORDER_EVENTS;
			HashMap<String, Object> channelMap = new HashMap<String, Object>();
			channelMap.put("token", App.token);
			channelMap.put("memId", App.userId);
			channelMap.put("eveId", "1");
			channelMap.put("memFlag", "0");
			Request request = new Request(tag, channelMap);
			go(CommandID.GET_ORDER_EVENTS, request, true, R.string.loading, false, false);
		}
	}

	@Override
	public Object onSuccess(Response response) {
		// The tag is parsed from its string form to choose the handler. A non-numeric tag would
		// throw NumberFormatException here.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_ORDER_EVENTS:
			OrderEventBean obj = (OrderEventBean) response.getData();
			if (!CheckUtil.IsEmpty(obj)) {
				String code = obj.getCode();
				String info = obj.getInfo();
				// Only "200" and "202" are acted on. Any other code, and a bean that
				// CheckUtil.IsEmpty reports as empty, leave the screen unchanged.
				if ("200".equals(code)) {
					OrderEntity orderEntity = obj.getOrderEntity();
					// With no order, only the calendar button is hidden and the right icon stays,
					// so the user can still open the service page. With an order, the icon is
					// removed instead.
					if(CheckUtil.IsEmpty(orderEntity)){
						btn.setVisibility(View.GONE);
					}else{
						actionBar.setRightGone();
					 // Each field is saved only when non-empty, so an empty value in the reply
					 // keeps whatever was stored before under that key.
					 if(!CheckUtil.IsEmpty(orderEntity.getEveUrl())){  
						 SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
									"sp_user","planUrl", orderEntity.getEveUrl());
					 }
					 if(!CheckUtil.IsEmpty(orderEntity.getOrderDate())){
						 SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
									"sp_user","planStartDay", orderEntity.getOrderDate());
					 }
					 if(!CheckUtil.IsEmpty(orderEntity.getDueDate())){
						 SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
									"sp_user","planEndDay", orderEntity.getDueDate());
					 }
					}
				} else if ("202".equals(code)) {
					App.getInstance().loginAgain(this);
				}
			}
			break;
		default:
			break;
		}
		// Runs after the tag-specific handling for every tag, including unmatched ones.
		return super.onSuccess(response);
	}
}
