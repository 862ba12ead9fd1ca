/*
 * Runs the feedback screen. initView sets up the action bar and the submit button, and initData
 * loads nothing. Submit trims the text into fbContext, refuses empty input and calls goFeedback.
 * goFeedback sends that text with the token, member id and fixed flag values as a FEEDBACK_DO
 * request, or opens network setup when no connection is found. onSuccess shows the server's
 * message, goes back on "200" and calls loginAgain on "202".
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
 * 意见反馈
 */

public class MySettingFeedbackFragment extends AppBaseFragment implements View.OnClickListener{

    AppBaseFragment currentFragment;
    FragmentTransaction ft;

    private MainActionBar actionBar;
    private EditText etFeedback;

    /**
     * fbContext is set in onClick and read by goFeedback, so it has to be assigned before
     * goFeedback runs.
     */
    private String fbContext;

    @Override
    public int setViewId() {
        return R.layout.fragment_my_seedback;
    }

    /**
     * Nothing is loaded before the view is built; the feedback field starts empty.
     */
    @Override
    public void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_my_feedback);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);
        actionBar.setTitle("意见反馈");
        etFeedback = (EditText) mLayout.findViewById(R.id.et_my_setting_feedback);
        mLayout.findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acitionbar_left:
                fragmentManager.popBackStack();
                break;


            case R.id.btn_feedback_submit://提交反馈
                fbContext = etFeedback.getText().toString().trim();

                // Input that is empty after trimming, such as only spaces, gets a prompt instead
                // of a request.
                if(CheckUtil.IsEmpty(fbContext)){
                    CustomToast.showToast("请输入您的建议");
                }else{
                    goFeedback();
                }
                break;

            default:
                break;
        }
    }

    /**提交意见反馈*/
    private void goFeedback(){
        // 检查手机网络
        if (!NetStatusUtil.isNetValid(this.getApplicationContext())) {
            // 没有网络
            NetStatusUtil.setUpNetWork(this.getActivity());
        } else {
            Integer tag = CommandID.FEEDBACK_DO;
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", App.token);
            params.put("memId", App.userId);
            params.put("fbContext", fbContext);
            params.put("memFlag", "0");
            // memOs and memFlag are sent as the fixed strings "1" and "0" on every submission.
            params.put("memOs", "1");


            Request request = new Request(tag, params);
            // The reply comes back through onSuccess under the FEEDBACK_DO tag.
            go(CommandID.FEEDBACK_DO, request, true, R.string.loading, false, false);
        }
    }


    /*成功回调*/
    @Override
    public Object onSuccess(Response response) {
        switch (Integer.parseInt(response.getTag().toString())) {
            case CommandID.FEEDBACK_DO://意见反馈
                SetBean bean1 = ((SetBean) response.getData());
                if (!CheckUtil.IsEmpty(bean1)) {
                    String code1 = bean1.getCode();
                    String info1 = bean1.getInfo();
                    CustomToast.showToast(info1);
                    // Any other code only shows the info message and keeps the text in the field
                    // so it can be sent again.
                    if ("200".equals(code1)) {//成功
                        fragmentManager.popBackStack();// 返回上一页
                    } else if ("202".equals(code1)) {
                        App.getInstance().loginAgain(getActivity());
                    }
                }
                break;


            default:
                break;
        }
        return super.onSuccess(response);
    }

}
