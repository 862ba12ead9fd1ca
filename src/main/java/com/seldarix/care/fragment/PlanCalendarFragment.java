/*
 * Shows the plan-task completion calendar screen: initView sets the action bar title and back icon
 * and looks up the ExtendedCalendarView in the inflated layout, and tapping the back icon pops the
 * fragment back stack.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldarix.care.R;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.calendar.ExtendedCalendarView;

/**
 * 百孕任务完成情况日历
 * 
 */
public class PlanCalendarFragment extends AppBaseFragment implements View.OnClickListener {

    private MainActionBar actionBar;

    @Override
    public int setViewId() {
        // initView expects actionbar_plan_calendar in this layout; if it is absent, findViewById
        // returns null and the first call on the action bar throws.
        return R.layout.fragment_plan_calendar;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_plan_calendar);
        actionBar.setTitle("百孕任务完成情况");
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);

        ExtendedCalendarView view = (ExtendedCalendarView) mLayout.findViewById(R.id.calendar);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.acitionbar_left:
                fragmentManager.popBackStack();
                break;

            default:
                break;
        }
    }

}
