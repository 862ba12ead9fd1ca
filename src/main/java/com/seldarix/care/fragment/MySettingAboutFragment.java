/*
 * About screen showing the installed version name and a row for checking for updates. Tapping that
 * row sends GO_UPGRADE with fixed flag values. onSuccess compares the server's verCode with the
 * installed version code and either starts UpgradeApp or reports that the app is up to date. The
 * back icon pops this fragment off the back stack.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.UpgradeAppBean;
import com.seldarix.care.bean.VerUptEntity;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.upgrade.UpgradeApp;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.widget.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;

public class MySettingAboutFragment extends AppBaseFragment implements View.OnClickListener{

	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private LinearLayout towelcome,toupdata;

	public int setViewId() {
		return R.layout.fragment_my_about;
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_my_about);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		// Routes the back icon's clicks to onClick.
		actionBar.setActionBarOnClickListener(this);
		actionBar.setTitle("关于贝贝壳");
		towelcome = (LinearLayout) mLayout.findViewById(R.id.linearlayout_about_towelcome);
		toupdata = (LinearLayout) mLayout.findViewById(R.id.linearlayout_about_toupdate);
		towelcome.setOnClickListener(this);
		toupdata.setOnClickListener(this);
		TextView version = (TextView) mLayout.findViewById(R.id.tv_about_current_version);
		// Shows the version name taken from App, not from the server.
		version.setText("当前版本："+App.getInstance().getVersionName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_about_toupdate://版本更新
			goUpgrade();
			break;	
		case R.id.acitionbar_left:
			fragmentManager.popBackStack();
			break;
		}
	}
	
	//版本升级
	public void goUpgrade(){
		//检查网络
		if(!NetStatusUtil.isNetValid(getApplicationContext())){
			NetStatusUtil.setUpNetWork(getActivity());
		}else{
			Integer tag = CommandID.GO_UPGRADE;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("verFlag","0");
			params.put("verOs", "1");	
			params.put("memFlag","0");
			Request request = new Request(tag, params);
			go(tag, request, true, R.string.loading, false, false);
		}
	}

	@Override
	public Object onSuccess(Response response) {
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GO_UPGRADE://版本升级
			UpgradeAppBean bean = (UpgradeAppBean) response.getData();
			if(!CheckUtil.IsEmpty(bean)){
				String code=bean.getCode();
				if("200".equals(code)){
					VerUptEntity verUptEntity = bean.getVerUptEntity();
					if(!CheckUtil.IsEmpty(verUptEntity)){
						String verType = verUptEntity.getVerType();
						// Only verType "0" is handled; other types produce no message.
						if("0".equals(verType)){
							String verCode = verUptEntity.getVerCode();
							// verCode is parsed as an int and compared with the installed code.
							// For example, "12" against 11 starts the upgrade, while "11" against
							// 11 shows the up-to-date toast. A non-numeric verCode throws
							// NumberFormatException.
							if(Integer.parseInt(verCode)>App.getInstance().getVersionCode()){
								// The UpgradeApp instance is created with the activity and the
								// server entity and is not kept in a field.
								new UpgradeApp(getActivity(), verUptEntity);
							}else{
								CustomToast.showToast("当前已是最新版本");
							}
						}
					}
				}
			}
			break;
	    }
		return super.onSuccess(response);
	}
	
	

}
