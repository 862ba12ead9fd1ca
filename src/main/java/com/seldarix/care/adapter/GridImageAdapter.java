/*
 * Shows a grid of drawable resources with a check mark over the chosen cells. It is backed by two
 * parallel vectors that the caller hands in and goes on sharing. getView reads the resource id and
 * flag at each position, and changeState flips flags in single- or multi-choice mode and then
 * refreshes the grid.
 */
package com.seldarix.care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seldarix.care.App;
import com.seldarix.care.R;

import java.util.Vector;

public class GridImageAdapter extends BaseAdapter {

	/**
	 * Both vectors are kept by reference, not copied. changeState therefore edits the caller's
	 * vector, and the two must stay the same length, since getView indexes both by position.
	 */
	private Vector<Integer> imageList = new Vector<Integer>();
	private Vector<Boolean> imageCheck = new Vector<Boolean>();
	/**
	 * The last pick in single-choice mode; -1 means there is no earlier pick to clear.
	 */
	public int lastPosition = -1;

	private Context context = App.getInstance().getBaseContext();
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private boolean multiChoose;

	private final class ViewHolder {
		ImageView bg;
		ImageView flag;
	}

	public GridImageAdapter(boolean isMulti, Vector<Integer> imageList,
			Vector<Boolean> imageCheck) {
		multiChoose = isMulti;
		this.imageList = imageList;
		this.imageCheck = imageCheck;
	}

	@Override
	public int getCount() {
		return imageList.size();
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
			convertView = inflater.inflate(R.layout.item_grid_image, parent,
					false);

			viewHolder.bg = (ImageView) convertView
					.findViewById(R.id.iv_grid_item_image);
			viewHolder.flag = (ImageView) convertView
					.findViewById(R.id.iv_grid_item_image_flag);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.bg.setImageResource(imageList.get(position));

		if (imageCheck.elementAt(position)) {
			viewHolder.flag.setImageResource(R.drawable.item_grid_flag);
		} else {
			viewHolder.flag.setImageResource(R.drawable.transparent);
		}

		return convertView;
	}

	/**
	 * Multi mode flips a single flag. Single mode first clears the old pick: picking 2 then 5
	 * leaves only 5 true, and picking 5 again sets it false and then flips it back, so it stays
	 * chosen.
	 */
	public void changeState(int position) {
		if (multiChoose) {
			imageCheck.setElementAt(!imageCheck.elementAt(position), position);
		} else {
			if (lastPosition != -1) {
				imageCheck.setElementAt(false, lastPosition);
			}
			imageCheck.setElementAt(!imageCheck.elementAt(position), position);
			lastPosition = position;
		}
		notifyDataSetChanged();
	}
}
