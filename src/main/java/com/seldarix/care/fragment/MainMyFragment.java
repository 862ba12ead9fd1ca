/*
 * The personal centre screen: a header with avatar, nickname, elapsed time and stage, read from
 * the "sp_user" preferences, above a six-row menu. initData fills the menu list and sets up the
 * image loader, and initView hands that list to the adapter. onResume refreshes the header each
 * time the screen returns. A menu tap either starts an activity or adds a fragment over
 * main_root_container with a back-stack entry. Server replies arrive in onSuccess, which picks the
 * branch from the request tag.
 */
package com.seldarix.care.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.MyAccountActivity;
import com.seldarix.care.activity.MyEventBaseActivity;
import com.seldarix.care.activity.MyInfoActivity;
import com.seldarix.care.activity.MyInviteFriendsActivity;
import com.seldarix.care.activity.MySettingActivity;
import com.seldarix.care.adapter.MainMyListViewAdapter;
import com.seldarix.care.bean.ListItem;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.DateUtil;
import com.seldarix.care.utils.FinalBitmapUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.view.LinearListView;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.cirlimg.CircularImage;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//个人中心界面
public class MainMyFragment extends AppBaseFragment implements
		View.OnClickListener,LinearListView.OnItemLinearListViewClickListener {

	private MainActionBar actionBar;
	private LinearListView listView;
	private CircularImage ivHead;
	private TextView tvName,tvLength,tvStage;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	/**
	 * Menu rows in display order. onItemLinearListClick switches on the row position, so adding or
	 * reordering rows here needs matching changes to its cases.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Image loader, built in initImageUtil; setImage builds it again if it is still null.
	 */
	private FinalBitmapUtil finalBitmap;

	@Override
	public int setViewId() {
		return R.layout.fragment_main_my;
	}

	@Override
	public void onResume() {
		// Every header value is read again on each resume, so changes saved by other screens show
		// up when the user comes back here.
		String memPic = (String)SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "memPic", 0);
		String memNickName = (String)SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "memNickName", 0);
		String memPhase = (String)SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "memPhase", 0);
		String memPreDate = (String)SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "memPreDate", 0);
		String memSex = (String)SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "memSex", 0);
		String regTime = (String)SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "regTime", 0);
		// With no picture URL, the default head is picked by memSex: "0" gives the girl image and
		// "1" the boy image. Any other value leaves whatever image was already set.
		if(CheckUtil.IsEmpty(memPic)){
			if("0".equals(memSex)){
				ivHead.setImageResource(R.drawable.head_mem_girl);
			}else if("1".equals(memSex)){
				ivHead.setImageResource(R.drawable.head_mem_boy);
			}
		}else{
			setImage(ivHead, memPic);
		}
		tvName.setText(memNickName);
		// Time is measured from memPreDate when it is set, otherwise from regTime. If both are
		// empty, tvLength keeps its previous text.
		if(CheckUtil.IsEmpty(memPreDate)){
			if(!CheckUtil.IsEmpty(regTime)){
				tvLength.setText(DateUtil.diffYearMonths(regTime));
			}
		}else{
			tvLength.setText(DateUtil.diffYearMonths(memPreDate));
		}
		//1备孕  2治疗
		if("1".equals(memPhase)){
			tvStage.setText("备孕");
		}else if("2".equals(memPhase)){
			tvStage.setText("治疗");
		}
		super.onResume();
	}
	
	protected void initData() {
		items.add(new ListItem("我的活动", null,R.drawable.icon_my_activity));
		items.add(new ListItem("我的账户", null, R.drawable.icon_my_account));
		items.add(new ListItem("分享应用", null, R.drawable.icon_my_share));
		items.add(new ListItem("邀请好友", null, R.drawable.icon_my_invite));
		items.add(new ListItem("绑定另一半", null, R.drawable.icon_my_bind));
		items.add(new ListItem("设置", null,R.drawable.icon_my_setting));
        // Sets up the loader during data setup, so setImage normally finds it ready.
        initImageUtil();
	}

	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_my);
		actionBar.setLeftGone();
		actionBar.setRightGone();
		actionBar.setTitle("我");
		listView = (LinearListView) mLayout.findViewById(R.id.lv_main_my);
		// The adapter is given the same list instance that initData fills.
		MainMyListViewAdapter adapter = new MainMyListViewAdapter(items,true);
		listView.setAdapter(adapter);
		listView.setOnItemLinearListViewClickListener(this);
		ivHead = (CircularImage) mLayout.findViewById(R.id.iv_my_head_info);
		ivHead.setOnClickListener(this);
		tvName = (TextView) mLayout.findViewById(R.id.tv_my_name);
		tvLength = (TextView) mLayout.findViewById(R.id.tv_my_length);
		tvStage = (TextView) mLayout.findViewById(R.id.tv_my_stage);
		mLayout.findViewById(R.id.btn_main_my_logout).setOnClickListener(this);//退出登录
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_head_info:
			Intent intent = new Intent(getApp().getApplicationContext(), MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_main_my_logout://退出登录
			// The logout button goes straight to App.loginAgain and sends no server request.
			App.getInstance().loginAgain(getActivity());
			break;
		}
	}
	
	/**
	 * 注销
	 */
	private void logout() {
		// When offline, this only offers the network setup screen. Otherwise it sends LOGOUT_DO
		// with token, memId and memFlag "0", and the reply is handled in onSuccess.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		}else{
			Integer tag = CommandID.LOGOUT_DO;
			HashMap<String, Object> params = new HashMap<>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			go(tag, request, true, R.string.loading, false, false);
		}
	}
	
	@Override
	public Object onSuccess(Response response) {
		// The tag is turned into a string and parsed, so it must be an Integer-like value matching
		// a CommandID constant.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.LOGOUT_DO://注销
			SetBean bean = (SetBean) response.getData();
			if (!CheckUtil.IsEmpty(bean)) {
				String code = bean.getCode();
				String info = bean.getInfo();
				CustomToast.showToast(info);
				// The server info text is shown for any code. Both "200" and "202" then send the
				// user back to login.
				if("200".equals(code) || "202".equals(code)){
					App.getInstance().loginAgain(getActivity());
				}
			}
			break;
	    }
		// Tags not handled here fall through to the base class.
		return super.onSuccess(response);
	}

	@Override
	public void onItemLinearListClick(LinearListView parent, View view,int position, long id) {
		// Positions follow the order of items in initData. Rows 2 and 4 open fragments inside this
		// activity; the others start activities.
		switch (position) {
		case 0://我的活动
			Intent intentMyEvent = new Intent(getApp().getApplicationContext(), MyEventBaseActivity.class);
			startActivity(intentMyEvent);
			break;
		case 1://我的账户
			Intent intentMyAccont = new Intent(getApp().getApplicationContext(), MyAccountActivity.class);
			startActivity(intentMyAccont);
			break;
		case 2:// 分享应用
			currentFragment = new MyShareFragment();
			// The fragment is added over main_root_container rather than replacing it, and
			// addToBackStack lets Back remove it and show this screen again.
			// commitAllowingStateLoss lets the commit go through even after the activity state is
			// saved, at the cost of not restoring it. The class name is used as the fragment tag.
			ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.add(R.id.main_root_container, currentFragment,currentFragment.getClass().getName());
			ft.commitAllowingStateLoss();
			break;
		case 3://	邀请好友
			Intent intentMyInvite = new Intent(getApp().getApplicationContext(), MyInviteFriendsActivity.class);
			startActivity(intentMyInvite);
			break;
		case 4://绑定另一半
			currentFragment = new MyBindOtherHalFragment();
			ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.add(R.id.main_root_container, currentFragment,currentFragment.getClass().getName());
			ft.commitAllowingStateLoss();
			break;
		case 5://设置
			Intent intentSetting = new Intent(getApp().getApplicationContext(), MySettingActivity.class);
			startActivity(intentSetting);
			break;
		}
	}

	/**
	 * 初始化图片加载类
	 */
	private void initImageUtil() {
		// Creates the loader with the App instance, then applies the defaults below.
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	/**
	 * 初始化图片加载的相关属性
	 */
	private void initDefaultProprity() {
		// 配置缓存大小
		finalBitmap.configLoadingImage(R.drawable.bg_icon_logo);
		finalBitmap.configLoadfailImage(R.drawable.bg_icon_logo);
		// Memory cache limit: 40 * 1024 * 1024 = 41,943,040 bytes.
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024);
		finalBitmap.configRecycleImmediately(true);
		// Disk cache limit: 30 * 1024 * 1024 = 31,457,280 bytes.
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024);
	}

	/**
	 * 设置图片
	 * 
	 * @param imageV
	 * @param url
	 */
	protected void setImage(View imageV, String url) {
		// Builds the loader here if initData has not done so yet.
		if (finalBitmap == null) {
			initImageUtil();
		}
		// A null URL is ignored, so the view keeps its current image.
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}
	}
}
