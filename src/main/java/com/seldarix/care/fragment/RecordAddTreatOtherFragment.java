/*
 * Lets the user fill in one supplementary treatment record for a given day: a date-time, a result
 * text and photos. initData maps the treatment type to a picture type and requests the existing
 * record, and onSuccess stores the returned entity, copies its server pictures into the local
 * PictureDao and shows the local list for that day and picture type. Saving sends the date and
 * result, and a returned id is written onto the local pictures. Photos come back through
 * onActivityResult, are saved as JPEG files and inserted locally. queryPicList backs the grid and
 * is handed to the adapter again after every change.
 */
package com.seldarix.care.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.adapter.GridPhotoAdapter;
import com.seldarix.care.bean.PicPath;
import com.seldarix.care.bean.PictureBean;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.bean.TreatRecordBean;
import com.seldarix.care.bean.TreatmentEntity;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.dao.PictureDao;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.DateUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.view.MyGridView;
import com.seldarix.care.widget.CustomPopupWindow;
import com.seldarix.care.widget.IPickerDialogListener;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.PickerDialog;
import com.seldarix.care.widget.picker.DatePicker;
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

/**
 * 
 * 补充其它疗法
 * 
 */
public class RecordAddTreatOtherFragment extends AppBaseFragment implements
		View.OnClickListener, IPickerDialogListener,
		CustomPopupWindow.OnPopupListener, GridPhotoAdapter.PhotoGridItemCallback {

	private MainActionBar actionBar;
	private String actionBarTitle;
	/**
	 * Type code from the arguments, sent as treType in both requests and mapped to picType in
	 * initData.
	 */
	private String treType;
	private Button btnTime;
	private EditText etResult;
	// 图片列
	private PictureDao pictureDao;
	/**
	 * Replaced by a new instance for each saved photo in handlePicture.
	 */
	private PictureBean pictureBean = new PictureBean();
	/**
	 * Positions match the grid, since onPhotoGridItemClick indexes this list with the clicked
	 * view's tag.
	 */
	private List<PictureBean> queryPicList = new ArrayList<PictureBean>();

	// 加载图的切换时间页面
	LayoutInflater inflater;
	/**
	 * Inflated anew each time the dialog opens, and setTime reads the pickers from it, so setTime
	 * depends on setTimePickerDialog having run first.
	 */
	private View viewTimePicker;

	private CustomPopupWindow popupWindow;
	private LinearLayout layout_root;
	private ImageView iv;
	/**
	 * Server id of the record, taken from the loaded entity or a save reply; while set, new photos
	 * carry it and get status "ING".
	 */
	private String recordId;
	/**
	 * 通过拍照上传
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	/**
	 * 通过相册上传
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * MediaStore row created before the camera starts; the camera writes into it and
	 * onActivityResult reads the photo back from it.
	 */
	private Uri photoUri;

	private TreatmentEntity treatmentEntity;
	private GridPhotoAdapter photoAdapter;
	private MyGridView photoGridView;
	/**
	 * Stays null for any treType other than "5" to "8".
	 */
	private String picType;
	private String recordDate;

	/**
	 * initData reads these values back under the keys "type", "title" and "recordDate".
	 */
	public static RecordAddTreatOtherFragment newFragment(String type, String title,String recordDate) {
		RecordAddTreatOtherFragment fragment = new RecordAddTreatOtherFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("title", title);
		bundle.putString("recordDate", recordDate);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_record_add_treat_other;
	}

	@Override
	public void initData() {
		treType = getArguments().getString("type");
		actionBarTitle = getArguments().getString("title");
		recordDate = getArguments().getString("recordDate");
		pictureDao = new PictureDao();
		// 疗法类型对应的图片类型
		if("5".equals(treType)){
			picType = "3";
		}else if("6".equals(treType)){
			picType = "4";
		}else if("7".equals(treType)){
			picType = "5";
		}else if("8".equals(treType)){
			picType = "6";
		}
		// Runs last so the request already carries recordDate and treType.
		getTreatRecord();
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		btnTime = (Button) mLayout.findViewById(R.id.btn_add_record_other_time);
		btnTime.setOnClickListener(this);

		// 添加照片按钮
		mLayout.findViewById(R.id.btn_add_record_other_pic)
				.setOnClickListener(this);
		etResult = (EditText) mLayout
				.findViewById(R.id.et_add_record_other_result);
		// 保存按钮
		mLayout.findViewById(R.id.btn_add_record_other_save)
				.setOnClickListener(this);

		this.layout_root = (LinearLayout) mLayout
				.findViewById(R.id.picture_root_container);

		// The popup's choose, take and cancel actions call back into onChoosePhoto, onTakePhoto
		// and onCancel here.
		popupWindow = new CustomPopupWindow(getActivity(), this);
		photoGridView = (MyGridView) mLayout.findViewById(R.id.gv_photo_preview_treat);
		// Passing this as the callback routes grid item clicks to onPhotoGridItemClick.
		photoAdapter = new GridPhotoAdapter(this);
		photoGridView.setAdapter(photoAdapter);
	}

	/**
	 * Called only after a successful load with a non-empty entity, so treatmentEntity is set here.
	 */
	private void initViewData() {
		btnTime.setText(treatmentEntity.getTreDate());
		etResult.setText(treatmentEntity.getTreResult());
		List<PicPath> picPath = treatmentEntity.getPicPath();
		if(!CheckUtil.IsEmpty(picPath)){
			String insertPicId ;
			// Each server picture goes to insertByIsExist with its server id, record day and the
			// entity id, before the local list is read, so the query below can include them.
			for (PicPath image : picPath) {
				insertPicId= image.getId();
				pictureDao.insertByIsExist(insertPicId,image.getPicPath(), image.getPicType(),recordDate,treatmentEntity.getId());
			}
		}
		// The grid shows this local query, not the server list directly.
		queryPicList = pictureDao.queryPicList(recordDate, picType);
		if(!CheckUtil.IsEmpty(queryPicList)){
			photoAdapter.addData(queryPicList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_record_other_time://日期
			setTimePickerDialog();
			break;
		case R.id.btn_add_record_other_pic:
			// The count is taken from queryPicList, so with three or more entries the picker popup
			// is not opened.
			if(queryPicList.size()>=3){
				CustomToast.showToast("\u5f53\u524d\u9879\u76ee\u53ea\u5141\u8bb8\u4e0a\u4f203\u5f20\u7167\u7247!");
			}else{
				popupWindow.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.btn_add_record_other_save:
			setTreatRecord();
			break;

		default:
			break;
		}
	}
	/**
	 * 获取补充疗法记录
	 */
	private void getTreatRecord(){
		// Without a network only setUpNetWork runs and no request is sent, so treatmentEntity
		// stays null.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			Integer tag = CommandID.GET_TREAT_RECORD;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("recordDate", recordDate);
			params.put("treType", treType);
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			// The reply arrives in onSuccess under GET_TREAT_RECORD.
			go(CommandID.GET_TREAT_RECORD, request, true, R.string.loading, false,false);
		}
	}
	/**
	 * 更新补充疗法
	 */
	private void setTreatRecord() {
		String treDate = btnTime.getText().toString();
		// The result is trimmed before comparing, so "abc " matches a stored "abc".
		String treResult = etResult.getText().toString().trim();
		if(CheckUtil.IsEmpty(treDate)){
			CustomToast.showToast("\u8bf7\u8f93\u5165\u68c0\u67e5\u65f6\u95f4\uff01");
		}else if(treatmentEntity!=null&&treDate.equals(treatmentEntity.getTreDate())&& treResult.equals(treatmentEntity.getTreResult())){
			CustomToast.showToast("\u8bf7\u4fee\u6539\u540e\u518d\u63d0\u4ea4\uff01");
		}else if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			Integer tag = CommandID.SET_TREAT_RECORD;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("recordDate", recordDate);
			params.put("treType", treType);
			params.put("treDate", treDate);
			params.put("treResult",treResult);
			// Fields that belong to other treatment types are sent as null.
			params.put("trePlan", null);
			params.put("planDesc", null);
			params.put("eggCount", null);
			params.put("embryoCount", null);
			params.put("embryoType", null);
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			go(CommandID.SET_TREAT_RECORD, request, true, R.string.loading, false,false);
		}
	}
	@Override
	public Object onSuccess(Response response) {
		// The tag is parsed from its string form and matched against the CommandID constants that
		// the requests were sent with.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_TREAT_RECORD:
			TreatRecordBean bean = (TreatRecordBean) response.getData();
			// For a non-empty reply the info text is always toasted; code "200" is handled as
			// success and "202" leads to loginAgain.
			if (!CheckUtil.IsEmpty(bean)) {
				String code = bean.getCode();
				String info = bean.getInfo();
				treatmentEntity = bean.getTreatmentEntity();
				CustomToast.showToast(info);
				if("200".equals(code)){
					if(!CheckUtil.IsEmpty(treatmentEntity)){
						
						if(!CheckUtil.IsEmpty(treatmentEntity.getId())){
							recordId = treatmentEntity.getId();
						}
						initViewData();
					}else{
						// The empty entity has a null date and result, so the unchanged check in
						// setTreatRecord fails and the first save is still sent.
						treatmentEntity = new TreatmentEntity();
					}
				}else if("202".equals(code)){
					App.getInstance().loginAgain(getActivity());
				}
			}
			break;
		case CommandID.SET_TREAT_RECORD:
			// 为null 判断bean是否存在
			SetBean setbean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(setbean)) {
				String code = setbean.getCode();
				String info = setbean.getInfo();
				CustomToast.showToast(info);
				if("200".equals(code)){
					if(!CheckUtil.IsEmpty(setbean.getId())){
						// Once the server returns the record id, local pictures for this user,
						// type and day are linked to it, and later photos join it directly.
						recordId = setbean.getId();
						pictureDao.updatePicSyncId(App.userId,picType,recordDate,setbean.getId());
					}
					// The entity takes the submitted values, so pressing save again without edits
					// shows the unchanged toast.
					String treDate = btnTime.getText().toString();
					String treResult = etResult.getText().toString().trim();
					if(treatmentEntity==null){ //the load did not succeed, e.g. no network at start
						treatmentEntity = new TreatmentEntity();
					}
					treatmentEntity.setTreDate(treDate);
					treatmentEntity.setTreResult(treResult);
				}else if("202".equals(code)){
					App.getInstance().loginAgain(getActivity());
				}
			}
			break;
		case CommandID.GO_DELETE_PIC:
			// The local row id and list position come from the bundle that deletePic attached to
			// the request.
			Bundle bundle = response.getBundle();
			int position = bundle.getInt("position");
			long _id = bundle.getLong("_id");
			SetBean delBean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(delBean)) {
				String code = delBean.getCode();
				String info = delBean.getInfo();
				CustomToast.showToast(info);
				// Only on code "200" are the local row and the list entry removed.
				if("200".equals(code)){
					pictureDao.deleteOne(_id);
					queryPicList.remove(position);
					photoAdapter.addData(queryPicList);
				}else if("202".equals(code)){
					App.getInstance().loginAgain(getActivity());
				}
			}
			break;
		}
		return super.onSuccess(response);
	}
	/**
	 * 检查时间
	 */
	private void setTimePickerDialog() {
		viewTimePicker = inflater.inflate(R.layout.layout_picker_custom_date_and_time, null);
		// The left button, labelled by setBtnString, leads to onDialogBtnLeft; the right label is
		// empty.
		PickerDialog pickerDialog = new PickerDialog(getActivity(), R.style.picker,PickerDialog.DialogType.TYPE_LEFT, this);
		pickerDialog.setCustomView(viewTimePicker);
		pickerDialog.setBtnString("\u63d0\u4ea4","");
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
	}

	/**
	 * 回调接口
	 */
	@Override
	public void onDialogBtnRight() {

	}
	/**
	 * 提交按钮
	 */
	@Override
	public void onDialogBtnLeft() {
		// Copies the picked date and time onto btnTime; nothing is sent until save is pressed.
		setTime(btnTime);
	}
	/**
	 * 赋值时间
	 * @param v
	 */
	private void setTime(Button v) {
		DatePicker datePicker = (DatePicker) viewTimePicker.findViewById(R.id.dp_custom_all_date);
		TimePicker timePicker = (TimePicker) viewTimePicker.findViewById(R.id.dp_custom_all_time);
		// The calendar starts at the current moment and has these fields overwritten; the format
		// drops milliseconds, so hour 9 and minute 5 end in "09:05:00".
		Calendar timeCalendar = Calendar.getInstance();    
		timeCalendar.set(Calendar.YEAR, datePicker.getYear());
		timeCalendar.set(Calendar.MONTH, datePicker.getMonth());
		timeCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
		timeCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
		timeCalendar.set(Calendar.MINUTE, timePicker.getMinute());
		timeCalendar.set(Calendar.SECOND, 00);
		v.setText(DateUtil.formatDate(timeCalendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
	}
	/**
	 * 选择一张新的图片
	 */
	@Override
	public void onChoosePhoto() {
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(choosePictureIntent, SELECT_PIC_BY_PICK_PHOTO);

	}
	/**
	 * 拍摄一张新的图片
	 */
	@Override
	public void onTakePhoto() {
		takePhoto();

	}

	@Override
	public void onCancel() {

	}
	/**
	 * 实现回掉
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:

				// The camera photo is read from photoUri rather than from the intent, because
				// EXTRA_OUTPUT pointed the camera there.
				Bitmap photo = getBitmapFromUri(photoUri);
				handlePicture(photo);
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				Bitmap selectPhoto = getBitmapFromUri(data.getData());
				handlePicture(selectPhoto);
				break;
			default:
				break;

			}
		}
	}

	/**
	 * 使用系统相机拍摄一张新的图片
	 */
	private void takePhoto() {
		// A photo can only be taken while external storage is mounted.
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			CustomToast.showToast("\u5185\u5b58\u5361\u4e0d\u5b58\u5728");
		} else {
			try {
				// Inserting an empty row gives a fresh Uri for the camera to write into; a null
				// Uri or any exception shows the same toast.
				photoUri = getActivity().getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new ContentValues());
				if (photoUri != null) {
					Intent i = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(i, SELECT_PIC_BY_TACK_PHOTO);
				} else {
					CustomToast.showToast("\u53d1\u751f\u610f\u5916\uff0c\u65e0\u6cd5\u5199\u5165\u76f8\u518c");
				}
			} catch (Exception e) {
				e.printStackTrace();
				CustomToast.showToast("\u53d1\u751f\u610f\u5916\uff0c\u65e0\u6cd5\u5199\u5165\u76f8\u518c");
			}
		}
	}

	/**
	 * 通过Uri读取图片，失败时返回null
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		// Any Exception or OutOfMemoryError yields null, and handlePicture then does nothing.
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(
					getActivity().getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {

		}
		return bitmap;
	}
	/**
	 * 实现本地保存图片，并将图片路径保存到数据库
	 */
	private void handlePicture(Bitmap photo) {
		if (photo != null) {
			// The UUID is both the file name and the local key of the picture.
			String picId = UUID.randomUUID().toString();
			boolean saveBitmapFile = saveBitmapFile(photo, picId);
			// The bitmap is recycled right after saving, whether or not the save worked.
			recycleBitmap(photo);
			if (saveBitmapFile) {
				// With no date chosen yet, the current time is filled in and a save is started so
				// that a record exists; its reply comes later, so this photo's status depends on
				// recordId as it is now.
				if(CheckUtil.IsEmpty(btnTime.getText().toString())){
					final Calendar c = Calendar.getInstance();
					String currentTime = DateUtil.formatDate(c.getTime(), "yyyy-MM-dd HH:mm:ss");
					btnTime.setText(currentTime);
					setTreatRecord();
				}
				// 每张图片使用新的对象，避免列表中的条目互相覆盖
				pictureBean = new PictureBean();
				pictureBean.setMemId(App.userId);
				pictureBean.setRecordDay(recordDate);
				pictureBean.setPicType(picType);
				// The status reflects whether the record id was known when the photo was added.
				if(!CheckUtil.IsEmpty(recordId)){
					pictureBean.setRecordId(recordId);
					pictureBean.setStatus("ING");
				}else{
					pictureBean.setStatus("NO");
				}
				pictureBean.setPicId(picId);
				pictureDao.insert(pictureBean);
				queryPicList.add(pictureBean);
				photoAdapter.addData(queryPicList);
			}else{
				CustomToast.showToast("\u4fdd\u5b58\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u65b0\u8bbe\u7f6e\uff01");
			}
		}
	}

	/**
	 * 回收bitmap
	 * @param bitmap
	 */
	private void recycleBitmap(Bitmap bitmap) {
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Asks the VM to collect garbage after each recycle.
		System.gc();
	}
	/**
	 * 保存至本地
	 * @param bitmap
	 * @param picId
	 * @return
	 */
	public boolean saveBitmapFile(Bitmap bitmap,String picId) {
		// Files land as picId.jpg in this directory, which is created when absent.
		String path = "/mnt/sdcard/seldarix/picture/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		File file = new File(dirFile,picId+".jpg");
		boolean result = false;
		try (BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file))) {
			// JPEG at quality 50; result becomes true only when compress, flush and close finish
			// without an IOException.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			bos.flush();
			bos.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 删除图片
	 */
	@Override
	public void onPhotoGridItemClick(View v) {
		// The view tag holds the position in queryPicList.
		int position =  ((Integer) v.getTag()).intValue();
		PictureBean pictureBean = queryPicList.get(position);
		String dbId = pictureBean.getDbId();
		// A picture with a server id goes straight to the server delete.
		if(!CheckUtil.IsEmpty(dbId)){
			deletePic(pictureBean,position);
		}else{
			if(!CheckUtil.IsEmpty(pictureBean.getPicId())){
				// Otherwise the entry is refreshed from the local table by picId, so its status
				// and ids are current before deciding.
				PictureBean queryByPicId = pictureDao.queryByPicId(pictureBean.getPicId());
				if(!CheckUtil.IsEmpty(queryByPicId)){
					queryPicList.set(position, queryByPicId);
					String status = queryByPicId.getStatus();
					// "ING" blocks deletion, "NO" removes only the local row, and "YES" calls the
					// server when a server id is now known, else removes locally.
					if("ING".equals(status)){
						CustomToast.showToast("\u5f53\u524d\u56fe\u7247\u540e\u53f0\u4e0a\u4f20\u4e2d,\u4e0d\u80fd\u6267\u884c\u5220\u9664\u64cd\u4f5c!");
					}else if("NO".equals(status)){
						pictureDao.deleteOne(queryByPicId.get_id());
						queryPicList.remove(position);
						photoAdapter.addData(queryPicList);
					}else if("YES".equals(status)){
						if(!CheckUtil.IsEmpty(queryByPicId.getDbId())){
							deletePic(queryByPicId,position);
						}else{
							pictureDao.deleteOne(queryByPicId.get_id());
							queryPicList.remove(position);
							photoAdapter.addData(queryPicList);
						}
					}
				}
					
			}
		}
	}
	/**
	 * 执行删除接口
	 * @param pictureBean
	 * @param position
	 */
	private void deletePic(PictureBean pictureBean,int position){
		// Without a network nothing is deleted; with one, the server call's reply removes the
		// local row in onSuccess.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			Integer tag = CommandID.GO_DELETE_PIC;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("id", pictureBean.getDbId());
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			Bundle bundle = new Bundle();
			// The local row id and position travel with the request so the reply can remove the
			// matching row and entry.
			bundle.putLong("_id", pictureBean.get_id());
			bundle.putInt("position", position);
			request.setBundle(bundle);
			go(CommandID.GO_DELETE_PIC, request, true, R.string.loading, false,false);
		}
	}
}
