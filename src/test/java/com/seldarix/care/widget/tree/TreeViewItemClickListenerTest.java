/*
 * Builds a three-level year, month and day tree of Element rows, starts with only the two years
 * visible, and clicks rows through TreeViewItemClickListener to check which rows TreeViewAdapter
 * then lists. Rows are compared by left text; the fourth constructor argument is a node's key and
 * the fifth its parent's key, as the values show.
 */
package com.seldarix.care.widget.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreeViewItemClickListenerTest {

	@Test
	public void clicksExpandAndCollapseLevels() {
		// elements is the list of rows the adapter shows; data holds every node, parents before
		// their children, and is where opened rows find their children.
		ArrayList<Element> elements = new ArrayList<Element>();
		ArrayList<Element> data = new ArrayList<Element>();
		Element y2024 = new Element("2024", "", 0, "2024", "", true, false, false, null);
		Element may = new Element("05月", "", 1, "2024-05", "2024", true, false, false, null);
		Element y2023 = new Element("2023", "", 0, "2023", "", true, false, false, null);
		data.addAll(Arrays.asList(y2024, may,
				new Element("05.01", "日常记录", 2, "2024-05-01+1", "2024-05", false, false, false, null),
				new Element("05.02", "治疗记录", 2, "2024-05-02+2", "2024-05", false, false, false, null),
				new Element("04月", "", 1, "2024-04", "2024", true, false, false, null),
				new Element("04.03", "日常记录", 2, "2024-04-03+1", "2024-04", false, false, false, null),
				y2023,
				new Element("12月", "", 1, "2023-12", "2023", true, false, false, null)));
		elements.add(y2024);
		elements.add(y2023);
		TreeViewAdapter adapter = new TreeViewAdapter(elements, data, new TreeViewAdapter.TreeViewItemCallback() {
			@Override
			public void treeViewItemonClick(View v) {
			}
		});
		TreeViewItemClickListener listener = new TreeViewItemClickListener(adapter);

		// Opening 2024 inserts only its direct children, 05月 and 04月, not the days under them.
		listener.onItemClick(null, null, 0, 0);
		assertEquals(Arrays.asList("2024", "05月", "04月", "2023"), rows(adapter));
		listener.onItemClick(null, null, 1, 1);
		assertEquals(Arrays.asList("2024", "05月", "05.01", "05.02", "04月", "2023"), rows(adapter));
		// a day has no children: nothing changes
		listener.onItemClick(null, null, 2, 2);
		assertEquals(6, adapter.getCount());
		// closing the year hides and closes everything under it, and stops at the next year
		listener.onItemClick(null, null, 0, 0);
		assertEquals(Arrays.asList("2024", "2023"), rows(adapter));
		assertFalse(may.isExpanded());
		// Reopening 2024 shows 05月 collapsed, so its days stay hidden.
		listener.onItemClick(null, null, 0, 0);
		assertEquals(Arrays.asList("2024", "05月", "04月", "2023"), rows(adapter));
	}

	private static List<String> rows(TreeViewAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(((Element) adapter.getItem(i)).getLeftText());
		}
		return rows;
	}
}
