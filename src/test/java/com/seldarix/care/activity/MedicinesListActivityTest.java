/*
 * Opens MedicinesListActivity from the ask tab, using helpers from MainAskFragmentTest, and checks
 * its drug search against the local server. It covers the full list of six, a name with no match,
 * a padded exact name that narrows the list to one, and a tap that opens MedicinesDetailsActivity.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.fragment.MainAskFragmentTest.askTab;
import static com.seldarix.care.fragment.MainAskFragmentTest.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.bean.Drug;
import com.seldarix.care.constant.URLConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class MedicinesListActivityTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	@Test
	public void drugsSearchByExactNameAndOpenDetails() {
		Activity main = askTab("ask28", null, R.id.rl_ask_medicine);
		MedicinesListActivity drugs = next(main, MedicinesListActivity.class);
		ListView list = (ListView) drugs.findViewById(R.id.list_drug_query);
		assertEquals(6, list.getAdapter().getCount());
		EditText name = (EditText) drugs.findViewById(R.id.et_drugs_name);

		name.setText("叶酸");
		drugs.findViewById(R.id.iv_drugs_search).performClick();
		// A name that isn't in the list only shows a toast; the six rows stay instead of being
		// cleared.
		assertEquals("无该药品！", ShadowToast.getTextOfLatestToast());
		assertEquals(6, list.getAdapter().getCount());

		// Leading and trailing spaces are ignored, so the padded name matches that one drug
		// exactly.
		name.setText(" 来曲唑片 ");
		drugs.findViewById(R.id.iv_drugs_search).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("来曲唑片", ((Drug) list.getAdapter().getItem(0)).getDrugName());

		// The row view is built from the adapter so performItemClick has a view to pass to the
		// listener.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MedicinesDetailsActivity details = next(drugs, MedicinesDetailsActivity.class);
		assertEquals("来曲唑片", ((TextView) details.findViewById(R.id.tv_medicines_details_name)).getText().toString());
		// The details screen shows the drug chosen in the list together with its producer.
		assertEquals("诺华制药", ((TextView) details.findViewById(R.id.tv_medicines_details_producer)).getText().toString());
	}
}
