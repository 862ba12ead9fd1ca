/*
 * Signs the user in by password or through a QQ, WeChat or Sina Weibo authorization; both paths
 * end in goLogin, whose LOGIN_DO reply arrives in onSuccess. A "200" reply stores the member
 * profile in the "sp_user" preferences and App fields, then loginIM signs into the Easemob chat
 * server and, after groups, conversations and placeholder contacts load, opens InitInfoActivity or
 * MainActivity. Platform callbacks reach the UI as UIHandler messages handled in handleMessage,
 * and the userId field carries the platform id into goLogin and on to the link-or-register dialog.
 * onBeforeCreate skips the screen when a saved session exists.
 */
package com.seldarix.care.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.bean.MemberEntity;
import com.seldarix.care.bean.PhysiologyEntity;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.fragment.AccountForgetPswFragment;
import com.seldarix.care.fragment.AccountRegisterFragment;
import com.seldarix.care.fragment.AppBaseFragment;
import com.seldarix.care.im.DemoHXSDKHelper;
import com.seldarix.care.im.db.UserDao;
import com.seldarix.care.im.domain.User;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.MD5Util;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.IPickerDialogListener;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.PickerDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.mob.tools.utils.UIHandler;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends AppBaseFragmentActivity implements View.OnClickListener, PlatformActionListener, IPickerDialogListener, Handler.Callback {
    private MainActionBar actionBar;
    /**
     * Each fragment transaction overwrites currentFragment and ft, so they refer only to the most
     * recent one.
     */
    AppBaseFragment currentFragment;
    FragmentTransaction ft;

    private EditText userName;
    private EditText userPsw;
    private String loginName;
    private String loginPsw;

    /**
     * Set only in onBeforeCreate when the saved session is reused, and the activity finishes in
     * that same call.
     */
    private boolean autoLogin = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (autoLogin) {

        }
    }

    //校验token userId进行判断是否自动登录
    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Restores the saved session into the App globals before the layout exists; both values
        // come from the "sp_user" preferences that onSuccess writes.
        App.userId = (String) SharePreferenceUtil.getAttributeByKey(mContext, "sp_user", "id", 0);
        App.token = (String) SharePreferenceUtil.getAttributeByKey(mContext, "sp_user", "token", 0);
        // Skipping the screen needs both a non-empty saved token and a chat client that reports
        // itself logged in; a token alone leaves the user on the login form.
        if (!CheckUtil.IsEmpty(App.token) && DemoHXSDKHelper.getInstance().isLogined()) {
            autoLogin = true;
            // While isPregnency is empty the user is sent to complete the basic profile instead of
            // the main screen, the same rule loginIM applies after a fresh login.
            if (CheckUtil.IsEmpty(spGetStringData("isPregnency"))) {    //未填写完整基本信息
                startActivity(new Intent(this, InitInfoActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            // Finishing here takes the login screen off the back stack, so Back from the next
            // screen does not return to it.
            finish();
        }
    }

    @Override
    public int setViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        // Paired with ShareSDK.stopSDK in onDestroy; the platform buttons handled in authorize
        // depend on this having run.
        ShareSDK.initSDK(this);
    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.actionbar_login);
        actionBar.setActionBarBG(R.drawable.transparent);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setTitle("");
        actionBar.setActionBarOnClickListener(this);

        userName = (EditText) findViewById(R.id.et_login_name);
        userPsw = (EditText) findViewById(R.id.et_login_psd);

        // Prefills the account box with the member name saved by the last successful login.
        String memName = (String) SharePreferenceUtil.getAttributeByKey(mContext, "sp_user", "memName", 0);
        if (!CheckUtil.IsEmpty(memName)) {
            userName.setText(memName);
        }

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.iv_login_another_weixin).setOnClickListener(this);
        findViewById(R.id.iv_login_another_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_another_sina).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields are trimmed, so input of only spaces counts as empty and never
                // reaches the server.
                loginName = userName.getText().toString().trim();
                loginPsw = userPsw.getText().toString().trim();
                if (!CheckUtil.IsEmpty(loginName) && !CheckUtil.IsEmpty(loginPsw)) {
                    // A null third-party id makes goLogin send memFlag "0" and clear userId, so a
                    // refused password login never opens the link-or-register dialog.
                    goLogin(loginName, loginPsw, null);
                } else {
                    CustomToast.showToast("账号或密码不能为空！");
                }
                break;
            case R.id.tv_login_forget:
                currentFragment = new AccountForgetPswFragment();
                // The fragment is added on top of the login layout inside login_root_container
                // rather than replacing it, and the back-stack entry lets Back remove it;
                // commitAllowingStateLoss commits even after state has been saved, at the cost of
                // the transaction possibly being lost on restore.
                ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.add(R.id.login_root_container, currentFragment, currentFragment.getClass().getName());
                ft.commitAllowingStateLoss();
                break;
            case R.id.tv_login_register:
                goAccountRegister("0", null);
                break;
            case R.id.iv_login_another_qq:
                // Each platform button starts the same authorization flow; the result comes back
                // through onComplete, onCancel or onError.
                authorize(new QQ(LoginActivity.this));
                break;
            case R.id.iv_login_another_weixin:
                authorize(new Wechat(LoginActivity.this));
                break;
            case R.id.iv_login_another_sina:
                authorize(new SinaWeibo(LoginActivity.this));
                break;
            case R.id.acitionbar_left:
                finish();
                break;
        }
    }


    /**
     * Uses the same animation and back-stack handling as the forgot-password screen; type is "0"
     * from the register link, "1" from the dialog's register button and "2" from its link button,
     * and thirdId is the platform user id for the last two.
     */
    private void goAccountRegister(String type, String thirdId) {
        currentFragment = AccountRegisterFragment.newFragment(type, thirdId);
        ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        ft.add(R.id.login_root_container, currentFragment, currentFragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }


    public void goLogin(String loginName, String loginPsw, String thirdId) {
        // With no network nothing is sent; the user is only pointed to network settings and must
        // tap again.
        if (!NetStatusUtil.isNetValid(getApplicationContext())) {
            NetStatusUtil.setUpNetWork(this);
        } else {
            // The telephony device id is sent as deviceNum with every login request.
            String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
            Integer tag = CommandID.LOGIN_DO;
            // Recording thirdId here is what lets onSuccess tell a platform login from a password
            // one when the server refuses it.
            userId = thirdId;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("memName", loginName);//账号
            params.put("memPwd", MD5Util.MD5(loginPsw));//密码
            params.put("thirdId", thirdId);//第三方id
            params.put("memOs", "1");//0:ios;1andioid;
            params.put("deviceNum", imei);//注册用户 机器标识码
            // memFlag depends on thirdId alone: a password login (thirdId null) sends "0", a
            // platform login sends "1" with memName and the password argument both null.
            params.put("memFlag", thirdId == null ? "0" : "1");//0是 普通登录 1是第三方登录
            Request request = new Request(tag, params);
            // The reply arrives later in onSuccess under the same LOGIN_DO tag; the string
            // resource is the progress text shown meanwhile.
            go(CommandID.LOGIN_DO, request, true, R.string.logining, false, false);
        }
    }

    @Override
    public Object onSuccess(Response response) {
        // The tag is parsed from its string form to pick a handler; replies with other tags go
        // straight to the base class.
        switch (Integer.parseInt(response.getTag().toString())) {
            case CommandID.LOGIN_DO:
                LoginBean bean = (LoginBean) response.getData();
                if (!CheckUtil.IsEmpty(bean)) {
                    String code = bean.getCode();
                    String info = bean.getInfo();
                    // The server's info message is shown for every reply, successful or not.
                    CustomToast.showToast(info);
                    // Only code "200" counts as a successful login; any other code stops here
                    // unless it came from a platform login.
                    if ("200".equals(code)) {
                        MemberEntity memberEntity = bean.getMemberEntity();
                        // The App globals are set first so the rest of this method, including the
                        // chat account name built from App.userId, uses the new member id.
                        App.token = memberEntity.getToken();
                        App.userId = memberEntity.getId();
                        PhysiologyEntity physiologyEntity = memberEntity.getPhysiologyEntity();

                        // Every profile value goes to the "sp_user" store through spSetStringData;
                        // onBeforeCreate, initView and loginIM read some of them back.
                        spSetStringData("id", memberEntity.getId());
                        spSetStringData("token", memberEntity.getToken());
                        spSetStringData("memPic", memberEntity.getMemPic());//头像
                        spSetStringData("memName", memberEntity.getMemName());//名称
                        spSetStringData("memSex", memberEntity.getMemSex());//性别
                        spSetStringData("memPhone", memberEntity.getMemPhone());//电话
                        // An empty nickname falls back to the account name, so memNickName is
                        // written on every successful login.
                        if (!CheckUtil.IsEmpty(bean.getMemberEntity().getMemNickName())) {
                            spSetStringData("memNickName", memberEntity.getMemNickName());//昵称
                        } else {
                            spSetStringData("memNickName", memberEntity.getMemName());//昵称
                        }
                        spSetStringData("memPri", memberEntity.getMemPri());//介绍
                        spSetStringData("memCity", memberEntity.getMemCity());//所在地区
                        spSetStringData("memCounty", memberEntity.getMemCounty());//县
                        spSetStringData("memBalance", memberEntity.getMemBalance());//我的余额
                        spSetStringData("memPhase", memberEntity.getMemPhase());//怀孕阶段
                        spSetStringData("memPreDate", memberEntity.getMemPreDate());//预产期
                        spSetStringData("event", memberEntity.getEvent());//大事记
                        spSetStringData("planUrl", memberEntity.getJihua());//计划
                        spSetStringData("regTime", memberEntity.getRegTime());//注册时间
                        // Saved before loginIM starts, so the routing check after the chat login
                        // sees the new value.
                        spSetStringData("isPregnency", memberEntity.getIsPregnency());//isPregnency
                        // Physiology values are optional: each is stored only when the entity and
                        // that value are both present, otherwise the stored value is left
                        // untouched.
                        if (!CheckUtil.IsEmpty(physiologyEntity) && !CheckUtil.IsEmpty(physiologyEntity.getFirstMenst())) {
                            spSetStringData("firstMenst", physiologyEntity.getFirstMenst());//第一次月经时间
                        }
                        if (!CheckUtil.IsEmpty(physiologyEntity) && !CheckUtil.IsEmpty(physiologyEntity.getMenstCycle())) {
                            SharePreferenceUtil.saveCycleTime(getApp(), physiologyEntity.getMenstCycle());
                        }
                        // The chat account is "mem" followed by the member id, e.g. id 42 gives
                        // mem42, and the chat password is the one returned by the server, not the
                        // one typed.
                        loginIM("mem" + App.userId, memberEntity.getMemPwd());
                    } else if (!CheckUtil.IsEmpty(userId)) {   //第三方账号未关联：关联或注册
                        setPickerDialog();
                    }
                }
                break;
        }
        return super.onSuccess(response);
    }

    /**
     * Cleared when the user cancels the chat login dialog; both chat callbacks check it first and
     * then return, so a cancelled login neither navigates nor reports an error.
     */
    private boolean progressShow;

    private void loginIM(final String nameIM, final String pswIM) {
        progressShow = true;
        final ProgressDialog pd = new ProgressDialog(this);
        // Outside touches do not dismiss the dialog, but Back still cancels it and triggers the
        // listener below.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.Is_landing));
        pd.show();
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(nameIM, pswIM, new EMCallBack() {

            @Override
            public void onSuccess() {
                // After a cancel the chat result is ignored and the user stays here, although the
                // profile from onSuccess is already stored.
                if (!progressShow) {
                    return;
                }
                // 登陆成功，保存用户名密码
                App.getInstance().setUserName(nameIM);
                App.getInstance().setPassword(pswIM);
                // Groups, conversations and the placeholder contacts must all load before entering
                // the app; any exception logs the chat client out again and keeps the user on this
                // screen.
                try {
                    // 加载所有群组和会话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    initializeContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 取好友或者群聊失败，不让进入主页面
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            App.getInstance().logout(null);
                            CustomToast.showToast("IM登录失败: 获取好友或群聊失败");
                        }
                    });
                    return;
                }
                // Dismisses only when the activity is not finishing and the dialog is still up.
                if (!LoginActivity.this.isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }
                // Same routing rule as onBeforeCreate, now reading the isPregnency value saved in
                // onSuccess.
                if (CheckUtil.IsEmpty(spGetStringData("isPregnency"))) {    //未填写完整基本信息
                    startActivity(new Intent(LoginActivity.this, InitInfoActivity.class));
                } else {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                if (!progressShow) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        CustomToast.showToast("IM登录失败！");
                    }
                });
            }
        });
    }

    /**
     * 获取好友 群聊及环信内容
     */
    private void initializeContacts() {
        // Builds two fixed entries rather than real friends, one for friend requests and
        // notifications and one for group chat, each keyed by its username; the map replaces the
        // App contact list and the same entries are stored through UserDao.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与被申请"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);
        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        // Only the group entry gets an empty header; the new-friends entry leaves its header
        // unset.
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);
        App.getInstance().setContactList(userlist);
        UserDao dao = new UserDao(this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

    /**
     * 跳转到第三方设置页面。
     */
    private void authorize(Platform plat) {
        // A platform already holding a valid authorization with a user id has it removed, so every
        // tap asks the user to authorize again instead of reusing the stored account.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                plat.removeAccount();
            }
        }

        // The listener must be set before showUser(null), which requests the user's info and
        // answers with ACTION_USER_INFOR in the callbacks below.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only ACTION_USER_INFOR is acted on. Toasts are routed through UIHandler to handleMessage
        // instead of being shown here.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // The platform's stored user id is passed on; login sends it as MSG_LOGIN after the
            // MSG_AUTH_COMPLETE message sent just before.
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancels for other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        // The stack trace is printed for every action, not only ACTION_USER_INFOR.
        t.printStackTrace();
    }


    /**
     * Only userId is forwarded, carried in msg.obj for the MSG_LOGIN handler.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = userId;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Message codes sent through UIHandler and dispatched in handleMessage.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * Platform user id of the last login (null for a password login), kept for the register and
     * link dialog buttons. This is separate from App.userId.
     */
    private String userId;

    /**
     * 通过handler的handleMessage来获取登陆状态
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN: {   // 登录
                // The logining text is formatted with the platform user id, then that id becomes
                // userId and a platform login is started with null name and password.
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

                userId = (String) msg.obj;
                goLogin(null, null, userId);
            }
            break;
            case MSG_AUTH_CANCEL: { // 取消授权
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {  // 授权出错
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: { // 授权成功
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the SDK started in initData before the activity is torn down.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Shown only from onSuccess for a refused platform login; this activity is the listener, so
     * the left (link) and right (register) buttons land in onDialogBtnLeft and onDialogBtnRight,
     * and dismissing it by Back or an outside touch leaves the user on the login form.
     */
    private void setPickerDialog() {
        PickerDialog pickerDialog = new PickerDialog(this, R.style.picker, PickerDialog.DialogType.TYPE_DEFAULT,
                this);
        pickerDialog.setTextContent("当前账号未注册贝贝壳用户,您可以关联已有贝贝壳账号,或注册新账号！");
        pickerDialog.setBtnString("关联", "注册");

        pickerDialog.setCancelable(true);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();
    }

    @Override
    public void onDialogBtnRight() {    //右边是注册
        // Both buttons reuse userId from the last goLogin, which for this dialog is the platform
        // id just refused.
        goAccountRegister("1", userId);
    }

    @Override
    public void onDialogBtnLeft() {     //左边是关联
        goAccountRegister("2", userId);
    }


    /**
     * Writes into the "sp_user" preference store through the App context, the store
     * spGetStringData and onBeforeCreate read.
     */
    private void spSetStringData(String key, String value) {
        SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "sp_user", key, value);
    }

    /**
     * Casts the stored value to String; callers treat an empty isPregnency as an incomplete
     * profile.
     */
    private String spGetStringData(String key) {
        return (String) SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", key, 0);
    }
}
