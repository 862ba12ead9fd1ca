/*
 * Shows all of the member's records as a three-level tree of year, month and day under a one-image
 * banner. initData creates the DAOs and sends GET_RECORD_All. A "200" reply triggers
 * initTreeDatas, which does not read the response body and builds the tree from local data
 * instead. It merges the day and treatment lists, rewrites the tree table, reads it back through
 * queryTreeDataByTime, and turns each row into Elements. Finally it attaches a new TreeViewAdapter
 * and click listener to treeView, which initView must already have found.
 */
package com.seldarix.care.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.adapter.ImageBannerAdapter;
import com.seldarix.care.bean.AllRecordBean;
import com.seldarix.care.bean.TreeFlagBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.dao.RecordDayDao;
import com.seldarix.care.dao.RecordTreatDao;
import com.seldarix.care.dao.TreeDataDao;
import com.seldarix.care.fragment.AppBaseFragment;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.view.MyListView;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.flow.CircleFlowIndicator;
import com.seldarix.care.widget.flow.ViewFlow;
import com.seldarix.care.widget.tree.Element;
import com.seldarix.care.widget.tree.TreeViewAdapter;
import com.seldarix.care.widget.tree.TreeViewItemClickListener;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordAllActivity extends AppBaseFragmentActivity implements
		View.OnClickListener, TreeViewAdapter.TreeViewItemCallback {
	private MyListView treeView;
	private TreeViewAdapter treeViewAdapter;
	private MainActionBar actionBar;
	private ArrayList<Integer> imageUrlList = new ArrayList<Integer>();
	private ViewFlow bannerViewFlow;
	private CircleFlowIndicator bannerFlowIndicator;
	/**
	 * Receives only the level-0 year Elements and is passed to TreeViewAdapter as its first list.
	 */
	private ArrayList<Element> elements = new ArrayList<Element>();
	/**
	 * Receives every Element at all three levels, in the order the rows are read.
	 */
	private ArrayList<Element> elementsData = new ArrayList<Element>();
	private RecordDayDao dayDao;
	private RecordTreatDao treatDao;
	private TreeDataDao treeDataDao;
	/** 存放本地数据 */
	private List<TreeFlagBean> treeDatas = new ArrayList<TreeFlagBean>();
	FragmentTransaction ft;
	AppBaseFragment currentFragment;

	@Override
	public int setViewId() {
		return R.layout.activity_record_all;
	}

	@Override
	public void initData() {
		dayDao = new RecordDayDao();
		treatDao = new RecordTreatDao();
		treeDataDao = new TreeDataDao();
		imageUrlList.add(R.drawable.banner_2);
		queryAllTreatment();// 获取树形数据

	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_record_treat);
		actionBar.setTitle("所有记录");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		bannerViewFlow = (ViewFlow) findViewById(R.id.banner_viewflow);
		bannerFlowIndicator = (CircleFlowIndicator) findViewById(R.id.banner_circleflowindicator);
		initBanner(imageUrlList);

		treeView = (MyListView) findViewById(R.id.lv_record_treat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化本地树形数据
	 */
	private void initTreeDatas() {
		// Records from both sources are combined into one list before being written to the tree
		// table.
		List<TreeFlagBean> temp1 = dayDao.queryTreeList();
		List<TreeFlagBean> temp2 = treatDao.queryTreeList();
		treeDatas.addAll(temp1);
		treeDatas.addAll(temp2);

		/** 将数据存到tree表 */
		treeDataDao.deleteAll();// 先清空
		for (TreeFlagBean treeFlagBean : treeDatas) {
			treeDataDao.insert(treeFlagBean);
		}
		/** 取出所有应用于树形控件显示的数据 */
		List<TreeFlagBean> queryList = treeDataDao.queryTreeDataByTime();
		// Each month Element receives the year string its year Element was created with. Each day
		// Element receives the yearMouth string of its month, which chains levels 0, 1 and 2 by
		// these keys.
		String parentId = null;
		List<String> currentYears = new ArrayList<String>();
		List<String> currentMonths = new ArrayList<String>();
		if (!CheckUtil.IsEmpty(queryList)) {
			for (TreeFlagBean flagbean : queryList) {
				// The time must have at least three dash-separated parts, or data[2] throws
				// ArrayIndexOutOfBoundsException. A time "YYYY-MM-DD" gives yearMouth "YYYY-MM",
				// mouthDay "MM.DD" and idTip "YYYY-MM-DD+type".
				String yyyyMMdd = flagbean.getTime();
				String[] data = yyyyMMdd.split("-");
				String year = data[0];
				String month = data[1];
				String day = data[2];

				String yearMouth = year + "-" + month;
				String mouthDay = month + "." + day;
				// The type is appended so that two records of different types on the same day get
				// different keys.
				String idTip = yyyyMMdd + "+" + flagbean.getType();
				String rightTip = flagbean.getTitle();
				// 不存在的年份才存
				if (!currentYears.contains(year)) {
					currentYears.add(year);
					parentId = year;
					Element fe1 = new Element(year, "", 0, parentId, "", true,
							false, false, null);
					elements.add(fe1);
					elementsData.add(fe1);
				}
				// 不存在的月份才存
				if (!currentMonths.contains(yearMouth)) {
					currentMonths.add(yearMouth);
					parentId = yearMouth;
					Element fe2 = new Element(month + "月", "", 1, parentId,
							year, true, false, false, null);
					elementsData.add(fe2);
				}
				// 所有的天才存
				Element fe3 = new Element(mouthDay, rightTip, 2, idTip,
						yearMouth, false, false, false, null);
				elementsData.add(fe3);
			}
		}

		// A new adapter and a new click listener are created on every call, replacing the ones
		// attached before.
		treeViewAdapter = new TreeViewAdapter(elements, elementsData, this);
		TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(
				treeViewAdapter);
		treeView.setAdapter(treeViewAdapter);
		treeView.setOnItemClickListener(treeViewItemClickListener);
	}

	private void initBanner(List<Integer> list) {
		ImageBannerAdapter adapter = new ImageBannerAdapter(list);
		bannerViewFlow.setAdapter(adapter);

		if (list.size() > 1) {
			adapter.setInfiniteLoop(true);
			bannerViewFlow.setmSideBuffer(list.size()); // 实际图片张数，
			bannerViewFlow.setFlowIndicator(bannerFlowIndicator);
			bannerViewFlow.setTimeSpan(4500);
			bannerViewFlow.setSelection(list.size() * 1000);
			// 设置初始位置 (图片的数量 * 1000) 其中1000可以是其他数
			bannerViewFlow.startAutoFlowTimer(); // 启动自动播放
		} else {
			bannerFlowIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public Object onSuccess(Response response) {
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_RECORD_All:
			AllRecordBean obj = (AllRecordBean) response.getData();
			if (!CheckUtil.IsEmpty(obj)) {
				String code = obj.getCode();
				// Only the "200" code matters; any other code leaves the tree unbuilt and the list
				// empty.
				if ("200".equals(code)) {
					initTreeDatas();
				}
			}
			break;
		default:
			break;
		}
		return super.onSuccess(response);
	}

	@Override
	public void treeViewItemonClick(View view) {
	}

	/**
	 * 查询所有诊疗数据
	 */
	private void queryAllTreatment() {
		// Without a network no request is sent, so onSuccess never runs and the tree is never
		// built.
		if (!NetStatusUtil.isNetValid(getApplicationContext())) {
			NetStatusUtil.setUpNetWork(this);
		} else {
			Integer tag = CommandID.GET_RECORD_All;
			HashMap<String, Object> channelMap = new HashMap<String, Object>();
			channelMap.put("token", App.token);
			channelMap.put("memId", App.userId);
			channelMap.put("memFlag", "0");
			Request request = new Request(tag, channelMap);
			go(CommandID.GET_RECORD_All, request, true, R.string.loading, false, false);
		}
	}

}
