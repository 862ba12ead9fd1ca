/*
 * Settings screen with four rows that each open a settings page, plus a toggle that turns the
 * push-message service on or off. Each row adds a new fragment over setting_root_container and
 * puts it on the back stack. The toggle's saved state lives under isPush in sp_flag and is
 * restored in initView. onCheckedChanged writes the username from initData into the
 * seldarix_androidpn preferences, starts or stops ServiceManager, then saves the new state under
 * isPush. initToggle makes sure the callback caused by restoring that state does nothing.
 */
package com.seldarix.care.activity;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.seldarix.care.R;
import com.seldarix.care.fragment.AppBaseFragment;
import com.seldarix.care.fragment.MySettingAboutFragment;
import com.seldarix.care.fragment.MySettingBindPhoneFragment;
import com.seldarix.care.fragment.MySettingChangePswFragment;
import com.seldarix.care.fragment.MySettingFeedbackFragment;
import com.seldarix.care.push.ServiceManager;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.IPickerDialogListener;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.PickerDialog;

/**
 * 我的设置
 */
public class MySettingActivity extends AppBaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IPickerDialogListener {
    FragmentTransaction ft;
    AppBaseFragment currentFragment;

    //顶部导航条
    private MainActionBar actionBar;
    //绑定手机号、修改密码、意见反馈、关于bobcare
    private LinearLayout linerlayout_binding_phone, linerlayout_change_psw, linerlayout_feedback, linerlayout_about, linerlayout_Message_to_remind;
    //开关
    private ToggleButton persona_menstruation_message_set;
    /**
     * True until the first toggle callback has been used up. initView clears it when isPush is
     * false, because no callback is expected then, so the user's first real tap is not swallowed.
     */
    private boolean initToggle = true;
    /**
     * Read from memName in sp_user, and stored as XMPP_USERNAME when messages are turned on.
     */
    private String userName;

    @Override
    public void initData() {
        // 获取用户名
        userName = (String) SharePreferenceUtil.getAttributeByKey(
                getApp(), "sp_user", "memName", 0);

    }

    @Override
    public int setViewId() {
        return R.layout.activity_my_setting;
    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.actionbar_my_setting);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);
        actionBar.setTitle("设置");
        // 绑定手机号、修改密码、意见反馈、关于bobcare
        linerlayout_binding_phone = (LinearLayout) findViewById(R.id.linerlayout_binding_phone);
        linerlayout_change_psw = (LinearLayout) findViewById(R.id.linerlayout_change_psw);
        linerlayout_feedback = (LinearLayout) findViewById(R.id.linerlayout_feedback);
        linerlayout_Message_to_remind = (LinearLayout) findViewById(R.id.linerlayout_Message_to_remind);
        linerlayout_about = (LinearLayout) findViewById(R.id.linerlayout_about);

        linerlayout_binding_phone.setOnClickListener(this);
        linerlayout_change_psw.setOnClickListener(this);
        linerlayout_feedback.setOnClickListener(this);
        linerlayout_Message_to_remind.setOnClickListener(this);
        linerlayout_about.setOnClickListener(this);

        //月经信息开关
        persona_menstruation_message_set = (ToggleButton) findViewById(R.id.toggle_persona_menstruation_message_set);
        persona_menstruation_message_set.setOnCheckedChangeListener(this);
        // The cast needs a Boolean to be stored under isPush. onCheckedChanged saves it as one.
        boolean isPush = (Boolean) SharePreferenceUtil.getAttributeByKey(getApp(),
                "sp_flag", "isPush", 1);
        // 未开启时setChecked(false)不会触发回调，无需跳过首次回调
        if (!isPush) {
            initToggle = false;
        }
        // When isPush is true, initToggle swallows the callback caused by checking the toggle
        // here. Restoring the state therefore shows no toast and does not restart the service.
        persona_menstruation_message_set.setChecked(isPush);

    }


    public void onClick(View v) {
        switch (v.getId()) {
            // Each row builds the same transaction, differing only in the fragment class. The new
            // fragment is added on top rather than replacing anything, and its class name is its
            // tag.
            case R.id.linerlayout_binding_phone:
                // 绑定手机号
                currentFragment = new MySettingBindPhoneFragment();
                ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in,
                        R.anim.slide_right_out);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Putting the transaction on the back stack means Back removes the page and
                // returns to this list instead of closing the activity.
                ft.addToBackStack(null);
                ft.add(R.id.setting_root_container, currentFragment, currentFragment.getClass().getName());
                // commitAllowingStateLoss lets the commit go ahead even after the activity's state
                // has been saved, at the cost of the transaction possibly not being restored.
                ft.commitAllowingStateLoss();

                break;
            case R.id.linerlayout_change_psw:
                // 修改密码
                currentFragment = new MySettingChangePswFragment();
                ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in,
                        R.anim.slide_right_out);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.add(R.id.setting_root_container, currentFragment, currentFragment.getClass().getName());
                ft.commitAllowingStateLoss();

                break;
            case R.id.linerlayout_feedback:
                //意见反馈
                currentFragment = new MySettingFeedbackFragment();
                ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in,
                        R.anim.slide_right_out);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.add(R.id.setting_root_container, currentFragment, currentFragment.getClass().getName());
                ft.commitAllowingStateLoss();

                break;
            case R.id.linerlayout_about:
                // 关于bobcare
                currentFragment = new MySettingAboutFragment();
                ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in,
                        R.anim.slide_right_out);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.add(R.id.setting_root_container, currentFragment, currentFragment.getClass().getName());
                ft.commitAllowingStateLoss();

                break;
            case R.id.acitionbar_left:
                this.finish();
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.toggle_persona_menstruation_message_set:

                // The first callback only clears the flag. It sends no toast, makes no service
                // call and writes no preference.
                if (initToggle) {
                    initToggle = false;
                    break;
                }

                // A new ServiceManager on the application context is built for each change.
                ServiceManager serviceManager = new ServiceManager(getApp());

                // commit writes synchronously, so the username is stored
                // before the service is started or stopped.
                SharedPreferences androidpnSharedPreferences = getSharedPreferences("seldarix_androidpn",
                        MODE_PRIVATE);
                SharedPreferences.Editor androidpn_editor = androidpnSharedPreferences.edit();
                if (isChecked) {
                    CustomToast.showToast("开启消息提醒!");

                    // 登陆
                    androidpn_editor.putString("XMPP_USERNAME",
                            userName);
                    // Turning on stores the username, then sets the notification icon, then starts
                    // the service. This order follows the existing comment about the synchronous
                    // commit.
                    androidpn_editor.commit();
                    // 设置图标
                    serviceManager.setNotificationIcon(
                            R.drawable.ic_launcher);
                    // 开启服务
                    serviceManager.startService();

                } else {

                    CustomToast.showToast("关闭消息提醒!");
                    // 登出
                    androidpn_editor.putString(
                            "XMPP_USERNAME", "");
                    androidpn_editor.commit();

                    // 设置图标
                    serviceManager.setNotificationIcon(
                            R.drawable.ic_launcher);
                    // 关闭服务
                    serviceManager.stopService();

                }

                // Saved after the service call in both branches, so the next initView restores
                // this state.
                SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "sp_flag", "isPush", isChecked);

                break;
        }
    }

    private void setPickerDialog() {
        // Builds a cancellable two-button confirm dialog with this activity as its listener.
        // Button presses reach onDialogBtnLeft and onDialogBtnRight, which are both empty here.
        PickerDialog dialog = new PickerDialog(this, R.style.picker, PickerDialog.DialogType.TYPE_DEFAULT, this);
        dialog.setTextContent("关闭消息提醒功能后,则不能及时收到提醒信息，确定关闭？");
        dialog.setBtnString("确定", "取消");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onDialogBtnLeft() {

    }

    @Override
    public void onDialogBtnRight() {

    }


}
