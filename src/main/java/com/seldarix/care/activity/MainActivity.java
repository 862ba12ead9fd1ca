/*
 * Runs the main screen: initData starts one background upload thread, shared across instances
 * through a static field, and connects push when reminders are on; initView fills the tab list and
 * shows the home tab. Bottom bar taps reach onItemChanged, which passes the button tag to
 * showFragment. showFragment and obtainFragmentTransaction share currentTab, which picks the slide
 * direction and the tab to hide. actionToString maps share action codes to names for logging.
 */
package com.seldarix.care.activity;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.seldarix.care.R;
import com.seldarix.care.fragment.MainAskFragment;
import com.seldarix.care.fragment.MainHomeFragment;
import com.seldarix.care.fragment.MainMyFragment;
import com.seldarix.care.im.view.ChatAllHistoryFragment;
import com.seldarix.care.push.ServiceManager;
import com.seldarix.care.service.SyncResourceService;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.MainBottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：四个标签页（首页、问医、消息、我）放在main_tab_content中，由底部栏切换。
 * 标签页内打开的页面（今日提醒、分享、绑定另一半、会话列表）加在main_root_container上并入回退栈，
 * 返回键先逐个弹出它们。
 */
public class MainActivity extends AppBaseFragmentActivity implements
		MainBottomBar.OnItemChangedListener {

	/**
	 * 图片后台上传线程，整个进程只启动一个，因为它一直循环不会结束
	 */
	private static SyncResourceService syncResourceService;

	private MainBottomBar bottomBar;

	/**
	 * 标签页，下标与底部按钮的tag一致：0首页，1问医，2消息，3我
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * -1表示还没有显示任何标签页
	 */
	private int currentTab = -1;

	@Override
	public int setViewId() {
		return R.layout.activity_main;
	}

	@Override
	public void initData() {
		startSyncResource();
		startPush();
	}

	/**
	 * 开启了消息提醒时，以当前账号连接推送（同设置页开关的"开"），登录或重新启动后都要连上
	 */
	private void startPush() {
		// Reads the reminder switch; when it is off, nothing here connects push.
		boolean isPush = (Boolean) SharePreferenceUtil.getAttributeByKey(getApp(), "sp_flag", "isPush", 1);
		if (isPush) {
			// The account name is written to the push preferences and committed before
			// startService, so it is already stored when the service starts.
			SharedPreferences.Editor editor = getSharedPreferences("seldarix_androidpn", MODE_PRIVATE).edit();
			editor.putString("XMPP_USERNAME",
					(String) SharePreferenceUtil.getAttributeByKey(getApp(), "sp_user", "memName", 0));
			editor.commit();
			ServiceManager serviceManager = new ServiceManager(getApp());
			serviceManager.setNotificationIcon(R.drawable.ic_launcher);
			serviceManager.startService();
		}
	}

	@Override
	public void initView() {
		// The order of these adds sets each tab's index, which must match the button tags 0 to 3
		// that showFragment looks up.
		fragments.add(new MainHomeFragment());
		fragments.add(new MainAskFragment());
		fragments.add(new ChatAllHistoryFragment());
		fragments.add(new MainMyFragment());

		bottomBar = (MainBottomBar) findViewById(R.id.main_bottom_bar);
		bottomBar.setOnItemChangedListener(this);

		// 默认选中首页
		bottomBar.setButtnSelectedState(0);
		// currentTab is still -1 here, so no old tab is hidden, the home tab is added, and since 0
		// > -1 the left slide is used.
		showFragment(0);
	}

	@Override
	public void onItemChanged(View view) {
		// The bottom bar buttons carry Integer tags 0 to 3.
		showFragment((Integer) view.getTag());
	}

	/**
	 * 启动图片后台上传线程。线程还活着时不再启动新的。
	 */
	private void startSyncResource() {
		// A finished thread cannot be started again, so a dead one is replaced by a new instance.
		if (syncResourceService == null || !syncResourceService.isAlive()) {
			syncResourceService = new SyncResourceService(getApplicationContext());
			syncResourceService.init(getApplicationContext());
			// It loops forever, so it must not keep the process alive on its own.
			syncResourceService.setDaemon(true);
			syncResourceService.start();
		}
	}

	/**
	 * 切到更大下标时向左滑，否则向右滑
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// From tab 1 to 3, 3 > 1 gives the left slide; from 3 to 0 the right slide is used.
		if (index > currentTab) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		return ft;
	}

	/**
	 * 第一次显示时加入，之后只隐藏和显示，各标签页保留自己的状态
	 */
	public void showFragment(int index) {
		// Tapping the current tab again does nothing, so no empty transaction runs and no repeated
		// lifecycle calls are made.
		if (index == currentTab) {
			return;
		}
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = obtainFragmentTransaction(index);

		if (currentTab >= 0) {
			Fragment oldFragment = fragments.get(currentTab);
			// The lifecycle calls are made directly, so the outgoing tab gets onPause and the
			// returning tab onResume while both stay added.
			oldFragment.onPause();
			ft.hide(oldFragment);
		}

		if (fragment.isAdded()) {
			fragment.onResume();
			ft.show(fragment);
		} else {
			// On first display the fragment is added, tagged with its class name, rather than
			// shown.
			ft.add(R.id.main_tab_content, fragment, fragment.getClass().getName());
		}
		// Unlike commit, this does not throw if the activity state has already been saved.
		ft.commitAllowingStateLoss();

		// Updated only after the transaction is built, so obtainFragmentTransaction compared
		// against the previous tab.
		currentTab = index;
	}

	/**
	 * 把ShareSDK的操作码转成名字，用于分享失败时的提示日志
	 */
	public static String actionToString(int action) {
		// Codes with no case, such as 0, 3, 4 or 10, give UNKNOWN.
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default:
			return "UNKNOWN";
		}
	}

}
