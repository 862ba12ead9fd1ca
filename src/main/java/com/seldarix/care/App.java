/*
 * Application singleton that holds process-wide state (static user id and token, the chat SDK
 * helper, a stack of live activities) and routes command requests. go wraps each request's tag
 * together with the caller's listener and queues the request on CommandExecutor with App itself as
 * the listener. onSuccess and onError post the response to a Handler, where processResponse
 * restores the original tag and calls the caller's listener if that listener is still valid.
 * Activities registered through onActivityCreated are tracked so that release, onTerminate and
 * loginAgain can finish them all at once.
 */
package com.seldarix.care;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.seldarix.care.activity.LoginActivity;
import com.seldarix.care.im.DemoHXSDKHelper;
import com.seldarix.care.im.domain.User;
import com.seldarix.care.push.ServiceManager;
import com.seldarix.care.utils.CutFileUtil;
import com.seldarix.care.utils.Initializer;
import com.seldarix.care.utils.Logger;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.easemob.EMCallBack;

import framework.bean.ActivityStackInfo;
import framework.bean.Request;
import framework.bean.Response;
import framework.command.CommandExecutor;
import framework.controller.IController;
import framework.controller.IResponseListener;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * 全局应用程序
 */

@SuppressLint({"UseSparseArrays", "HandlerLeak"})
public class App extends Application implements IResponseListener{
	private static final String TAG = App.class.getSimpleName();

	public final String PREF_USERNAME = "username";

	/**应用实例 */
	private static App theInstance;

	/**应用上下文 */
	public static Context applicationContext;

	/**用户登录标记 */
	public static String userId;
	// Both values are reloaded from the "sp_user" preferences in the onCreate of each base
	// activity, so they reflect whatever is stored when the latest activity was created;
	// loginAgain writes null for the stored token.
	public static String token;

	/** 下载文件保存路径*/
	public static final String headPath = "/mnt/sdcard/seldarix/head/";

	public static final String picPath = "/mnt/sdcard/seldarix/picture/";

	public static final String DownloadAPK = "/mnt/sdcard/seldarix/apk/";

	/**
	 * 批量上传
	 */
	public static int batchUploadTime = 30 * 1000;

	/**体征采集 时间段选择*/
	public static int dateFlag = 0;

	/**环信登陆的账号 */
	public static final String imDoctor = "doc0001";
	public static final String imDoctorNick = "\u5728\u7ebf\u987e\u95ee";

	/**剪切类 */
	public CutFileUtil cutFile;


	/**环信SDK：要集成的SDK的API封装类 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	/**命令ID常量池 */
	public static final int ACTIVITY_ID_BASE = 1000;
	// 更新相同常量
	public static final int ACTIVITY_ID_UPDATE_SAME = ACTIVITY_ID_BASE - 1000;

	public static final int maxItemHight = 125;

	// Returns 0 if the package manager cannot find this app's own package; getVersionName falls
	// back to "1.0" in the same case.
	public int getVersionCode() {
		int verCode = 0;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			verCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public String getVersionName() {
		String version = "1.0";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**栈状态管理器 */
	private Stack<ActivityStackInfo> activityStack = new Stack<ActivityStackInfo>();

	/**控制器最后静态管理堆栈 */
	private Stack<Activity> activityHandle = new Stack<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance and context are assigned first, so getInstance and applicationContext are
		// already non-null by the time the initializers below run.
		theInstance = this;
		applicationContext = this;
		CommandExecutor.getInstance().ensureInitialized();
		Initializer.ensureInitialized();


		cutFile=new CutFileUtil();
		cutFile.setCount(200);

		// 环信SDK：环信初始化SDK helper
		hxSDKHelper.onInit(applicationContext);
	}

	public void onActivityCreating(IController controller) {
	}

	public void onActivityCreated(Activity activity) {
		// activityHandle holds every activity reported here until onActivityDestroy removes it;
		// release relies on it to finish all of them.
		activityHandle.push(activity);
	}

	private Activity currentActivity;

	/**
	 * onActivityResume
	 * 
	 * @param activity
	 *            void
	 */
	public void onActivityResume(Activity activity) {
		// Only the latest resumed activity is remembered; getCurrentActivity returns null until
		// the first resume.
		currentActivity = activity;
	}

	public void onActivityDestroy(Activity activity) {
		activityHandle.remove(activity);
	}

	// Compares simple class names only and scans from the oldest pushed activity, so with two
	// instances of the same class the earlier one is returned.
	public Activity findActivity(String clss) {
		for (Activity av : activityHandle) {
			if (av.getClass().getSimpleName().equals(clss)) {
				return av;
			}
		}
		return null;
	}

	public void go(int commandID, Request request,
			IResponseListener responsListener, boolean record,
			boolean isClearTop) {
		{
			// 页面跳转序列数据
			ActivityStackInfo info = new ActivityStackInfo(commandID, request,
					record, isClearTop);
			// Entries are only added here; processResponse dispatches nothing while this stack is
			// empty.
			activityStack.add(info);
		}
		{
			// 记录当前接受的响应者
			Object[] oldObject = new Object[2];
			// The request's own tag is packed as {originalTag, listener} so that processResponse
			// can recover both from the response; this relies on the response carrying the same
			// tag array.
			oldObject[0] = request.getTag();
			oldObject[1] = responsListener;
			request.setTag(oldObject);
		}

		// 将request入栈执行
		CommandExecutor.getInstance().enqueueCommand(commandID, request, this);
	}

	public void onProcess() {
	}

	/**
	 * 将响应中的tag还给原响应者，并把响应分发给原监听者
	 * 
	 * @param msg
	 */
	private void processResponse(Message msg) {
		Response response = (Response) msg.obj;
		// Expects the response tag to be the two-element array built in go; index 0 is handed back
		// as the tag and index 1 is the listener to notify.
		if (!activityStack.isEmpty() && response != null) {
			Object[] oldObject = (Object[]) response.getTag();
			Object oldTag = oldObject[0];
			IResponseListener responseListener = (IResponseListener) oldObject[1];

			response.setTag(oldTag);// 响应中的tag还给原响应者

			// App is skipped because its own onSuccess or onError would just post the response to
			// the handler again.
			if (responseListener instanceof App) {
				// 如果是当前App接受数据返回则直接跳过
				Logger.d("out!");
			} else if (responseListener != null) {
				if (responseListener instanceof Object) {
					// A listener that reports isValidate() false is dropped silently, so late
					// responses do not reach a listener that is no longer valid.
					if (responseListener.isValidate()) {
						if (!response.isError()) {
							responseListener.onSuccess(response);
						} else {
							responseListener.onError(response);
						}
					} else {
						Logger.d("out!");
					}
				}
			} else {
				Logger.d("out!");
			}

		}
	}

	/**获取全局实例 */
	public static App getInstance() {
		return theInstance;
	}

	public Object onError(Response response) {
		handleResponse(response);
		return response;
	}

	public Object onSuccess(Response response) {
		handleResponse(response);
		return response;
	}

	// The handler is created while the Application is constructed on the main thread.
	// processResponse therefore runs on the main looper, whatever thread delivered onSuccess or
	// onError.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			processResponse(msg);
		}
	};

	public void destory() {
		release();
	}

	public void release() {
		// Calls finish on every tracked activity and then empties the stack in one step, so no
		// entry is left for findActivity.
		for (Activity av : activityHandle) {
			av.finish();
		}
		activityHandle.removeAllElements();
	}

	public Context getCurrentActivity() {
		return currentActivity;
	}

	private void handleResponse(Response response) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = response;
		handler.sendMessage(msg);
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		release();
	}

	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		// Colons are stripped, e.g. "00:11:22:33:44:55" becomes "001122334455"; null when there is no address.
		if (mac != null) mac = mac.replaceAll(":","");
		Log.e("IpAddress","WifiPreference IpAddress:"+mac);

		return mac ;
	}

	//重新登录
	public void loginAgain(Activity context){
		// Clears the stored token first, so the next base activity to be created loads a null
		// App.token.
		SharePreferenceUtil.saveOrUpdateAttribute(App.getInstance(), "sp_user", "token", null);

		boolean ispush = (boolean) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "sp_flag", "isPush", 1);
		if(ispush){
			// Only when the push flag is set: the XMPP username in the "seldarix_androidpn"
			// preferences is blanked and the push service is stopped.
			ServiceManager serviceManager = new ServiceManager(context);
			SharedPreferences preferences = getSharedPreferences(
					"seldarix_androidpn",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("XMPP_USERNAME", "");
			editor.commit();
			serviceManager.setNotificationIcon(R.drawable.ic_launcher);
			serviceManager.stopService();
		}

		// release finishes all tracked activities, including context if it was registered.
		// startActivity still works afterwards because finish only schedules destruction.
		release();
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 获取联系人列表
	 */
	public Map<String, User> getContactList() {
		// Contacts, credentials and logout are all delegated to the shared static hxSDKHelper, so
		// that state lives there and App keeps no copy.
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置联系人列表
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 * 
	 * @param emCallBack
	 *            回调函数
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
}
