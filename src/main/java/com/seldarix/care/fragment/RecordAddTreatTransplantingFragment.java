/*
 * Loads one treatment record from the server for the date and type passed in, shows it in a form,
 * and lets the user edit and resubmit it. The form has a date-time button, two type toggles, an
 * embryo-count button and a single-choice result grid. initData sends the GET request, and
 * onSuccess fills the widgets through initViewData and keeps the returned entity as a baseline. On
 * save, setTreatRecord reads the widgets back, refuses a submission identical to that baseline,
 * and sends a SET request. A successful save copies the submitted values into the baseline. The
 * picker dialogs report back through onDialogBtnLeft and onDialogBtnRight, which read the views
 * the dialogs inflated.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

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
import com.seldarix.care.widget.picker.NumberPicker;
import com.seldarix.care.widget.picker.TimePicker;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 添加Fragment：移植
 */
public class RecordAddTreatTransplantingFragment extends AppBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, IPickerDialogListener {

	private MainActionBar actionBar; // 标题栏
	private String actionBarTitle; // 标题名
	private String recordDate;//记录日期
	/**
	 * Sent unchanged as the treType parameter in both the GET and SET requests.
	 */
	private String treType; // 治疗方式

	private TextView type1, type2; // 治疗类型：1，2
	private Button btnTime; // 治疗时间
	private Button btnEmbryoCount; // 胚胎数
	private MyGridView gridView; // 移植结果

	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	/**
	 * Kept from initView so the picker dialogs can inflate their layouts later.
	 */
	LayoutInflater inflater;

	/**
	 * Points at the most recently inflated time-picker layout; onDialogBtnLeft reads its date and
	 * time pickers.
	 */
	private View viewTimePicker; // picker
	private View viewNumberPicker; // numPicker
	/**
	 * Set only to the embryo-count button id; onDialogBtnRight dispatches on it.
	 */
	private int flagPickerBtn; // 标记哪个button弹出picker
	/**
	 * Order matters: position 0 is type1 and position 1 is type2, matching the values of index.
	 */
	private List<TextView> itemViews;
	private GridTextAdapter gridAdapter;

	/**
	 * Parallel to CheckList with the same length; the result code sent for position i is i+1, e.g.
	 * 流产 at position 3 is sent as "4".
	 */
	private Vector<String> textList = new Vector<String>();
	private Vector<Boolean> CheckList = new Vector<Boolean>();
	/**
	 * Also becomes the embryoType string sent to the server, "0" or "1".
	 */
	private int index = 0;  // 治疗类型(第1个传0,第2个传1)

    /**
     * Baseline of the last loaded or saved values. It stays null until a GET response arrives, and
     * the unchanged-submission check uses it.
     */
    private TreatmentEntity treatmentEntity;

	/**
	 * Stores the arguments under the keys that initData reads back, so the fragment should be
	 * created through this method.
	 */
	public static RecordAddTreatTransplantingFragment newFragment(
			String treType, String title, String recordDate) {
		RecordAddTreatTransplantingFragment fragment = new RecordAddTreatTransplantingFragment();

		Bundle bundle = new Bundle();
		bundle.putString("type", treType);
		bundle.putString("title", title);
		bundle.putString("recordDate", recordDate);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_record_add_treat_transplaning;
	}

	@Override
	protected void initData() {
		treType = getArguments().getString("type");
		actionBarTitle = getArguments().getString("title");
        recordDate = getArguments().getString("recordDate");
		// 加载gridView
		textList.add("未怀孕");
		textList.add("怀孕");
		textList.add("生化");
		textList.add("流产");
		textList.add("宫怀孕");

		// One false per label keeps the two vectors the same length, so the result grid starts
		// with nothing selected.
		for (int i = 0; i < textList.size(); i++) {
			CheckList.add(false);
		}
        // Only sends the request; the widgets are filled later, when onSuccess receives the
        // response.
        getTreatRecord();
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;

		btnTime = (Button) mLayout.findViewById(R.id.btn_add_record_transplaning_time);
		btnTime.setOnClickListener(this);

		gridView = (MyGridView) mLayout.findViewById(R.id.gv_add_record_transplaning_result);
		gridAdapter = new GridTextAdapter("blue", false, textList, CheckList);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);

		type1 = (TextView) mLayout.findViewById(R.id.tv_add_record_transplaning_type_1);
		type1.setOnClickListener(this);
		type2 = (TextView) mLayout.findViewById(R.id.tv_add_record_transplaning_type_2);
		type2.setOnClickListener(this);
		btnEmbryoCount = (Button) mLayout.findViewById(R.id.btn_add_record_transplaning_embryoCount);
		btnEmbryoCount.setOnClickListener(this);

		mLayout.findViewById(R.id.btn_add_record_transplaning_save).setOnClickListener(this);

		// 设置默认选中项
		itemViews = new ArrayList<TextView>();
		itemViews.add(type1);
		itemViews.add(type2);
		// index is 0 here, so type1 is highlighted until a loaded record or a tap changes it.
		setCurrentItem(index);
	}

    /**
     * Called only on a 200 response carrying a non-empty entity; copies the server values into the
     * widgets.
     */
    private void initViewData(){
        //移植时间
        btnTime.setText(treatmentEntity.getTreDate());

        //胚胎类型
        if("1".equals(treatmentEntity.getEmbryoType())){
            index = 1;
            setCurrentItem(index);
        }

        //胚胎数
        btnEmbryoCount.setText(treatmentEntity.getEmbryoCount());
        //移植结果
        String treResult = treatmentEntity.getTreResult();
        // treResult is 1-based, so "3" checks position 2 (生化). lastPosition tells the adapter
        // which item is currently chosen. The value must be a numeric string for parseInt.
        if(!CheckUtil.IsEmpty(treResult)){
            // This local index shadows the field, so the selected embryo type is not touched.
            int index = Integer.parseInt(treResult)-1;
            CheckList.setElementAt(true, index);
            gridAdapter.lastPosition = index;
            gridAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_add_record_transplaning_time: // 移植时间
				setTimePickerDialog();
				break;

			case R.id.tv_add_record_transplaning_type_1: // 移植类型1
				index = 0;
				setCurrentItem(index);
				break;

			case R.id.tv_add_record_transplaning_type_2: // 移植类型2
				index = 1;
				setCurrentItem(index);
				break;

			case R.id.btn_add_record_transplaning_embryoCount: // 胚胎数
				flagPickerBtn = R.id.btn_add_record_transplaning_embryoCount;
				// The embryo count can be picked only from 1 to 20.
				setNumberPickerDialog(1, 20);
				break;

			case R.id.btn_add_record_transplaning_save: // 提交
				setTreatRecord();
				break;

			case R.id.acitionbar_left: // 返回
				// Leaves this form by popping it off the back stack.
				fragmentManager.popBackStack();
				break;

			default:
				break;
		}
	}

    //获取移植记录
    private void getTreatRecord(){

        // Without a network no request is sent and treatmentEntity stays null, so the unchanged
        // check in setTreatRecord is skipped later.
        if (!NetStatusUtil.isNetValid(getApplicationContext())) {
            NetStatusUtil.setUpNetWork(getActivity());
        }else{
            Integer tag = CommandID.GET_TREAT_RECORD;  //获取移植记录
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", App.token);// TOKEN
            params.put("memId", App.userId);//用户ID
            params.put("recordDate", recordDate);
            params.put("treType", treType);
            // Both requests send memFlag "0".
            params.put("memFlag", "0");
            Request request = new Request(tag,params);
            go(CommandID.GET_TREAT_RECORD, request, true, R.string.loading, false, false);
        }
    }


    //提交移植记录
    private void setTreatRecord(){
        // Values are read from the widgets' displayed text, not from separate fields.
        String treDate = btnTime.getText().toString(); //移植时间
        String embryoType = index+"";
        String embryoCount = btnEmbryoCount.getText().toString();
        String treResult = "";
        // The first checked position wins. If none is checked, treResult stays "", e.g. a checked
        // item at position 1 gives "2".
        for (int i = 0; i < CheckList.size(); i++) {
            if (CheckList.get(i)) {
                treResult = i+1+"";
                break;
            }
        }
        // Checks run in order: empty time first, then unchanged values, then network. Only the
        // last branch sends anything.
        if(CheckUtil.IsEmpty(treDate)){
            CustomToast.showToast("请输入时间！");
        }else if(treatmentEntity!=null&&treDate.equals(treatmentEntity.getTreDate())&&treResult.equals(treatmentEntity.getTreResult())
                &&embryoType.equals(treatmentEntity.getEmbryoType())&&embryoCount.equals(treatmentEntity.getEmbryoCount())){
            CustomToast.showToast("请修改后再提交！");
        }else
        if (!NetStatusUtil.isNetValid(getApplicationContext())) {
            NetStatusUtil.setUpNetWork(getActivity());
        }else{
            Integer tag = CommandID.SET_TREAT_RECORD;  //提交移植记录
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", App.token);// TOKEN
            params.put("memId", App.userId);//用户ID
            params.put("recordDate", recordDate);
            params.put("treType", treType);
            params.put("treDate", treDate);
            params.put("treResult", treResult);
            // Plan, description and egg count are not on this form and are sent as null.
            params.put("trePlan", null);
            params.put("planDesc", null);
            params.put("eggCount", null);
            params.put("embryoCount", embryoCount);
            params.put("embryoType", embryoType);
            params.put("memFlag", "0");
            Request request = new Request(tag,params);
            go(CommandID.SET_TREAT_RECORD, request, true, R.string.loading, false, false);
        }
    }

    /**
     * 返回数据
     */
    @Override
    public Object onSuccess(Response response) {

        // The response tag is turned back into the CommandID through toString and parseInt to pick
        // the branch.
        switch (Integer.parseInt(response.getTag().toString())) {

            case CommandID.GET_TREAT_RECORD:  //获取移植记录

                TreatRecordBean bean = (TreatRecordBean)response.getData();
                // For either response, info is toasted whenever the bean is non-empty. Code "200"
                // means success and "202" triggers loginAgain.
                if(!CheckUtil.IsEmpty(bean)){
                    String code = bean.getCode();
                    String info = bean.getInfo();
                    treatmentEntity = bean.getTreatmentEntity();
                    CustomToast.showToast(info);
                    if("200".equals(code)){
                        if(!CheckUtil.IsEmpty(treatmentEntity)){
                            initViewData();
                        }else{
                            // When the server has no record, an empty entity gives the baseline a
                            // non-null object whose fields match nothing yet.
                            treatmentEntity = new TreatmentEntity();
                        }
                    }else if("202".equals(code)){
                        App.getInstance().loginAgain(getActivity());
                    }
                }
                break;

            case CommandID.SET_TREAT_RECORD:  //提交移植记录

                SetBean setbean = (SetBean)response.getData();
                if(!CheckUtil.IsEmpty(setbean)){
                    String code = setbean.getCode();
                    String info = setbean.getInfo();
                    CustomToast.showToast(info);
                    if("200".equals(code)){
                        // Reads the widgets the same way setTreatRecord does, so resubmitting the
                        // same values is refused with "请修改后再提交".
                        String treDate = btnTime.getText().toString(); //移植时间
                        String embryoType = index+"";
                        String embryoCount = btnEmbryoCount.getText().toString();
                        String treResult = "";
                        for (int i = 0; i < CheckList.size(); i++) {
                            if (CheckList.get(i)) {
                                treResult = i+1+"";
                                break;
                            }
                        }
                        if(treatmentEntity == null){ //the load did not succeed, e.g. no network at start
                            treatmentEntity = new TreatmentEntity();
                        }
                        treatmentEntity.setTreDate(treDate);
                        treatmentEntity.setEmbryoType(embryoType);
                        treatmentEntity.setEmbryoCount(embryoCount);
                        treatmentEntity.setTreResult(treResult);
                    }else if("202".equals(code)){
                        App.getInstance().loginAgain(getActivity());
                    }
                }
                break;

            default:
                break;
        }
        // The base class's result is returned after the local handling.
        return super.onSuccess(response);
    }

	/**
	 * The time dialog is TYPE_LEFT with "提交" on its left button, so confirming it calls
	 * onDialogBtnLeft and then setTime.
	 */
	@SuppressWarnings("deprecation")
    /**
     * 设置自定义picker
     */

	private void setTimePickerDialog() {
		// A new layout is inflated on each open, so viewTimePicker refers to the dialog being
		// shown.
		viewTimePicker = inflater.inflate(
				R.layout.layout_picker_custom_date_and_time, null);
		PickerDialog pickerDialog = new PickerDialog(getActivity(),
				R.style.picker, PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewTimePicker);
		pickerDialog.setBtnString("提交", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);

		pickerDialog.show();
	}

	@SuppressWarnings("deprecation")
	private void setNumberPickerDialog(int minValue, int maxValue) {
		viewNumberPicker = inflater.inflate(
				R.layout.layout_picker_custom_number, null);
		NumberPicker numberPicker = (NumberPicker) viewNumberPicker.findViewById(R.id.np_custom_number);
		numberPicker.setMinValue(minValue);
		numberPicker.setMaxValue(maxValue);

		PickerDialog pickerDialog = new PickerDialog(getActivity(),
				R.style.picker, PickerDialog.DialogType.TYPE_RIGHT, this);
		pickerDialog.setCustomView(viewNumberPicker);
		pickerDialog.setBtnString("", "提交");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);

		pickerDialog.show();
	}

	@Override
	public void onDialogBtnRight() {
		// Only the embryo-count flag is handled; any other value does nothing.
		switch (flagPickerBtn) {

			case R.id.btn_add_record_transplaning_embryoCount: // 胚胎数
				setNumberValue(btnEmbryoCount, "");
				break;
			default:
				break;
		}
	}

	@Override
	public void onDialogBtnLeft() {
		// Always writes into btnTime without checking flagPickerBtn; only the time dialog labels
		// its left button.
		setTime(btnTime);
	}

	/**
	 * With the empty unit passed in, a picked 3 becomes "3", exactly what setTreatRecord sends as
	 * embryoCount.
	 */
	private void setNumberValue(TextView v, String unit) {
		NumberPicker numberPicker = (NumberPicker) viewNumberPicker.findViewById(R.id.np_custom_number);
		int value = numberPicker.getValue();
		v.setText(value + unit);
	}

	private void setTime(Button v) {
		DatePicker datePicker = (DatePicker) viewTimePicker
				.findViewById(R.id.dp_custom_all_date);
		TimePicker timePicker = (TimePicker) viewTimePicker
				.findViewById(R.id.dp_custom_all_time);

		// Starts from the current time and overwrites date, hour and minute. Seconds are forced to
		// 0, so the formatted text always ends in ":00".
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.set(Calendar.YEAR, datePicker.getYear());
		timeCalendar.set(Calendar.MONTH, datePicker.getMonth());
		timeCalendar.set(Calendar.DATE, datePicker.getDay());

		timeCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
		timeCalendar.set(Calendar.MINUTE, timePicker.getMinute());
		timeCalendar.set(Calendar.SECOND, 0);

		v.setText(DateUtil.formatDate(timeCalendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter updates the selection state in CheckList; on save, setTreatRecord uses only
		// the first checked position.
		gridAdapter.changeState(position);
	}

	/**
	 * Resets every toggle to gray, transparent and clickable, then highlights toggle i in blue and
	 * makes it unclickable. i must be 0 or 1.
	 */
	private void setCurrentItem(int i) {
		TextView view;
		for (int j = 0; j < itemViews.size(); j++) {
			view = itemViews.get(j);
			view.setClickable(true);
			view.setTextColor(getResources().getColor(R.color.text_gray));
			view.setSelected(false);
			view.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		view = itemViews.get(i);
		view.setBackgroundColor(getResources().getColor(R.color.blue));
		view.setClickable(false);
		view.setTextColor(getResources().getColor(R.color.white));
		view.setSelected(true);
	}
}
