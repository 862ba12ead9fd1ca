/*
 * Shows the screen for opening the plan service, where a checkbox gates the confirm button:
 * onCheckedChanged copies the checked state into the button's enabled state, and onClick serves
 * both the confirm button and the action bar back icon, the latter popping the fragment back
 * stack.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.seldarix.care.R;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.widget.MainActionBar;

/**
 * 百孕任务开通
 * 
 */
public class PlanOpenFragment extends AppBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private MainActionBar actionBar;
    private Button btnConfirm;
    private CheckBox cb;

    @Override
    public int setViewId() {
        return R.layout.fragment_plan_open;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_plan_open);
        actionBar.setTitle("开通百孕服务");
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);

        btnConfirm = (Button) mLayout.findViewById(R.id.btn_plan_open_confirm);
        btnConfirm.setOnClickListener(this);

        cb = (CheckBox) mLayout.findViewById(R.id.cb_plan_open);
        // Setting the listener does not fire it, so until the box is first toggled the button
        // keeps whatever enabled state the layout gives it.
        cb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_plan_open_confirm:
                CustomToast.showToast("a");
                break;
            case R.id.acitionbar_left:
                fragmentManager.popBackStack();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle copies the new state, so after any change confirm is enabled exactly when
        // the box is checked.
        btnConfirm.setEnabled(isChecked);
    }

}
