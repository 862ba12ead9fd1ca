/*
 * Shows a tabbed list screen whose tabs depend on the "from" extra read in initData: "top" builds
 * three doctor-list tabs, and "this" builds two doctor-list tabs around a chat-history tab. Each
 * tab is a fragment stored in fragments in the same order as its segment-bar button, and the
 * selected button's tag is passed to showFragment. showFragment hides the previous tab, adds the
 * new fragment on its first visit or shows it again later, and records its index in currentTab.
 * The right action-bar button opens the expert list in its "three" mode.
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
 * 顾问列表，按 from 参数显示不同的标签页：
 * 
 * top：私人孕育顾问
 * 妇科专家
 * 男科专家
 * 我的顾问
 * 
 * this：更多设置
 * 顾问订单
 * 历史对话
 * 我的关注
 */
public class DoctorListBaseAdviserActivity extends AppBaseFragmentActivity implements View.OnClickListener,
		SegmentBar.OnSegmentBarChangedListener {
	
	private MainActionBar actionBar;
	private SegmentBar segmentBar;
	
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * -1 means no tab has been shown yet, so getOldFragment returns null and any first index
	 * counts as moving forward.
	 */
	private int currentTab = -1;
	
	private String from; 
	private String isClinic; 
	
	@Override
	public int setViewId() {
		return R.layout.activity_doctorlist_base_adviser;
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// initView reads this value, so initData has to run first; only "top" and "this" give any
		// tabs.
		from = bundle.getString("from");
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_doctorlist_adviser);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightIcon(R.drawable.btn_point_selector);
		actionBar.setActionBarOnClickListener(this);
		segmentBar = (SegmentBar)findViewById(R.id.segmentbar_doctorlist_adviser);
		
		// Fragments are added in the same order as their buttons because the selected button's tag
		// is used as an index into fragments.
		if("top".equals(from)){//私人孕育顾问
			actionBar.setTitle("私人孕育顾问");
			fragments.add(DoctorListFragment.newFragment("1","4",""));
			fragments.add(DoctorListFragment.newFragment("0","4",""));
			fragments.add(DoctorListFragment.newFragment("","3","1"));
			segmentBar.addButtons("妇科专家");
			segmentBar.addButtons("男科专家");
			segmentBar.addButtons("我的顾问");
		}else if("this".equals(from)){//更多设置
			actionBar.setRightGone();
			actionBar.setTitle("更多设置");
			fragments.add(DoctorListFragment.newFragment("","3","0"));
			fragments.add(new HistoryChatListFragment());
			fragments.add(DoctorListFragment.newFragment("","5",""));
			segmentBar.addButtons("顾问订单");
			segmentBar.addButtons("历史对话");
			segmentBar.addButtons("我的关注");
		}
		
		segmentBar.setOnSegmentBarChangedListener(this);
		// Button 0 and fragment 0 are selected together so the bar and the content agree at start;
		// an unmatched "from" leaves fragments empty here.
		segmentBar.setButtnSelectedState(0);
		showFragment(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			finish();
			break;
		case R.id.acitionbar_right:
			Intent mIntent = new Intent(this,DoctorListBaseExpertActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("from","three");
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		}
	}
	
	@Override
	public void oneSgmentBarItemChanged(SegmentBar parentView, View childView) {
		// The tag must be an Integer that is a valid index into fragments.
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
		// Before the first showFragment, currentTab is -1, so this get fails, unlike
		// getOldFragment.
		return fragments.get(currentTab);
	}
	
	public void showFragment(int index) {
		Fragment addFg = fragments.get(index);
		FragmentTransaction fragmentTransaction = obtainFragmentTransaction(index);
		Fragment oldFragment = getOldFragment();
		// Null only before the first tab is shown; if the same index is shown again, the fragment
		// is hidden and then shown in one transaction.
		if (oldFragment != null) {
			oldFragment.onPause();
			fragmentTransaction.hide(oldFragment);
		}
		// Each fragment is added to the container once; later visits show the hidden instance
		// again, so its state is kept.
		if (addFg.isAdded()) {
			addFg.onResume();
			fragmentTransaction.show(addFg);
		} else {
			fragmentTransaction.add(R.id.adviser_list_tab_content,
					addFg);
		}
		fragmentTransaction.commit();
		// Set after commit so the next call hides this tab and compares against it for the
		// animation.
		currentTab = index;
	}

	public Fragment getOldFragment() {
		Fragment oldFragment = null;
		try {
			// With currentTab at -1 this throws, and the catch turns that into a null result.
			oldFragment = fragments.get(currentTab);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldFragment;
	}
}
