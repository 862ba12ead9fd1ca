/*
 * Fetches one list of knowledge articles from the server with infoType "4" and opens a tapped
 * article's URL in a web view. initData sends the request through getInfo. onSuccess stores the
 * returned entities in infoEntitys and passes the same list to the adapter, so a tapped position
 * finds the matching entity. The action bar's left button pops this fragment off the back stack.
 */
package com.seldarix.care.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.WebViewActivity;
import com.seldarix.care.adapter.KnowledgeListViewAdapter;
import com.seldarix.care.bean.InfoEntity;
import com.seldarix.care.bean.InfoListBean;
import com.seldarix.care.bean.ListItem;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.view.LinearListView;
import com.seldarix.care.widget.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 *孕育知识
 */
public class KnowledgeInfoFragment extends AppBaseFragment implements View.OnClickListener,LinearListView.OnItemLinearListViewClickListener {

	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	
	private MainActionBar actionBar;
	private LinearListView listView;
	private List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Set only by a successful response; item clicks read from it, so they depend on a list having
	 * arrived.
	 */
	private List<InfoEntity> infoEntitys;
	private KnowledgeListViewAdapter adapter;

	@Override
	public int setViewId() {
		return R.layout.fragment_knowledge_info;
	}

	@Override
	protected void initData() {
		getInfo();
	}
	
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_knowledge_info);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		actionBar.setTitle("孕育知识");
		
		listView = (LinearListView) mLayout.findViewById(R.id.lv_knowledge_info);
		adapter = new KnowledgeListViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLinearListViewClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			// Back navigation pops the fragment manager's back stack instead of finishing the
			// activity.
			fragmentManager.popBackStack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemLinearListClick(LinearListView parent, View view,
			int position, long id) {
		InfoEntity infoEntity = infoEntitys.get(position);
		Intent intent = new Intent(getActivity(),WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", infoEntity.getInfoTitle());
		// The entity's infoContext is passed as the page URL, and its infoTitle as the page title.
		bundle.putString("url", infoEntity.getInfoContext());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 获取信息内容
	 */
	private void getInfo(){
		// With no network, this only prompts the user to set up the network; no request is sent
		// and the list stays empty.
		if(!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			Integer what = CommandID.GET_INFO;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token",App.token);
			map.put("memId",App.userId);  //用户ID
			map.put("infoType", "4");
			map.put("memFlag","0");
			Request request = new Request(what, map);
			go(CommandID.GET_INFO, request, true,
					R.string.loading, false, false);  
		}
	}
	
	@Override
	public Object onSuccess(Response response) {
		// The response tag holds the CommandID as text; only GET_INFO is handled here.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_INFO:
			InfoListBean infoList = (InfoListBean)response.getData();
			if(!CheckUtil.IsEmpty(infoList)){
				String code=infoList.getCode();  //获取并判断返回数据的代码
				String info=infoList.getInfo();  //返回的数据提示信息
				if ("200".equals(code)) {
					infoEntitys = infoList.getInfoEntity();
					// The adapter gets the same list that infoEntitys now refers to, so click
					// positions line up with it.
					adapter.addData(infoEntitys);
				}else if ("202".equals(code)) {
					App.getInstance().loginAgain(getActivity());
				}else{
					CustomToast.showToast(info);
				}
			}
			break;
		default:
			break;
		}
		return super.onSuccess(response);
	}
}
