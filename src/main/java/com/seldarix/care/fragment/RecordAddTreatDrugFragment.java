/*
 * Lets the user view and edit one drug-treatment record: a date-time picked in a dialog, one plan
 * option from a six-item grid with a free-text description, and one outcome from a six-item grid.
 * initData fills the option labels and their parallel check flags, then asks the server for the
 * saved record for the date and type passed to newFragment. A successful reply fills the controls
 * and is kept in treatmentEntity. Saving sends the first checked flag in each grid as a 1-based
 * code, and refuses if nothing differs from treatmentEntity. After a successful save, the
 * submitted values are copied into treatmentEntity so the next comparison uses them.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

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

public class RecordAddTreatDrugFragment extends AppBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IPickerDialogListener {

	// ---------------实例化--------------------
	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	LayoutInflater inflater; 
	// ------------------界面ui--------------------
	private MainActionBar actionBar;
	private Button btnTime;
	private MyGridView gridViewPlan,gridViewResult;
	private GridTextAdapter gridAdapterPlan,gridAdapterResult;
	private EditText etPlan;
	
	/**
	 * Label and flag vectors run in parallel: flag i says whether label i is chosen. Both vectors
	 * of a pair go to the same grid adapter, so they must keep equal length and order.
	 */
	private Vector<String> textListPlan = new Vector<String>();
	private Vector<Boolean> CheckListPlan = new Vector<Boolean>();
	private Vector<String> textListResult = new Vector<String>();
	private Vector<Boolean> CheckListResult = new Vector<Boolean>();
	
	private View viewTimePicker;
	
	// ------------------传过来的数据-----------------
	private String actionBarTitle;
	private String treType,recordDate;
	// ----------------后台请求的数据-----------------
	private TreatmentEntity treatmentEntity;

	/**
	 * The only way the arguments that initData reads get set; a fragment built any other way has
	 * no Bundle, and initData would fail on getArguments().
	 */
	public static RecordAddTreatDrugFragment newFragment(String treType,String title,String recordDate) {
		RecordAddTreatDrugFragment fragment = new RecordAddTreatDrugFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", treType);
		bundle.putString("title", title);
		bundle.putString("recordDate", recordDate);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_record_add_treat_drug;
	}

	@Override
	protected void initData() {
		// The keys must match the ones written in newFragment.
		treType = getArguments().getString("type");
		actionBarTitle = getArguments().getString("title");
		recordDate = getArguments().getString("recordDate");
		
		textListPlan.add("克罗米芬");
		textListPlan.add("来曲唑");
		textListPlan.add("尿促性腺激素HMG");
		textListPlan.add("克罗米芬+HMG");
		textListPlan.add("来曲唑+HMG");
		textListPlan.add("其他药物");
		// Adds one false flag per label, so nothing starts selected and the flag vector is exactly
		// as long as the label list.
		for(int i=0;i<textListPlan.size();i++){
			CheckListPlan.add(false);
		}
		
		textListResult.add("无排卵");
		textListResult.add("有排卵未怀孕");
		textListResult.add("生化");
		textListResult.add("怀孕");
		textListResult.add("宫怀孕");
		textListResult.add("流产");
		for(int i=0;i<textListResult.size();i++){
			CheckListResult.add(false);
		}
		
		// Starts the load of the existing record; the reply is handled in onSuccess under
		// GET_TREAT_RECORD.
		getTreatRecord();
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		btnTime = (Button) mLayout.findViewById(R.id.btn_add_record_drug_time);
		btnTime.setOnClickListener(this);
		gridViewPlan =(MyGridView) mLayout.findViewById(R.id.gv_add_record_drug_plan);
		// The adapter gets the same Vector objects the fragment edits, so changes made with
		// setElementAt in initViewData show once notifyDataSetChanged is called.
		gridAdapterPlan = new GridTextAdapter("blue",false,textListPlan, CheckListPlan);
		gridViewPlan.setAdapter(gridAdapterPlan);
		gridViewPlan.setOnItemClickListener(this);
		etPlan = (EditText) mLayout.findViewById(R.id.et_add_record_drug_plan);
		
		gridViewResult =(MyGridView) mLayout.findViewById(R.id.gv_add_record_drug_result);
		gridAdapterResult = new GridTextAdapter("blue",false,textListResult, CheckListResult);
		gridViewResult.setAdapter(gridAdapterResult);
		gridViewResult.setOnItemClickListener(this);
		
		mLayout.findViewById(R.id.btn_add_record_drug_save).setOnClickListener(this);
	}


	
	// ----------------加载数据------------------
	private void initViewData() {
		// Called only after a 200 reply that carries a record. The stored codes are 1-based
		// positions in the label lists.
		btnTime.setText(treatmentEntity.getTreDate());
		etPlan.setText(treatmentEntity.getPlanDesc());
		String trePlan =treatmentEntity.getTrePlan();
		if(!CheckUtil.IsEmpty(trePlan)){
			// For example a stored "3" gives index 2, the third label. Text that is not a number
			// makes parseInt throw NumberFormatException, and a value outside 1..6 makes
			// setElementAt throw ArrayIndexOutOfBoundsException.
			int index=Integer.parseInt(trePlan)-1;//trePlan对应值比index多1
			CheckListPlan.setElementAt(true, index);
			// Sets the adapter's lastPosition to the same index as the flag just set.
			gridAdapterPlan.lastPosition=index;
			gridAdapterPlan.notifyDataSetChanged();
		}
		
		String treResult=treatmentEntity.getTreResult();
		if(!CheckUtil.IsEmpty(treResult)){
			int index=Integer.parseInt(treResult)-1;//treResult对应值比index多1
			CheckListResult.setElementAt(true, index);
			gridAdapterResult.lastPosition=index;
			gridAdapterResult.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_record_drug_time:
			setTimePickerDialog();
			break;
		case R.id.btn_add_record_drug_save:
			setTreatRecord();
			break;
		case R.id.acitionbar_left:
			fragmentManager.popBackStack();
			break;
		default:
			break;
		}
	}

	// ---------------后台请求---------------
	private void getTreatRecord() {
		// Without a network it opens the network-setup prompt and sends nothing, so
		// treatmentEntity stays null until a save succeeds.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
			return;
		}
		final Integer tag = CommandID.GET_TREAT_RECORD;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", App.token);
		params.put("memId", App.userId);
		params.put("recordDate", recordDate);
		params.put("treType", treType);
		params.put("memFlag", "0");
		
		Request request = new Request(tag, params);
		// The reply comes back through onSuccess, chosen by the tag passed here.
		go(tag, request, true, R.string.loading, false, false);
	}
	
	private void setTreatRecord(){
		String treDate=btnTime.getText().toString();
		String planDesc=etPlan.getText().toString().trim();
		String trePlan="";
		// Takes the first checked flag and turns it into a 1-based code, e.g. index 1 becomes "2".
		// If nothing is checked the code stays "", and only the lowest checked index would be sent
		// if several were set.
		for(int i = 0;i<CheckListPlan.size();i++){
			if(CheckListPlan.get(i)){
				trePlan=String.valueOf(i+1);//trePlan对应值比index多1
				break;
			}
		}
		String treResult ="";
		for(int i = 0;i<CheckListResult.size();i++){
			if(CheckListResult.get(i)){
				treResult=String.valueOf(i+1);//treResult对应值比index多1
				break;
			}
		}
		// Checks run in order: an empty time, then no change against the loaded record, then no
		// network. A request goes out only if all three pass. When treatmentEntity is null there
		// is nothing to compare, so any input with a time gets sent.
		if(CheckUtil.IsEmpty(treDate)){
			CustomToast.showToast("请输入时间！");
		}else if(treatmentEntity!=null&&treDate.equals(treatmentEntity.getTreDate())&&treResult.equals(treatmentEntity.getTreResult())
				&&trePlan.equals(treatmentEntity.getTrePlan())&&planDesc.equals(treatmentEntity.getPlanDesc())){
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
			params.put("trePlan", trePlan);
			params.put("planDesc", planDesc);
			// This form has no egg or embryo fields, so these keys are sent with null values.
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
		// The response tag holds the CommandID passed to go, so parsing it selects which request
		// this reply belongs to.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_TREAT_RECORD:
			TreatRecordBean bean= (TreatRecordBean) response.getData();
			if(!CheckUtil.IsEmpty(bean)){
				String code=bean.getCode();
				String info = bean.getInfo();
				treatmentEntity=bean.getTreatmentEntity();
				// The server's message is shown whatever the code is.
				CustomToast.showToast(info);
				if ("200".equals(code)){
					if(!CheckUtil.IsEmpty(treatmentEntity)){
						initViewData();
					}else{
						// A 200 reply with no record still leaves an entity in place, so later
						// saves have an object to compare against and update.
						treatmentEntity=new TreatmentEntity();
					}
					
				}else if ("202".equals(code)){
					// Code 202 sends the user through login again.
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
					// Reads the codes again from the current controls with the same 1-based rule
					// as setTreatRecord. They match what was sent if the user did not edit the
					// form while the request was running.
					String treDate=btnTime.getText().toString();
					String planDesc=etPlan.getText().toString().trim();
					String trePlan="";
					for(int i = 0;i<CheckListPlan.size();i++){
						if(CheckListPlan.get(i)){
							trePlan=String.valueOf(i+1);//trePlan对应值比index多1
							break;
						}
					}
					String treResult ="";
					for(int i = 0;i<CheckListResult.size();i++){
						if(CheckListResult.get(i)){
							treResult=String.valueOf(i+1);//treResult对应值比index多1
							break;
						}
					}					
					if(treatmentEntity==null){ //the load did not succeed, e.g. no network at start
						treatmentEntity=new TreatmentEntity();
					}
					treatmentEntity.setTreDate(treDate);
					treatmentEntity.setPlanDesc(planDesc);
					treatmentEntity.setTrePlan(trePlan);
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

	private void setTimePickerDialog() {
		// Inflates a new picker view on each opening and stores it, because setTime reads the date
		// and time from whichever view was shown last.
		viewTimePicker = inflater.inflate(R.layout.layout_picker_custom_date_and_time, null);
		PickerDialog pickerDialog = new PickerDialog(getActivity(), R.style.picker, PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewTimePicker);
		// Only the left button is labelled; its press reaches onDialogBtnLeft.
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
		// Writes the picked date-time onto btnTime, and setTreatRecord sends that text as treDate.
		setTime(btnTime);
	}

	private void setTime(Button v) {
		DatePicker datePicker = (DatePicker) viewTimePicker.findViewById(R.id.dp_custom_all_date);
		TimePicker timePicker = (TimePicker) viewTimePicker.findViewById(R.id.dp_custom_all_time);
		Calendar timeCalendar = Calendar.getInstance();
		// Starts from the current time, then overwrites the date, hour and minute with the picker
		// values and clears the seconds.
		timeCalendar.set(Calendar.YEAR, datePicker.getYear());
		timeCalendar.set(Calendar.MONTH, datePicker.getMonth());
		timeCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
		timeCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
		timeCalendar.set(Calendar.MINUTE, timePicker.getMinute());
		timeCalendar.set(Calendar.SECOND, 0);
		// For example, a date with 9:05 picked gives text ending in "09:05:00".
		v.setText(DateUtil.formatDate(timeCalendar.getTime(), "yyyy-MM-dd HH:mm:ss"));

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both grids share this listener, so the parent's id decides which adapter toggles the
		// tapped position.
		switch(parent.getId()){
		case R.id.gv_add_record_drug_plan:
			gridAdapterPlan.changeState(position);
			break;
		case R.id.gv_add_record_drug_result:
			gridAdapterResult.changeState(position);
			break;
		default:
			break;
		}
	}
}
