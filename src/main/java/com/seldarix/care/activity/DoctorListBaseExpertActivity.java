/*
 * Shows a tabbed expert list whose tabs depend on the "from" extra: "top" gives two doctor-list
 * tabs, "this" gives a follow list plus chat history with the segment bar hidden, and "three"
 * gives two doctor-list tabs. Fragments sit in fragments in the same order as their buttons, and a
 * button's tag is passed to showFragment. showFragment hides the current fragment, adds or shows
 * the chosen one, and stores its index in currentTab. The right action-bar button starts this same
 * activity again in "this" mode.
 */
package com.seldarix.care.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.seldarix.care.R;
import com.seldarix.care.fragment.DoctorListFragment;
import com.seldarix.care.fragment.HistoryChatListFragment;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表，按 from 参数显示不同的标签页：
 * 
 * top：专家在线
 * 妇科
 * 男科
 * 
 * this：我的关注（隐藏标签栏）
 * 我的关注
 * 历史对话
 * 
 * three：更多设置
 * 顾问订单
 * 我的关注
 */
public class DoctorListBaseExpertActivity extends AppBaseFragmentActivity implements View.OnClickListener,
		SegmentBar.OnSegmentBarChangedListener {
	
	private MainActionBar actionBar;
	private SegmentBar segmentBar;
	
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * -1 marks that nothing has been shown yet; getOldFragment then yields null.
	 */
	private int currentTab = -1;
	
	private String from; 
	
	@Override
	public int setViewId() {
		return R.layout.activity_doctorlist_base_expert;
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// initView needs this value; only "top", "this" and "three" build tabs.
		from = bundle.getString("from");
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_doctorlist_expert);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightIcon(R.drawable.btn_point_selector);
		actionBar.setActionBarOnClickListener(this);
		segmentBar = (SegmentBar)findViewById(R.id.segmentbar_doctorlist_expert);
		
		// Fragment order must match button order because the button tag is the list index.
		if("top".equals(from)){//专家在线
			actionBar.setTitle("专家在线");
			fragments.add(DoctorListFragment.newFragment("1","1",""));
			fragments.add(DoctorListFragment.newFragment("0","1",""));
			segmentBar.addButtons("妇科");
			segmentBar.addButtons("男科");
		}else if("this".equals(from)){//我的关注
			actionBar.setRightGone();
			actionBar.setTitle("我的关注");
			fragments.add(DoctorListFragment.newFragment("","5",""));
			fragments.add(new HistoryChatListFragment());
			segmentBar.addButtons("我的关注");
			segmentBar.addButtons("历史对话");
			// With the bar gone, the user cannot switch tabs, so the list fragment at index 0 is
			// the only one reached through the bar.
			segmentBar.setVisibility(View.GONE);
		}else if("three".equals(from)){//更多设置
			actionBar.setRightGone();
			actionBar.setTitle("更多设置");
			fragments.add(DoctorListFragment.newFragment("","3","0"));
			fragments.add(DoctorListFragment.newFragment("","5",""));
			segmentBar.addButtons("顾问订单");
			segmentBar.addButtons("我的关注");
		}
		
		segmentBar.setOnSegmentBarChangedListener(this);
		segmentBar.setButtnSelectedState(0);
		// Starts on tab 0 in every mode; with an unmatched "from", fragments is empty here.
		showFragment(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			finish();
			break;
		// Only reachable in "top" mode, since "this" and "three" call setRightGone; it opens a new
		// instance in "this" mode.
		case R.id.acitionbar_right:
			Intent mIntent = new Intent(this,DoctorListBaseExpertActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("from","this");
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		}
	}
	
	@Override
	public void oneSgmentBarItemChanged(SegmentBar parentView, View childView) {
		// The tag is cast to Integer and must index an existing fragment.
		int selectedID = (Integer) childView.getTag();
		showFragment(selectedID);
	}
	
	/**
	 * 动画切换
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// 设置切换动画
		if (index > currentTab) {
			fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} else {
			fragmentTransaction.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return fragmentTransaction;
	}
	
	public Fragment getCurrentFragment() {
		// Fails while currentTab is still -1, before the first showFragment.
		return fragments.get(currentTab);
	}
	
	public void showFragment(int index) {
		Fragment addFg = fragments.get(index);
		FragmentTransaction fragmentTransaction = obtainFragmentTransaction(index);
		Fragment oldFragment = getOldFragment();
		// Null only on the first call, when currentTab is -1.
		if (oldFragment != null) {
			oldFragment.onPause();
			fragmentTransaction.hide(oldFragment);
		}
		// The first visit adds the fragment to expert_list_tab_content, and later visits re-show
		// the same hidden instance.
		if (addFg.isAdded()) {
			addFg.onResume();
			fragmentTransaction.show(addFg);
		} else {
			fragmentTransaction.add(R.id.expert_list_tab_content,
					addFg);
		}
		fragmentTransaction.commit();
		// Recorded after commit so the next switch hides this tab.
		currentTab = index;
	}

	public Fragment getOldFragment() {
		Fragment oldFragment = null;
		try {
			// At -1 this throws, and the catch makes the method return null.
			oldFragment = fragments.get(currentTab);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldFragment;
	}
}
