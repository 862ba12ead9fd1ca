/*
 * Shows a list of ListItem rows with a title and a description, given at construction; the adapter
 * never changes the list. getView inflates a row only when the list view offers none to recycle.
 * It keeps the two text views in a ViewHolder stored in the row's tag.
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
import com.seldarix.care.bean.ListItem;

import java.util.List;

public class PlanTodayListViewAdapter extends BaseAdapter {

	private List<ListItem>	list;
	private Context			context;
	LayoutInflater			inflater;

	public PlanTodayListViewAdapter() {
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public PlanTodayListViewAdapter(List<ListItem> list) {
		// The list is kept by reference, so changes made to it elsewhere appear only after
		// notifyDataSetChanged is called on this adapter.
		this.list = list;
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			convertView = inflater.inflate(R.layout.item_plan_today_list, parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.tv_plan_todaylist_item_title);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_plan_todaylist_item_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ListItem item = list.get(position);
		holder.title.setText(item.getmTitle());
		holder.desc.setText(item.getmDesc());

		return convertView;
	}

	private final class ViewHolder {

		TextView	title;
		TextView	desc;
	}

}
