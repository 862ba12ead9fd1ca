/*
 * Runs a three-page setup form that collects birthday, pregnancy state, life phase and menstrual
 * data, then submits them together with profile fields already held in preferences. initView wires
 * the pages, and onClick either moves between pages or opens a picker dialog, first recording in
 * flagPickerBtn which row opened it. When a dialog button is pressed, onDialogBtnLeft or
 * onDialogBtnRight branches on that flag and reads values from viewCustonPicker into the matching
 * TextView. setInfo sends the request, and onSuccess stores the choices locally and opens
 * MainActivity once the server answers with code 200.
 */
package com.seldarix.care.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.DateUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.IPickerDialogListener;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.PickerDialog;
import com.seldarix.care.widget.picker.DatePicker;
import com.seldarix.care.widget.picker.NumberPicker;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the click listener both for its own pages and for views inside the picker
 * dialogs, and it is the dialog button listener, so every interaction arrives at onClick or one of
 * the onDialogBtn callbacks.
 */
public class InitInfoActivity extends AppBaseActivity implements
		View.OnClickListener, IPickerDialogListener {

	private MainActionBar actionBar;

	/**
	 * llAll_1 to llAll_3 are the three pages, shown one at a time. llMenstDays_0 and llMenstDays_1
	 * live inside the days dialog and stay null until setMenstDaysPickerDialog has run.
	 */
	private LinearLayout llAll_1, llAll_2, llAll_3, llMenstDays_0, llMenstDays_1;
	private TextView tvBirthday, tvFirstMenst, tvDays, tvCycle;

	private TextView isPregnency0, isPregnency1, memPhase_0, memPhase_1,
			isLaw_0, isLaw_1, isMenst_0, isMenst_1;

	/**
	 * Each list is an option group indexed by its selection flag, so flag 0 or 1 picks the first
	 * or second view. isMenstDaysViews is rebuilt every time the days dialog opens.
	 */
	private List<TextView> isPregnencyViews, memPhaseViews, isCycleViews,
			isMenstDaysViews;

	private int isPregnency = 0; // 是否已怀孕(0,否;  1,是)
	/**
	 * This is an index into memPhaseViews. It is sent and stored as memPhase + 1, so index 0
	 * becomes "1".
	 */
	private int memPhase = 0; // 所处阶段
	private int isCycle = 0; // 周期是否规律(0,规律;    1,不规律)
	private int isMenst = 0; // 经期天数是否是规律(0,规律;    1,不规律)

	/**
	 * Holds the id of the row that opened the latest dialog. The dialog callbacks depend on it to
	 * decide which TextView receives the picked value.
	 */
	private int flagPickerBtn;

	LayoutInflater inflater;
	/**
	 * Holds the content of the most recently opened picker. The get* helpers look up their pickers
	 * inside it, so they only work for the dialog that was opened last.
	 */
	private View viewCustonPicker;

	@Override
	public int setViewId() {
		return R.layout.activity_init_info;
	}

	@Override
	public void initData() {
		// The picker dialog methods inflate their content through this inflater, so it must be set
		// before any of them run.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void initView() {
		/**************************** init_actionbar ******************************************************************** **/
		actionBar = (MainActionBar) findViewById(R.id.actionbar_init_info);
		actionBar.setLeftGone();
		actionBar.setRightGone();
		actionBar.setTitle("基本资料");
		actionBar.setActionBarOnClickListener(this);

		/******************************* layout_1  *********************************************************************/
		llAll_1 = (LinearLayout) findViewById(R.id.init_info_all_1);

		findViewById(R.id.ll_init_birthday).setOnClickListener(this);
		findViewById(R.id.btn_init_submit_1).setOnClickListener(this);
		tvBirthday = (TextView) findViewById(R.id.tv_init_birthday);

		isPregnency0 = (TextView) findViewById(R.id.tv_init_is_pregnency_0);
		isPregnency0.setOnClickListener(this);
		isPregnency1 = (TextView) findViewById(R.id.tv_init_is_pregnency_1);
		isPregnency1.setOnClickListener(this);

		isPregnencyViews = new ArrayList<TextView>();
		isPregnencyViews.add(isPregnency0);
		isPregnencyViews.add(isPregnency1);

		// isPregnency starts at 0, so the first option is highlighted when the page opens.
		setCurrentItem(isPregnencyViews, isPregnency);
		/******************************* layout_2 *********************************************************************/
		llAll_2 = (LinearLayout) findViewById(R.id.init_info_all_2);
		findViewById(R.id.btn_init_submit_2).setOnClickListener(this);

		memPhase_0 = (TextView) findViewById(R.id.tv_init_mem_phase_0);
		memPhase_0.setOnClickListener(this);
		memPhase_1 = (TextView) findViewById(R.id.tv_init_mem_phase_1);
		memPhase_1.setOnClickListener(this);

		memPhaseViews = new ArrayList<TextView>();
		memPhaseViews.add(memPhase_0);
		memPhaseViews.add(memPhase_1);

		setRadioItem(isPregnency);
		/******************************* layout_3 *********************************************************************/
		llAll_3 = (LinearLayout) findViewById(R.id.init_info_all_3);
		findViewById(R.id.ll_init_days).setOnClickListener(this);
		tvDays = (TextView) findViewById(R.id.tv_init_days);
		findViewById(R.id.ll_init_cycle).setOnClickListener(this);
		tvCycle = (TextView) findViewById(R.id.tv_init_cycle);
		findViewById(R.id.ll_init_firstmenst).setOnClickListener(this);
		tvFirstMenst = (TextView) findViewById(R.id.tv_init_firstmenst);
		findViewById(R.id.btn_init_submit_3).setOnClickListener(this);

		isLaw_0 = (TextView) findViewById(R.id.tv_init_is_law_0);
		isLaw_0.setOnClickListener(this);
		isLaw_1 = (TextView) findViewById(R.id.tv_init_is_law_1);
		isLaw_1.setOnClickListener(this);

		isCycleViews = new ArrayList<TextView>();
		isCycleViews.add(isLaw_0);
		isCycleViews.add(isLaw_1);

		// The cycle starts out marked regular, which makes the cycle row open the single-number
		// picker.
		setCurrentItem(isCycleViews, isCycle);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		/****************** layout 1 ***********************************************************************************************/
		case R.id.ll_init_birthday:
			// 选择生日
			flagPickerBtn = R.id.ll_init_birthday;
			// The birthday row and the first-period row share one date dialog. flagPickerBtn
			// decides which TextView onDialogBtnRight fills.
			setDatePickerDialog();
			break;

		case R.id.tv_init_is_pregnency_0:
			// 未怀孕
			isPregnency = 0;
			setCurrentItem(isPregnencyViews, isPregnency);
			break;

		case R.id.tv_init_is_pregnency_1:
			// 已怀孕
			isPregnency = 1;
			setCurrentItem(isPregnencyViews, isPregnency);
			break;

		case R.id.btn_init_submit_1:
			// 下一页
			String memBday = tvBirthday.getText().toString();

			// Only the birthday is checked here, because the pregnancy choice always has a value.
			if (CheckUtil.IsEmpty(memBday)) {
				CustomToast.showToast("请设置您的生日!");
				return;
			}

			// Pages are switched by visibility alone. The earlier page's views keep their values.
			llAll_1.setVisibility(View.GONE);
			llAll_2.setVisibility(View.VISIBLE);
			actionBar.setTitle("所处阶段");
			break;

		/**************** layout 2 *******************************************************************************/
		case R.id.tv_init_mem_phase_0:
			memPhase = 0;
			setRadioItem(memPhase);
			break;

		case R.id.tv_init_mem_phase_1:
			memPhase = 1;
			setRadioItem(memPhase);
			break;

		case R.id.btn_init_submit_2:
			// 下一页
			llAll_2.setVisibility(View.GONE);
			llAll_3.setVisibility(View.VISIBLE);
			actionBar.setTitle("生理资料");
			break;

		/***************** layout 3 *********************************************************************************************/
		case R.id.ll_init_days:
			// 选择经期天数
			flagPickerBtn = R.id.ll_init_days;
			setMenstDaysPickerDialog();
			break;

		case R.id.tv_init_is_law_0:
			// 周期规律
			isCycle = 0;
			setCurrentItem(isCycleViews, isCycle);
			// The cycle text is cleared whenever regularity changes, because a regular cycle holds
			// one number such as "28" and an irregular one holds a range such as "25-30". Clearing
			// it forces a new pick in the matching format, and submit refuses while it is empty.
			tvCycle.setText("");
			break;

		case R.id.tv_init_is_law_1:
			// 周期不规律
			isCycle = 1;
			setCurrentItem(isCycleViews, isCycle);
			// Same reset as for the regular case, so a stale single value cannot be submitted as
			// an irregular cycle.
			tvCycle.setText("");
			break;

		case R.id.ll_init_cycle:
			// 选择经期周期
			flagPickerBtn = R.id.ll_init_cycle;
			// The picker type follows isCycle: one wheel for a regular cycle, two wheels for a
			// range.
			if (isCycle == 0) {
				setNumberPickerDialog();
			} else {
				setNumbersPickerDialog();
			}
			break;

		case R.id.ll_init_firstmenst:
			// 首次月经时间
			flagPickerBtn = R.id.ll_init_firstmenst;
			setDatePickerDialog();
			break;

		case R.id.btn_init_submit_3:
			// 提交
			if (CheckUtil.IsEmpty(tvDays.getText().toString())
					|| CheckUtil.IsEmpty(tvCycle.getText().toString())
					|| CheckUtil.IsEmpty(tvFirstMenst.getText().toString())) {
				CustomToast.showToast("请完善生理资料!");
			} else {
				setInfo();
			}
			break;
			
		/************************** custom daysDialog ***************************************************************************/
		case R.id.tv_mensdays_is_law_0:
			// 经期天数规律
			isMenst = 0;
			// These two cases come from views inside the days dialog, which
			// setMenstDaysPickerDialog registers with this listener. Each case toggles which days
			// panel is visible.
			setCurrentItem(isMenstDaysViews, isMenst);
			llMenstDays_0.setVisibility(View.VISIBLE);
			llMenstDays_1.setVisibility(View.GONE);
			break;

		case R.id.tv_mensdays_is_law_1:
			// 经期天数不规律
			isMenst = 1;
			setCurrentItem(isMenstDaysViews, isMenst);
			llMenstDays_1.setVisibility(View.VISIBLE);
			llMenstDays_0.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}

	/**
	 * 请求基本资料设置
	 */
	private void setInfo() {
		// Nickname, sex, pre-date, province, city and county come from the "sp_user" preferences.
		// The remaining values come from this form.
		String memNickName = spGetStringData("memNickName");
		String memSex = spGetStringData("memSex");
		String memBday = tvBirthday.getText().toString();
		String memPreDate = spGetStringData("memPreDate");
		String memPri = spGetStringData("memPri");
		String memCity = spGetStringData("memCity");
		String memCuntry = spGetStringData("memCounty");
		String firstMenst = tvFirstMenst.getText().toString();
		// The flag is inverted from isCycle. A regular cycle (isCycle 0) is sent as isLaw "1", and
		// an irregular one as "0".
		String isLawFlag = (isCycle == 0) ? "1" : "0";
		String menstCycle = tvCycle.getText().toString();
		String menstDays = tvDays.getText().toString();

		// Without a network the setup screen is opened and nothing is sent, so the user has to
		// press submit again afterwards.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {

			Integer tag = CommandID.SET_SELF_INFO;

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("memNickName", memNickName);
			params.put("memSex", memSex);
			params.put("memBday", memBday);
			params.put("memPreDate", memPreDate);
			params.put("memPri", memPri);
			params.put("memCity", memCity);
			params.put("memCounty", memCuntry);
			// Java evaluates this left to right, so the integers are added before the string is
			// appended. memPhase 1 gives "2", not "11".
			params.put("memPhase", memPhase + 1 + "");
			params.put("isPregnency", isPregnency + "");
			params.put("firstMenst", firstMenst);
			params.put("isLaw", isLawFlag);
			params.put("menstCycle", menstCycle);
			params.put("menstDays", menstDays);
			params.put("corpusLuteum", "14");
			params.put("memFlag", "0");

			Request request = new Request(tag, params);
			// The reply is delivered to onSuccess under the tag CommandID.SET_SELF_INFO.
			go(CommandID.SET_SELF_INFO, request,
					true, R.string.loading, false, false);
		}
	}

	@Override
	public Object onSuccess(Response response) {
		// The tag is converted to a string and parsed back to an int so the switch can match it
		// against the command ids.
		switch (Integer.parseInt(response.getTag().toString())) {

		case CommandID.SET_SELF_INFO:
			// 基本资料设置
			SetBean setbean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(setbean)) {
				String code = setbean.getCode();
				String info = setbean.getInfo();
				CustomToast.showToast(info);
				// The server's info text is shown whatever the code is. Only "200" stores the data
				// and moves on; any other code calls loginAgain.
				if ("200".equals(code)) {
					spSetStringData("isPregnency", isPregnency + "");
					// This is stored in the same +1 form that was sent, so index 0 is saved as
					// "1".
					spSetStringData("memPhase", memPhase + 1 + "");
					spSetStringData("firstMenst", tvFirstMenst.getText().toString());
					// The cycle text is saved as shown on screen, either a single number such as
					// "28" or a range such as "25-30".
					SharePreferenceUtil.saveCycleTime(getApp(), tvCycle.getText().toString());
					
					startActivity(new Intent(InitInfoActivity.this, MainActivity.class));
				} else {
					App.getInstance().loginAgain(this);
				}
			}
			break;
		default:
			break;
		}
		return super.onSuccess(response);
	}

	/**
	 * 设置日期选择器
	 */
	private void setDatePickerDialog() {
		// Every open inflates new content and replaces viewCustonPicker, which discards any
		// earlier picker.
		viewCustonPicker = inflater.inflate(R.layout.layout_picker_custom_date,
				null);
		// A TYPE_RIGHT dialog puts its submit label on the right, so the date is read in
		// onDialogBtnRight.
		PickerDialog pickerDialog = new PickerDialog(this, R.style.picker,
				PickerDialog.DialogType.TYPE_RIGHT, this);
		pickerDialog.setCustomView(viewCustonPicker);
		pickerDialog.setBtnString("", "提交");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	/**
	 * 设置单数字选择器
	 */
	private void setNumberPickerDialog() {
		// 设置单数字选择器
		viewCustonPicker = inflater.inflate(
				R.layout.layout_picker_custom_number, null);
		NumberPicker numberPicker = (NumberPicker) viewCustonPicker
				.findViewById(R.id.np_custom_number);
		// The cycle length can be 20 to 40 and starts at 28.
		numberPicker.setMinValue(20);
		numberPicker.setMaxValue(40);
		numberPicker.setValue(28);

		PickerDialog pickerDialog = new PickerDialog(this, R.style.picker,
				PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewCustonPicker);
		pickerDialog.setBtnString("提交", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	private void setNumbersPickerDialog() {

		// 设置连续数字选择器
		viewCustonPicker = inflater.inflate(
				R.layout.layout_picker_custom_number_t, null);

		// Both wheels cover 20 to 40. Their defaults, 25 and 30, already form a valid range in
		// which the first value is smaller.
		NumberPicker numberPicker1 = (NumberPicker) viewCustonPicker
				.findViewById(R.id.np_custom_number_t_1);
		numberPicker1.setMinValue(20);
		numberPicker1.setMaxValue(40);
		numberPicker1.setValue(25);

		NumberPicker numberPicker2 = (NumberPicker) viewCustonPicker
				.findViewById(R.id.np_custom_number_t_2);
		numberPicker2.setMinValue(20);
		numberPicker2.setMaxValue(40);
		numberPicker2.setValue(30);

		PickerDialog pickerDialog = new PickerDialog(this,
				R.style.picker, PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewCustonPicker);
		pickerDialog.setBtnString("提交", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}
	
	private void setMenstDaysPickerDialog() {
		// 设置经期天数选择器
		viewCustonPicker = inflater.inflate(
				R.layout.layout_picker_custom_menstdays, null);
		
		// Taps on these dialog views reach the tv_mensdays_is_law cases in onClick.
		isMenst_0 = (TextView) viewCustonPicker.findViewById(R.id.tv_mensdays_is_law_0);
		isMenst_0.setOnClickListener(this);
		isMenst_1 = (TextView) viewCustonPicker.findViewById(R.id.tv_mensdays_is_law_1);
		isMenst_1.setOnClickListener(this);
		
		isMenstDaysViews = new ArrayList<TextView>();
		isMenstDaysViews.add(isMenst_0);
		isMenstDaysViews.add(isMenst_1);
		// The earlier regular or irregular choice is highlighted again on reopen, because isMenst
		// keeps its value between dialogs.
		setCurrentItem(isMenstDaysViews, isMenst);
		
		llMenstDays_0 = (LinearLayout) viewCustonPicker.findViewById(R.id.ll_mensdays_days_0);
		llMenstDays_1 = (LinearLayout) viewCustonPicker.findViewById(R.id.ll_mensdays_days_1);
		
		PickerDialog pickerDialog = new PickerDialog(this, R.style.picker,
				PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewCustonPicker);
		pickerDialog.setBtnString("提交", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	/**
	 * 设置选择器控件背景
	 */
	private void setCurrentItem(List<TextView> views, int flag) {
		
		// Every option is first reset to unselected and clickable, then the one at flag is
		// highlighted and made unclickable so it cannot be tapped again. flag must lie between 0
		// and views.size() - 1, or get throws.
		for (int i = 0; i < views.size(); i++) {
			TextView itemClick = views.get(i);
			itemClick.setClickable(true);
			itemClick.setTextColor(getResources().getColor(R.color.text_gray));
			itemClick.setSelected(false);
			itemClick.setBackgroundColor(getResources().getColor(R.color.transparent));
		}

		TextView itemClick = views.get(flag);
		itemClick.setBackgroundColor(getResources().getColor(R.color.blue));
		itemClick.setClickable(false);
		itemClick.setTextColor(getResources().getColor(R.color.white));
		itemClick.setSelected(true);
	}

	/**
	 * 设置RadioButton
	 * 
	 * @param flag
	 */
	private void setRadioItem(int flag) {
		// Works like setCurrentItem but sets no colors. Only the selected and clickable states
		// change here.
		for (int i = 0; i < memPhaseViews.size(); i++) {
			TextView radioBt = memPhaseViews.get(i);
			// 把所有RadioButton恢复为默认效果
			radioBt.setClickable(true);
			radioBt.setSelected(false);
		}
		TextView radioBt = memPhaseViews.get(flag);
		radioBt.setClickable(false);
		radioBt.setSelected(true);
	}

	/**
	 * 选择器提交监听
	 */
	@Override
	public void onDialogBtnRight() {
		// Only the date dialogs use the right-hand button, so only the birthday and first-period
		// flags are handled.
		switch (flagPickerBtn) {
		case R.id.ll_init_birthday:
			getDate(tvBirthday);
			break;
		case R.id.ll_init_firstmenst:
			getDate(tvFirstMenst);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择器左侧提交按钮监听
	 */
	@Override
	public void onDialogBtnLeft() {
		switch (flagPickerBtn) {
		case R.id.ll_init_days:
			// No picker value is read for the days row. The text is fixed at "5" for regular days
			// and "3-7" for irregular ones.
			if (isMenst == 0) {
				tvDays.setText("5");
			} else {
				tvDays.setText("3-7");
			}
			break;
		case R.id.ll_init_cycle:
			if (isCycle == 0) {
				// A regular cycle reads the single wheel, and an irregular one reads both wheels
				// joined with "-".
				getNumberValues(tvCycle);
			} else {
				getNumbersValue(tvCycle, "-");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取选择器日期
	 */
	private void getDate(TextView v) {
		DatePicker datePicker = (DatePicker) viewCustonPicker
				.findViewById(R.id.dp_custom_date);
		// The calendar starts at the current time, and only year, month and day are overwritten.
		// The picker's month is passed straight to Calendar.MONTH, which counts from 0, so year
		// 1990, month 4, day 3 formats as "1990-05-03".
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.set(Calendar.YEAR, datePicker.getYear());
		timeCalendar.set(Calendar.MONTH, datePicker.getMonth());
		timeCalendar.set(Calendar.DATE, datePicker.getDay());
		String formatDate = DateUtil.formatDate(timeCalendar.getTime(),
				"yyyy-MM-dd");
		v.setText(formatDate);
	}

	/**
	 * 获取单个数字选择器
	 */
	private void getNumberValues(TextView v) {
		NumberPicker npCustomNumber = (NumberPicker) viewCustonPicker
				.findViewById(R.id.np_custom_number);
		// Writes the wheel's value as plain text. For example, 28 becomes "28".
		int values = npCustomNumber.getValue();
		v.setText(values + "");
	}

	/**
	 * 获取多个连续的数字
	 */
	private void getNumbersValue(TextView v, String symbols) {
		NumberPicker npCustomNumberT1 = (NumberPicker) viewCustonPicker
				.findViewById(R.id.np_custom_number_t_1);
		NumberPicker npCustomNumberT2 = (NumberPicker) viewCustonPicker
				.findViewById(R.id.np_custom_number_t_2);
		int value1 = npCustomNumberT1.getValue();
		int value2 = npCustomNumberT2.getValue();
		// A range is rejected unless the first value is smaller. For example, 30 and 25, or 28 and
		// 28, show a toast and leave the text unchanged.
		if (value1 >= value2) {
			CustomToast.showToast("您当前周期为不规律,请选择正确周期范围!");
			return;
		}
		// With value1 25, value2 30 and symbols "-", the text becomes "25-30".
		v.setText(value1 + symbols + value2);
	}

	/**
	 * 保存字符串数据
	 */
	private void spSetStringData(String key, String value) {
		// Every key this activity writes goes into the "sp_user" preferences, the same store that
		// setInfo reads from.
		SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
				"sp_user", key, value);
	}

	/**
	 * 获取字符串数据
	 */
	private String spGetStringData(String key) {
		// Reads a key from the "sp_user" preferences and casts the result to String.
		return (String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"sp_user", key, 0);
	}

}
