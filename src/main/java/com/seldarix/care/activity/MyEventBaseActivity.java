/*
 * Hosts three MyEventFragment lists behind a three-button SegmentBar and switches between them
 * without destroying any. The current list is hidden, and the chosen one is either shown or added
 * the first time it is picked. Indices 0 to 2 line up across fragments, the segment buttons and
 * the Integer tag SegmentBar puts on the clicked child view. currentTab records the visible list.
 * It starts at -1, so the first showFragment hides nothing and slides left.
 */
package com.seldarix.care.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.seldarix.care.R;
import com.seldarix.care.fragment.MyEventFragment;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

public class MyEventBaseActivity extends AppBaseFragmentActivity implements
        View.OnClickListener, SegmentBar.OnSegmentBarChangedListener {
    private MainActionBar actionBar;
    private SegmentBar segmentBar;

    /**
     * The order must match the order of the segment buttons added in initView, since both use the
     * same index.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * -1 means no list has been shown yet.
     */
    private int currentTab = -1;

    @Override
    public void initData() {
    }

    @Override
    public int setViewId() {
        return R.layout.activity_my_event_base;
    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.actionbar_my_event);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setTitle("我的活动");
        actionBar.setActionBarOnClickListener(this);

        // 列表
        fragments.add(MyEventFragment.newFragment("1"));
        fragments.add(MyEventFragment.newFragment("2"));
        fragments.add(MyEventFragment.newFragment("3"));
        // segment bar
        segmentBar = (SegmentBar) findViewById(R.id.segmentbar_my_event);
        segmentBar.addButtons("正在进行");
        segmentBar.addButtons("已经完成");
        segmentBar.addButtons("其他活动");
        segmentBar.setOnSegmentBarChangedListener(this);

        // 默认选中第一个页面
        segmentBar.setButtnSelectedState(0);

        showFragment(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acitionbar_left:
                finish();
                break;
        }
    }

    @Override
    public void oneSgmentBarItemChanged(SegmentBar parentView, View childView) {
        // The tag is cast to Integer and used directly as an index into fragments, so it must be
        // 0, 1 or 2.
        int index = (Integer) childView.getTag();

        showFragment(index);

    }

    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        // A higher index slides left, and an equal or lower one slides right. Going from 0 to 2
        // uses slide_left_*, and going from 2 to 1 uses slide_right_*.
        if (index > currentTab) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in,
                    R.anim.slide_right_out);
        }

        return ft;
    }

    public Fragment getCurrentFragment() {
        // Throws if called before the first showFragment, while currentTab is still -1.
        return fragments.get(currentTab);
    }

    public void showFragment(int index) {
        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = obtainFragmentTransaction(index);

        // Read before currentTab changes, so it still refers to the outgoing list.
        Fragment oldFragment = getOldFragment();
        if (oldFragment != null) {
            oldFragment.onPause();
            ft.hide(oldFragment);
        }

        // Each fragment is added to event_tab_content only on its first selection. Later
        // selections just show it again, so its state carries across switches.
        if (fragment.isAdded()) {
            fragment.onResume();
            ft.show(fragment);
        } else {
            ft.add(R.id.event_tab_content, fragment);
        }
        ft.commit();

        // Updated last, so obtainFragmentTransaction and getOldFragment above still see the
        // previous tab.
        currentTab = index;
    }

    public Fragment getOldFragment() {
        Fragment fragment = null;
        try {
            // While currentTab is -1, get throws IndexOutOfBoundsException. The catch returns
            // null, which showFragment treats as nothing to hide.
            fragment = fragments.get(currentTab);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

}
