package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.bean.DateBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.widget.coverflow.FancyCoverFlow;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {

	@Before
	public void startServer() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void stopServer() {
		SeldarixServer.stop();
	}

	private static MainActivity home(String name, int daysAgo) {
		member(name, "123456", "isPregnency", "0", "memPhase", "1", "firstMenst",
				LocalDate.now().minusDays(daysAgo).toString());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen(name, "123456")).setup().get();
		idleUntil(() -> true);
		return main;
	}

	@Test
	public void stripShowsCycleOddsAndSelectedDayOpensRecords() {
		// 12 days into a 28-day cycle: the fertile window runs from 3 days ago to 6 days ahead
		MainActivity main = home("strip", 12);
		FancyCoverFlow flow = (FancyCoverFlow) main.findViewById(R.id.cf_home_coverflow);
		System.out.println("count " + flow.getAdapter().getCount() + " sel " + flow.getSelectedItemPosition() + " children " + flow.getChildCount());
		for (int i = 0; i < flow.getAdapter().getCount(); i++) {
			DateBean d = (DateBean) flow.getAdapter().getItem(i);
			System.out.println(d.getDate() + " " + d.getOdds() + " " + d.getDesc() + " " + d.getStatus());
		}
		main.findViewById(R.id.rl_home_record_today).performClick();
		System.out.println(shadowOf(main).getNextStartedActivity().getExtras());
	}
}
