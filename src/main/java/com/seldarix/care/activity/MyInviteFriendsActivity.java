/*
 * Lets the user pick a contact from the device address book and sends one invite-code request for
 * each of that contact's phone numbers. onClick opens the system contact picker. onActivityResult
 * finds the picked contact's id and walks its phone rows, calling getCode on each number. getCode
 * posts the number along with App.token and App.userId. onSuccess shows the server's info text and
 * sends the user to log in again when the code is 202.
 */
package com.seldarix.care.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.fragment.AppBaseFragment;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.widget.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请好友
 */
public class MyInviteFriendsActivity extends AppBaseActivity implements View.OnClickListener {
    FragmentTransaction ft;
    AppBaseFragment currentFragment;

    //顶部导航条
    private MainActionBar actionBar;

    @Override
    public int setViewId() {
        return R.layout.fragment_my_invitefriends;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        actionBar = (MainActionBar) findViewById(R.id.actionbar_my_invitefriends);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);
        actionBar.setTitle("邀请好友");
        findViewById(R.id.btn_my_fridends).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Picker request code 0 is not checked on return; onActivityResult treats any
            // RESULT_OK as the picker's answer.
            case R.id.btn_my_fridends:
                // 跳转到手机通讯录
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 0);

                break;
            case R.id.acitionbar_left:
                this.finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            // managedQuery hands this cursor to the activity to manage, so only the phone cursor
            // below is closed here.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            // The picked contact's _id is what links it to its rows in the phone table.
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            // Selects every phone row whose CONTACT_ID matches. A contact with no numbers gives an
            // empty cursor and sends no request.
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            while (phone.moveToNext()) {
                // data1 is the number column of a phone data row. A contact with three numbers
                // leads to three requests and three toasts.
                String usernumber = phone.getString(phone.getColumnIndex("data1"));
                getCode(usernumber);
            }
            phone.close();
        }
    }

    private void getCode(String memPhone) {
        // Offline, the network setup is opened instead and this number is not sent.
        if (!NetStatusUtil.isNetValid(getApplicationContext())) {
            NetStatusUtil.setUpNetWork(this);
        } else {
            Integer tag = CommandID.GET_CODE;
            Map<String, Object> params = new HashMap<String, Object>();
            // The session token and member id come from App statics, so these must be set by a
            // login before an invite is sent.
            params.put("token", App.token);
            params.put("memId", App.userId);
            params.put("memPhone", memPhone);
            params.put("flag", "5");
            params.put("memFlag", "0");

            Request request = new Request(tag, params);
            go(CommandID.GET_CODE, request, true, R.string.loading, false, false);
        }
    }


    @Override
    public Object onSuccess(Response response) {
        switch (Integer.parseInt(response.getTag().toString())) {
            case CommandID.GET_CODE:
                SetBean setBean = (SetBean) response.getData();
                // An empty bean shows nothing. Otherwise info is shown as a toast whatever the
                // code is.
                if (!CheckUtil.IsEmpty(setBean)) {
                    String code = setBean.getCode();
                    String info = setBean.getInfo();
                    CustomToast.showToast(info);

                    // Code 200 needs no further step here. Code 202 makes App run its login-again
                    // flow with this activity.
                    if ("200".equals(code)) {
                    } else if ("202".equals(code)) {
                        App.getInstance().loginAgain(this);

                    }
                }

                break;

        }
        return super.onSuccess(response);
    }
}
