/*
 * Shows NoticeMessageBean rows in a list view. addData appends a non-empty batch and clearData
 * empties the backing list, and each then calls notifyDataSetChanged so the view redraws. getView
 * inflates item_notice_list only when no recycled row is offered, keeps the row's two text views
 * in a ViewHolder tag, and fills them from the item at that position.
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
import com.seldarix.care.bean.NoticeMessageBean;
import com.seldarix.care.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for NoticeMessageBean rows with title and description. addData copies the given list,
 * because the caller passes its own list and later refills the adapter from it.
 */
public class NoticeListViewAdapter extends BaseAdapter {

	private List<NoticeMessageBean>	list	= new ArrayList<NoticeMessageBean>();
	/**
	 * Taken from App.getInstance() when the adapter is built, so the App instance must already
	 * exist.
	 */
	private Context					context	= App.getInstance().getBaseContext();
	/**
	 * Field initializers run in order, so this line depends on context being declared above it.
	 */
	LayoutInflater					inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	public NoticeListViewAdapter() {
	}

	public void addData(List<NoticeMessageBean> data) {
		// A batch that CheckUtil.IsEmpty rejects leaves the list and the display untouched.
		if (!CheckUtil.IsEmpty(data)) {
			// Calling addData twice with the same list shows every item twice, so a refill needs
			// clearData first.
			list.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		list.clear();
		this.notifyDataSetChanged();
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
		// The id is only the position, so after clearData and a new addData the same id can name a
		// different message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// With attachToRoot false, parent supplies only layout params; the list view attaches
			// the row itself.
			convertView = inflater.inflate(R.layout.item_notice_list, parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.tv_notice_list_item_title);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_notice_list_item_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NoticeMessageBean item = list.get(position);
		holder.title.setText(item.getTitle());
		holder.desc.setText(item.getDesc());

		return convertView;
	}

	private final class ViewHolder {

		TextView	title;
		TextView	desc;
	}

}
