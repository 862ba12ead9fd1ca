/*
 * Shows a paged, sortable, searchable list of doctors fetched from the server, and lets the user
 * follow or like a doctor, open the doctor's details, or start a chat. The filters come from the
 * arguments set by newFragment and read in initData. Every fetch goes through getDoctorList, which
 * sends the current orderBy, docName and pageNo; onSuccess then either replaces the rows (page 0)
 * or appends them. The adapter and doctorEntitys are filled together, so a list position or a
 * button's tag finds the same doctor in both. Follow and like requests store orderType, position
 * and isIndex when the button is clicked, so the response handler can update that one row without
 * fetching the list again.
 */
package com.seldarix.care.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.DoctorDetailsActivity;
import com.seldarix.care.adapter.DoctorListAdapter;
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.bean.DoctorListBean;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.bean.UserInfoBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.dao.UserInfoDao;
import com.seldarix.care.im.view.ChatActivity;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.SwipeRefreshLayout;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 医生列表
 */
public class DoctorListFragment extends AppBaseFragment implements View.OnClickListener, 
	AdapterView.OnItemClickListener,DoctorListAdapter.DoctorListButtonCallback,SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{
	
	/**
	 * Filter values read from the arguments; isClinic is also passed to the adapter and to the
	 * details screen under the key "type".
	 */
	private String isWoman,isClinic,isAdviser;
	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	private ListView listView;
	private SwipeRefreshLayout swipeRefresh;
	private DoctorListAdapter adapter;
	/**
	 * The page to request next; refresh, search and sort changes reset it to 0, and only a
	 * successful non-empty response advances it.
	 */
	private int pageNo=0;
	/**
	 * Holds the same rows as the adapter, so an item click or a row button can look up its doctor
	 * by position.
	 */
	private List<DoctorEntity> doctorEntitys=new ArrayList<DoctorEntity>();
	private boolean isSearch=false;
	private EditText etName;
	//1关注数,2赞数,3综合指数
	private String orderBy="1";
	private String docName="";
	
	//搜索框旁边的选择
	private TextView tvChoose1,tvChoose2,tvChoose3;
	/**
	 * The sort tabs in the order 1, 2, 3; setCurrentItem indexes this list, so its order must
	 * match the orderBy value each tab click sets.
	 */
	private List<TextView> itemChoose=new ArrayList<TextView>();
	
	//1关注,2赞
	private String orderType;
	/**
	 * The follow or like value to write into row position once the server confirms the change.
	 */
	private String isIndex;
	private int position;
	
	private UserInfoDao userInfoDao;
	
	/**
	 * Builds the fragment with its three filters; the isClinic value is stored under the key
	 * "type", and initData reads it back from there.
	 */
	public static DoctorListFragment newFragment(String isWoman,String type,String isAdviser){
		DoctorListFragment fragment = new DoctorListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("isWoman", isWoman);
		bundle.putString("type", type);
		bundle.putString("isAdviser", isAdviser);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_doctor_list;
	}

	@Override
	protected void initData() {
		// Needs the arguments that newFragment sets; without them getArguments() returns null.
		isWoman=getArguments().getString("isWoman");
		isClinic=getArguments().getString("type");
		isAdviser=getArguments().getString("isAdviser");
		
		userInfoDao=new UserInfoDao();
		
		isSearch=false;
		getDoctorList();
	}
	
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView=(ListView)mLayout.findViewById(R.id.lv_doctor_list);
		adapter=new DoctorListAdapter(this,isClinic);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		swipeRefresh=(SwipeRefreshLayout)mLayout.findViewById(R.id.sr_doctor_list);
		swipeRefresh.pull2refresh=true;
		swipeRefresh.pull2load=true;
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setOnLoadListener(this);
		
		// etName must be looked up before setCurrentItem below, because that method clears its
		// text.
		etName=(EditText)mLayout.findViewById(R.id.et_doctor_list_name);
		mLayout.findViewById(R.id.iv_doctor_list_search).setOnClickListener(this);
		
		LinearLayout llChooseAll=(LinearLayout)mLayout.findViewById(R.id.ll_doctor_list_choose_all);
		// The sort tab row is made visible only when isWoman is "1" and isClinic is "4"; otherwise
		// it keeps the visibility from the layout.
		if("1".equals(isWoman)&&"4".equals(isClinic)){
			llChooseAll.setVisibility(View.VISIBLE);
		}
		tvChoose1=(TextView)mLayout.findViewById(R.id.tv_doctor_list_choosel_1);
		tvChoose1.setOnClickListener(this);
		tvChoose2=(TextView)mLayout.findViewById(R.id.tv_doctor_list_choosel_2);
		tvChoose2.setOnClickListener(this);
		tvChoose3=(TextView)mLayout.findViewById(R.id.tv_doctor_list_choosel_3);
		tvChoose3.setOnClickListener(this);
		itemChoose.add(tvChoose1);
		itemChoose.add(tvChoose2);
		itemChoose.add(tvChoose3);
		// Marks the first tab (orderBy "1") as selected and resets paging and the name filter.
		setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_doctor_list_search:  //搜索
			String keyName=etName.getText().toString().trim();
			// An empty or blank keyword does nothing, so the previous filter and page stay in
			// place.
			if(!CheckUtil.IsEmpty(keyName)){
				isSearch=true;
				// A search always sorts by "1", marks that option, and starts again from page 0.
				setCurrentItem(0);
				orderBy="1";
				pageNo=0;
				// Assigned after setCurrentItem because that method clears docName; in the reverse
				// order the request would carry an empty name.
				docName=keyName;
				getDoctorList();			
			}
			break;
		case R.id.tv_doctor_list_choosel_1:  //关注数排序
			// Each tab click goes through setCurrentItem, which drops any name filter and resets
			// to page 0 before the fetch; the chosen tab becomes unclickable, so tapping it again
			// sends nothing.
			setCurrentItem(0);
			orderBy="1";
			getDoctorList();
			break;
		case R.id.tv_doctor_list_choosel_2:  //赞数数排序
			setCurrentItem(1);
			orderBy="2";
			getDoctorList();
			break;
		case R.id.tv_doctor_list_choosel_3:  //综合指数排序
			setCurrentItem(2);
			orderBy="3";
			getDoctorList();
			break;
		default:
			break;
		}
	}
	
	@Override
	public Object onSuccess(Response response) {
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_DOCTOR_LIST:  //医生列表
			// Both indicators are cleared for every list response, whether a refresh or a load
			// started the request.
			swipeRefresh.setRefreshing(false);
			swipeRefresh.setLoading(false);
			DoctorListBean doctorListBean=(DoctorListBean)response.getData();
			if(!CheckUtil.IsEmpty(doctorListBean)){
				String code=doctorListBean.getCode();
				String info=doctorListBean.getInfo();
				if("200".equals(code)){
					List<DoctorEntity> doctorEntity=doctorListBean.getDoctorEntity();
					// An empty later page changes nothing; an empty page 0 clears the rows shown.
					if(!CheckUtil.IsEmpty(doctorEntity)){
						int pageCount=doctorListBean.getPageCount(); //总页数
						int pageNoIndex=doctorListBean.getPageNo(); //当前的页数
						// Example: pageNo 1 with pageCount 3 makes the next load ask for page 2.
						// pageNo 3 with pageCount 3 disables loading and leaves pageNo as it is;
						// a later refresh, search or sort that has more pages enables it again.
						if(pageNoIndex==pageCount){
							swipeRefresh.pull2load=false;
						}else{
							pageNo=pageNoIndex+1;
							swipeRefresh.pull2load=true;
						}
						
						// Page 0 replaces both the adapter rows and doctorEntitys and empties the
						// search box; later pages are appended to both, so the positions stay
						// aligned.
						if(pageNoIndex==0){ //第一页,重新加载了list
							etName.setText("");
							adapter.clearData();
							adapter.addData(doctorEntity);
							doctorEntitys=new ArrayList<DoctorEntity>();
							doctorEntitys.addAll(doctorEntity);
						}else{
							adapter.addData(doctorEntity);
							doctorEntitys.addAll(doctorEntity);
						}
					}else if(doctorListBean.getPageNo()==0){
						adapter.clearData();
						doctorEntitys=new ArrayList<DoctorEntity>();
					}
				}else if("202".equals(code)){
					CustomToast.showToast(info);
					App.getInstance().loginAgain(getActivity());		
				}else{
					CustomToast.showToast(info);
				}
			}
			break;
		case CommandID.SET_DOCTOR_ORDER:  //添加排序信息
			SetBean setBean=(SetBean)response.getData();
			if(!CheckUtil.IsEmpty(setBean)){
				String code=setBean.getCode();
				String info=setBean.getInfo();
				CustomToast.showToast(info);
				if("200".equals(code)){
					//直接改变值,而不需要再获取数据
					if("1".equals(orderType)){ //1关注
						doctorEntitys.get(position).setIsFocus(isIndex);
					}else if("2".equals(orderType)){ //2赞
						doctorEntitys.get(position).setIsLike(isIndex);
					}
					adapter.notifyDataSetChanged();
				}else if("202".equals(code)){
					App.getInstance().loginAgain(getActivity());			
				}
			}
			break;
		default:
			break;
		}
		return super.onSuccess(response);
	}
	
	@Override
	public Object onError(Response response) {
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_DOCTOR_LIST:  //医生列表
			// A failure only stops the indicators; pageNo and the rows stay unchanged, so a retry
			// asks for the same page.
			swipeRefresh.setRefreshing(false);
			swipeRefresh.setLoading(false);
			break;
		default:
			break;
		}
		return super.onError(response);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(),DoctorDetailsActivity.class);
		Bundle bundle=new Bundle();
		// ListView positions match doctorEntitys indexes because onSuccess fills both together.
		bundle.putSerializable("all", doctorEntitys.get(position));
		bundle.putString("type", isClinic);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void doctorListButtonClick(View v) {
		switch(v.getId()){
		case R.id.ll_doctorlist_item_foucs:  //关注
			orderType="1";
			// The row button carries its list position as an Integer tag.
			position=(Integer)v.getTag();
			DoctorEntity doctorEntity=doctorEntitys.get(position);
			isIndex=doctorEntity.getIsFocus();
			// Flips the flag so that "0" becomes "1" and any other value becomes "0". The value
			// before the flip is sent as deleteFlag, and the flipped value is kept for the
			// response handler.
			if("0".equals(isIndex)){
				isIndex="1";
			}else{
				isIndex="0";
			}
			setDoctorOrder(doctorEntity.getId(),doctorEntity.getIsFocus());
			break;
		case R.id.ll_doctorlist_item_like:  //点赞
			orderType="2";
			position=(Integer)v.getTag();
			DoctorEntity doctorEntity2=doctorEntitys.get(position);
			isIndex=doctorEntity2.getIsLike();
			if("0".equals(isIndex)){
				isIndex="1";
			}else{
				isIndex="0";
			}
			setDoctorOrder(doctorEntity2.getId(),doctorEntity2.getIsLike());
			break;
		case R.id.ll_doctorlist_item_button:
			position=(Integer)v.getTag();
			DoctorEntity doctorEntity3=doctorEntitys.get(position);
			// When isClinic is "4", the button opens the details screen the same way an item click
			// does; otherwise it opens a chat.
			if("4".equals(isClinic)){ //跳转到医生详情页面
				Intent intent=new Intent(getActivity(),DoctorDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("all", doctorEntity3);
				bundle.putString("type", isClinic);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				//保存医生信息
				String docId=doctorEntity3.getId();
				// A chat user id is the doctor id with the prefix "doc". The first local record
				// with that id is updated, or a new one is created, and it is saved before the
				// chat opens.
				List<UserInfoBean> entityList=userInfoDao.queryById("doc"+docId);
				UserInfoBean entity;
				if(!CheckUtil.IsEmpty(entityList)){
					entity=entityList.get(0);
				}else{
					entity=new UserInfoBean();
				}
				entity.setDocId("doc"+docId);
				entity.setDocNickName(doctorEntity3.getDocName());
				entity.setDocHead(doctorEntity3.getDocPic());
				entity.setDocSex(doctorEntity3.getDocSex());
				userInfoDao.insert(entity);			
				Intent intent=new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", "doc"+docId);
				intent.putExtra("nickName", doctorEntity3.getDocName());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取医生列表
	 */
	private void getDoctorList(){
		String memCity=(String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"sp_user", "memCity", 0);
		String memCounty=(String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"sp_user", "memCounty", 0);		
		// With no network, this only calls setUpNetWork and sends no request.
		if(!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			Integer what = CommandID.GET_DOCTOR_LIST;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token",App.token);
			map.put("memId",App.userId);
			map.put("isWoman", isWoman);
			map.put("isClinic", isClinic);
			// isAdviser is left out of the request when it is empty.
			if(!CheckUtil.IsEmpty(isAdviser)){
				map.put("isAdviser", isAdviser);
			}
			map.put("docName", docName);
			map.put("orderBy", orderBy);
			map.put("city", memCity);  //用户所在的城市
			map.put("county", memCounty);  //用户所在的县城
			// pageNo starts at 0, and onSuccess treats a returned page 0 as the first page.
			map.put("pageNo", pageNo);
			map.put("memFlag","0");
			Request request = new Request(what, map);
			go(CommandID.GET_DOCTOR_LIST, request, true,
					R.string.loading, false, false);   
		}
	}
	
	/**
	 * 添加排序信息（如关注或取消医生，赞或取消赞）
	 * @param doctorId 排序的医生id
	 * @param deleteFlag 当前的关注或赞的值
	 */
	private void setDoctorOrder(String doctorId,String deleteFlag){	
		// deleteFlag carries the row's value from before the flip.
		if(!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(getActivity());
		} else {
			Integer what = CommandID.SET_DOCTOR_ORDER;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token",App.token);
			map.put("memId",App.userId);
			map.put("pId", App.userId);
			map.put("orderId", doctorId); //排序医生id
			map.put("orderType", orderType);  //1关注,2赞
			map.put("orderFlag","0");
			map.put("deleteFlag",deleteFlag);
			map.put("memFlag","0");
			Request request = new Request(what, map);
			go(CommandID.SET_DOCTOR_ORDER, request, true,
					R.string.loading, false, false);   
		}
	}
	
	/**
	 * 选择医生排序方式
	 * @param selected 选择了那个排序方式
	 */
	private void setCurrentItem(int selected){
		// Choosing any tab resets the search state, so the next fetch is page 0 with no name
		// filter.
		isSearch=true;
		pageNo=0;
		docName="";
		etName.setText("");
		// All tabs are first set back to clickable, gray and unselected; then only the chosen tab
		// is made blue, selected and unclickable.
		for(int i=0;i<itemChoose.size();i++){
			TextView item=itemChoose.get(i);
			item.setClickable(true);
			item.setTextColor(this.getResources().getColor(R.color.text_gray));
			item.setSelected(false);
		}
		
		TextView item=itemChoose.get(selected);
		item.setClickable(false);
		item.setTextColor(this.getResources().getColor(R.color.blue));
		item.setSelected(true);
	}

	/**
	 * Asks for pageNo as onSuccess last advanced it, keeping the current sort and name filter.
	 */
	@Override
	public void onLoad() {
		//加载下一页
		getDoctorList();
	}

	/**
	 * A refresh starts again at page 0 but keeps the current sort and name filter.
	 */
	@Override
	public void onRefresh() {
		pageNo=0;
		getDoctorList();
	}

}
