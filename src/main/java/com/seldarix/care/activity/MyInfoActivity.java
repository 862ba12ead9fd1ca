/*
 * Runs the screen where a member views and edits their profile and cycle settings, and changes
 * their head picture. At start it loads province, city and district tables from asset XML into
 * code lists and code-to-name maps. It also requests the saved profile, and on success fills the
 * form and the mem* fields from the reply. Each picker dialog records which row opened it in
 * flagPickerBtn, and the shared confirm callbacks use that to write the chosen value into the
 * right view and field. Submitting compares the form with the loaded entities and sends
 * SET_SELF_INFO only when something changed; on success it saves the values to preferences and
 * closes. The picture path runs from the popup to the gallery or camera, then a crop, a PNG saved
 * to a fixed file, a multipart upload on an AsyncTask, and finally display.
 */
package com.seldarix.care.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.bean.MemberEntity;
import com.seldarix.care.bean.PhysiologyEntity;
import com.seldarix.care.bean.Region;
import com.seldarix.care.bean.RegionsBean;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.bean.UploadPictureBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.DateUtil;
import com.seldarix.care.utils.FinalBitmapUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.CustomPopupWindow;
import com.seldarix.care.widget.IPickerDialogListener;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.PickerDialog;
import com.seldarix.care.widget.cirlimg.CircularImage;
import com.seldarix.care.widget.picker.DatePicker;
import com.seldarix.care.widget.picker.NumberPicker;
import com.seldarix.care.widget.wheel.OnWheelChangedListener;
import com.seldarix.care.widget.wheel.WheelView;
import com.seldarix.care.widget.wheel.adapter.ArrayTranslateWheelAdapter;

import framework.bean.Request;
import framework.bean.Response;
import framework.util.xml.XMLDeserializer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

/**
 * @description 个人信息设置界面
 */
public class MyInfoActivity extends AppBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IPickerDialogListener, CustomPopupWindow.OnPopupListener,
		OnWheelChangedListener {
	/**
	 * actionBar
	 */
	private MainActionBar actionBar;
	/**
	 * LayoutInflater
	 */
	LayoutInflater inflater;
	/**
	 * Bottom popup offering gallery or camera; this activity is passed as its listener, so its
	 * choices arrive in onChoosePhoto, onTakePhoto and onCancel.
	 */
	private CustomPopupWindow popupWindow;
	/**
	 * Image loader created in initImageUtil; setImage creates it again if it is still null.
	 */
	private FinalBitmapUtil finalBitmap;
	// 全局布局的根视图
	private LinearLayout layout_root;
	/**
	 * 用户头像
	 */
	private CircularImage ivHead;
	/**
	 * 用户昵称
	 */
	private EditText etName;
	/**
	 * 用户性别
	 */
	private TextView tvSex;
	/**
	 * 用户生日
	 */
	private TextView tvBirthday;
	/**
	 * 预产期
	 */
	private TextView tvPredate;
	/**
	 * 地址
	 */
	private TextView tvAddress;
	/**
	 * 最后一次例假
	 */
	private TextView tvFirstday;
	/**
	 * 周期天数
	 */
	private TextView tvCycledays;
	/**
	 * 经期天数
	 */
	private TextView tvMenstdays;
	/**
	 * 黄体天数
	 */
	private TextView tvCorpusdays;
	/**
	 * 是否规律例假
	 */
	private ToggleButton isLaw;
	/**
	 * The two phase tabs. Their position in itemViews plus one becomes memPhase, so the first tab
	 * gives "1" and the second gives "2".
	 */
	private TextView itemView1;
	private TextView itemView2;
	/**
	 * Order matters: setCurrentItem indexes this list, so index 0 must stay itemView1.
	 */
	private List<TextView> itemViews;
	/**
	 * 用户信息实体类
	 */
	private MemberEntity memberEntity = new MemberEntity();
	/**
	 * 用户生理资料实体类
	 */
	private PhysiologyEntity physiologyEntity = new PhysiologyEntity();
	/**
	 * 用户昵称
	 */
	private String memNickName = "";
	/**
	 * 用户性别
	 */
	private String memSex = "";
	/**
	 * 用户省份
	 */
	private String memPri = "";
	/**
	 * 用户城市
	 */
	private String memCity = "";
	/**
	 * 用户区县
	 */
	private String memCuntry = "";
	/**
	 * 用户设置阶段
	 */
	private String memPhase = "";
	/**
	 * 预产期
	 */
	private String memPreDate;
	/**
	 * 是否规律例假
	 */
	private String isLawFlag = "";
	// 当前打开的选择框对应的按钮id
	private int flagPickerBtn;
	/**
	 * Content view of the most recently inflated custom picker dialog. getDate and getNumberValues
	 * look up their picker inside it, so they always read the last dialog opened.
	 */
	private View viewCustonPicker;
	/**
	 * Wheels are recreated each time the address dialog opens in setRegionPickerDialog;
	 * setWheelData and onChanged must only run after that.
	 */
	private WheelView wvProvince;
	private WheelView wvCity;
	private WheelView wvCountry;
	/**
	 * Raw region rows parsed from the asset files in initData. Any of them is null when its asset
	 * is empty or gives no bean, and then initRegisonsGrouping builds nothing.
	 */
	private List<Region> provinces;
	private List<Region> citys;
	private List<Region> countrys;
	/**
	 * Codes of the current wheel selection, updated as the wheels turn. They reach memPri, memCity
	 * and memCuntry only when the address dialog is confirmed.
	 */
	private String currentProvinceCode;
	private String currentCityCode;
	private String currentCountryCode = "";
	/**
	 * Province codes in asset order, so an index here equals a position on the province wheel.
	 */
	private List<String> listP = new ArrayList<String>();
	/**
	 * Maps a province code to its city codes in asset order; mapCountrys does the same from a city
	 * code to its district codes.
	 */
	private Map<String, List<String>> mapCitys = new HashMap<String, List<String>>();
	private Map<String, List<String>> mapCountrys = new HashMap<String, List<String>>();
	/**
	 * One map serves all three levels, so a code that repeats across the files keeps the name from
	 * the last row read.
	 */
	private Map<String, String> allCodeNameMap = new HashMap<String, String>();// key:code;value:name
	private Map<String, String> allNameCodeMap = new HashMap<String, String>();// key:name;value:code

	@Override
	public int setViewId() {
		return R.layout.activity_my_info;
	}

	/**
	 * Region lists are read here but grouped in initView, so the lookup maps fill only if this
	 * runs first.
	 */
	@Override
	public void initData() {
		initImageUtil();
		// Shared inflater used by the date, region and number picker builders.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Sends the profile request only when the network check passes; otherwise it opens network
		// setup and the form keeps its layout contents.
		getInfo();
		/**
		 * 初始化配置地区选择列表
		 */
		provinces = getRegisons("province.xml");
		citys = getRegisons("city.xml");
		countrys = getRegisons("country.xml");
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_my_info);
		// 设置标题
		actionBar.setTitle("个人信息设置");
		// 设置右侧隐藏
		actionBar.setRightGone();
		// 设置左上角Icon
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		// 设置点击监听事件
		actionBar.setActionBarOnClickListener(this);
		ivHead = (CircularImage) findViewById(R.id.iv_info_head);
		etName = (EditText) findViewById(R.id.et_info_name);
		tvSex = (TextView) findViewById(R.id.tv_info_sex);
		tvBirthday = (TextView) findViewById(R.id.tv_info_birthday);
		tvPredate = (TextView) findViewById(R.id.tv_info_predate);
		tvAddress = (TextView) findViewById(R.id.tv_info_address);
		tvFirstday = (TextView) findViewById(R.id.tv_info_firstday);
		tvCycledays = (TextView) findViewById(R.id.tv_info_cycledays);
		tvMenstdays = (TextView) findViewById(R.id.tv_info_menstdays);
		tvCorpusdays = (TextView) findViewById(R.id.tv_info_corpusdays);
		// Every row routes through onClick, which switches on the view id.
		findViewById(R.id.ll_info_head).setOnClickListener(this);
		findViewById(R.id.ll_info_sex).setOnClickListener(this);
		findViewById(R.id.ll_info_birthday).setOnClickListener(this);
		findViewById(R.id.ll_info_predate).setOnClickListener(this);
		findViewById(R.id.ll_info_address).setOnClickListener(this);
		findViewById(R.id.ll_info_firstday).setOnClickListener(this);
		// The toggle drives isLawFlag through onCheckedChanged, including when initViewData calls
		// setChecked and the state actually changes.
		isLaw = (ToggleButton) findViewById(R.id.toggle_is_law);
		isLaw.setOnCheckedChangeListener(this);
		findViewById(R.id.ll_info_cycledays).setOnClickListener(this);
		findViewById(R.id.ll_info_menstdays).setOnClickListener(this);
		findViewById(R.id.ll_info_curpusdays).setOnClickListener(this);
		itemView1 = (TextView) findViewById(R.id.tv_info_item_1);
		itemView2 = (TextView) findViewById(R.id.tv_info_item_2);
		itemView1.setOnClickListener(this);
		itemView2.setOnClickListener(this);
		itemViews = new ArrayList<TextView>();
		itemViews.add(itemView1);
		itemViews.add(itemView2);
		findViewById(R.id.btn_info_commit).setOnClickListener(this);
		layout_root = (LinearLayout) findViewById(R.id.info_root_container);
		// The activity is passed as both the context and the popup listener.
		popupWindow = new CustomPopupWindow(this, this);
		// Fills listP, the two parent maps and the code-name maps from the lists loaded in
		// initData.
		initRegisonsGrouping();
	}

	/**
	 * Copies the server profile into the views and into the mem* fields that setInfo later
	 * compares and submits. The nickname comes from preferences, which onSuccess has just written,
	 * so a member without a nickname sees memName instead.
	 */
	private void initViewData(LoginBean bean) {
		memberEntity = bean.getMemberEntity();
		physiologyEntity = memberEntity.getPhysiologyEntity();
		memNickName = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"sp_user", "memNickName", 0);
		// 用户昵称
		etName.setText(memNickName);
		// A sex value other than "0" or "1" leaves memSex as "" and does not set the head image.
		if ("0".equals(memberEntity.getMemSex())) {
			// 性别：0:女;1:男
			memSex = "0";
			tvSex.setText("女");
			if (CheckUtil.IsEmpty(memberEntity.getMemPic())) {
				ivHead.setImageResource(R.drawable.head_mem_girl);
			} else {
				setImage(ivHead, memberEntity.getMemPic());
			}
		} else if ("1".equals(memberEntity.getMemSex())) {
			// 性别：0:女;1:男
			memSex = "1";
			tvSex.setText("男");
			if (CheckUtil.IsEmpty(memberEntity.getMemPic())) {
				ivHead.setImageResource(R.drawable.head_mem_boy);
			} else {
				setImage(ivHead, memberEntity.getMemPic());
			}
		}
		// 设置生日
		if (CheckUtil.IsEmpty(memberEntity.getMemBday())) {
			tvBirthday.setText("1985-01-01");
		} else {
			tvBirthday.setText(memberEntity.getMemBday());
		}
		// 预产期
		tvPredate.setText(memberEntity.getMemPreDate());
		// 地址
		String address = "";
		// Keeps the codes present as the form's address (sent back unchanged unless the wheels
		// pick another). Builds "name-name-name-" from them, then drops the trailing
		// separator. For example, three codes give "P-C-X", and province plus city alone give
		// "P-C". Names resolve only if initRegisonsGrouping has already filled allCodeNameMap.
		if (!CheckUtil.IsEmpty(memberEntity.getMemPri())) {
			memPri = memberEntity.getMemPri();
			address += allCodeNameMap.get(memberEntity.getMemPri()) + "-";
		}
		if (!CheckUtil.IsEmpty(memberEntity.getMemCity())) {
			memCity = memberEntity.getMemCity();
			address += allCodeNameMap.get(memberEntity.getMemCity()) + "-";
		}
		if (!CheckUtil.IsEmpty(memberEntity.getMemCounty())) {
			memCuntry = memberEntity.getMemCounty();
			address += allCodeNameMap.get(memberEntity.getMemCounty()) + "-";
		}
		// 去掉末尾的分隔符
		if (address.length() > 0) {
			tvAddress.setText(address.substring(0, address.length() - 1));
		} else {
			tvAddress.setText(address);
		}
		// Phase "1" needs no direct assignment because setCurrentItem(0) sets memPhase to "1". Any
		// other value leaves memPhase as "" and no tab highlighted.
		if ("1".equals(memberEntity.getMemPhase())) {
			setCurrentItem(0);
		} else if ("2".equals(memberEntity.getMemPhase())) {
			memPhase = "2";
			setCurrentItem(1);
		}
		// 最后一次例假时间
		tvFirstday.setText(physiologyEntity.getFirstMenst());
		// 是否规律 ：0:否;1:是;
		if ("0".equals(physiologyEntity.getIsLaw())) {
			isLawFlag = "0";
			isLaw.setChecked(false);
		} else if ("1".equals(physiologyEntity.getIsLaw())) {
			isLaw.setChecked(true);
		}
		// 周期天数
		if (CheckUtil.IsEmpty(physiologyEntity.getMenstCycle())) {
			tvCycledays.setText("28");
		} else {
			tvCycledays.setText(physiologyEntity.getMenstCycle());
		}
		// 经期天数
		if (CheckUtil.IsEmpty(physiologyEntity.getMenstDays())) {
			tvMenstdays.setText("6");
		} else {
			tvMenstdays.setText(physiologyEntity.getMenstDays());
		}
		// 黄体天数
		if (CheckUtil.IsEmpty(physiologyEntity.getCorpusLuteum())) {
			tvCorpusdays.setText("14");
		} else {
			tvCorpusdays.setText(physiologyEntity.getCorpusLuteum());
		}
	}

	/**
	 * Each picker case stores flagPickerBtn before showing its dialog, because both confirm
	 * callbacks switch on it to decide which field to write.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_info_head:
			popupWindow.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_info_sex:
			flagPickerBtn = R.id.ll_info_sex;
			setSexPickerDialog();
			break;
		case R.id.ll_info_birthday:
			flagPickerBtn = R.id.ll_info_birthday;
			setDatePickerDialog();
			break;
		case R.id.ll_info_predate:
			flagPickerBtn = R.id.ll_info_predate;
			setDatePickerDialog();
			break;
		// setWheelData must follow setRegionPickerDialog, since the wheels exist only after that
		// inflation.
		case R.id.ll_info_address:
			flagPickerBtn = R.id.ll_info_address;
			setRegionPickerDialog();
			setWheelData();
			break;
		case R.id.tv_info_item_1:
			setCurrentItem(0);
			break;
		case R.id.tv_info_item_2:
			setCurrentItem(1);
			break;
		case R.id.ll_info_firstday:
			flagPickerBtn = R.id.ll_info_firstday;
			setDatePickerDialog();
			break;
		// Ranges and start values: cycle 20–40 starting at 28, period 3–7 starting at 5, and the
		// luteal phase 10–20 starting at 14. The picker always opens at that start value, not at
		// the number shown.
		case R.id.ll_info_cycledays:
			flagPickerBtn = R.id.ll_info_cycledays;
			setNumberPickerDialog(20, 40, 28);
			break;
		case R.id.ll_info_menstdays:
			flagPickerBtn = R.id.ll_info_menstdays;
			setNumberPickerDialog(3, 7, 5);
			break;
		case R.id.ll_info_curpusdays:
			flagPickerBtn = R.id.ll_info_curpusdays;
			setNumberPickerDialog(10, 20, 14);
			break;
		case R.id.btn_info_commit:
			// 提交修改后的信息：
			setInfo();
			break;
		case R.id.acitionbar_left:
			// 返回按钮
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @description 提交修改后的信息
	 */
	private void setInfo() {
		// Checks run in order: a non-empty nickname, then all four cycle fields filled, then at
		// least one field differing from the loaded entities, then the network. Only when all pass
		// is the request sent. For example, flipping just the toggle changes isLawFlag and is
		// enough to send.
		memNickName = etName.getText().toString().trim();
		String memBday = tvBirthday.getText().toString();
		memPreDate = tvPredate.getText().toString();
		String firstMenst = tvFirstday.getText().toString();
		String menstCycle = tvCycledays.getText().toString();
		String menstDays = tvMenstdays.getText().toString();
		String corpusLuteum = tvCorpusdays.getText().toString();
		// Read from preferences and passed through without change.
		String isPregnency = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "sp_user", "isPregnency", 0);
		if (CheckUtil.IsEmpty(memNickName)) {
			CustomToast.showToast("请设置昵称！");
		} else if (CheckUtil.IsEmpty(firstMenst)
				|| CheckUtil.IsEmpty(menstCycle)
				|| CheckUtil.IsEmpty(menstDays)
				|| CheckUtil.IsEmpty(corpusLuteum)) {
			CustomToast.showToast("请输入生理资料！");
		} else if (memNickName.equals(memberEntity.getMemNickName())
				&& memSex.equals(memberEntity.getMemSex())
				&& memBday.equals(memberEntity.getMemBday())
				&& memPreDate.equals(memberEntity.getMemPreDate())
				&& memPhase.equals(memberEntity.getMemPhase())
				&& firstMenst.equals(physiologyEntity.getFirstMenst())
				&& menstCycle.equals(physiologyEntity.getMenstCycle())
				&& menstDays.equals(physiologyEntity.getMenstDays())
				&& corpusLuteum.equals(physiologyEntity.getCorpusLuteum())
				&& isLawFlag.equals(physiologyEntity.getIsLaw())
				&& memPri.equals(memberEntity.getMemPri())
				&& memCity.equals(memberEntity.getMemCity())
				&& memCuntry.equals(memberEntity.getMemCounty())) {
			CustomToast.showToast("请修改后再提交！");
		} else if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			// The same tag goes into the Request and to go, and onSuccess switches on it to tell
			// the two replies apart.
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
			params.put("memPhase", memPhase);
			params.put("firstMenst", firstMenst);
			// 是否规律 ：0:否;1:是;
			params.put("isLaw", isLawFlag);
			// 周期天数
			params.put("menstCycle", menstCycle);
			// 经期天数
			params.put("menstDays", menstDays);
			// 黄体天数
			params.put("corpusLuteum", corpusLuteum);
			params.put("isPregnency", isPregnency);
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			go(CommandID.SET_SELF_INFO, request, true, R.string.loading, false, false);
		}
	}

	/**
	 * @description 获取信息
	 */
	private void getInfo() {
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			Integer tag = CommandID.GET_SELF_INFO;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			go(CommandID.GET_SELF_INFO, request, true, R.string.loading, false, false);
		}
	}

	@Override
	public Object onSuccess(Response response) {
		// Both replies show the server info text whatever the code. Code 200 is handled as
		// success, 202 starts a new login, and any other code only shows the toast.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_SELF_INFO:
			LoginBean bean = (LoginBean) response.getData();
			if (!CheckUtil.IsEmpty(bean)) {
				String code = bean.getCode();
				String info = bean.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					// 保存用户信息
					MemberEntity memberEntity = bean.getMemberEntity();
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPic", memberEntity.getMemPic());
					// When the nickname is empty, memName is stored under memNickName, and
					// initViewData then shows it.
					if (!CheckUtil.IsEmpty(bean.getMemberEntity()
							.getMemNickName())) {
						SharePreferenceUtil
								.saveOrUpdateAttribute(getApp(), "sp_user",
										"memNickName",
										memberEntity.getMemNickName());
					} else {
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
								"sp_user", "memNickName",
								memberEntity.getMemName());
					}
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memSex", memberEntity.getMemSex());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPri", memberEntity.getMemPri());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memCity", memberEntity.getMemCity());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memCounty", memberEntity.getMemCounty());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memBalance", memberEntity.getMemBalance());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPhase", memberEntity.getMemPhase());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPreDate",
							memberEntity.getMemPreDate());
					// Must come after the preference writes, because initViewData reads
					// memNickName back from preferences.
					initViewData(bean);
				} else if ("202".equals(code)) {
					App.getInstance().loginAgain(this);
				}
			}
			break;
		case CommandID.SET_SELF_INFO:
			SetBean setbean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(setbean)) {
				String code = setbean.getCode();
				String info = setbean.getInfo();
				CustomToast.showToast(info);
				if ("200".equals(code)) {
					// Saves the values held in the fields, which are the ones just submitted.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memNickName", memNickName);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memSex", memSex);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPri", memPri);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memCity", memCity);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memCounty", memCuntry);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPhase", memPhase);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"sp_user", "memPreDate", memPreDate);
					// physiologyEntity still holds the loaded values, so the cycle start and
					// length are saved, and saveCycleTime runs, only when either one changed. For
					// example, a cycle moved from 28 to 30 triggers them.
					String firstMenst = tvFirstday.getText().toString();
					String menstCycle = tvCycledays.getText().toString();
					if (!firstMenst.equals(physiologyEntity.getFirstMenst())
							|| !menstCycle.equals(physiologyEntity
									.getMenstCycle())) {
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
								"sp_user", "firstMenst", firstMenst);
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
								"sp_user", "menstCycle", menstCycle);
						SharePreferenceUtil.saveCycleTime(getApp(), menstCycle);
					}
					// The screen closes only on success; on a failure it stays open with the
					// user's edits.
					finish();
				} else if ("202".equals(code)) {
					App.getInstance().loginAgain(this);
				}
			}
			break;
		default:
			break;
		}
		return super.onSuccess(response);
	}

	@Override
	public void onDialogBtnRight() {
		switch (flagPickerBtn) {
		case R.id.ll_info_sex:
			// 性别：0:女;1:男
			memSex = "0";
			tvSex.setText("女");
			break;
		case R.id.ll_info_birthday:
			getDate(tvBirthday);
			break;
		case R.id.ll_info_predate:
			getDate(tvPredate);
			break;
		// Copies the wheel selection into the submitted fields, then builds the address as
		// "name-name-name" from the codes that are not empty.
		case R.id.ll_info_address:
			memPri = currentProvinceCode;
			memCity = currentCityCode;
			memCuntry = currentCountryCode;
			String address = "";
			if (!CheckUtil.IsEmpty(memPri)) {
				address += allCodeNameMap.get(memPri) + "-";
			}
			if (!CheckUtil.IsEmpty(memCity)) {
				address += allCodeNameMap.get(memCity) + "-";
			}
			if (!CheckUtil.IsEmpty(memCuntry)) {
				address += allCodeNameMap.get(memCuntry) + "-";
			}
			tvAddress.setText(address.substring(0, address.length() - 1));
			break;
		case R.id.ll_info_firstday:
			getDate(tvFirstday);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void getDate(final TextView v) {
		DatePicker datePicker = (DatePicker) viewCustonPicker
				.findViewById(R.id.dp_custom_date);
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDay());
		String formatDate = DateUtil
				.formatDate(timeCalendar.getTime(), "yyyy-MM-dd");
		v.setText(formatDate);
	}

	@Override
	public void onDialogBtnLeft() {
		switch (flagPickerBtn) {
		case R.id.ll_info_sex:
			// 性别：0:女;1:男
			memSex = "1";
			tvSex.setText("男");
			break;
		case R.id.ll_info_cycledays:
			getNumberValues(tvCycledays);
			break;
		case R.id.ll_info_menstdays:
			getNumberValues(tvMenstdays);
			break;
		case R.id.ll_info_curpusdays:
			getNumberValues(tvCorpusdays);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the number picker from the last inflated dialog view and writes its value as text.
	 */
	private void getNumberValues(final TextView v) {
		NumberPicker numberPicker = (NumberPicker) viewCustonPicker
				.findViewById(R.id.np_custom_number);
		int values = numberPicker.getValue();
		v.setText(values + "");
	}

	/**
	 * Two-button dialog with no custom view; the first label is "男" and the second "女", matching
	 * the left and right callbacks.
	 */
	private void setSexPickerDialog() {
		PickerDialog pickerDialog = new PickerDialog(this, R.style.picker,
				PickerDialog.DialogType.TYPE_DEFAULT, this);
		// 设置显示内容或View
		pickerDialog.setTextContent("请选择性别");
		// 设置按钮的内容
		pickerDialog.setBtnString("男", "女");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	/**
	 * One layout serves birthday, due date and last period; the picker is not preset to the value
	 * shown.
	 */
	private void setDatePickerDialog() {
		viewCustonPicker = inflater.inflate(R.layout.layout_picker_custom_date,
				null);
		PickerDialog pickerDialog = new PickerDialog(this, R.style.picker,
				PickerDialog.DialogType.TYPE_RIGHT, this);
		pickerDialog.setCustomView(viewCustonPicker);
		// Only the right label is set, so confirming arrives in onDialogBtnRight.
		pickerDialog.setBtnString("", "提交");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	/**
	 * Registers this activity on all three wheels so onChanged can cascade province, then city,
	 * then district.
	 */
	private void setRegionPickerDialog() {
		viewCustonPicker = inflater.inflate(
				R.layout.layout_picker_custom_wheel, null);
		wvProvince = (WheelView) viewCustonPicker
				.findViewById(R.id.wv_region_province);
		wvProvince.addChangingListener(this);
		wvCity = (WheelView) viewCustonPicker.findViewById(R.id.wv_region_city);
		wvCity.addChangingListener(this);
		wvCountry = (WheelView) viewCustonPicker
				.findViewById(R.id.wv_region_country);
		wvCountry.addChangingListener(this);
		PickerDialog pickerDialog = new PickerDialog(this, R.style.picker,
				PickerDialog.DialogType.TYPE_RIGHT, this);
		pickerDialog.setCustomView(viewCustonPicker);
		pickerDialog.setBtnString("", "提交");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	private void setNumberPickerDialog(int min, int max, int current) {
		viewCustonPicker = inflater.inflate(
				R.layout.layout_picker_custom_number, null);
		NumberPicker numberPicker = (NumberPicker) viewCustonPicker
				.findViewById(R.id.np_custom_number);
		numberPicker.setMinValue(min);
		numberPicker.setMaxValue(max);
		numberPicker.setValue(current);
		PickerDialog pickerDialog = new PickerDialog(this, R.style.picker,
				PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewCustonPicker);
		// Only the left label is set, so confirming arrives in onDialogBtnLeft.
		pickerDialog.setBtnString("提交", "");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	/**
	 * i must be 0 or 1. All tabs are reset first, then the chosen one is highlighted and made
	 * unclickable, so tapping it again does nothing.
	 */
	private void setCurrentItem(int i) {
		// 阶段值为选中项下标加1
		memPhase = (i + 1) + "";
		for (int j = 0; j < itemViews.size(); j++) {
			TextView view = itemViews.get(j);
			view.setClickable(true);
			view.setTextColor(getResources().getColor(R.color.text_black));
			view.setSelected(false);
			view.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		TextView view = itemViews.get(i);
		view.setClickable(false);
		view.setTextColor(getResources().getColor(R.color.white));
		view.setSelected(true);
		view.setBackgroundColor(getResources().getColor(R.color.blue));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggle_is_law:
			if (isChecked) {
				isLawFlag = "1";
			} else {
				isLawFlag = "0";
			}
			break;
		default:
			break;
		}
	}

	/** _______ 以下是编辑头像的部分 ________* */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	/**
	 * Request codes that onActivityResult uses to tell gallery, camera and crop results apart.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final int CUT_PHOTO = 3;
	/**
	 * Target URI for the camera picture. It is kept in a field because the camera result is taken
	 * from this URI, not from the returned Intent.
	 */
	private Uri photoUri;

	@Override
	public void onChoosePhoto() {
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(choosePictureIntent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	public void onTakePhoto() {
		takePhoto();
	}

	@Override
	public void onCancel() {

	}

	/**
	 * @description 选择图片或拍照Result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled pick, are ignored. Gallery and camera
		// images both go to cropping, and the crop result goes to handleCrop.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_PICK_PHOTO:// 图库
				beginCrop(data.getData());
				break;
			case SELECT_PIC_BY_TACK_PHOTO:// 拍照
				beginCrop(photoUri);
				break;
			case CUT_PHOTO:// 矫正
				handleCrop(data);
				break;
			}
		}
	}

	/**
	 * @description 调用系统相机拍照处理
	 */
	private void takePhoto() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			CustomToast.showToast("内存卡不存在");
		} else {
			try {
				// Inserting an empty row gives a media URI the camera app can write the full
				// picture into.
				ContentValues values = new ContentValues();
				photoUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (photoUri != null) {
					Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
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
	}

	/**
	 * 矫正功能
	 */
	public void beginCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例 1:1为方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data makes the crop activity return the bitmap in the "data" extra that
		// handleCrop reads; the output is a 150 by 150 square.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO);
	}

	/**
	 * @description 处理矫正结果
	 */
	private void handleCrop(Intent result) {
		// With no extras nothing happens, and the upload starts only if the PNG was written.
		Bundle extras = result.getExtras();
		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			if (saveBitmapFile(photo)) {
				goUploadFacePhoto();
			}
		}
	}

	/**
	 * 保存矫正的图片
	 */
	public boolean saveBitmapFile(Bitmap bitmap) {
		// The same directory and file name are read back in goUploadFacePhoto, so the two must
		// stay in step; each crop overwrites the previous file.
		String path = "/mnt/sdcard/seldarix/head/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dirFile, "memHead.png");
		// try-with-resources closes the stream on both paths. PNG is lossless, so the quality
		// argument of 100 has no effect.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			CustomToast.showToast("保存图片失败,请重新设置！");
		}
		return false;
	}

	/**
	 * @description 上传图片
	 */
	private void goUploadFacePhoto() {
		// The dialog is shown and dismissed on the UI thread, while the upload runs in
		// doInBackground, where blocking network calls belong.
		new AsyncTask<Void, Void, String>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(MyInfoActivity.this);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage("图片上传中");
				pd.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				File file = new File("/mnt/sdcard/seldarix/head/", "memHead.png");
				// An existing picture keeps its file name: only the part after the last "/" is
				// used, so "a/b/head1.png" gives "head1.png". Without a stored picture a random
				// UUID name ending in .png is used.
				String memPic = (String) SharePreferenceUtil
						.getAttributeByKey(getApp(), "sp_user", "memPic", 0);
				if (CheckUtil.IsEmpty(memPic)) {
					memPic = UUID.randomUUID().toString() + ".png";
				} else {
					memPic = memPic.substring(memPic.lastIndexOf("/") + 1);
				}
				// Arguments fill picType, fileName, fileIndex and fileFlag in that order.
				HashMap<String, String> requestParams = getRequestParams("7",
						memPic, "1",
						"1");
				String urlJoint = URLConstant.urlJoint(URLConstant.getUploadPic(), requestParams);
				return uploadFile(urlJoint, file);
			}

			@Override
			protected void onPostExecute(String result) {
				pd.dismiss();
				// An empty result means uploadFile caught an exception. A non-200 status gives the
				// status line instead, which still goes to the XML deserializer.
				if (!CheckUtil.IsEmpty(result)) {
					ByteArrayInputStream input = new ByteArrayInputStream(
							result.getBytes());
					UploadPictureBean bean = XMLDeserializer.getInstance()
							.deserialize(input, UploadPictureBean.class);
					if (!CheckUtil.IsEmpty(bean)) {
						String code = bean.getCode();
						String info = bean.getInfo();
						CustomToast.showToast(info);
						// The returned path is stored so later uploads reuse its file name, and it
						// is shown at once.
						if ("200".equals(code)) {
							SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
									"sp_user", "memPic", bean.getPicPath());
							setImage(ivHead, bean.getPicPath());
						} else if ("202".equals(code)) {
							App.getInstance().loginAgain(MyInfoActivity.this);
						}
					}
				} else {
					CustomToast.showToast("链接失败");
				}
			}

		}.execute();
	}

	/**
	 * @description Android图片文件上传(在asyncTask方法中调用)
	 */
	public static String uploadFile(String url, File file) {
		// Blocking call, so it must run off the main thread. It returns the body on 200, the
		// status line on any other status, or "" when an exception occurs.
		String strResult = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			MultipartEntity requestEntity = new MultipartEntity();
			FileBody bin = new FileBody(file);
			requestEntity.addPart("file", bin);
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(requestEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				// Recovers UTF-8 text: EntityUtils decodes with ISO-8859-1 when the response names
				// no charset, so turning the string back into those bytes and decoding them as
				// UTF-8 restores the characters.
				strResult = new String(strResult.getBytes("ISO-8859-1"),
						"utf-8");
			} else {
				strResult = httpResponse.getStatusLine().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The client is shut down in finally, so its connections are released on both the
			// success and the exception paths.
			httpclient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/**
	 * @description 上传图片所需请求参数
	 * @return requestParams 请求参数
	 */
	private HashMap<String, String> getRequestParams(String picType,
			String fileName, String fileIndex, String fileFlag) {
		// memId and id both carry the user id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.token);
		params.put("memId", App.userId);
		params.put("id", App.userId);
		params.put("picType", picType);
		params.put("fileName", fileName);
		params.put("fileIndex", fileIndex);
		params.put("fileFlag", fileFlag);
		params.put("memFlag", "0");
		return params;
	}

	/**
	 * @description 初始化图片配置
	 */
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.bg_icon_logo);
		finalBitmap.configLoadfailImage(R.drawable.bg_icon_logo);
		// 内存缓存40M
		finalBitmap.configMemoryCacheSize(1024 * 1024 * 40);
		// 清除缓存立即回收
		finalBitmap.configRecycleImmediately(true);
		// 磁盘缓存30M
		finalBitmap.configDiskCacheSize(1024 * 1024 * 30);
	}

	/**
	 * @description 根据url加载图片到指定View
	 */
	protected void setImage(View imageV, String url) {
		// Creates the loader if needed, and skips a null url, leaving the current image in place.
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}
	}

	/**
	 * The province adapter holds codes and shows names through allCodeNameMap; the city and
	 * district wheels are then rebuilt from the current province.
	 */
	private void setWheelData() {
		// 设置省数据
		String[] array = listP.toArray(new String[listP.size()]);
		wvProvince
				.setViewAdapter(new ArrayTranslateWheelAdapter<String>(this,
						array, allCodeNameMap));
		wvProvince.setVisibleItems(5);
		wvCity.setVisibleItems(5);
		wvCountry.setVisibleItems(5);
		updateCities();
		updateAreas();
	}

	/**
	 * @description 根据选择的省份，显示对应城市
	 */
	private void updateCities() {
		// Region wheels hold region codes, not names. listP, mapCitys and mapCountrys store codes,
		// and ArrayTranslateWheelAdapter turns them into display names through allCodeNameMap. So
		// currentProvinceCode, currentCityCode and currentCountryCode hold codes, and those codes
		// are what gets submitted as memPri, memCity and memCounty.
		int pCurrent = wvProvince.getCurrentItem();
		// Maps the wheel position to a code through listP, which is in the same order as the
		// adapter array.
		currentProvinceCode = listP.get(pCurrent);
		List<String> listCitys = mapCitys.get(currentProvinceCode);
		String[] cities;
		// A province with no cities gets a single "" entry so the wheel still has one row.
		if (CheckUtil.IsEmpty(listCitys)) {
			cities = new String[] { "" };
		} else {
			cities = listCitys.toArray(new String[listCitys.size()]);
		}
		wvCity.setViewAdapter(new ArrayTranslateWheelAdapter<String>(this,
				cities, allCodeNameMap));
		// The city wheel goes back to the top, so updateAreas reads index 0 of the new city list.
		wvCity.setCurrentItem(0);
		// 级联更新
		updateAreas();
	}

	/**
	 * @description 根据选择的城市，显示对应地区
	 */
	private void updateAreas() {
		// Sets currentCityCode from the city wheel position. With no city list, the city and
		// district codes are cleared to "".
		int pCurrent = wvCity.getCurrentItem();
		List<String> listCitys = mapCitys.get(currentProvinceCode);
		String[] areas;
		if (CheckUtil.IsEmpty(listCitys)) {
			areas = new String[] { "" };
			currentCityCode = "";
			currentCountryCode = "";
		} else {
			currentCityCode = listCitys.get(pCurrent);
			List<String> listCountrys = mapCountrys.get(currentCityCode);
			if (CheckUtil.IsEmpty(listCountrys)) {
				areas = new String[] { "" };
				currentCountryCode = "";
			} else {
				areas = listCountrys.toArray(new String[listCountrys.size()]);
				// Matches the district wheel, which is reset to row 0 just below.
				currentCountryCode = areas[0];
			}
		}
		wvCountry.setViewAdapter(new ArrayTranslateWheelAdapter<String>(this,
				areas, allCodeNameMap));
		wvCountry.setCurrentItem(0);
	}

	/**
	 * @description 初始化省市级联
	 */
	private void initRegisonsGrouping() {
		// If any list is null or empty, all maps stay empty and the region wheels and address
		// names have nothing to show.
		if (CheckUtil.IsEmpty(provinces) || CheckUtil.IsEmpty(citys)
				|| CheckUtil.IsEmpty(countrys)) {
			return;
		}
		// 初始化省份集合
		for (Region region : provinces) {
			listP.add(region.getCode());
			allNameCodeMap.put(region.getName(), region.getCode());
			allCodeNameMap.put(region.getCode(), region.getName());
		}
		// Starts with the first province so the code is set before any wheel is touched.
		currentProvinceCode = listP.get(0);
		// 初始化省份对应的所有城市
		for (Region region : citys) {
			String p_code = region.getP_code();
			String name = region.getName();
			String code = region.getCode();
			// Groups each city under its parent code, for example every row with p_code "P1" goes
			// into mapCitys["P1"] in file order.
			List<String> list = mapCitys.get(p_code);
			if (list == null) {
				list = new ArrayList<String>();
				mapCitys.put(p_code, list);
			}
			list.add(code);
			allNameCodeMap.put(name, code);
			allCodeNameMap.put(code, name);
		}
		// 初始化城市对应的所有地区
		for (Region region : countrys) {
			String p_code = region.getP_code();
			String name = region.getName();
			String code = region.getCode();
			List<String> list = mapCountrys.get(p_code);
			if (list == null) {
				list = new ArrayList<String>();
				mapCountrys.put(p_code, list);
			}
			list.add(code);
			allNameCodeMap.put(name, code);
			allCodeNameMap.put(code, name);
		}
	}

	/**
	 * @description 获取所有省份、城市或地区
	 */
	private List<Region> getRegisons(String xmlName) {
		// Returns null when the asset reads as empty or the deserializer gives no bean.
		List<Region> regions = null;
		String result = getFromAssets(xmlName);
		if (!CheckUtil.IsEmpty(result)) {
			ByteArrayInputStream input = new ByteArrayInputStream(
					result.getBytes());
			RegionsBean bean = XMLDeserializer.getInstance().deserialize(input,
					RegionsBean.class);
			if (!CheckUtil.IsEmpty(bean)) {
				regions = bean.getRow();
			}
		}
		return regions;
	}

	public String getFromAssets(String fileName) {
		String result = "";
		try (InputStream in = App.getInstance().getResources().getAssets()
					.open(fileName)) {
			// The buffer is sized from available(), and whatever one read fills is decoded as
			// UTF-8. Any failure is printed and leaves "".
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wvProvince) {
			updateCities();
		} else if (wheel == wvCity) {
			updateAreas();
		} else if (wheel == wvCountry) {
			List<String> listCountrys = mapCountrys.get(currentCityCode);
			if (!CheckUtil.IsEmpty(listCountrys)) {
				// newValue indexes the same list the district adapter was built from, so it maps
				// straight to a code.
				currentCountryCode = listCountrys.get(newValue);
			} else {
				currentCountryCode = "";
			}
		}
	}
}
