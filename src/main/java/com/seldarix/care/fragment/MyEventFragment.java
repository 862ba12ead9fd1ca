/*
 * Lists the member's events of one category, chosen by the eventFlag argument. newFragment stores
 * the flag, initData reads it and requests GET_EVENT, and a "200" reply appends the returned
 * entities to both the adapter and the local eventEntities list. Tapping a row opens
 * WebViewActivity with that event's name and URL. Row buttons report back through
 * eventListButtonClick.
 */
package com.seldarix.care.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.WebViewActivity;
import com.seldarix.care.adapter.MyEventListAdapter;
import com.seldarix.care.bean.EventBean;
import com.seldarix.care.bean.EventEntity;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.NetStatusUtil;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 *  我的活动
 *
 */
public class MyEventFragment extends AppBaseFragment implements AdapterView.OnItemClickListener
,MyEventListAdapter.EventListButtonCallback{

	private MyEventListAdapter adapter;
	private ListView listView;
	private String eventFlag;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	/**
	 * Mirrors the adapter's rows so onItemClick can turn a position into an entity. It must be
	 * appended together with the adapter to stay aligned.
	 */
	private List<EventEntity> eventEntities=new ArrayList<EventEntity>();

	// 新建带参数的fragment
	public  static MyEventFragment newFragment(String type) {
		MyEventFragment fragment = new MyEventFragment();
		Bundle bundle = new Bundle();//创建Bundle对象
		bundle.putString("eventFlag", type);
		fragment.setArguments(bundle);// 把参数传给Fragment
		return fragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_doctor_mine;
	}

	@Override
	protected void initData() {
		// getArguments() returns null for an instance built without newFragment, and this line
		// then throws.
		eventFlag=getArguments().getString("eventFlag");
		getEvent();

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		listView=(ListView) mLayout.findViewById(R.id.lv_doctor_mine);
		// The adapter receives this fragment as its button callback, along with the same flag used
		// in the request.
		adapter=new MyEventListAdapter(this,eventFlag);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	private void getEvent(){
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		}else{
			Integer tag = CommandID.GET_EVENT;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", App.token);
			params.put("memId", App.userId);
			params.put("eventFlag", eventFlag);
			params.put("memFlag", "0");
			Request request = new Request(tag, params);
			go(tag, request, true, R.string.loading, false, false);
		}
	}

	@Override
	public Object onSuccess(Response response) {
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_EVENT:
			EventBean bean = (EventBean) response.getData();
			if(!CheckUtil.IsEmpty(bean)){
				String code = bean.getCode();
				String info = bean.getInfo();
				if ("200".equals(code)) {
					List<EventEntity> eventEntity = bean.getEventEntity();
					if(!CheckUtil.IsEmpty(eventEntity)){
						// Each successful reply appends rows, so loading again adds them after the
						// existing ones instead of replacing them.
						adapter.addData(eventEntity);
						eventEntities.addAll(eventEntity);
					}
				}else if("202".equals(code)){
					CustomToast.showToast(info);
					App.getInstance().loginAgain(getActivity());
				}else{
					CustomToast.showToast(info);
				}
			}
			break;
		}
		return super.onSuccess(response);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The clicked position is used directly as an index, which is valid only while
		// eventEntities matches the adapter's order.
		EventEntity eventEntity = eventEntities.get(position);
		Intent intent=new Intent(getActivity(),WebViewActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("title", eventEntity.getEveName());
		bundle.putString("url", eventEntity.getEveUrl());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void eventListButtonClick(View v) {
		// Expects the button's tag to be an Integer position. The toast appends that number to the
		// text, for example position 2 is shown after the text.
		int position=(Integer) v.getTag();
		CustomToast.showToast("去完成"+position);
		
	}
}
