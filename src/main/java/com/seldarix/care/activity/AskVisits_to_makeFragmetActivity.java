/*
 * Appointment screen with two independent single-choice rows of text tabs: two department options
 * and three location options. A click is mapped to an index in the matching row. That row's helper
 * repaints all of its tabs as unselected and then highlights the chosen one, and the action bar's
 * left button closes the screen.
 */
package com.seldarix.care.activity;

import android.view.View;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.widget.MainActionBar;

import java.util.ArrayList;
import java.util.List;

public class AskVisits_to_makeFragmetActivity extends AppBaseFragmentActivity implements View.OnClickListener{
	private MainActionBar actionBar;
	private TextView ask_department_of_gynaecology,tv_ask_male,ask_my_closest,ask_nonlocal,ask_better;
	private List<TextView> itemViews,itemaddress;
	@Override
	public void onClick(View v) {
		// Department ids go to setCurrentItem and location ids to setCurrentItem1. For example,
		// tapping tv_ask_nonlocal calls setCurrentItem1(1), which highlights ask_nonlocal and
		// resets the other two location tabs.
		switch(v.getId()){
		case R.id.tv_ask_department_of_gynaecology:
			setCurrentItem(0);
			break;
		case R.id.tv_ask_male:
			setCurrentItem(1);
			break;
		case R.id.tv_ask_my_closest:
			setCurrentItem1(0);
			break;
		case R.id.tv_ask_nonlocal:
			setCurrentItem1(1);
			break;
		case R.id.tv_ask_better:
			setCurrentItem1(2);
			break;
		case R.id.acitionbar_left:
			finish();
			break;
		}
	}
	@Override
	public int setViewId() {
		return R.layout.fragment_ask_visits_to_make;
	}
	@Override
	public void initView(){
		actionBar=(MainActionBar) findViewById(R.id.actionbar_ask_visits_to_make);
		actionBar.setTitle("问诊预约");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setActionBarOnClickListener(this);

		ask_department_of_gynaecology=(TextView)findViewById(R.id.tv_ask_department_of_gynaecology);
		tv_ask_male=(TextView)findViewById(R.id.tv_ask_male);
		ask_my_closest=(TextView)findViewById(R.id.tv_ask_my_closest);
		ask_nonlocal=(TextView)findViewById(R.id.tv_ask_nonlocal);
		ask_better=(TextView)findViewById(R.id.tv_ask_better);

		ask_department_of_gynaecology.setOnClickListener(this);
		tv_ask_male.setOnClickListener(this);
		ask_my_closest.setOnClickListener(this);
		ask_nonlocal.setOnClickListener(this);
		ask_better.setOnClickListener(this);

		// The lists must be filled before the setCurrentItem calls, and the list order defines the
		// indexes used in onClick. Each row starts with index 0 selected.
		itemViews=new ArrayList<TextView>();
		itemViews.add(ask_department_of_gynaecology);
		itemViews.add(tv_ask_male);
		setCurrentItem(0);


		itemaddress=new ArrayList<TextView>();
		itemaddress.add(ask_my_closest);
		itemaddress.add(ask_nonlocal);
		itemaddress.add(ask_better);
		setCurrentItem1(0);
	}
	/**
	 * index must be 0 or 1. Every tab is first reset to red text on white and made clickable, then
	 * the chosen tab becomes white on green and non-clickable, so tapping the selected tab again
	 * does nothing.
	 */
	private void setCurrentItem(int index){
		for(int j=0;j<itemViews.size();j++){
			TextView v=itemViews.get(j);
			v.setClickable(true);
			v.setTextColor(getResources().getColor(R.color.red));
			v.setSelected(false);
			v.setBackgroundColor(getResources().getColor(R.color.white));
		}
		TextView v=itemViews.get(index);
		v.setBackgroundColor(getResources().getColor(R.color.green));
		v.setClickable(false);
		v.setTextColor(getResources().getColor(R.color.white));
		v.setSelected(true);
	}
	/**
	 * Same reset-then-highlight scheme over the three location tabs; index must be 0, 1 or 2.
	 */
	private void setCurrentItem1(int index){
		for(int j=0;j<itemaddress.size();j++){
			TextView v=itemaddress.get(j);
			v.setClickable(true);
			v.setTextColor(getResources().getColor(R.color.red));
			v.setSelected(false);
			v.setBackgroundColor(getResources().getColor(R.color.white));
		}
		TextView v=itemaddress.get(index);
		v.setBackgroundColor(getResources().getColor(R.color.green));
		v.setClickable(false);
		v.setTextColor(getResources().getColor(R.color.white));
		v.setSelected(true);
	}
	@Override
	public void initData() {
	}

}
