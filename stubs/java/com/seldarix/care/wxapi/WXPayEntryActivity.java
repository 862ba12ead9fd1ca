package com.seldarix.care.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment screen (Ping++ PaymentActivity, reached through the WeChat pay entry
 * .wxapi.WXPayEntryActivity). MyAccountActivity starts it with the charge in the extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE" and reads pay_result, error_msg and extra_msg
 * from a RESULT_OK answer. No payment channel exists in this build, so it always answers unpaid:
 * pay_result "fail".
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        data.putExtra("error_msg", "unpaid");
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
