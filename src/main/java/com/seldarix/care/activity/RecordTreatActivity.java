/*
 * Adds a treatment record for the date passed in the "recordDate" extra, or for today's date when
 * that extra is empty. Eight grid cells map by index to eight fragments, so textList, CheckList
 * and fragments must keep the same length and order. Tapping a cell hides the current fragment and
 * shows the chosen one, or adds it to add_root_container the first time. The slide direction comes
 * from comparing the new index with currentTab.
 */
package com.seldarix.care.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.seldarix.care.R;
import com.seldarix.care.adapter.GridTextAdapter;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.fragment.RecordAddTreatCuvetteFragment;
import com.seldarix.care.fragment.RecordAddTreatDrugFragment;
import com.seldarix.care.fragment.RecordAddTreatFertilizeFragment;
import com.seldarix.care.fragment.RecordAddTreatOtherFragment;
import com.seldarix.care.fragment.RecordAddTreatTransplantingFragment;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.DateUtil;
import com.seldarix.care.view.MyGridView;
import com.seldarix.care.widget.MainActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RecordTreatActivity extends AppBaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private GridTextAdapter gridAdapter;
	private MyGridView gridView;
	private Vector<String> textList = new Vector<String>();
	/**
	 * Holds one flag per label, parallel to textList.
	 */
	private Vector<Boolean> CheckList = new Vector<Boolean>();
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * -1 means no fragment has been shown yet. In that state getOldFragment returns null, and any
	 * index counts as moving forward.
	 */
	private int currentTab = -1;
	private MainActionBar actionBar;
	private String recordDate = "";

	@Override
	public int setViewId() {
		return R.layout.activity_record_treat;
	}

	@Override
	public void initData() {
		// getExtras() must be non-null; launching this activity with no extras at all throws
		// NullPointerException here.
		recordDate = getIntent().getExtras().getString("recordDate");
		if (CheckUtil.IsEmpty(recordDate)) {
			recordDate = DateUtil.getCurrentDate("yyyy-MM-dd");
		}
		textList.add("药物促排");
		textList.add("试管促排取卵");
		textList.add("人工授精");
		textList.add("胚胎移植");
		textList.add("刮宫");
		textList.add("输卵管检测");
		textList.add("宫腔腹镜");
		textList.add("其他手术及报告");
		for (int i = 0; i < textList.size(); i++) {
			CheckList.add(false);
		}
		// Only the first cell starts checked, matching the showFragment(0) call at the end of
		// initView.
		CheckList.set(0, true);
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_record_treat_add);
		actionBar.setTitle("添加诊疗记录");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightIcon(R.drawable.title_all_record);
		actionBar.setActionBarOnClickListener(this);

		gridView = (MyGridView) findViewById(R.id.gv_add_record_guid);
		gridAdapter = new GridTextAdapter("green",false,textList, CheckList);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		// The order of these adds must match textList, since grid position i shows
		// fragments.get(i). The last four entries share one fragment class and differ only by
		// their arguments.
		fragments.add(RecordAddTreatDrugFragment.newFragment("1", "药物促排试孕",
				recordDate));
		fragments.add(RecordAddTreatCuvetteFragment.newFragment("2", "试管促排取卵",
				recordDate));
		fragments.add(RecordAddTreatFertilizeFragment.newFragment("3", "人工授精",
				recordDate));
		fragments.add(RecordAddTreatTransplantingFragment.newFragment("4",
				"胚胎移植", recordDate));
		fragments.add(RecordAddTreatOtherFragment
				.newFragment("5", "刮宫", recordDate));
		fragments.add(RecordAddTreatOtherFragment.newFragment("6", "输卵管检测",
				recordDate));
		fragments.add(RecordAddTreatOtherFragment.newFragment("7", "宫腔腹镜",
				recordDate));
		fragments.add(RecordAddTreatOtherFragment.newFragment("8", "其他手术及报告",
				recordDate));
		// Set to 0 together with showFragment(0), so the adapter and the shown fragment both start
		// on the first cell.
		gridAdapter.lastPosition = 0;
		showFragment(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			finish();
			break;
		case R.id.acitionbar_right:
			Intent intent6 = new Intent(this, WebViewActivity.class);
			Bundle bundle6 = new Bundle();
			bundle6.putString("title", "所有记录");
			bundle6.putString("url",
					URLConstant.getProjectUrl() + "html/index1/case.html");
			intent6.putExtras(bundle6);
			startActivity(intent6);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the cell that is already shown does nothing.
		if (currentTab != position) {
			gridAdapter.changeState(position);
			showFragment(position);
		}
	}

	/**
	 * Throws if called before any showFragment, because currentTab is still -1.
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public void showFragment(int index) {
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = obtainFragmentTransaction(index);

		// On the first call fragments.get(-1) throws inside getOldFragment, which catches the
		// exception and returns null, so nothing is hidden.
		Fragment oldFragment = getOldFragment();
		if (oldFragment != null) {
			// hide and show do not change a fragment's lifecycle state, so these direct onPause
			// and onResume calls are what mark a fragment as leaving or returning to view.
			oldFragment.onPause();
			ft.hide(oldFragment);
		}
		// A fragment is added only on its first visit and shown on later visits, so its existing
		// instance and views are reused across switches.
		if (fragment.isAdded()) {
			fragment.onResume();
			ft.show(fragment);
		} else {
			ft.add(R.id.add_root_container, fragment);
		}
		ft.commit();

		// currentTab is updated only after the commit, so obtainFragmentTransaction compared the
		// new index against the previous tab.
		currentTab = index;
	}

	public Fragment getOldFragment() {
		Fragment oldFragment = null;
		try {
			oldFragment = fragments.get(currentTab);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldFragment;
	}

	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Moving from tab 2 to tab 5 uses the left-slide pair, and moving from 5 back to 2 uses
		// the right-slide pair.
		if (index > currentTab) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return ft;
	}
}
