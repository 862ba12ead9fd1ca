/*
 * Shows notices loaded from NoticeMessageDao in a list. Tapping one marks it read and removes it.
 * initData loads queryIsRead before initView binds it to the adapter. onItemClick keeps the
 * adapter in step by refilling it from that same list after each removal. A settings row opens
 * MySettingActivity.
 */
package com.seldarix.care.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldarix.care.R;
import com.seldarix.care.adapter.NoticeListViewAdapter;
import com.seldarix.care.bean.NoticeMessageBean;
import com.seldarix.care.dao.NoticeMessageDao;
import com.seldarix.care.fragment.AppBaseFragment;
import com.seldarix.care.widget.MainActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知个人消息
 */
public class NoticeMessageActivity extends AppBaseFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    FragmentTransaction ft;
    AppBaseFragment currentFragment;

    //顶部导航条
    private MainActionBar actionBar;

    //消息设置
    private LinearLayout ask_message_set;

    //通知列表
    private ListView lv;
    private NoticeListViewAdapter adapter;

    private NoticeMessageDao noticeMessageDao;
    //未读消息
    private List<NoticeMessageBean> queryIsRead = new ArrayList<NoticeMessageBean>();

    @Override
    public int setViewId() {
        return R.layout.fragment_doctor_message;
    }

    @Override
    public void initData() {
        //查询未读消息
        noticeMessageDao = new NoticeMessageDao();
        // Replaces the empty list above with the query result.
        queryIsRead = noticeMessageDao.queryIsRead();

    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.actionbar_ask_personalinformation);
        actionBar.setTitle("个人消息");
        actionBar.setRightGone();
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setActionBarOnClickListener(this);

        ask_message_set = (LinearLayout) findViewById(R.id.linearLayout_ask_message_set);
        ask_message_set.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.lv_notice_message);
        adapter = new NoticeListViewAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        // The adapter is filled from queryIsRead here, and again only in onItemClick.
        adapter.addData(queryIsRead);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_ask_message_set:
                //跳转到设置
                startActivity(new Intent(getApp().getApplicationContext(), MySettingActivity.class));

                break;
            case R.id.acitionbar_left:
                this.finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击后标记已读并从列表移除
        long _id = queryIsRead.get(position).get_id();
        // updateReadFlag is keyed by the notice's _id, so it changes storage no matter where the
        // row sits in the list.
        noticeMessageDao.updateReadFlag(_id);

        queryIsRead.remove(position);
        // Rebuilds the adapter from the shortened list. For example, removing position 1 of three
        // notices moves the old third notice up to position 1.
        adapter.clearData();
        adapter.addData(queryIsRead);


    }

}
