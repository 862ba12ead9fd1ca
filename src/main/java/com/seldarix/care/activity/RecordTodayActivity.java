/*
 * Screen for viewing and editing one day's health record: body temperature, two toggles, blood,
 * test-paper and B sections with measurements, symptom and mood grids, free text, and up to three
 * photos per section. initData builds the option lists and their parallel check vectors, initView
 * wires views and adapters and then asks the server for the day's record, and onSuccess feeds that
 * reply into initViewData to fill the form. Picker dialogs share flagPickerBtn so that one confirm
 * callback knows which field to write. Saving reads the view text and check vectors into request
 * parameters. Photos are written to a local JPEG, stored through PictureDao and shown in
 * per-section grids, and deleting one goes through the server whenever the picture has a server
 * id.
 */
package com.seldarix.care.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.adapter.GridImageAdapter;
import com.seldarix.care.adapter.GridPhotoAdapter;
import com.seldarix.care.adapter.GridTextAdapter;
import com.seldarix.care.adapter.ImageBannerAdapter;
import com.seldarix.care.bean.BloodPath;
import com.seldarix.care.bean.Bpath;
import com.seldarix.care.bean.DayRecordBean;
import com.seldarix.care.bean.DayRecordEntity;
import com.seldarix.care.bean.PaperPath;
import com.seldarix.care.bean.PictureBean;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.dao.PictureDao;
import com.seldarix.care.fragment.AppBaseFragment;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.DateUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.view.MyGridView;
import com.seldarix.care.widget.CustomPopupWindow;
import com.seldarix.care.widget.IPickerDialogListener;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.PickerDialog;
import com.seldarix.care.widget.flow.CircleFlowIndicator;
import com.seldarix.care.widget.flow.ViewFlow;
import com.seldarix.care.widget.picker.NumberPicker;
import com.seldarix.care.widget.picker.TimePicker;

import framework.bean.Request;
import framework.bean.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * 本日记录页面
 * 
 */
public class RecordTodayActivity extends AppBaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		IPickerDialogListener, CustomPopupWindow.OnPopupListener {

	/**
	 * Set in initData and used by every picker dialog builder to inflate its layout, so no dialog
	 * can open before initData has run.
	 */
	LayoutInflater inflater;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private MainActionBar actionBar;

	/**
	 * The displayed text of these views is sent as-is on save, so the format written by the picker
	 * callbacks or by initViewData is the format the server receives.
	 */
	private TextView tvTemperature, tvLeft, tvRight, tvThickness;
	private ToggleButton toggleXXOO, toggleOvulate;
	/**
	 * The button labels themselves hold the chosen timestamps; setTime writes them and
	 * setDayRecord reads them back as bloodDate and recordDate.
	 */
	private Button btnTime, btnTimeBlood;
	private MyGridView gridViewPaper, gridViewMood, gridViewBody,
			photoBloodGridView, photoPaperGridView, photoBbGridView;
	private EditText etSupplement;
	private View expandBlood, expandTestpaper, expandB;
	private ImageView ivRowBlood, ivRowTestpaper, ivRowB;
	/**
	 * Each holds the most recently inflated picker layout, and the confirm callbacks read picker
	 * values from it, so the matching set...Dialog method must run before its callback.
	 * viewNumberPicker is shared by the thickness and temperature dialogs, which inflate different
	 * layouts; flagPickerBtn decides which ids are looked up.
	 */
	private View viewNumbersPicker, viewNumberPicker, viewTimePicker;

	private ViewFlow bannerViewFlow;
	private CircleFlowIndicator bannerFlowIndicator;
	/**
	 * Holds one drawable at present, so initBanner takes its single-image branch and hides the
	 * indicator.
	 */
	private ArrayList<Integer> imageUrlList = new ArrayList<Integer>();
	private Vector<String> textList = new Vector<String>();
	/**
	 * Each check vector gets one false per option in initData, so index i of a check vector
	 * matches option i of its list; the adapters are built on these vectors, and setDayRecord and
	 * initViewData read and write them by index.
	 */
	private Vector<Boolean> healthCheck = new Vector<Boolean>();
	private Vector<Integer> imageList = new Vector<Integer>();
	private Vector<Boolean> moodCheck = new Vector<Boolean>();
	private Vector<Integer> paperList = new Vector<Integer>();
	private Vector<Boolean> paperCheck = new Vector<Boolean>();

	/**
	 * View id of the field the open picker edits; onClick sets it just before showing a dialog,
	 * and onDialogBtnLeft or onDialogBtnRight switch on it when the user confirms.
	 */
	private int flagPickerBtn;
	private GridImageAdapter gridPaperAdapter, gridMoodAdapter;
	private GridTextAdapter gridBodyAdapter;
	private GridPhotoAdapter photoBloodAdapter, photoPaperAdapter,
			photoBbAdapter;
	/**
	 * isXXOO and isOvulate hold "" until the user changes the toggle or a record restores it.
	 */
	private String isXXOO = "", isOvulate = "", today;

	/**
	 * Record returned by the load request; initViewData reads every field from it.
	 */
	private DayRecordEntity dayRecordEntity;

	private LinearLayout layout_root;
	private CustomPopupWindow popupWindow;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * Output URI created in takePhoto before launching the camera; onActivityResult reads it
	 * because a capture with EXTRA_OUTPUT writes the image there.
	 */
	private Uri photoUri;
	/**
	 * Replaced with a new bean for every saved photo in handlePicture.
	 */
	private PictureBean pictureBean = new PictureBean();
	private PictureDao pictureDao;

	/**
	 * Section code of the photo being added: "9" for blood, "2" for test paper, "1" for B. It is
	 * set only when a photo button opens the popup, so handlePicture and the save reply both see
	 * the code of the last popup opened.
	 */
	private String picType;
	/**
	 * Server id of this day's record, empty until a load or save reply supplies one; handlePicture
	 * uses it to choose between saving the record first and marking the photo "ING".
	 */
	private String recordId;
	/**
	 * Per-section photo lists shown in the photo grids; onClick refuses a new photo once a list
	 * holds 3 entries.
	 */
	private List<PictureBean> bloodPicList = new ArrayList<PictureBean>();
	private List<PictureBean> paperPicList = new ArrayList<PictureBean>();
	private List<PictureBean> bPicList = new ArrayList<PictureBean>();

	@Override
	public int setViewId() {
		return R.layout.activity_record_today;
	}

	@Override
	public void initData() {
		pictureDao=new PictureDao();
		// Falls back to the current date in yyyy-MM-dd form when the caller passed no usable
		// "recordDate" extra, so every request and DAO query always has a day.
		today=getIntent().getExtras().getString("recordDate");
		if(CheckUtil.IsEmpty(today)){
			today = DateUtil.getCurrentDate("yyyy-MM-dd");
		}
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageUrlList.add(R.drawable.banner_1);

		paperList.add(R.drawable.record_paper_1);
		paperList.add(R.drawable.record_paper_2);
		paperList.add(R.drawable.record_paper_3);
		paperList.add(R.drawable.record_paper_4);
		paperList.add(R.drawable.record_paper_5);

		// One false per test-paper option so that paperCheck index i matches paperList index i.
		for (int i = 0; i < paperList.size(); i++) {
			paperCheck.add(false);
		}

		textList.add("劳累");
		textList.add("感冒");
		textList.add("腹痛");
		textList.add("乳房胀痛");
		textList.add("咖啡");
		textList.add("饮酒");
		textList.add("用药");
		textList.add("正常");
		// Eight symptom labels; setDayRecord sends their 1-based positions, so their order fixes
		// the numbers stored on the server.
		for (int i = 0; i < textList.size(); i++) {
			healthCheck.add(false);
		}

		imageList.add(R.drawable.record_mood_1);
		imageList.add(R.drawable.record_mood_2);
		imageList.add(R.drawable.record_mood_3);
		imageList.add(R.drawable.record_mood_4);
		imageList.add(R.drawable.record_mood_5);
		imageList.add(R.drawable.record_mood_6);
		// Six mood options, sent as the 1-based index of the checked one.
		for (int i = 0; i < imageList.size(); i++) {
			moodCheck.add(false);
		}
	}

	@Override
	public void initView() {

		/**
		 * 添加banner
		 */
		actionBar = (MainActionBar) this.findViewById(R.id.actionbar_record_today);
		actionBar.setTitle("本日记录");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightIcon(R.drawable.title_all_record);
		actionBar.setActionBarOnClickListener(this);

		bannerViewFlow = (ViewFlow) this.findViewById(R.id.banner_viewflow);
		bannerFlowIndicator = (CircleFlowIndicator) this
				.findViewById(R.id.banner_circleflowindicator);

		initBanner(imageUrlList);

		/*
		 * 体温
		 */
		findViewById(R.id.ll_record_today_item_temperature)
				.setOnClickListener(this);
		tvTemperature = (TextView) this
				.findViewById(R.id.tv_record_today_item_temperature);
		// Default shown before the record arrives; initViewData replaces it with the stored value
		// or the same default.
		tvTemperature.setText("36.1");

		/*
		 * X/X/O/O
		 */
		toggleXXOO = (ToggleButton) this
				.findViewById(R.id.tb_record_today_item_xxoo);
		toggleXXOO.setOnCheckedChangeListener(this);

		/*
		 * 血检信息
		 */
		findViewById(R.id.ll_record_today_item_blood).setOnClickListener(this);
		ivRowBlood = (ImageView) this
				.findViewById(R.id.iv_record_today_item_blood);
		expandBlood = this.findViewById(R.id.expand_record_today_item_blood);

		btnTimeBlood = (Button) this
				.findViewById(R.id.btn_record_today_item_time_blood);
		btnTimeBlood.setOnClickListener(this);
		
		/*
		 * 试纸信息
		 */
		findViewById(R.id.ll_record_today_item_testpaper).setOnClickListener(
				this);
		ivRowTestpaper = (ImageView) this
				.findViewById(R.id.iv_record_today_item_testpaper);
		expandTestpaper = this
				.findViewById(R.id.expand_record_today_item_testpaper);

		btnTime = (Button) this.findViewById(R.id.btn_record_today_item_time);
		btnTime.setOnClickListener(this);

		gridViewPaper = (MyGridView) this
				.findViewById(R.id.gv_record_today_item_paper);
		// The test-paper grid and the mood grid share GridImageAdapter, and both are read on save
		// as a single choice, the first checked index.
		gridPaperAdapter = new GridImageAdapter(false, paperList, paperCheck);
		gridViewPaper.setAdapter(gridPaperAdapter);
		gridViewPaper.setOnItemClickListener(this);

		/*
		 * b超信息
		 */
		findViewById(R.id.ll_record_today_item_b).setOnClickListener(this);
		ivRowB = (ImageView) this.findViewById(R.id.iv_record_today_item_b);
		expandB = this.findViewById(R.id.expand_record_today_item_b);

		findViewById(R.id.ll_record_today_item_left).setOnClickListener(this);
		tvLeft = (TextView) this.findViewById(R.id.tv_record_today_item_left);
		findViewById(R.id.ll_record_today_item_right).setOnClickListener(this);
		tvRight = (TextView) this.findViewById(R.id.tv_record_today_item_right);
		findViewById(R.id.ll_record_today_item_thickness).setOnClickListener(
				this);
		tvThickness = (TextView) this
				.findViewById(R.id.tv_record_today_item_thickness);
		toggleOvulate = (ToggleButton) this
				.findViewById(R.id.tb_record_today_item_ovulate);
		toggleOvulate.setOnCheckedChangeListener(this);

		gridViewBody = (MyGridView) this
				.findViewById(R.id.gv_record_today_item_body);
		gridBodyAdapter = new GridTextAdapter("blue", true, textList,
				healthCheck);

		gridViewBody.setAdapter(gridBodyAdapter);
		gridViewBody.setOnItemClickListener(this);

		gridViewMood = (MyGridView) this
				.findViewById(R.id.gv_record_today_item_mood);
		gridMoodAdapter = new GridImageAdapter(false, imageList, moodCheck);
		gridViewMood.setAdapter(gridMoodAdapter);

		gridViewMood.setOnItemClickListener(this);

		etSupplement = (EditText) this
				.findViewById(R.id.et_record_today_item_supplement);

		findViewById(R.id.btn_record_today_save).setOnClickListener(this);

		layout_root = (LinearLayout) findViewById(R.id.today_root_container);
		// One popup serves all three photo sections; picType, set before it is shown, tells its
		// result which section gets the picture.
		popupWindow = new CustomPopupWindow(this, this);

		findViewById(R.id.btn_record_today_item_photo_blood).setOnClickListener(this);
		findViewById(R.id.btn_record_today_item_photo_testpaper).setOnClickListener(this);
		findViewById(R.id.btn_record_today_item_photo_b).setOnClickListener(this);
		
		// Each photo grid gets its own click callback class, which binds that grid's list, adapter
		// and section code for deletePhoto.
		photoBloodGridView=(MyGridView)findViewById(R.id.gv_record_today_item_photo_blood);
		photoBloodAdapter=new GridPhotoAdapter(new BloodOnPhotoGridItemClick());
		photoBloodGridView.setAdapter(photoBloodAdapter);
		
		photoPaperGridView=(MyGridView)findViewById(R.id.gv_record_today_item_photo_testpaper);
		photoPaperAdapter=new GridPhotoAdapter(new PaperOnPhotoGridItemClick());
		photoPaperGridView.setAdapter(photoPaperAdapter);
		
		photoBbGridView=(MyGridView)findViewById(R.id.gv_record_today_item_photo_b);
		photoBbAdapter=new GridPhotoAdapter(new BbOnPhotoGridItemClick());
		photoBbGridView.setAdapter(photoBbAdapter);

		// Called last because the reply writes into the views and adapters created above.
		getDayRecord();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			finish();
			break;
		case R.id.acitionbar_right:
			// Opens the full record list as a web page built from the project base URL.
			Intent intent=new Intent(this,WebViewActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("title", "所有记录");
			bundle.putString("url", URLConstant.getProjectUrl() + "html/index1/case.html");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_record_today_item_temperature:
			// The flag must be set before the dialog opens, since the dialog's confirm callback
			// switches on it.
			flagPickerBtn = R.id.tv_record_today_item_temperature;
			setNumberPickerDialogT();
			break;
		case R.id.ll_record_today_item_blood:
			setVisibility(expandBlood, ivRowBlood);
			break;
		case R.id.ll_record_today_item_testpaper:
			setVisibility(expandTestpaper, ivRowTestpaper);
			break;
		case R.id.ll_record_today_item_b:
			setVisibility(expandB, ivRowB);
			break;

		case R.id.ll_record_today_item_left:
			flagPickerBtn = R.id.tv_record_today_item_left;
			setMultiselectNumberPickerDialog();
			break;
		case R.id.ll_record_today_item_right:
			flagPickerBtn = R.id.tv_record_today_item_right;
			setMultiselectNumberPickerDialog();
			break;
		case R.id.ll_record_today_item_thickness:
			flagPickerBtn = R.id.tv_record_today_item_thickness;
			// Thickness uses a single picker from 0 to 20, confirmed as for example "12mm".
			setNumberPickerDialog(0, 20);
			break;
		case R.id.btn_record_today_item_time_blood:
			flagPickerBtn = R.id.btn_record_today_item_time_blood;
			setTimePickerDialog();
			break;
		case R.id.btn_record_today_item_time:
			flagPickerBtn = R.id.btn_record_today_item_time;
			setTimePickerDialog();
			break;
		case R.id.btn_record_today_save:
			setDayRecord();
			break;
		case R.id.btn_record_today_item_photo_blood:
			// Caps each section at 3 photos; under the cap it records this section's code and
			// opens the popup, whose choice ends in onActivityResult and handlePicture.
			if(bloodPicList.size()>=3){
				CustomToast.showToast("当前项目只允许上传3张照片!");
				return;
			}else{
				picType="9";				
				popupWindow.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);				
			}
			break;
		case R.id.btn_record_today_item_photo_testpaper:
			if(paperPicList.size()>=3){
				CustomToast.showToast("当前项目只允许上传3张照片!");
				return;
			}else{
				picType="2";				
				popupWindow.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);				
			}
			break;
		case R.id.btn_record_today_item_photo_b:
			if(bPicList.size()>=3){
				CustomToast.showToast("当前项目只允许上传3张照片!");
				return;
			}else{
				picType="1";				
				popupWindow.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);				
			}
			break;
		default:
			break;
		}
	}

	/*************** http request ****************************/
	private void getDayRecord() {
		// Without a network it only opens network setup and sends nothing, so the form keeps its
		// defaults until the screen is opened again.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			int tag = CommandID.GET_DAY_RECORD;

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("today", today);
			params.put("memFlag", "0");

			Request request = new Request(tag, params);

			// The reply arrives in onSuccess under the GET_DAY_RECORD tag.
			go(tag, request, true, R.string.loading, false,
					false);
		}
	}

	private void setDayRecord() {
		String temperature = tvTemperature.getText().toString();
		String left = tvLeft.getText().toString();
		String right = tvRight.getText().toString();
		String thickness = tvThickness.getText().toString();
		String time = btnTime.getText().toString();
		String bloodDate = btnTimeBlood.getText().toString();

		// Only the first checked test paper is sent, as its 1-based index: checks [false, false,
		// true, false, false] give "3", and no check gives "".
		String paper = "";
		for (int i = 0; i < paperCheck.size(); i++) {
			if (paperCheck.get(i)) {
				paper = (i + 1) + "";
				break;
			}
		}

		// Same rule as the test paper: first checked mood, 1-based, or "" when none is checked.
		String mood = "";
		for (int i = 0; i < moodCheck.size(); i++) {
			if (moodCheck.get(i)) {
				mood = (i + 1) + "";
				break;
			}
		}

		// Every checked symptom is appended as its 1-based position followed by a comma: checks at
		// indexes 0 and 3 give "1,4,".
		String healthStatus = "";
		for (int i = 1; i < healthCheck.size() + 1; i++) {
			if (healthCheck.get(i - 1)) {
				healthStatus += i + ",";
			}
		}

		// The trailing comma is cut only when something was appended, turning "1,4," into "1,4";
		// an empty string has no comma to strip.
		if (!CheckUtil.IsEmpty(healthStatus)) {
			healthStatus = healthStatus.substring(0, healthStatus.length() - 1);
		}

		String supplement = etSupplement.getText().toString().trim();
		// Validation runs before the network check, so invalid text stops the save without opening
		// network setup.
		if(CheckUtil.isHaveSpecicalChar(supplement)){
			CustomToast.showToast("”补充“不能输入特殊字符!");
			return;
		}
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			int tag = CommandID.SET_DAY_RECORD;

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("today", today);
			params.put("bodyTemp", temperature);

			// The toggle strings go as they stand: "1" or "0" once set, or "" if neither the user
			// nor a restore touched the toggle.
			params.put("sleptTogether", isXXOO);
			params.put("leftFollicle", left);
			params.put("rightFollicle", right);
			params.put("intimaThk", thickness);
			params.put("areOvulation", isOvulate);
			params.put("bloodDate", bloodDate);
			// recordDate comes from the test-paper time button and bloodDate from the blood time
			// button, each in the yyyy-MM-dd HH:mm:ss form written by setTime.
			params.put("recordDate", time);
			params.put("paperType", paper);
			params.put("healthStatus", healthStatus);
			params.put("mood", mood);
			params.put("supplement", supplement);
			params.put("memFlag", "0");

			Request request = new Request(tag, params);

			go(tag, request, true, R.string.loading, false,
					false);
		}
	}

	@Override
	public Object onSuccess(Response response) {
		// The response tag is the request tag passed to go().
		int state = Integer.parseInt(response.getTag().toString());

		switch (state) {
		// The server info is shown for any non-null reply. On "200" the record fills the form,
		// recordId is taken only when the record has an id, and a missing record is replaced by a
		// blank entity. "202" sends the user to log in again.
		case CommandID.GET_DAY_RECORD:
			DayRecordBean dayRecordBean = (DayRecordBean) response.getData();
			if (!CheckUtil.IsEmpty(dayRecordBean)) {
				String code = dayRecordBean.getCode();
				String info = dayRecordBean.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					dayRecordEntity = dayRecordBean.getDayRecordEntity();
					if(!CheckUtil.IsEmpty(dayRecordEntity)){
						if(!CheckUtil.IsEmpty(dayRecordEntity.getId())){
							this.recordId=dayRecordEntity.getId();
						}
						initViewData();
					}else{
						dayRecordEntity=new DayRecordEntity();
					}
				} else if ("202".equals(code)) {
					App.getInstance().loginAgain(this);
				}
			}
			break;
		// On success with an id, recordId is stored and the DAO receives that id with the current
		// user, picType and day, where picType is the section of the last photo popup opened.
		case CommandID.SET_DAY_RECORD:
			SetBean setBean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(setBean)) {
				String code = setBean.getCode();
				String info = setBean.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					if(!CheckUtil.IsEmpty(setBean.getId())){
						recordId=setBean.getId();
						pictureDao.updatePicSyncId(App.userId, picType, today, setBean.getId());
					}
				} else if ("202".equals(code)) {
					App.getInstance().loginAgain(this);
				}
			}
			break;
		// position, _id and type come back in the bundle that deletePic attached to the request.
		// Only a "200" reply deletes the local row and removes the entry at that position from the
		// section list named by type.
		case CommandID.GO_DELETE_PIC:
			Bundle bundle =response.getBundle();
			int position=bundle.getInt("position");
			long _id=bundle.getLong("_id");
			String type=bundle.getString("type");
			SetBean delBean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(delBean)) {
				String code = delBean.getCode();
				String info = delBean.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					pictureDao.deleteOne(_id);
					if("9".equals(type)){
						bloodPicList.remove(position);
						photoBloodAdapter.addData(bloodPicList);
					}else if("2".equals(type)){
						paperPicList.remove(position);
						photoPaperAdapter.addData(paperPicList);
					}else if("1".equals(type)){
						bPicList.remove(position);
						photoBbAdapter.addData(bPicList);
					}
				} else if ("202".equals(code)) {
					App.getInstance().loginAgain(this);
				}
			}
			break;
		
		default:
			break;
		}
		// Every tag, handled or not, is also passed on to the base class.
		return super.onSuccess(response);
	}

	@Override
	public void onDialogBtnRight() {
		// Only the three-picker follicle dialog uses the right-hand button, so the values are read
		// from viewNumbersPicker; picks 3, 4 and 5 give "3X4X5mm".
		NumberPicker numberPicker1 = (NumberPicker) viewNumbersPicker
				.findViewById(R.id.np_custom_number_1);
		int value1 = numberPicker1.getValue();

		NumberPicker numberPicker2 = (NumberPicker) viewNumbersPicker
				.findViewById(R.id.np_custom_number_2);
		int value2 = numberPicker2.getValue();

		NumberPicker numberPicker3 = (NumberPicker) viewNumbersPicker
				.findViewById(R.id.np_custom_number_3);
		int value3 = numberPicker3.getValue();

		switch (flagPickerBtn) {
		case R.id.tv_record_today_item_left:
			tvLeft.setText(value1 + "X" + value2 + "X" + value3 + "mm");
			break;
		case R.id.tv_record_today_item_right:
			tvRight.setText(value1 + "X" + value2 + "X" + value3 + "mm");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogBtnLeft() {
		// The other dialogs use the left-hand button; the flag selects which view and which reader
		// method apply.
		switch (flagPickerBtn) {
		case R.id.tv_record_today_item_temperature:
			setNumberValueT(tvTemperature, ".");
			break;
		case R.id.tv_record_today_item_thickness:
			setNumberValue(tvThickness, "mm");
			break;
		case R.id.btn_record_today_item_time_blood:
			setTime(btnTimeBlood);
			break;
		case R.id.btn_record_today_item_time:
			setTime(btnTime);
			break;
		default:
			break;
		}
	}

	/****** picker 相关 *******************/
	private void setTimePickerDialog() {
		// A fresh layout is inflated on each open, so setTime reads the picker of the dialog that
		// was just confirmed.
		viewTimePicker = inflater.inflate(
				R.layout.layout_picker_custom_time, null);
		PickerDialog pickerDialog = new PickerDialog(RecordTodayActivity.this,
				R.style.picker, PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewTimePicker);
		pickerDialog.setBtnString("提交", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	private void setNumberPickerDialog(int minValue, int maxValue) {
		viewNumberPicker = inflater.inflate(
				R.layout.layout_picker_custom_number, null);
		NumberPicker numberPicker = (NumberPicker) viewNumberPicker
				.findViewById(R.id.np_custom_number);
		numberPicker.setMinValue(minValue);
		numberPicker.setMaxValue(maxValue);

		PickerDialog pickerDialog = new PickerDialog(RecordTodayActivity.this,
				R.style.picker, PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewNumberPicker);
		pickerDialog.setBtnString("提交", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	private void setNumberPickerDialogT() {
		viewNumberPicker = inflater.inflate(
				R.layout.layout_picker_custom_number_t, null);
		NumberPicker numberPicker1 = (NumberPicker) viewNumberPicker
				.findViewById(R.id.np_custom_number_t_1);
		// Whole degrees 35 to 40 and one tenth digit 0 to 9, so the temperature can range from
		// 35.0 to 40.9.
		numberPicker1.setMinValue(35);
		numberPicker1.setMaxValue(40);

		NumberPicker numberPicker2 = (NumberPicker) viewNumberPicker
				.findViewById(R.id.np_custom_number_t_2);
		numberPicker2.setMinValue(0);
		numberPicker2.setMaxValue(9);

		PickerDialog pickerDialog = new PickerDialog(RecordTodayActivity.this,
				R.style.picker, PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewNumberPicker);
		pickerDialog.setBtnString("提交", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	private void setMultiselectNumberPickerDialog() {
		viewNumbersPicker = inflater.inflate(
				R.layout.layout_picker_custom_numbers, null);

		NumberPicker numberPicker1 = (NumberPicker) viewNumbersPicker
				.findViewById(R.id.np_custom_number_1);
		// Each of the three follicle dimensions ranges from 0 to 10.
		numberPicker1.setMinValue(0);
		numberPicker1.setMaxValue(10);

		NumberPicker numberPicker2 = (NumberPicker) viewNumbersPicker
				.findViewById(R.id.np_custom_number_2);
		numberPicker2.setMinValue(0);
		numberPicker2.setMaxValue(10);

		NumberPicker numberPicker3 = (NumberPicker) viewNumbersPicker
				.findViewById(R.id.np_custom_number_3);
		numberPicker3.setMinValue(0);
		numberPicker3.setMaxValue(10);

		// TYPE_RIGHT with the label on the right-hand button routes this dialog's confirm to
		// onDialogBtnRight; the other dialogs use TYPE_LEFT and onDialogBtnLeft.
		PickerDialog pickerDialog = new PickerDialog(RecordTodayActivity.this,
				R.style.picker, PickerDialog.DialogType.TYPE_RIGHT, this);
		pickerDialog.setCustomView(viewNumbersPicker);
		pickerDialog.setBtnString("", "提交");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tb_record_today_item_xxoo:
			// "1"/"0" once toggled or restored. It stays "" otherwise, and "" is then sent on save.
			if (isChecked) {
				isXXOO = "1";
			} else {
				isXXOO = "0";
			}
			break;
		// Same "1"/"0" rule as the other toggle, sent on save as areOvulation.
		case R.id.tb_record_today_item_ovulate:
			if (isChecked) {
				isOvulate = "1";
			} else {
				isOvulate = "0";
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Routes a tap to the adapter of the grid that was tapped.
		switch (parent.getId()) {
		case R.id.gv_record_today_item_paper:
			gridPaperAdapter.changeState(position);
			break;
		case R.id.gv_record_today_item_body:
			gridBodyAdapter.changeState(position);
			break;
		case R.id.gv_record_today_item_mood:
			gridMoodAdapter.changeState(position);

			break;
		default:
			break;
		}
	}

	private void setVisibility(View view, ImageView ivRow) {
		// Toggles a section between GONE and VISIBLE and swaps its arrow icon to match; a view
		// that is INVISIBLE is left as it is.
		switch (view.getVisibility()) {
		case View.VISIBLE:
			view.setVisibility(View.GONE);
			ivRow.setImageResource(R.drawable.row_open);
			break;
		case View.GONE:
			view.setVisibility(View.VISIBLE);
			ivRow.setImageResource(R.drawable.row_close);
			break;
		default:
			break;
		}
	}

	/****** banner **********************/
	private void initBanner(List<Integer> list) {
		ImageBannerAdapter adapter = new ImageBannerAdapter(list);
		bannerViewFlow.setAdapter(adapter);
		// Looping, the indicator and the 4500 ms auto-advance are set only for more than one
		// image. The start position is size × 1000, for example 3000 for three images.
		if (list.size() > 1) {
			adapter.setInfiniteLoop(true);
			bannerViewFlow.setmSideBuffer(list.size());
			bannerViewFlow.setFlowIndicator(bannerFlowIndicator);
			bannerViewFlow.setTimeSpan(4500);
			bannerViewFlow.setSelection(list.size() * 1000);
			bannerViewFlow.startAutoFlowTimer(); // 启动自动播放
		} else {
			bannerFlowIndicator.setVisibility(View.GONE);
		}
	}

	/************展示记录数据************************/
	private void initViewData() {
		/*
		 * 体温
		 */
		if (CheckUtil.IsEmpty(dayRecordEntity.getBodyTemp())) {
			tvTemperature.setText("36.1");
		} else {
			tvTemperature.setText(dayRecordEntity.getBodyTemp());
		}

		/*
		 * X/X/O/O
		 */
		if ("0".equals(dayRecordEntity.getSleptTogether())) {
			// setChecked fires onCheckedChanged only when the state actually changes, so a stored
			// "0" is kept here for a toggle that is already unchecked.
			isXXOO = "0";
			// Records a stored "0" directly, because no listener call happens for a toggle that is
			// already unchecked.
			toggleXXOO.setChecked(false);
		} else if ("1".equals(dayRecordEntity.getSleptTogether())) {
			// Checking the toggle fires onCheckedChanged, which sets isXXOO to "1" when the state
			// changes.
			toggleXXOO.setChecked(true);
		}
		
		// The stored timestamps are shown as button labels, so an unchanged record sends them back
		// on the next save.
		btnTimeBlood.setText(dayRecordEntity.getBloodDate());
		btnTime.setText(dayRecordEntity.getRecordDate());
		
		// The stored 1-based type becomes a 0-based index, so "3" checks index 2, and the same
		// index is given to the adapter as lastPosition. A value outside 1 to 5 throws.
		String paper=dayRecordEntity.getPaperType();
		if(!CheckUtil.IsEmpty(paper)){
			int index=Integer.parseInt(paper)-1;
			paperCheck.setElementAt(true, index);
			gridPaperAdapter.lastPosition=index;
			gridPaperAdapter.notifyDataSetChanged();
		}
		
		tvLeft.setText(dayRecordEntity.getLeftFollicle());
		tvRight.setText(dayRecordEntity.getRightFollicle());
		tvThickness.setText(dayRecordEntity.getIntimaThk());
		
		if ("0".equals(dayRecordEntity.getAreOvulation())) {
			isOvulate = "0";
			toggleOvulate.setChecked(false);
		} else if ("1".equals(dayRecordEntity.getAreOvulation())) {
			toggleOvulate.setChecked(true);
		}
		
		// Each listed number, for example "1,4", checks index number−1, here 0 and 3. Entries are
		// only set to true, never cleared, and each must lie between 1 and 8.
		String health=dayRecordEntity.getHealthStatus();
		if(!CheckUtil.IsEmpty(health)){
			String [] healths=health.split(",");
			for(int i=0;i<healths.length;i++){
				int index=Integer.parseInt(healths[i])-1;
				healthCheck.setElementAt(true, index);
			}
			gridBodyAdapter.notifyDataSetChanged();
		}
		
		// Single 1-based mood, so "2" checks index 1; the value must lie between 1 and 6.
		String mood=dayRecordEntity.getMood();
		if(!CheckUtil.IsEmpty(mood)){
			int index=Integer.parseInt(mood)-1;
			moodCheck.setElementAt(true, index);
			gridMoodAdapter.lastPosition=index;
			gridMoodAdapter.notifyDataSetChanged();
		}
		
		etSupplement.setText(dayRecordEntity.getSupplement());
		
		// Each server picture goes into the DAO with its server id and the record id. The section
		// list is then replaced by the DAO query for this day and type "9", so later adds and
		// deletes work on the queried list; an empty result leaves the adapter untouched.
		List<BloodPath> bloodPath=dayRecordEntity.getBloodPath();
		if(!CheckUtil.IsEmpty(bloodPath)){
			for(BloodPath image : bloodPath) {
				String dbId=image.getId();
				pictureDao.insertByIsExist(dbId,image.getPicPath(), image.getPicType(), today, dayRecordEntity.getId());
			}
		}
		bloodPicList = pictureDao.queryPicList(today,"9");
		if(!CheckUtil.IsEmpty(bloodPicList)){
			photoBloodAdapter.addData(bloodPicList);	
		}
		
		List<PaperPath> paperPath=dayRecordEntity.getPaperPath();
		if(!CheckUtil.IsEmpty(paperPath)){
			for(PaperPath image : paperPath) {
				String dbId=image.getId();
				pictureDao.insertByIsExist(dbId,image.getPicPath(), image.getPicType(), today, dayRecordEntity.getId());
			}
		}
		// Same merge-then-query step for test-paper pictures under type "2".
		paperPicList = pictureDao.queryPicList(today,"2");
		if(!CheckUtil.IsEmpty(paperPicList)){
			photoPaperAdapter.addData(paperPicList);	
		}
		
		List<Bpath> bpath=dayRecordEntity.getBpath();
		if(!CheckUtil.IsEmpty(bpath)){
			for(Bpath image : bpath) {
				String dbId=image.getId();
				pictureDao.insertByIsExist(dbId,image.getPicPath(), image.getPicType(), today, dayRecordEntity.getId());
			}
		}
		// Same step for B pictures under type "1".
		bPicList = pictureDao.queryPicList(today,"1");
		if(!CheckUtil.IsEmpty(bPicList)){
			photoBbAdapter.addData(bPicList);	
		}
	}
	
	/**
	 * Reads the single picker of the thickness dialog; 12 with unit "mm" gives "12mm".
	 */
	private void setNumberValue( TextView v, String unit) {
		NumberPicker numberPicker = (NumberPicker) viewNumberPicker
				.findViewById(R.id.np_custom_number);
		int value = numberPicker.getValue();
		v.setText(value + unit);
	}

	/**
	 * Joins whole degrees and the tenth digit with the given separator: 36 and 5 with "." give
	 * "36.5".
	 */
	private void setNumberValueT(TextView v, String unit) {
		NumberPicker numberPicker1 = (NumberPicker) viewNumberPicker
				.findViewById(R.id.np_custom_number_t_1);
		NumberPicker numberPicker2 = (NumberPicker) viewNumberPicker
				.findViewById(R.id.np_custom_number_t_2);
		int value1 = numberPicker1.getValue();
		int value2 = numberPicker2.getValue();
		v.setText(value1 + unit + value2);
	}

	/**
	 * Builds the current date with the picker's hour and minute and zero seconds; 8:05 gives the
	 * current day in yyyy-MM-dd followed by 08:05:00. The date part comes from the clock, not from
	 * today.
	 */
	private void setTime( Button v) {
		TimePicker timePicker = (TimePicker) viewTimePicker.findViewById(R.id.np_custom_time);
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
		timeCalendar.set(Calendar.MINUTE, timePicker.getMinute());
		timeCalendar.set(Calendar.SECOND, 0);
		String time = DateUtil.formatDate(timeCalendar.getTime(),"yyyy-MM-dd HH:mm:ss");
		v.setText(time);
	}

	@Override
	public void onChoosePhoto() {
		// The gallery returns the chosen image's URI in the result intent, which onActivityResult
		// reads with getData.
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(choosePictureIntent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	public void onTakePhoto() {
		takePhoto();
	}

	@Override
	public void onCancel() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera or gallery adds nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {				
			case SELECT_PIC_BY_TACK_PHOTO:
				handlePicture(getBitmapFromUri(photoUri));
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				handlePicture(getBitmapFromUri(data.getData()));
				break;
			default:
				break;
			}
		}
	}
	
	private void takePhoto() {
		// Without mounted external storage no capture starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			CustomToast.showToast("内存卡不存在");
			return;
		}
		try {
			// Inserting an empty MediaStore row produces the URI the camera writes into; a null
			// URI, or any exception, ends with the same toast and no capture.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			if (photoUri != null) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(i, SELECT_PIC_BY_TACK_PHOTO);
			} else {
				CustomToast.showToast("发生意外，无法写入相册");
			}

		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToast("发生意外，无法写入相册");
		}
	}

	/**
	 * Returns null when loading fails, including on OutOfMemoryError, and handlePicture then does
	 * nothing.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					uri);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * A random UUID serves as both file name and picId. The bitmap is recycled right after saving,
	 * so it cannot be used later. If no record id exists yet, a save is sent first. The photo gets
	 * status "ING" when a record id is known at this point and "NO" otherwise, is inserted into
	 * the DAO, and is appended to the list matching picType, whose adapter is refreshed with the
	 * whole list.
	 */
	private void handlePicture(Bitmap photo) {
		if (photo != null) {
			String picId=UUID.randomUUID().toString();
			boolean ret = saveBitmapFile(photo,picId);
			recycleBitmap(photo);
			if(ret){	
				if(CheckUtil.IsEmpty(recordId)){
					setDayRecord();
				}
				// each photo gets its own bean so list entries stay distinct
				pictureBean = new PictureBean();
				pictureBean.setMemId(App.userId);
				pictureBean.setRecordDay(today);
				pictureBean.setPicType(picType);
				if(!CheckUtil.IsEmpty(recordId)){
					pictureBean.setRecordId(recordId);
					pictureBean.setStatus("ING");
				}else{
					pictureBean.setStatus("NO");
				}
				pictureBean.setPicId(picId);
				pictureDao.insert(pictureBean);
				
				if("9".equals(picType)){
					bloodPicList.add(pictureBean);
					photoBloodAdapter.addData(bloodPicList);
				}else if("2".equals(picType)){
					paperPicList.add(pictureBean);
					photoPaperAdapter.addData(paperPicList);
				}else if("1".equals(picType)){
					bPicList.add(pictureBean);
					photoBbAdapter.addData(bPicList);
				}
			}else{
				CustomToast.showToast("保存图片失败,请重新设置！");
			}
		}
	}
	
	/**
	 * Releases the bitmap's pixels, skipping one already recycled, and then requests garbage
	 * collection.
	 */
	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 50 under the fixed directory, creating that directory
	 * when absent. It returns true once writing, flushing and closing finish without an
	 * IOException.
	 */
	public boolean saveBitmapFile(Bitmap bitmap,String picId) {
		String path="/mnt/sdcard/seldarix/picture/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dirFile,picId+".jpg");

		boolean ret = false;
		try (BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			bos.flush();
			bos.close();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Each photo grid callback reads the tapped view's tag as an Integer list position and passes
	 * its own list, adapter and section code to deletePhoto.
	 */
	private class BloodOnPhotoGridItemClick implements
			GridPhotoAdapter.PhotoGridItemCallback {
		@Override
		public void onPhotoGridItemClick(View v) {
			int position=(Integer)v.getTag();
			deletePhoto(position,bloodPicList,photoBloodAdapter,"9");
		}
	}

	private class PaperOnPhotoGridItemClick implements
			GridPhotoAdapter.PhotoGridItemCallback {
		@Override
		public void onPhotoGridItemClick(View v) {
			int position=(Integer)v.getTag();
			deletePhoto(position,paperPicList,photoPaperAdapter,"2");
		}
	}
	
	private class BbOnPhotoGridItemClick implements
			GridPhotoAdapter.PhotoGridItemCallback {
		@Override
		public void onPhotoGridItemClick(View v) {
			int position=(Integer)v.getTag();
			deletePhoto(position,bPicList,photoBbAdapter,"1");
		}
	}
	
	/**
	 * A picture with a server id is deleted through the server. Otherwise its local row is looked
	 * up by picId and replaces the list entry. "ING" refuses the delete, "NO" deletes it locally
	 * at once, and "YES" goes to the server when the row has gained a server id and is deleted
	 * locally otherwise. A picture with neither id changes nothing.
	 */
	private void  deletePhoto(int position,List<PictureBean> queryPicList,GridPhotoAdapter photoAdapter,String type) {
		PictureBean pictureBean=queryPicList.get(position);
		String dbId=pictureBean.getDbId();
		if(!CheckUtil.IsEmpty(dbId)){
			deletePic(pictureBean,position,type);
		}else if(!CheckUtil.IsEmpty(pictureBean.getPicId())){
			PictureBean picture=pictureDao.queryByPicId(pictureBean.getPicId());
			if(!CheckUtil.IsEmpty(picture)){
				queryPicList.set(position, picture);
				String status=picture.getStatus();
				if("ING".equals(status)){
					CustomToast.showToast("当前图片后台上传中,不能执行删除操作!");
				}else if("NO".equals(status)){
					pictureDao.deleteOne(picture.get_id());
					queryPicList.remove(position);
					photoAdapter.addData(queryPicList);
				}else if("YES".equals(status)){
					if(!CheckUtil.IsEmpty(picture.getDbId())){
						deletePic(picture,position,type);
					}else{
						pictureDao.deleteOne(picture.get_id());
						queryPicList.remove(position);
						photoAdapter.addData(queryPicList);
					}					
				}
			}	
		}			
	}
	
	private void deletePic(PictureBean pictureBean,int position,String type) {
		// Without a network it opens setup and deletes nothing, so the photo stays in both the
		// list and the DAO.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			int tag = CommandID.GO_DELETE_PIC;

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("id", pictureBean.getDbId());
			params.put("memFlag", "0");

			Request request = new Request(tag, params);
			// The bundle carries the local row id, list position and section code to the
			// GO_DELETE_PIC branch of onSuccess, which removes the row only after the server
			// confirms.
			Bundle bundle=new Bundle();
			bundle.putLong("_id", pictureBean.get_id());
			bundle.putInt("position", position);
			bundle.putString("type", type);
			request.setBundle(bundle);

			go(tag, request, true, R.string.loading, false,
					false);
		}
	}
	
}
