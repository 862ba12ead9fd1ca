package com.seldarix.care.widget.tree;

/**
 * A row of the record tree: level 0 a year, level 1 a month, level 2 a day's record. A row's
 * parentId is the id of the row it belongs under.
 */
public class Element {

	private String leftText;
	private String rightText;
	private int level;
	private String id;
	private String parentId;
	private boolean hasChildren;
	private boolean isExpanded;
	/** Whether a level-2 row shows its record's details */
	private boolean isDetails;
	/** The record loaded for the details, or null */
	private Object object;

	public Element(String leftText, String rightText, int level, String id, String parentId,
			boolean hasChildren, boolean isExpanded, boolean isDetails, Object object) {
		this.leftText = leftText;
		this.rightText = rightText;
		this.level = level;
		this.id = id;
		this.parentId = parentId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
		this.isDetails = isDetails;
		this.object = object;
	}

	public String getLeftText() {
		return leftText;
	}

	public String getRightText() {
		return rightText;
	}

	public int getLevel() {
		return level;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public boolean isDetails() {
		return isDetails;
	}

	public void setDetails(boolean isDetails) {
		this.isDetails = isDetails;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
