/*
 * Checks that LinearListView builds one child row per adapter item, rebuilds its rows when the
 * adapter's data grows, and passes a clicked row's position to its item click listener.
 */
package com.seldarix.care.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinearListViewTest {

	@Test
	public void rowsFollowTheAdapterAndReportClicks() {
		Context context = RuntimeEnvironment.getApplication();
		LinearListView listView = new LinearListView(context);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("个人资料", "我的账户")));
		listView.setAdapter(adapter);
		// A one-element array lets the anonymous listener record the position, since it can only
		// capture effectively final locals.
		final int[] clicked = { -1 };
		listView.setOnItemLinearListViewClickListener(new LinearListView.OnItemLinearListViewClickListener() {
			@Override
			public void onItemLinearListClick(LinearListView parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		assertEquals(2, listView.getChildCount());

		// data arriving later (as the knowledge list's does) rebuilds the rows
		adapter.add("设置");
		// ArrayAdapter.add notifies the adapter's observers, so the count only reaches 3 if the
		// view rebuilt its rows in response.
		assertEquals(3, listView.getChildCount());
		assertEquals("设置", ((TextView) listView.getChildAt(2)).getText().toString());
		listView.getChildAt(2).performClick();
		assertEquals(2, clicked[0]);
	}
}
