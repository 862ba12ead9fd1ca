/*
 * Lets the user view and edit one treatment record for the treType and recordDate passed through
 * newFragment: a date and time, one of eight plan options in a grid, an egg count and an embryo
 * count. initData reads the arguments, builds the option labels with a parallel list of check
 * flags, and requests the stored record. onSuccess fills the views through initViewData, or keeps
 * a blank TreatmentEntity when no record exists. Saving sends values only when they differ from
 * that cached entity, and a successful save writes them back into it. The picker dialogs report
 * through onDialogBtnLeft and onDialogBtnRight.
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class RecordAddTreatCuvetteFragment extends AppBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IPickerDialogListener {

    private String treType;
    private String recordDate;
    private String actionBarTitle;
    /**
     * The option labels and their check flags share indices. The selected plan is sent as its
     * index plus one, so reordering these labels changes which stored plan each entry stands for.
     */
    private Vector<String> textList = new Vector<String>();
    private Vector<Boolean> CheckList = new Vector<Boolean>();

    private Button btnTime;
    private Button btnEggCount;
    private Button btnEmbryoCount;
    private MainActionBar actionBar;
    private MyGridView gridView;

    private GridTextAdapter gridAdapter;

    AppBaseFragment currentFragment;
    FragmentTransaction ft;
    LayoutInflater inflater;
    /**
     * Hold the layout most recently inflated for each dialog, so the button callbacks can read the
     * pickers in it.
     */
    private View viewTimePicker;
    private View viewNumberPicker;
    /**
     * Id of the count button that opened the number picker, so onDialogBtnRight knows which button
     * to update. Both count buttons share one dialog layout.
     */
    private int flagPickerBtn;
    /**
     * Copy of the record as last loaded or saved. It stays null until a successful load or save,
     * and setTreatRecord uses it to refuse unchanged submissions.
     */
    private TreatmentEntity treatmentEntity;

    /**
     * initData reads these arguments back with getArguments, so the fragment must be created here
     * or given a Bundle with the keys type, title and recordDate.
     */
    public static RecordAddTreatCuvetteFragment newFragment(String treType, String actionBarTitle, String recordDate) {
        RecordAddTreatCuvetteFragment myFragment = new RecordAddTreatCuvetteFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", treType);
        bundle.putString("title", actionBarTitle);
        bundle.putString("recordDate", recordDate);
        myFragment.setArguments(bundle);

        return myFragment;
    }

    @Override
    public int setViewId() {
        return R.layout.fragment_record_add_treat_cuvette;
    }

    @Override
    protected void initData() {
        treType = getArguments().getString("type");
        actionBarTitle = getArguments().getString("title");
        recordDate = getArguments().getString("recordDate");

        textList.add("超长方案");
        textList.add("长方案");
        textList.add("短方案");
        textList.add("微刺激方案");
        textList.add("黄体期促排");
        textList.add("拮抗剂方案");
        textList.add("自然周期");
        textList.add("我不清楚");

        // One false flag per label, so no plan is selected until a stored record or a tap sets
        // one.
        for (int i = 0; i < textList.size(); i++) {
            CheckList.add(false);
        }

        // Starts loading the stored record. The reply arrives in onSuccess, which fills the views
        // that initView creates.
        getTreatRecord();
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        btnTime = (Button) mLayout.findViewById(R.id.btn_add_record_cuvette_time);
        btnTime.setOnClickListener(this);

        gridView = (MyGridView) mLayout.findViewById(R.id.gv_add_record_cuvette_plan);
        // The adapter is given the same label and flag vectors that setTreatRecord later scans for
        // the chosen plan.
        gridAdapter = new GridTextAdapter("blue", false, textList, CheckList);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        btnEggCount = (Button) mLayout.findViewById(R.id.btn_add_record_cuvette_eggCount);
        btnEggCount.setOnClickListener(this);
        btnEmbryoCount = (Button) mLayout.findViewById(R.id.btn_add_record_cuvette_embryoCount);
        btnEmbryoCount.setOnClickListener(this);
        mLayout.findViewById(R.id.btn_add_record_cuvette_save).setOnClickListener(this);
    }

    /**
     * Copies the loaded entity into the buttons and marks its plan in the grid. It is called only
     * from onSuccess after a successful load.
     */
    private void initViewData() {
        btnTime.setText(treatmentEntity.getTreDate());
        btnEggCount.setText(treatmentEntity.getEggCount());
        btnEmbryoCount.setText(treatmentEntity.getEmbryoCount());

        String trePlan = treatmentEntity.getTrePlan();
        if (!CheckUtil.IsEmpty(trePlan)) {
            // trePlan is stored one-based, so "3" selects index 2, the third label. A value that
            // is not a number, or that falls outside 1 to 8, throws.
            int index = Integer.parseInt(trePlan) - 1;
            CheckList.setElementAt(true, index);
            // Records the restored index in the adapter's lastPosition along with setting the
            // flag, before the grid is redrawn.
            gridAdapter.lastPosition = index;
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_record_cuvette_time:
                setTimePickerDialog();
                break;
            case R.id.btn_add_record_cuvette_eggCount:
                flagPickerBtn = R.id.btn_add_record_cuvette_eggCount;
                // The picker limits both counts to 1 through 20.
                setNumberPickerDialog(1, 20);
                break;
            case R.id.btn_add_record_cuvette_embryoCount:
                flagPickerBtn = R.id.btn_add_record_cuvette_embryoCount;
                setNumberPickerDialog(1, 20);
                break;
            case R.id.btn_add_record_cuvette_save:
                setTreatRecord();
                break;
        }
    }

    /**
     * Without a network, the user is sent to network setup and nothing is requested. Otherwise the
     * request is tagged GET_TREAT_RECORD so onSuccess can route the reply.
     */
    private void getTreatRecord() {
        if (!NetStatusUtil.isNetValid(getApplicationContext())) {
            NetStatusUtil.setUpNetWork(getActivity());
        } else {
            Integer tag = CommandID.GET_TREAT_RECORD;
            HashMap<String, Object> params;
            params = new HashMap<String, Object>();
            params.put("token", App.token);
            params.put("memId", App.userId);
            params.put("recordDate", recordDate);
            params.put("treType", treType);
            params.put("memFlag", "0");
            Request request = new Request(tag, params);
            go(CommandID.GET_TREAT_RECORD, request, true, R.string.loading, false, false);
        }
    }


    private void setTreatRecord() {
        String treDate = btnTime.getText().toString();
        String eggCount = btnEggCount.getText().toString();
        String embryoCount = btnEmbryoCount.getText().toString();
        String trePlan = "";
        // The first checked flag decides the plan, which is sent one-based. If no flag is checked,
        // trePlan stays empty.
        for (int i = 0; i < CheckList.size(); i++) {
            if (CheckList.get(i)) {
                trePlan = (i + 1) + "";
                break;
            }
        }
        // Only the date is required here; the plan and the counts are not checked.
        if (CheckUtil.IsEmpty(treDate)) {
            CustomToast.showToast("请输入时间！");
        } else if (treatmentEntity != null
                && treDate.equals(treatmentEntity.getTreDate())
                && trePlan.equals(treatmentEntity.getTrePlan())
                && eggCount.equals(treatmentEntity.getEggCount())
                && embryoCount.equals(treatmentEntity.getEmbryoCount())
                ) {
            // Reached only when a record is cached and all four values match it. With no cached
            // entity, any non-empty date is submitted.
            CustomToast.showToast("请修改后再提交！");
        } else {

            if (!NetStatusUtil.isNetValid(getApplicationContext())) {
                NetStatusUtil.setUpNetWork(getActivity());
            } else {
                Integer tag = CommandID.SET_TREAT_RECORD;
                HashMap<String, Object> params;
                params = new HashMap<String, Object>();
                params.put("token", App.token);
                params.put("memId", App.userId);
                params.put("recordDate", recordDate);
                params.put("treType", treType);
                params.put("treDate", treDate);
                // This screen collects no values for treResult, planDesc or embryoType, so they
                // are sent as null.
                params.put("treResult", null);
                params.put("trePlan", trePlan);
                params.put("planDesc", null);
                params.put("eggCount", eggCount);
                params.put("embryoCount", embryoCount);
                params.put("embryoType", null);
                params.put("memFlag", "0");
                Request request = new Request(tag, params);
                go(CommandID.SET_TREAT_RECORD, request, true, R.string.loading, false, false);
            }
        }

    }

    @Override
    public Object onSuccess(Response response) {
        // The tag given to go() comes back on the response and is parsed from its string form to
        // choose the branch.
        switch (Integer.parseInt(response.getTag().toString())) {
            case CommandID.GET_TREAT_RECORD: {
                TreatRecordBean bean = (TreatRecordBean) response.getData();
                if (!CheckUtil.IsEmpty(bean)) {
                    String code = bean.getCode();
                    String info = bean.getInfo();
                    treatmentEntity = bean.getTreatmentEntity();
                    // The server's info message is shown whatever the code. Code 200 is success,
                    // 202 sends the user to log in again, and any other code only shows the
                    // message.
                    CustomToast.showToast(info);
                    if ("200".equals(code)) {
                        if (!CheckUtil.IsEmpty(treatmentEntity)) {
                            initViewData();
                        } else {
                            // A blank entity marks that loading finished with no stored record,
                            // and setTreatRecord then compares edits against its getters.
                            treatmentEntity = new TreatmentEntity();
                        }
                    } else if ("202".equals(code)) {
                        App.getInstance().loginAgain(getActivity());
                    }
                }
                break;
            }

            case CommandID.SET_TREAT_RECORD: {
                SetBean setbean = (SetBean) response.getData();
                if (!CheckUtil.IsEmpty(setbean)) {
                    String code = setbean.getCode();
                    String info = setbean.getInfo();
                    CustomToast.showToast(info);
                    if ("200".equals(code)) {
                        // The views are read again when the reply arrives and the values are
                        // rebuilt the same way setTreatRecord did. They are then stored in the
                        // cache, so resubmitting the same values is refused.
                        String treDate = btnTime.getText().toString();
                        String eggCount = btnEggCount.getText().toString();
                        String embryoCount = btnEmbryoCount.getText().toString();
                        String trePlan = "";
                        for (int i = 0; i < CheckList.size(); i++) {
                            if (CheckList.get(i)) {
                                trePlan = (i + 1) + "";
                                break;
                            }
                        }
                        if (treatmentEntity == null) {
                            treatmentEntity = new TreatmentEntity();
                        }
                        treatmentEntity.setTreDate(treDate);
                        treatmentEntity.setEggCount(eggCount);
                        treatmentEntity.setEmbryoCount(embryoCount);
                        treatmentEntity.setTrePlan(trePlan);
                    } else if ("202".equals(code)) {
                        App.getInstance().loginAgain(getActivity());
                    }
                }
                break;
            }
        }
        return super.onSuccess(response);
    }

    private void setTimePickerDialog() {
        // A fresh layout is inflated for each dialog and kept in viewTimePicker, because setTime
        // reads the pickers from it after the left button is pressed.
        viewTimePicker = inflater.inflate(R.layout.layout_picker_custom_date_and_time, null);
        PickerDialog pickerDialog = new PickerDialog(getActivity(), R.style.picker, PickerDialog.DialogType.TYPE_LEFT, this);
        pickerDialog.setCustomView(viewTimePicker);
        // Only the left button gets a label, matching onDialogBtnLeft, which applies the time.
        pickerDialog.setBtnString("提交", "");
        pickerDialog.setCancelable(true);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();
    }

    private void setNumberPickerDialog(int minValue, int maxValue) {
        viewNumberPicker = inflater.inflate(R.layout.layout_picker_custom_number, null);
        NumberPicker numberPicker = (NumberPicker) viewNumberPicker.findViewById(R.id.np_custom_number);
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        PickerDialog pickerDialog = new PickerDialog(getActivity(), R.style.picker, PickerDialog.DialogType.TYPE_RIGHT, this);
        pickerDialog.setCustomView(viewNumberPicker);
        // Only the right button is labelled. Its press goes to onDialogBtnRight, which reads
        // viewNumberPicker.
        pickerDialog.setBtnString("", "提交");
        pickerDialog.setCancelable(true);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();
    }

    @Override
    public void onDialogBtnRight() {
        switch (flagPickerBtn) {
            case R.id.btn_add_record_cuvette_eggCount:
                // An empty unit leaves just the number, such as "7", which setTreatRecord sends
                // unchanged as the count.
                setNumberValue(btnEggCount, "");
                break;
            case R.id.btn_add_record_cuvette_embryoCount:
                setNumberValue(btnEmbryoCount, "");
                break;
        }
    }

    @Override
    public void onDialogBtnLeft() {
        setTime(btnTime);
    }

    private void setNumberValue(TextView v, String unit) {
        NumberPicker numberPicker = (NumberPicker) viewNumberPicker.findViewById(R.id.np_custom_number);
        int value = numberPicker.getValue();
        v.setText(value + unit);
    }

    private void setTime(Button v) {
        // Reads the pickers from the last inflated time dialog, so this must follow
        // setTimePickerDialog.
        DatePicker datePicker = (DatePicker) viewTimePicker.findViewById(R.id.dp_custom_all_date);
        TimePicker timePicker = (TimePicker) viewTimePicker.findViewById(R.id.dp_custom_all_time);

        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.set(Calendar.YEAR, datePicker.getYear());
        timeCalendar.set(Calendar.MONTH, datePicker.getMonth());
        timeCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());

        timeCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
        timeCalendar.set(Calendar.MINUTE, timePicker.getMinute());
        // Seconds are zeroed so the text always ends in :00. Milliseconds are left as they are,
        // but the pattern does not show them.
        timeCalendar.set(Calendar.SECOND, 0);
        v.setText(DateUtil.formatDate(timeCalendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setTreatRecord later takes the first true flag in CheckList as the plan, so the
        // selection made here must be reflected there.
        gridAdapter.changeState(position);
    }

}
