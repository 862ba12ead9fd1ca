package com.seldarix.care.widget.tree;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Opens and closes the tree's rows: a click on a row with children shows its direct children
 * under it, in their order in elementsData; a second click hides every row below it down to
 * the next row of its level or above, closing those rows too.
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

	private TreeViewAdapter treeViewAdapter;

	public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter) {
		this.treeViewAdapter = treeViewAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<Element> elements = treeViewAdapter.getElements();
		Element element = elements.get(position);
		if (!element.isHasChildren()) {
			return;
		}
		if (element.isExpanded()) {
			element.setExpanded(false);
			while (position + 1 < elements.size() && elements.get(position + 1).getLevel() > element.getLevel()) {
				elements.remove(position + 1).setExpanded(false);
			}
		} else {
			element.setExpanded(true);
			int insertAt = position + 1;
			for (Element child : treeViewAdapter.getElementsData()) {
				if (element.getId().equals(child.getParentId())) {
					elements.add(insertAt++, child);
				}
			}
		}
		treeViewAdapter.notifyDataSetChanged();
	}
}
