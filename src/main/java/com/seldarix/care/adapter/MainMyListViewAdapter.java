/*
 * Shows a list of ListItem rows, each with an icon resource, a title and a row indicator image.
 * The list is supplied at construction, and the adapter never changes it. isRow decides for every
 * row alike whether the indicator is visible or hidden while still taking its space.
 */
package com.seldarix.care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.ListItem;

import java.util.List;

public class MainMyListViewAdapter extends BaseAdapter {

	private List<ListItem>	list;
	/**
	 * Applies to all rows at once. Only the two-argument constructor sets it, so the no-argument
	 * one leaves it false.
	 */
	private boolean			isRow;
	private Context			context;
	LayoutInflater			inflater;

	public MainMyListViewAdapter() {
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public MainMyListViewAdapter(List<ListItem> list, boolean isRow) {
		this.list = list;
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isRow = isRow;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the items
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_main_my_list, parent, false);

			holder.icon = (ImageView) convertView.findViewById(R.id.mylist_item_icon);
			holder.row = (ImageView) convertView.findViewById(R.id.mylist_item_row);
			holder.title = (TextView) convertView.findViewById(R.id.mylist_item_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set on every bind because a recycled row keeps whatever it had before.
		// INVISIBLE rather than GONE keeps the indicator's space, so the title sits in the same
		// place either way.
		if (isRow) {
			holder.row.setVisibility(View.VISIBLE);
		} else {
			holder.row.setVisibility(View.INVISIBLE);
		}

		ListItem item = list.get(position);
		// getmIconRes is used as a drawable resource id, so the icon comes from app resources and
		// not from a URL.
		holder.icon.setImageResource(item.getmIconRes());
		holder.title.setText(item.getmTitle());

		return convertView;
	}

	private final class ViewHolder {

		ImageView	icon;
		TextView	title;
		ImageView	row;
	}

}
