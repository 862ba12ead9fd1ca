/*
 * Shows a grid of text chips whose selection lives in a Boolean vector parallel to the labels,
 * both shared with the caller. getView colours a chip from its flag and the type string.
 * changeState flips flags in single- or multi-choice mode and refreshes the grid.
 */
package com.seldarix.care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;

import java.util.Vector;

public class GridTextAdapter extends BaseAdapter {

	private Vector<String> textItems = new Vector<String>();
	private Vector<Boolean> chooseItems = new Vector<Boolean>();
	/**
	 * The last pick in single-choice mode; -1 means nothing needs clearing on the first pick.
	 */
	public int lastPosition = -1;

	private Context context = App.getInstance().getBaseContext();
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private boolean multiChoose;
	/**
	 * Only "blue" and "green" give chosen chips a fill.
	 */
	private String type;// 蓝色、绿色

	private final class ViewHolder {
		TextView text;
	}

	public GridTextAdapter(String type, boolean isMulti,
			Vector<String> itemTexts, Vector<Boolean> itemsChoose) {
		multiChoose = isMulti;
		// Kept by reference, so changeState edits the caller's vector. The two vectors must stay
		// the same length.
		textItems = itemTexts;
		chooseItems = itemsChoose;
		this.type = type;
	}

	@Override
	public int getCount() {
		return textItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_text, parent,
					false);

			viewHolder.text = (TextView) convertView
					.findViewById(R.id.tv_grid_item_text);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.text.setText(textItems.get(position));
		// Chosen chips get white text plus the blue or green fill, and with any other type the
		// earlier background stays. Unchosen chips get light gray text on a gray outline.
		if (chooseItems.elementAt(position)) {
			if ("blue".equals(type)) {
				viewHolder.text
						.setBackgroundResource(R.drawable.bg_circular_square_blue);
			} else if ("green".equals(type)) {
				viewHolder.text
						.setBackgroundResource(R.drawable.bg_circular_square_green);
			}
			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.text_gray_light));
			viewHolder.text
					.setBackgroundResource(R.drawable.bg_circular_square_line_gray);
		}

		return convertView;
	}

	/**
	 * Multi mode toggles one chip. Single mode clears lastPosition and then toggles, so tapping 1
	 * then 3 leaves only 3 chosen, and tapping 3 again keeps it chosen.
	 */
	public void changeState(int position) {
		if (multiChoose) {
			chooseItems.setElementAt(!chooseItems.elementAt(position), position);
		} else {
			if (lastPosition != -1) {
				chooseItems.setElementAt(false, lastPosition);
			}
			chooseItems.setElementAt(!chooseItems.elementAt(position), position);
			lastPosition = position;
		}
		notifyDataSetChanged();
	}
}
