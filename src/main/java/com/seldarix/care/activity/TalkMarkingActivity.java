/*
 * Lets the user rate a doctor after an online consultation by tapping one of three options, which
 * send the scores "1", "2" and "3" along with the doctor id from the launching intent. goMarking
 * posts the rating through go(), and onSuccess closes the screen only on a "200" reply or asks for
 * a fresh login on "202". The system back key is swallowed with a toast, so the rating screen
 * cannot be skipped with it.
 */
package com.seldarix.care.activity;

import android.view.View;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.widget.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;

/**
 * 在线问诊评分
 * 
 * 
 */
public class TalkMarkingActivity extends AppBaseActivity implements View.OnClickListener {
    private MainActionBar actionBar;
    private String doctorId;

    @Override
    public int setViewId() {
        return R.layout.activity_talk_marking;
    }

    @Override
    public void initData() {
        // The launching intent must carry a "doctorId" extra; whatever it holds is sent as docId.
        doctorId = getIntent().getExtras().getString("doctorId");
    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.actionbar_talk_marking);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setTitle("评价");
        // Action bar clicks come to onClick, where the acitionbar_left case closes the screen.
        actionBar.setActionBarOnClickListener(this);
        findViewById(R.id.rl_talk_marking_red).setOnClickListener(this);
        findViewById(R.id.rl_talk_marking_blue).setOnClickListener(this);
        findViewById(R.id.rl_talk_marking_gray).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Red, blue and gray map to 1 satisfied, 2 average and 3 unsatisfied.
        case R.id.rl_talk_marking_red:
            goMarking("1");
            break;
        case R.id.rl_talk_marking_blue:
            goMarking("2");
            break;
        case R.id.rl_talk_marking_gray:
            goMarking("3");
            break;
        case R.id.acitionbar_left:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 评价
     * 
     * @param memSat (评价分数|1表示满意|2表示一般|3表示不满意|
     * 
     */
    public void goMarking(String memSat) {
        // When offline, only the network settings prompt appears; nothing is sent and the user
        // stays on the screen to try again.
        if (!NetStatusUtil.isNetValid(getApplicationContext())) {
            NetStatusUtil.setUpNetWork(this);
        } else {
            Integer tag = CommandID.MARKING_DO;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", App.token);// token
            params.put("memId", App.userId);// 用戶ID
            params.put("docId", doctorId);// 医生ID
            params.put("memSat", memSat);// 评价分数
            params.put("satType", "1");// 评价类型（首次：0，问答：1）必传
            params.put("memFlag", "0");// 用标（在线问诊：0，用药提醒：1,订阅汇医:2）必传
            params.put("memOs", "1");// 客户端(安卓:1|苹果:2)
            Request request = new Request(tag, params);
            go(tag, request, true, R.string.loading, false, false);
        }
    }

    @Override
    public Object onSuccess(Response response) {
        SetBean setBean;
        switch (Integer.parseInt(response.getTag().toString())) {
        case CommandID.MARKING_DO:// 评价
            setBean = (SetBean) response.getData();
            if (!CheckUtil.IsEmpty(setBean)) {
                String code = setBean.getCode();
                String info = setBean.getInfo();
                // Only a "200" reply shows the server message and closes the screen; other codes
                // stay silent, so the user can tap again.
                if ("200".equals(code)) {
                    CustomToast.showToast(info);
                    finish();
                } else if ("202".equals(code)) {
                    App.getInstance().loginAgain(this);// 重新登陆
                }
            }
            break;
        default:
            break;
        }
        return super.onSuccess(response);
    }

    // 退出禁用，必须评价完成后方可退出
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen.
        CustomToast.showToast("请评价后再退出！");
    }
}
