/*
 * Shows a daily to-do screen with a banner and six tappable notices. Each notice opens the profile
 * screen, the daily record screen or a chat history fragment. initData computes two ovulation
 * flags in getOvulation from the stored cycle length and first-period date. initView reads those
 * flags to show or hide the fifth and sixth notices, so the flags must be set before the views are
 * built. onResume checks the stored memPreDate each time the fragment comes back to the
 * foreground, and shows the first notice only while that value is empty.
 */
package com.seldarix.care.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldarix.care.R;
import com.seldarix.care.activity.MyInfoActivity;
import com.seldarix.care.activity.RecordTodayActivity;
import com.seldarix.care.adapter.ImageBannerAdapter;
import com.seldarix.care.bean.ListItem;
import com.seldarix.care.im.view.ChatAllHistoryFragment;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.DateUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.view.LinearListView;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.flow.CircleFlowIndicator;
import com.seldarix.care.widget.flow.ViewFlow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlanTodayFragment extends AppBaseFragment implements View.OnClickListener, LinearListView.OnItemLinearListViewClickListener {

    private MainActionBar actionBar;
    private LinearLayout llNotice_1;
    private LinearLayout llNotice_2;
    private LinearLayout llNotice_3;
    private LinearLayout llNotice_4;
    private LinearLayout llNotice_5;
    private LinearLayout llNotice_6;

    private ViewFlow bannerViewFlow;
    private CircleFlowIndicator bannerFlowIndicator;
    /**
     * Drawable resource ids for the banner. initData adds only one, so initBanner takes its
     * single-image branch and hides the indicator.
     */
    private ArrayList<Integer> imageUrlList = new ArrayList<Integer>();

    /**
     * Titles and descriptions of the six tasks, in the same order as the positions handled by
     * onItemLinearListClick.
     */
    private List<ListItem> items = new ArrayList<ListItem>();

    private LinearListView listView;

    AppBaseFragment currentFragment;
    FragmentTransaction ft;

    /**
     * Set by getOvulation. isOvulationCycle holds the result of DateUtil.isValidDate for today
     * against the window bounds, and isOvulation is true only when today is also the ovulation
     * day. They control notices 6 and 5 respectively.
     */
    boolean isOvulationCycle = false;
    boolean isOvulation = false;

    @Override
    public int setViewId() {
        return R.layout.fragment_plan_today;
    }

    @Override
    protected void initData() {
        imageUrlList.add(R.drawable.banner_1);
        items.add(new ListItem("完善个人资料:", "完善个人资料保证准确预测", 0));
        items.add(new ListItem("完善每日记录:", "完成每日记录除B超和试纸之外的任务", 0));
        items.add(new ListItem("每日建议:", "查看专家给您的每日建议", 0));
        items.add(new ListItem("其他项目:", "完善个人生理周期保证准确预测", 0));
        items.add(new ListItem("测排卵:", "进行排卵测试", 0));
        items.add(new ListItem("试纸测试:", "进行排卵测试", 0));
        // Must run before initView, which reads the two flags this call sets.
        getOvulation();
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_plan_today);
        actionBar.setTitle("每日待办");
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);

        bannerViewFlow = (ViewFlow) mLayout.findViewById(R.id.banner_viewflow);
        bannerFlowIndicator = (CircleFlowIndicator) mLayout.findViewById(R.id.banner_circleflowindicator);
        initBanner(imageUrlList);

        llNotice_1 = (LinearLayout) mLayout.findViewById(R.id.ll_today_notice_1);
        llNotice_1.setOnClickListener(this);
        llNotice_2 = (LinearLayout) mLayout.findViewById(R.id.ll_today_notice_2);
        llNotice_2.setOnClickListener(this);
        llNotice_3 = (LinearLayout) mLayout.findViewById(R.id.ll_today_notice_3);
        llNotice_3.setOnClickListener(this);
        llNotice_4 = (LinearLayout) mLayout.findViewById(R.id.ll_today_notice_4);
        llNotice_4.setOnClickListener(this);
        llNotice_5 = (LinearLayout) mLayout.findViewById(R.id.ll_today_notice_5);
        llNotice_5.setOnClickListener(this);
        llNotice_6 = (LinearLayout) mLayout.findViewById(R.id.ll_today_notice_6);
        llNotice_6.setOnClickListener(this);

        // isOvulation can only be true when isOvulationCycle is, so notice 5 appears on the
        // ovulation day alone, while notice 6 can appear across the whole window.
        if (isOvulation) {
            llNotice_5.setVisibility(View.VISIBLE);
        } else {
            llNotice_5.setVisibility(View.GONE);
        }
        if (isOvulationCycle) {
            llNotice_6.setVisibility(View.VISIBLE);
        } else {
            llNotice_6.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Checked on every resume rather than once. After the user fills in the profile from
        // notice 1 and returns, the notice hides as soon as memPreDate is stored.
        String memPreDate = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "memPreDate", 0);
        if (CheckUtil.IsEmpty(memPreDate)) {
            llNotice_1.setVisibility(View.VISIBLE);
        } else {
            llNotice_1.setVisibility(View.GONE);
        }
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_today_notice_1:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.ll_today_notice_2:
                goRecordTodayActivity();
                break;
            case R.id.ll_today_notice_3:
                // Adds the chat history on top of this fragment in the activity's root container
                // and puts the transaction on the back stack, so popping the stack returns here.
                // commitAllowingStateLoss lets the commit proceed even after the activity has
                // saved its state.
                ChatAllHistoryFragment currentFragment = new ChatAllHistoryFragment();
                ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.add(R.id.main_root_container, currentFragment, currentFragment.getClass().getName());
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
                break;
            case R.id.ll_today_notice_4:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.ll_today_notice_5:
            case R.id.ll_today_notice_6:
                goRecordTodayActivity();
                break;
            // The action bar's left icon acts as Back by popping the fragment back stack.
            case R.id.acitionbar_left:
                fragmentManager.popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLinearListClick(LinearListView parent, View view, int position, long id) {
        // Positions follow the order of items built in initData: 0 and 3 open the profile, 1, 4
        // and 5 open the daily record, and position 2 has no action here.
        switch (position) {
            case 0:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case 1:
                goRecordTodayActivity();
                break;
            case 2:
                break;
            case 3:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case 4:
                goRecordTodayActivity();
                break;
            case 5:
                goRecordTodayActivity();
                break;
            default:
                break;
        }
    }

    private void goRecordTodayActivity() {
        Intent goRecordTodayActivity = new Intent(getActivity(), RecordTodayActivity.class);
        Bundle bundle = new Bundle();
        // The record screen always receives a recordDate extra, here with an empty value.
        bundle.putString("recordDate", "");
        goRecordTodayActivity.putExtras(bundle);
        startActivity(goRecordTodayActivity);
    }

    private void initBanner(List<Integer> imgList) {
        ImageBannerAdapter bannerAdapter = new ImageBannerAdapter(imgList);
        bannerViewFlow.setAdapter(bannerAdapter);
        // Looping and auto-scrolling need at least two images. With one image, the indicator is
        // hidden and no timer starts.
        if (imgList.size() > 1) {
            bannerAdapter.setInfiniteLoop(true);
            bannerViewFlow.setmSideBuffer(imgList.size());
            bannerViewFlow.setFlowIndicator(bannerFlowIndicator);
            bannerViewFlow.setTimeSpan(4500);
            // Starting far into the looped range leaves room to swipe backwards. For example,
            // three images start at position 3000.
            bannerViewFlow.setSelection(imgList.size() * 1000);
            bannerViewFlow.startAutoFlowTimer();
        } else
            bannerFlowIndicator.setVisibility(View.GONE);
    }


    // Ovulation day is taken as 14 days before the next predicted period;
    // the ovulation window spans the day before to the day after it.
    public void getOvulation() {
        int cycleTime = (Integer) SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "cycleTime", 2);
        String firstMenst = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "firstMenst", 0);


        Calendar c = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Date today = c.getTime();
        String sToday = s.format(c.getTime());
        int a = 0;
        try {
            // If firstMenst cannot be parsed, a stays 0 and the current cycle is treated as
            // starting today.
            a = DateUtil.diffDays(today, s.parse(firstMenst));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // a % cycleTime is the day within the current cycle, and stepping back by it gives the
        // start of the current cycle. Example: cycleTime 28 and a = 40 give 12, so lastDay is 12
        // days ago, nextDay is 16 days ahead, the ovulation day is 2 days ahead and the window
        // runs 1 to 3 days ahead. cycleTime must be nonzero or % throws ArithmeticException, and a
        // negative a gives a negative remainder that moves the calendar forward.
        c.add(Calendar.DAY_OF_MONTH, -(a % cycleTime));
        Date lastDay = c.getTime();
        String sLastDay = s.format(lastDay);
        c.add(Calendar.DAY_OF_MONTH, cycleTime);
        Date nextDay = c.getTime();
        String sNextDay = s.format(nextDay);
        c.add(Calendar.DAY_OF_MONTH, cycleTime);
        Date nextNextDay = c.getTime();
        String sNextNextDay = s.format(nextNextDay);
        // Rewinds to nextDay, because c was moved a second cycle forward to compute nextNextDay.
        c.setTime(nextDay);
        c.add(Calendar.DAY_OF_MONTH, -14);
        Date ovulationDate = c.getTime();
        String sOvulationDate = s.format(ovulationDate);
        // c is reused: one day back gives the window's first day, then two days forward gives its
        // last day.
        c.add(Calendar.DAY_OF_MONTH, -1);
        Date ovulationDateLast = c.getTime();
        String sOvulationDateLast = s.format(ovulationDateLast);
        c.add(Calendar.DAY_OF_MONTH, 2);
        Date ovulationDateNext = c.getTime();
        String sOvulationDateNext = s.format(ovulationDateNext);
        isOvulationCycle = DateUtil.isValidDate(sToday, sOvulationDateLast, sOvulationDateNext);
        if (isOvulationCycle) {
            // Compared as yyyy-MM-dd strings so the time of day is ignored. isOvulation is only
            // ever set to true here, never cleared.
            if (sToday.equals(sOvulationDate)) {
                isOvulation = true;
            }
        }
    }
}
