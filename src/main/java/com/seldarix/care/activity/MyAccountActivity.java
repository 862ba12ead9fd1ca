/*
 * Shows the member's balance saved in preferences and starts a payment from the treasure row. A
 * tap there checks the network and requests a charge from the server. onSuccess passes the
 * returned charge string to a payment screen inside this app, and onActivityResult turns that
 * screen's result into a dialog. initData must run before initView, because initView writes
 * memBalance into tvMoney.
 */
package com.seldarix.care.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.fragment.AppBaseFragment;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的账户
 */
public class MyAccountActivity extends AppBaseActivity implements
        View.OnClickListener {
    FragmentTransaction ft;
    AppBaseFragment currentFragment;
    private TextView tvMoney;
    private LinearLayout llAlipay, llWX, llBankCard;
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_UPMP = "upmp";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_BFB = "bfb";
    /**
     * Used by startActivityForResult in onSuccess and checked in onActivityResult. Both must use
     * the same value, or the payment result is not recognised.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    private MainActionBar actionBar;
    /**
     * Read from the sp_user preferences in initData. The cast needs a String to be stored under
     * memBalance.
     */
    private String memBalance;

    @Override
    public int setViewId() {
        return R.layout.activity_my_account;
    }

    @Override
    public void initData() {
        // 获取用户余额
        memBalance = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
                "sp_user", "memBalance", 0);

    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.actionbar_my_account);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);
        actionBar.setTitle("我的账户");

        llAlipay = (LinearLayout) findViewById(R.id.linearlayout_account_treasure);
        llWX = (LinearLayout) findViewById(R.id.linearlayout_account_wechat);
        llBankCard = (LinearLayout) findViewById(R.id.linearlayout_account_bankcard);
        llAlipay.setOnClickListener(this);
        llWX.setOnClickListener(this);
        llBankCard.setOnClickListener(this);

        tvMoney = (TextView) findViewById(R.id.tv_my_account_money);
        // Nothing in this class sets tvMoney again, so the balance shown stays as cached in
        // initData while this screen is open.
        tvMoney.setText(memBalance);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        llAlipay.setOnClickListener(this);
        llWX.setOnClickListener(this);
        llBankCard.setOnClickListener(this);
        /** 支付页面返回处理 */
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // A RESULT_OK reply must carry an Intent with extras. pay_result, error_msg and
            // extra_msg are read from it without null checks, and showMsg calls length() on the
            // last two.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                showMsg(result, errorMsg, extraMsg);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The cancel case passes empty details, which showMsg leaves out, so the dialog
                // holds one line.
                showMsg("User canceled", "", "");
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout_account_treasure:
                // 支付宝
                getPingChage();
                break;
            case R.id.acitionbar_left:
                finish();
                break;

        }
    }

    /**
     * 支付宝-取得支付凭据
     */
    private void getPingChage() {
        // Without a valid network, setUpNetWork is called and no request is sent. The user has to
        // tap the row again once connected.
        if (!NetStatusUtil.isNetValid(getApplicationContext())) {
            NetStatusUtil.setUpNetWork(this);
        } else {
            Integer tag = CommandID.GET_PING_CHARGE;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("memFlag", "0");
            Request request = new Request(tag, params);
            // The same GET_PING_CHARGE tag goes into the Request and into go. onSuccess uses the
            // response tag to pick its branch.
            go(CommandID.GET_PING_CHARGE, request, true,
                    R.string.loading, false, false);
        }
    }

    @Override
    public Object onSuccess(Response response) {
        // The tag is read through its string form. Tags without a case here go straight to the
        // base class.
        switch (Integer.parseInt(response.getTag().toString())) {
            case CommandID.GET_PING_CHARGE:
                String charge = (String) response.getData();
                // An empty charge opens no payment screen and shows no message.
                if (!CheckUtil.IsEmpty(charge)) {
                    Log.d("charge", charge);
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    // The target is named by class under this app's own package. For example,
                    // package a.b resolves to a.b.wxapi.WXPayEntryActivity.
                    ComponentName componentName = new ComponentName(packageName,
                            packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    // The payment screen reads the charge under this extra key.
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                }
                break;
        }
        return super.onSuccess(response);
    }

    /**
     * Joins the title and each non-empty message with newlines. For example, ("fail", "timeout",
     * "") becomes "fail\ntimeout". msg1 and msg2 must not be null.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MyAccountActivity.this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    class PaymentRequest {
        String channel;
        int amount;

        public PaymentRequest(String channel, int amount) {
            this.channel = channel;
            this.amount = amount;
        }
    }

}
