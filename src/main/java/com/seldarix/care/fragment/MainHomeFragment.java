/*
 * Builds the home screen: a cover-flow strip of cycleTime days centred on today, each with a
 * conception-odds figure and hint, plus tiles that open record, plan, web, chat, scan and notice
 * screens. initData reads the cycle length, then getDateList fills dateList and calls
 * getOvulation. getOvulation projects three cycle starts from the stored first-period date and
 * takes an ovulation day 14 days before each; setBeanDate then rewrites odds over a ten-day window
 * around it and saves the window's first day in firstDays. initView binds the strip to dateList,
 * selects its middle entry and posts a notification when today is one of firstDays, at most once
 * per day. Selecting a strip item moves the "select" status and updates recordDate, which the
 * record tiles pass on.
 */
package com.seldarix.care.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.MyEventBaseActivity;
import com.seldarix.care.activity.NoticeMessageActivity;
import com.seldarix.care.activity.PregnancyPlanActivity;
import com.seldarix.care.activity.RecordTodayActivity;
import com.seldarix.care.activity.RecordTreatActivity;
import com.seldarix.care.activity.WebViewActivity;
import com.seldarix.care.adapter.MultiCoverFlowAdapter;
import com.seldarix.care.bean.DateBean;
import com.seldarix.care.bean.NoticeMessageBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.dao.NoticeMessageDao;
import com.seldarix.care.im.view.ChatActivity;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.DateUtil;
import com.seldarix.care.utils.DisplayUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.coverflow.FancyCoverFlow;
import com.seldarix.care.zxing.CaptureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Summary: 首页
 */
public class MainHomeFragment extends AppBaseFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private MainActionBar actionBar;
	private FancyCoverFlow coverFlow;
	private MultiCoverFlowAdapter coverFlowAdapter;
	/**
	 * The yyyy-MM-dd day handed to the record-today and record-treat screens; onItemSelected
	 * replaces it with the chosen strip date.
	 */
	private String recordDate = "2015-06-25";

	private Button btnHome1, btnHome2, btnHome3, btnHome4, btnHome5;

	/**
	 * One DateBean per day shown in the strip, filled once by getDateList; onItemSelected changes
	 * the beans' status in place.
	 */
	private List<DateBean> dateList = new ArrayList<DateBean>();
	private LayoutInflater inflater;
	LinearLayout popupWindowView = null;
	private PopupWindow popWindow;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private NoticeMessageDao noticeMessageDao;
	/**
	 * Today's date as yyyy-MM-dd, set by getOvulation and used both for the first-day match in
	 * initView and as the notice record's day.
	 */
	private String todayTime;
	/**
	 * The first day of each of the three ten-day windows, one string per setBeanDate call, rebuilt
	 * by every getOvulation run.
	 */
	private List<String> firstDays;

	@Override
	public int setViewId() {
		return R.layout.fragment_main_home;
	}

	private int cycleTime;

	@Override
	protected void initData() {

		// Cycle length in days read from the "sp_user" preferences; it sets both how many days the
		// strip holds and the step between projected cycle starts.
		cycleTime = (Integer) SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "cycleTime",2);
		
		noticeMessageDao = new NoticeMessageDao();
		getDateList();
		
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_home);
		actionBar.setLeftIcon(R.drawable.title_scan_normal);
		actionBar.setRightIcon(R.drawable.title_activities_normal);
		actionBar.setActionBarOnClickListener(this);

		coverFlow = (FancyCoverFlow) mLayout
				.findViewById(R.id.cf_home_coverflow);
		coverFlowAdapter = new MultiCoverFlowAdapter(dateList);
		coverFlow.setAdapter(coverFlowAdapter);
		coverFlow.setSpacing(DisplayUtil.dip2px(getApp(), 5));
		coverFlow.setUnselectedAlpha(1.0f);
		coverFlow.setUnselectedSaturation(1.0f);
		coverFlow.setUnselectedScale(0.01f);
		coverFlow.setMaxRotation(0);
		coverFlow.setScaleDownGravity(0.5f);
		// getDateList starts the strip cycleTime / 2 days before today, so index size / 2 is
		// today: with cycleTime 28 the strip starts at today-14 and index 14 is today.
		int select = dateList.size() / 2;
		coverFlow.setSelection(select);
		coverFlow.setOnItemSelectedListener(this);

		mLayout.findViewById(R.id.rl_home_record_today).setOnClickListener(this);
		mLayout.findViewById(R.id.rl_home_record_treat).setOnClickListener(this);
		mLayout.findViewById(R.id.rl_home_plan).setOnClickListener(this);
		mLayout.findViewById(R.id.rl_home_tour).setOnClickListener(this);
		mLayout.findViewById(R.id.rl_home_knowledge).setOnClickListener(this);
		mLayout.findViewById(R.id.rl_home_notice).setOnClickListener(this);
		mLayout.findViewById(R.id.rl_home_doctor).setOnClickListener(this);
		mLayout.findViewById(R.id.ll_home_activity).setOnClickListener(this);
		// firstDays and todayTime are filled by the getDateList/getOvulation chain in initData,
		// which this check relies on.
		if(!CheckUtil.IsEmpty(firstDays)){
			for (String firstDay : firstDays) {
				if(todayTime.equals(firstDay)){
					// A stored notice of type "104" for today means the reminder was already
					// raised, so it is not repeated when the view is rebuilt.
					List<NoticeMessageBean> queryById = noticeMessageDao.queryById(todayTime, "104");
					if(CheckUtil.IsEmpty(queryById)){
						setNotifer();
					}
					// Only one match can matter, since all three entries are compared against the
					// same todayTime.
					break;
				}
			}
		}

	}

	/**
	 * Stores a type "104" notice bean for today before notifying, so the query in initView finds
	 * it on later builds the same day; tapping the notification opens NoticeMessageActivity.
	 */
	private void setNotifer() {
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, "您有一条新消息", System.currentTimeMillis());
		Intent intent = new Intent(getApplicationContext(), NoticeMessageActivity.class);
		NoticeMessageBean bean = new NoticeMessageBean();
		bean.setTitle("最佳孕育期提醒");
		bean.setDesc("从今天起，进入最佳怀孕期！");
		bean.setType("104");
		bean.setMemId(App.userId);
		bean.setRecordDay(todayTime);
		noticeMessageDao.insert(bean);
		PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), "最佳孕育期提醒", "从今天起，进入最佳怀孕期！", pIntent);
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Plain assignment leaves auto-cancel as the only flag, so the notification is removed
		// once tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 通知用户 并执行intent
		notificationManager.notify(2, notification);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_home_record_today:
			Intent intent3 = new Intent(getActivity(),
					RecordTodayActivity.class);
			Bundle b1 = new Bundle();
			// Passes the strip's selected day, so the record screen opens on that date rather than
			// on today.
			b1.putString("recordDate", recordDate);
			intent3.putExtras(b1);
			startActivity(intent3);
			break;
		case R.id.rl_home_record_treat:
			Intent intent5 = new Intent(getActivity(),
					RecordTreatActivity.class);
			Bundle b2 = new Bundle();
			b2.putString("recordDate", recordDate);
			intent5.putExtras(b2);
			startActivity(intent5);
			break;
		case R.id.ll_home_activity:
			Intent intent = new Intent(getActivity(),
					MyEventBaseActivity.class);
			startActivity(intent);
			
			break;
		case R.id.rl_home_plan:
			Intent intent2 = new Intent(getActivity(),
					PregnancyPlanActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_home_tour:
			// The stored "event" value is appended to the server base address to form the page the
			// web view loads.
			String event = (String)SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "event",0);
			
			 String url = URLConstant.SERVER_IP + event;
			 
			Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
			Bundle bundle =new Bundle();
			bundle.putString("title", "旅游会诊");
			bundle.putString("url",url);
            intent4.putExtras(bundle);
			startActivity(intent4);
			break;
		case R.id.rl_home_knowledge:
			Intent i = new Intent(getActivity(),
					WebViewActivity.class);
			Bundle b = new Bundle();
			b.putString("title", "孕育知识");
			b.putString("url","http://www.carehome.example/plus/gr_list.php");
			i.putExtras(b);
			startActivity(i);
			break;
		case R.id.rl_home_notice:
			// Adds PlanTodayFragment over the main container and puts the step on the back stack,
			// so the back key removes it; commitAllowingStateLoss lets the commit run even after
			// the activity's state has been saved.
			currentFragment = new PlanTodayFragment();
			ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.add(R.id.main_root_container, currentFragment,
					currentFragment.getClass().getName());
			ft.commitAllowingStateLoss();
			break;
		case R.id.rl_home_doctor:
			Intent intent7 = new Intent(getActivity(), ChatActivity.class);
			// Opens the chat screen with a fixed peer id and display name.
			intent7.putExtra("userId", "doc0001");
			intent7.putExtra("nickName", "在线顾问");
			startActivity(intent7);
			break;
		case R.id.acitionbar_left:
			// scan
			Intent intent6 = new Intent(getActivity(), CaptureActivity.class);
			startActivity(intent6);
			break;
		case R.id.acitionbar_right:
			// show notice
			Intent intent1 = new Intent(getActivity(),
					NoticeMessageActivity.class);
			startActivity(intent1);
			break;
		// These two ids belong to the popup menu built in showPopWindow, which registers this
		// fragment as their click listener.
		case R.id.tv_popup_menu_1:
			// 点击消息
			popWindow.dismiss();
			break;
		case R.id.tv_popup_menu_2:
			// 点击活动
			popWindow.dismiss();
			Intent intent8 = new Intent(getActivity(),
					MyEventBaseActivity.class);
			startActivity(intent8);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Resets every bean to "normal" first, so exactly one item, the one at position, carries
		// "select" when the adapter redraws.
		if (!CheckUtil.IsEmpty(dateList)) {
			for (DateBean bean : dateList) {
				bean.setStatus("normal");
			}
			dateList.get(position).setStatus("select");
			coverFlowAdapter.notifyDataSetChanged();
			// Keeps recordDate in the same yyyy-MM-dd form getDateList stored, which the record
			// tiles pass on.
			recordDate = dateList.get(position).getDate();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Needs cycleTime of at least 1, since the first and last entries are read afterwards. Every
	 * day starts as "5%" and "安全期"; getOvulation then overwrites days that fall inside an
	 * ovulation window.
	 */
	private void getDateList() {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		
		// With cycleTime 28 the calendar moves back 14 days, and the loop adds 28 days, ending at
		// today+13.
		c.add(Calendar.DAY_OF_MONTH,-(cycleTime / 2));
		
		for (int i = 0; i < cycleTime; i++) {
			DateBean dateBean = new DateBean();
			Date date = c.getTime();
			dateBean.setDate(s.format(date));
			String dateSlected = DateUtil.formatDate(date, "MM、dd");
			String dateNormal = DateUtil.formatDate(date, "dd");
			dateBean.setDateSlected(dateSlected);
			dateBean.setDateNormal(dateNormal);
			dateBean.setWeek(getWeekOfDate(date));
			dateBean.setOdds("5%");
			dateBean.setDesc("安全期");
			dateList.add(dateBean);
			c.add(Calendar.DAY_OF_MONTH,1);
		}
		
		String startDate = dateList.get(0).getDate();
		String endDate = dateList.get(dateList.size()-1).getDate();
		getOvulation(startDate,endDate);
	}

	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
		// weekDays directly: Wednesday gives 4 - 1 = 3.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * Builds the popup once and reuses it; the fragment listens for clicks on both menu items.
	 */
	private void showPopWindow(Context context, View parent) {
		if (popWindow == null || popupWindowView == null) {
			popupWindowView = (LinearLayout) inflater.inflate(
					R.layout.layout_popup_menu, null, false);

			TextView popup_message = (TextView) popupWindowView
					.findViewById(R.id.tv_popup_menu_1);
			TextView popup_activity = (TextView) popupWindowView
					.findViewById(R.id.tv_popup_menu_2);

			popup_message.setOnClickListener(this);
			popup_activity.setOnClickListener(this);
			popWindow = new PopupWindow(popupWindowView,
					DisplayUtil.dip2px(getApp(), 80), DisplayUtil.dip2px(
							getApp(), 100), true);
			ColorDrawable colorDrawable = new ColorDrawable();
			popWindow.setBackgroundDrawable(colorDrawable);
		}
		// Shifting by the anchor width minus the popup width lines up the popup's right edge with
		// the anchor's right edge.
		int xoff = parent.getWidth() - popWindow.getWidth();
		popWindow.showAsDropDown(parent, xoff, 0);
	}

	public void getOvulation(String startDate,String endDate) {

		// Reads cycleTime again into a local that hides the field, along with the stored
		// first-period date string.
		int cycleTime = (Integer)SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "cycleTime",2);
		String firstMenst = (String)SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "firstMenst",0);
		
		 Calendar c = Calendar.getInstance(); 
	        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd"); 
	        
	        Date today = c.getTime();
	        todayTime = s.format(today);
	        int a=0;
	        try {
				 // If firstMenst cannot be parsed, a stays 0 and the current cycle is taken to
				 // start today.
				 a = DateUtil.diffDays(today, s.parse(firstMenst));
			} catch (ParseException e) {
				e.printStackTrace();
			}
	      
	       	// Moves back a % cycleTime days to the current cycle start. With cycleTime 28 and a =
	       	// 30 this gives lastDay = today-2, nextDay = today+26 and nextNextDay = today+54, so
	       	// the ovulation dates are today-16, today+12 and today+40.
	       	c.add(Calendar.DAY_OF_MONTH,- (a % cycleTime));
	        Date lastDay = c.getTime();
	        c.add(Calendar.DAY_OF_MONTH, cycleTime);
	        Date nextDay = c.getTime();
	        c.add(Calendar.DAY_OF_MONTH, cycleTime);
	        Date nextNextDay = c.getTime();
	        
	        c.setTime(lastDay);
	        c.add(Calendar.DAY_OF_MONTH, -14);
	        Date ovulationDate_1 = c.getTime();
	        c.setTime(nextDay);
	        c.add(Calendar.DAY_OF_MONTH, -14);
	        Date ovulationDate_2 = c.getTime();
	        c.setTime(nextNextDay);
	        c.add(Calendar.DAY_OF_MONTH, -14);
	        Date ovulationDate_3 = c.getTime();
	        // Cleared here because each setBeanDate call below appends one first day.
	        firstDays = new ArrayList<String>();
	        setBeanDate(startDate, endDate, ovulationDate_1, s);
	        setBeanDate(startDate, endDate, ovulationDate_2, s);
	        setBeanDate(startDate, endDate, ovulationDate_3, s);
	       
	}
	/**
	 * The window runs from five days before da to four days after it; i = 6 is da itself. The
	 * millisecond steps stay within int range (9 × 86,400,000 = 777,600,000).
	 */
	private void setBeanDate(String startDate,String endDate,Date da,SimpleDateFormat s){
		Date firstDay = new Date(da.getTime() - 5*24*60*60*1000);
		String firstDayString = s.format(firstDay);
		// Recorded even when the window lies outside the strip, so initView can still match today
		// against it.
		firstDays.add(firstDayString);
        for (int i = 1; i <= 10; i++) {
			String format = s.format( firstDay.getTime() + ( i - 1 )*24*60*60*1000);
			// Days outside the startDate to endDate span are skipped; yyyy-MM-dd strings are
			// matched against the beans by exact text.
			if(DateUtil.isValidDate(format, startDate, endDate)){
				for (DateBean dateBean : dateList) {
					if(dateBean.getDate().equals(format)){
						// Days 1, 3, 5, 6, 7 and 9 get "75%" with the "建议同房" hint, and days 2, 4,
						// 8 and 10 get "50%" with no hint. When windows overlap, the later
						// setBeanDate call wins.
						switch (i) {
						case 1:
							dateBean.setOdds("75%");
							dateBean.setDesc("建议同房");
 							break;
						case 2:
							dateBean.setOdds("50%");
							dateBean.setDesc("");
							break;
						case 3:
							dateBean.setOdds("75%");
							dateBean.setDesc("建议同房");
							break;
						case 4:
							dateBean.setOdds("50%");
							dateBean.setDesc("");
							break;
						case 5:
							dateBean.setOdds("75%");
							dateBean.setDesc("建议同房");
							break;

						case 6:
							dateBean.setOdds("75%");
							dateBean.setDesc("建议同房");
							break;
						case 7:
							dateBean.setOdds("75%");
							dateBean.setDesc("建议同房");
							break;
						case 8:
							dateBean.setOdds("50%");
							dateBean.setDesc("");
							break;
						case 9:
							dateBean.setOdds("75%");
							dateBean.setDesc("建议同房");
							break;
						case 10:
							dateBean.setOdds("50%");
							dateBean.setDesc("");
							break;

						default:
							break;
						}
					}
				}
			}
		}
	}
}
