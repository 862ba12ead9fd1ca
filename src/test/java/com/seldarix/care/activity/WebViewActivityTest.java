/*
 * Robolectric tests that start the web view screen with a title and url passed as intent extras.
 * They check which url its WebView was asked to load, the action bar title, and that the left icon
 * finishes the screen. A second case passes no url at all.
 */
package com.seldarix.care.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldarix.care.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * Puts both extras in one bundle and runs the activity through setup, so onCreate, onStart and
	 * onResume have all run before the caller reads any view.
	 */
	private WebViewActivity open(String title, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void loadsGivenUrlUnderTitleAndBackIconCloses() {
		// The shadow WebView records the url it was asked to load instead of fetching it, so
		// nothing has to answer at this address.
		WebViewActivity activity = open("孕育知识", "http://127.0.0.1:1/plus/gr_list.php");

		WebView webView = (WebView) activity.findViewById(R.id.wv_webview_act);
		assertEquals("http://127.0.0.1:1/plus/gr_list.php", shadowOf(webView).getLastLoadedUrl());
		assertEquals("孕育知识", ((TextView) activity.findViewById(R.id.acitionbar_title)).getText().toString());

		activity.findViewById(R.id.acitionbar_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingUrlLoadsNothing() {
		WebViewActivity activity = open("开通百孕服务", null);
		WebView webView = (WebView) activity.findViewById(R.id.wv_webview_act);
		// A null url extra must lead to no load call, so the last loaded url stays null.
		assertNull(shadowOf(webView).getLastLoadedUrl());
	}
}
