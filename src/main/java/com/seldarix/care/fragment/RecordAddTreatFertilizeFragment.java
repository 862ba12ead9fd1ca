/*
 * Lets the user view and edit the date-time and outcome of one treatment record, with the outcome
 * picked from a five-item grid. initData builds the outcome labels and matching false flags, then
 * requests the saved record for the date and type passed through newFragment. A 200 reply with a
 * record fills the time button and checks the stored outcome. Saving sends the first checked flag
 * as a 1-based code and is refused when nothing differs from treatmentEntity. After a successful
 * save, the sent values are written back into treatmentEntity.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.adapter.GridTextAdapter;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.bean.TreatRecordBean;
import com.seldarix.care.bean.TreatmentEntity;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.DateUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.view.MyGridView;
import com.seldarix.care.widget.IPickerDialogListener;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.PickerDialog;
import com.seldarix.care.widget.picker.DatePicker;
import com.seldarix.care.widget.picker.TimePicker;

import framework.bean.Request;
import framework.bean.Response;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class RecordAddTreatFertilizeFragment extends AppBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener , IPickerDialogListener{

	// ---------------实例化--------------------
	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	LayoutInflater inflater; 
	// ------------------界面ui--------------------
	private MainActionBar actionBar;
	private Button btnTime;
	private MyGridView gridView;
	private GridTextAdapter gridAdapter;
	/**
	 * Parallel vectors: flag i marks label i as chosen. Both are given to the grid adapter, so
	 * they must stay the same length.
	 */
	private Vector<String> textList = new Vector<String>();
	private Vector<Boolean> CheckList = new Vector<Boolean>();
	
	// ------------------传过来的数据-----------------
	private String actionBarTitle;
	private String treType,recordDate;
	
	private View viewTimePicker;
	
	// ----------------后台请求的数据-----------------
	private TreatmentEntity treatmentEntity;
	
	
	/**
	 * Stores the arguments under the keys initData reads back; without them getArguments() is
	 * null.
	 */
	public static RecordAddTreatFertilizeFragment newFragment(String treType,String title,String recordDate) {
		RecordAddTreatFertilizeFragment fragment = new RecordAddTreatFertilizeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", treType);
		bundle.putString("title", title);
		bundle.putString("recordDate", recordDate);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_record_add_treat_fertilize;
	}

	@Override
	protected void initData() {
		treType = getArguments().getString("type");
		actionBarTitle = getArguments().getString("title");
		recordDate = getArguments().getString("recordDate");
	
		textList.add("未怀孕");
		textList.add("怀孕");
		textList.add("生化");
		textList.add("流产");
		textList.add("宫怀孕");
		// Adds one false flag per label, so no outcome starts selected.
		for(int i=0;i<textList.size();i++){
			CheckList.add(false);
		}
		
		// The reply is handled in onSuccess under GET_TREAT_RECORD.
		getTreatRecord();
	}
	


	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater=inflater;
		btnTime = (Button) mLayout.findViewById(R.id.btn_add_record_fertilize_time);
		btnTime.setOnClickListener(this);
		gridView =(MyGridView) mLayout.findViewById(R.id.gv_add_record_fertilize_result);
		// The adapter shares these Vector objects, so edits made in initViewData appear after
		// notifyDataSetChanged.
		gridAdapter = new GridTextAdapter("blue",false,textList, CheckList);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		
		mLayout.findViewById(R.id.btn_add_record_fertilize_save).setOnClickListener(this);
		
	}

	
	// ----------------加载数据------------------
	private void initViewData() {
		btnTime.setText(treatmentEntity.getTreDate());
		String treResult=treatmentEntity.getTreResult();
		if(!CheckUtil.IsEmpty(treResult)){
			// A stored "2" selects index 1, the second label. Non-numeric text throws
			// NumberFormatException, and values outside 1..5 make setElementAt throw.
			int index=Integer.parseInt(treResult)-1;//treResult对应值比index多1
			CheckList.setElementAt(true, index);
			gridAdapter.lastPosition=index;
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_record_fertilize_time:
			setTimePickerDialog();
			break;
		case R.id.btn_add_record_fertilize_save:
			setTreatRecord();
			break;
		default:
			break;
		}
	}

	// ---------------后台请求---------------
	private void getTreatRecord() {
		// With no network only the setup prompt is shown, so treatmentEntity remains null until a
		// save succeeds.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			final Integer tag = CommandID.GET_TREAT_RECORD;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("recordDate", recordDate);
			params.put("treType", treType);
			params.put("memFlag", "0");
			
			Request request = new Request(tag, params);
			go(tag, request, true, R.string.loading, false, false);
		}
	}
	
	private void setTreatRecord(){
		String treDate=btnTime.getText().toString();
		String treResult ="";
		// Uses the first checked flag as a 1-based code. If none is checked the code stays "".
		for(int i = 0;i<CheckList.size();i++){
			if(CheckList.get(i)){
				treResult=String.valueOf(i+1);//treResult对应值比index多1
				break;
			}
		}
		// Checks come in order: empty time, then unchanged time and outcome against the loaded
		// record, then network. A null treatmentEntity skips the no-change test.
		if(CheckUtil.IsEmpty(treDate)){
			CustomToast.showToast("请输入时间！");
		}else if(treatmentEntity!=null&&treDate.equals(treatmentEntity.getTreDate())&&treResult.equals(treatmentEntity.getTreResult())){
			CustomToast.showToast("请修改后再提交！");
		}else if(!NetStatusUtil.isNetValid(getApplicationContext())){
			NetStatusUtil.setUpNetWork(getActivity());
		}else{
			final Integer tag=CommandID.SET_TREAT_RECORD;
			HashMap<String, Object> params=new HashMap<String,Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("recordDate", recordDate);
			params.put("treType", treType);
			params.put("treDate", treDate);
			params.put("treResult", treResult);
			// This form collects only time and outcome, so the plan, description, egg and embryo
			// keys go out as null.
			params.put("trePlan", null);
			params.put("planDesc", null);
			params.put("eggCount", null);
			params.put("embryoCount", null);
			params.put("embryoType", null);
			params.put("memFlag", "0");
			
			Request request = new Request(tag, params);
			go(tag, request, true, R.string.loading, false, false);
		}
	}
	
	@Override
	public Object onSuccess(Response response) {
		// The tag given to go comes back here and decides which reply is being handled.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_TREAT_RECORD:
			TreatRecordBean bean= (TreatRecordBean) response.getData();
			if(!CheckUtil.IsEmpty(bean)){
				String code=bean.getCode();
				String info = bean.getInfo();
				treatmentEntity=bean.getTreatmentEntity();
				// The server's message is shown for every code; 202 sends the user to log in
				// again.
				CustomToast.showToast(info);
				if ("200".equals(code)){
					if(!CheckUtil.IsEmpty(treatmentEntity)){
						initViewData();	
					}else{
						// A 200 reply with no record still leaves an empty entity in place for
						// later saves to compare against and update.
						treatmentEntity=new TreatmentEntity();
					}

				}else if ("202".equals(code)){
					App.getInstance().loginAgain(getActivity());
				} 
			}
			break;
		case CommandID.SET_TREAT_RECORD:
			SetBean setbean = (SetBean) response.getData();
			if(!CheckUtil.IsEmpty(setbean)){
				String code=setbean.getCode();
				String info = setbean.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)){
					// Re-reads the time and outcome from the controls so the next save's no-change
					// check compares against what was just saved.
					String treDate=btnTime.getText().toString();
					String treResult ="";
					for(int i = 0;i<CheckList.size();i++){
						if(CheckList.get(i)){
							treResult=String.valueOf(i+1);//treResult对应值比index多1
							break;
						}
					}
					if(treatmentEntity==null){ //the load did not succeed, e.g. no network at start
						treatmentEntity=new TreatmentEntity();
					}
					treatmentEntity.setTreDate(treDate);
					treatmentEntity.setTreResult(treResult);
				}else if ("202".equals(code)){
					App.getInstance().loginAgain(getActivity());
				} 
			}
			break;
		default:
			break;
		}
		return super.onSuccess(response);
	}
	
	//---------------选择时间-------------------------
	private void setTimePickerDialog() {
		// A fresh picker view is inflated on every opening and stored for setTime to read.
		viewTimePicker = inflater.inflate(R.layout.layout_picker_custom_date_and_time, null);
		PickerDialog pickerDialog = new PickerDialog(getActivity(), R.style.picker, PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewTimePicker);
		pickerDialog.setBtnString("提交", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	@Override
	public void onDialogBtnRight() {
	}

	@Override
	public void onDialogBtnLeft() {
		// The left button, labelled for submission, copies the picked date-time onto btnTime.
		setTime(btnTime);
	}

	private void setTime(Button v) {
		DatePicker datePicker = (DatePicker) viewTimePicker.findViewById(R.id.dp_custom_all_date);
		TimePicker timePicker = (TimePicker) viewTimePicker.findViewById(R.id.dp_custom_all_time);
		// Uses the current time as a base, replaces date, hour and minute with the picker values
		// and sets seconds to 0, giving text such as "... 14:30:00".
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.set(Calendar.YEAR, datePicker.getYear());
		timeCalendar.set(Calendar.MONTH, datePicker.getMonth());
		timeCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
		timeCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
		timeCalendar.set(Calendar.MINUTE, timePicker.getMinute());
		timeCalendar.set(Calendar.SECOND, 0);
		v.setText(DateUtil.formatDate(timeCalendar.getTime(), "yyyy-MM-dd HH:mm:ss"));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only one grid uses this listener, so the tapped position goes straight to its adapter.
		gridAdapter.changeState(position);
	}
}
